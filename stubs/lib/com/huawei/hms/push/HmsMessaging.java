// Stand-in for HMS Push's HmsMessaging (com.huawei.hms.push), which can't be had here. With auto
// init enabled it applies for the app's token (made once, kept in the preferences "hms_push") and
// hands it, on the main looper, to the service the manifest declares (HmsMessageService.deliver).
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enable) {
        if (!enable) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        Intent intent = new Intent().putExtra("device_token", token);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                HmsMessageService.deliver(context, intent);
            } catch (Exception e) {
                Log.e("HmsMessaging", "deliver token", e);
            }
        });
    }
}
