/*
 * Small string helpers: the current time formatted through DateUtil, and comma joining of a list.
 */
package com.norvotec.tacha.util;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

    // 当前时间，离线草稿的保存时间
    public static String getDate() {
        return DateUtil.getDayAndSecond(System.currentTimeMillis() + "");
    }

    // 用逗号拼接，读取时按 "," 拆分
    public static String listToString(List<String> list) {
        // For example, [a, b] gives "a,b", and an empty list gives an empty string.
        return TextUtils.join(",", list);
    }
}
