// Stand-in for vivo Push's client (com.vivo.push.PushClient), which can't be had here. turnOnPush
// gives the app its registration id (made once, kept in the preferences "vivo_push") as a broadcast
// to the receiver the manifest declares (see OpenClientPushMessageReceiver); bindAlias keeps the
// alias there under "alias". Listeners are called on the main looper with 0.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private final Context context;
    private final SharedPreferences sp;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
        if (sp.getString("regId", null) == null) {
            sp.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("command", "regId").putExtra("regId", sp.getString("regId", null)));
        done(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        sp.edit().putString("alias", alias).apply();
        done(listener);
    }

    private void done(IPushActionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(0));
        }
    }
}
