/*
 * Receives HMS push callbacks, passes messages straight to the base class and logs each new token
 * at error level.
 */
package com.norvotec.tacha.receiver;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaWeiPushService extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("华为推送1", token);
    }
}
