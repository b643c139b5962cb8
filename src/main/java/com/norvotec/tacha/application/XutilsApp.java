/*
 * Application subclass that, on process start, stores itself for static access, creates a tacha
 * media folder at the root of external storage, and then initialises the HTTPS, Baidu API and
 * Bugly helpers.
 */
package com.norvotec.tacha.application;

import android.app.Application;
import android.os.Environment;

import com.norvotec.tacha.util.BaiduApiUtil;
import com.norvotec.tacha.util.BuglyUtil;
import com.norvotec.tacha.util.HttpsUtil;

import java.io.File;

/**
 * 应用入口
 */
public class XutilsApp extends Application {

    /**
     * Set in onCreate, so instance() returns null if called before the application has been
     * created.
     */
    private static XutilsApp instance;
    // 拍照、录像保存目录，在外部存储下（ImageViewUtil 把 /storage/emulated/0 下的路径当本地文件显示）
    public static String MEDIA_FILE_URL;

    public static XutilsApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The folder sits directly under the external storage root, and its absolute path becomes
        // MEDIA_FILE_URL.
        File dir = new File(Environment.getExternalStorageDirectory(), "tacha");
        if (!dir.exists()) dir.mkdirs();
        MEDIA_FILE_URL = dir.getAbsolutePath();
        // 以下初始化必须在使用前完成
        HttpsUtil.getInstance().init();
        BaiduApiUtil.getInstance().init();
        BuglyUtil.init(this);
    }
}
