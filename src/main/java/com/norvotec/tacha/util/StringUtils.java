package com.norvotec.tacha.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtils {

    // 当前时间，离线草稿的保存时间
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // 用逗号拼接，读取时按 "," 拆分
    public static String listToString(List<String> list) {
        return TextUtils.join(",", list);
    }
}
