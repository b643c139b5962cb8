/*
 * Robolectric tests of which push platform the app sets up for a given device maker. Each test
 * sets the maker, logs in, starts MainActivity, waits for a log under that platform's tag and
 * checks that the other platform's tag stayed empty. The vivo test also checks the stored alias,
 * and that a notification click broadcast to the vivo receiver starts StartActivity.
 */
package com.norvotec.tacha.util;

import android.content.Intent;
import android.os.Looper;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.activity.StartActivity;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushUtilTest extends AppHarness {

    @Test
    public void huaweiTokenReachesTheAppsPushService() {
        ShadowBuild.setManufacturer("HUAWEI");
        login();
        start(MainActivity.class, nextStarted());
        waitFor(() -> !ShadowLog.getLogsForTag("华为推送1").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("华为推送1").get(0).msg.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("VIVO推送").isEmpty());
    }

    @Test
    public void vivoRegistrationBindsTheAliasAndANotificationClickOpensTheApp() {
        ShadowBuild.setManufacturer("vivo");
        login();
        start(MainActivity.class, nextStarted());
        waitFor(() -> ShadowLog.getLogsForTag("VIVO推送").stream().anyMatch(l -> l.msg.startsWith("注册id")));
        assertEquals(SPUtil.getId() + SPUtil.getType(), app.getSharedPreferences("vivo_push", 0).getString("alias", null));
        assertTrue(ShadowLog.getLogsForTag("华为推送1").isEmpty());

        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("command", "click").putExtra("content", "新任务"));
        // Runs the queued broadcast so that the receiver has acted before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = nextStarted();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
