/*
 * Wraps one private SharedPreferences file named tacha, reached through the application instance.
 * It offers string and int accessors plus named getters for the stored login fields. A missing key
 * reads as an empty string or -1, and writes use apply, so they are saved asynchronously.
 */
package com.norvotec.tacha.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvotec.tacha.application.XutilsApp;

/**
 * 本地存储，登录信息由 LoginHelper 写入
 */
public class SPUtil {

    /**
     * Needs XutilsApp.onCreate to have run, since instance() is null before then.
     */
    public static SharedPreferences getSharedPreferences() {
        return XutilsApp.instance().getSharedPreferences("tacha", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    // 没有存过时为 -1（StartActivity 据此打开引导页）
    public static int getInt(String key) {
        return getSharedPreferences().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    /**
     * The token is stored under the key literally named "key".
     */
    public static String getToken() {
        return getString("key");
    }

    public static String getId() {
        return getString("id");
    }

    public static String getType() {
        return getString("type");
    }

    public static String getName() {
        return getString("name");
    }

    public static String getUserName() {
        return getString("userName");
    }

    public static String getImage() {
        return getString("image");
    }
}
