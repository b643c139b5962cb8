/*
 * Picks the phone maker's push service from Build.MANUFACTURER and registers with it, and reopens
 * the app's launch screen when a notification is tapped.
 */
package com.norvotec.tacha.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.huawei.hms.push.HmsMessaging;
import com.vivo.push.PushClient;

import java.util.Locale;

/**
 * 手机厂商推送：华为的token由HuaWeiPushService.onNewToken收到，vivo的注册id由VivoPushReceiver.onReceiveRegId收到
 */
public class PushUtil {

    // 按手机厂商登录对应的推送平台，其他厂商不注册
    public static void loginPushPlatform(Context context) {
        // Lower-casing with Locale.ROOT makes the match ignore case and device locale; for example
        // "HONOR" becomes "honor" and takes the Huawei branch.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            // Only turns on automatic initialisation here, and no token is read in this method.
            HmsMessaging.getInstance(context).setAutoInitEnabled(true);
        } else if (manufacturer.contains("vivo")) {
            PushClient.getInstance(context).initialize();
            PushClient.getInstance(context).turnOnPush(state -> Log.e("VIVO推送", "打开推送" + state));
        }
    }

    // 点击通知打开应用
    public static void clickNotification(Context context, String content) {
        Log.e("推送通知", "点击" + content);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
