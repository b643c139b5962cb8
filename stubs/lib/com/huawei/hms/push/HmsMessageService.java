// Stand-in for HMS Push's HmsMessageService (com.huawei.hms.push), which can't be had here. The
// push platform is in-process: deliver() finds the app's service declared for the action
// com.huawei.push.action.MESSAGING_EVENT through PackageManager, makes it, and hands it the intent,
// whose "device_token" extra reaches onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class HmsMessageService extends Service {
    static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("device_token")) {
            onNewToken(intent.getStringExtra("device_token"));
        }
        return START_NOT_STICKY;
    }

    static void deliver(Context context, Intent intent) throws Exception {
        intent.setAction(ACTION).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return;
        }
        HmsMessageService service = (HmsMessageService) context.getClassLoader()
                .loadClass(info.serviceInfo.name).getDeclaredConstructor().newInstance();
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        service.onStartCommand(intent, 0, 1);
        service.onDestroy();
    }
}
