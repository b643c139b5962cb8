/*
 * Handles vivo push callbacks. A tapped notification's content goes to PushUtil.clickNotification,
 * and once a registration id arrives, the device is bound to the alias SPUtil.getId() +
 * SPUtil.getType().
 */
package com.norvotec.tacha.receiver;

import android.content.Context;
import android.util.Log;

import com.norvotec.tacha.util.PushUtil;
import com.norvotec.tacha.util.SPUtil;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        PushUtil.clickNotification(context, message.getContent());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.e("VIVO推送", "注册id" + regId);
        PushClient.getInstance(context).bindAlias(SPUtil.getId() + SPUtil.getType(), null);
    }
}
