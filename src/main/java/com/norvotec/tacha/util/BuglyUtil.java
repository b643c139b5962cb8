/*
 * Sets up Bugly crash reporting and its Beta upgrade module with automatic init, automatic checks
 * and notifications turned off and a custom upgrade dialog layout. It also exposes manual calls to
 * check for an upgrade and to install Tinker.
 */
package com.norvotec.tacha.util;

import android.content.Context;

import com.norvotec.tacha.R;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class BuglyUtil {
    public static void init(Context context) {
        // 关闭自动初始化
        Beta.autoInit = false;
        // 关闭自动检查更新
        Beta.autoCheckUpgrade = false;
        // 设置更新间隔时间为20秒
        Beta.upgradeCheckPeriod = 20 * 1000L;
        // 不设置Notification小图标，不允许下载apk前显示通知
        Beta.enableNotification = false;
        // 设置自定义布局id，必须在init前设置
        Beta.upgradeDialogLayoutId = R.layout.dialog_update;

        /* 若init的时候去检查策略，那么Beta的配置,必须要在之前设置好，否则，配置失效 */
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false);
        Beta.init(context, false);
    }

    public static void checkUpdate() {
        // With autoCheckUpgrade off, upgrade checks start from calls such as this one.
        Beta.checkUpgrade();
    }

    /**
     * 如果需要使用tinker进行热更新
     * 必须要在 Application 的 attachBaseContext(Context base) 方法中调用
     * Beta.installTinker() 进行初始化，否则会影响热更新。
     * 如果不需要使用热更新，则无需添加此段代码。
     */
    public static void installTinker() {
        Beta.installTinker();
    }
}
