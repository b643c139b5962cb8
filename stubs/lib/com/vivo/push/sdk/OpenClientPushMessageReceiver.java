// Stand-in for vivo Push's receiver base (com.vivo.push.sdk), which can't be had here. The app's
// subclass is declared in the manifest for com.vivo.pushclient.action.RECEIVE; a broadcast with
// extra "command" "regId" (and "regId") reaches onReceiveRegId, with "click" (and "content") it
// reaches onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if ("regId".equals(command)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("click".equals(command)) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setContent(intent.getStringExtra("content"));
            onNotificationMessageClicked(context, message);
        }
    }
}
