// Stand-in for HMS Push's RemoteMessage (com.huawei.hms.push), which can't be had here: only its
// type is used (HuaWeiPushService.onMessageReceived hands it to super).
package com.huawei.hms.push;

public class RemoteMessage {
}
