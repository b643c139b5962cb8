/*
 * Exercises the login screen against the test server. A staff account logs in, its name, type and
 * token are saved, and the next login screen comes back with both fields filled. Empty fields,
 * missing consent and wrong credentials each give their own toast, while a non-staff account and a
 * problem account get an alert dialog instead. The agreement link opens the web screen on the
 * bundled privacy page. The last test checks that the update check runs only once after startup
 * and that the upgrade dialog layout handed to Beta has its tagged text views.
 */
package com.norvotec.tacha.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;
import com.norvotec.tacha.util.SPUtil;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppHarness {

    @Test
    public void staffAccountLogsInAndIsRemembered() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_username, "zhangsan");
        type(login, R.id.et_password, "tacha2024");
        ((CheckBox) login.findViewById(R.id.login_user)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.mCheckBox)).setChecked(true);
        // Every request the login sends is recorded here so its method and address can be checked
        // afterwards.
        List<okhttp3.Request> sent = new ArrayList<>();
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // OkGo's shared client is replaced by a copy whose interceptor records each request and
        // passes it on unchanged.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build());
        try {
            click(login, R.id.bt_login_login);
            waitFor(login::isFinishing);
        } finally {
            OkGo.getInstance().setOkHttpClient(client);
        }
        // the credentials go in the body, not in the address
        assertEquals("POST", sent.get(0).method());
        assertNull(sent.get(0).url().query());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("张三", SPUtil.getName());
        assertEquals("1", SPUtil.getType());
        // The server's token table maps the locally saved token to "1", which shows the saved
        // token is the one the server issued.
        assertEquals("1", store().tokens.get(SPUtil.getToken()));

        // With login_user ticked, a fresh login screen refills the account and password.
        LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("tacha2024", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void checksInOrderThenWrongPasswordNonStaffAndExpiredAccountsAreRefused() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The local checks run in order (account, then password, then consent) before any request
        // is sent.
        assertEquals("请输入账号", clickForToast(login, R.id.bt_login_login));
        type(login, R.id.et_username, "zhangsan");
        assertEquals("请输入密码", clickForToast(login, R.id.bt_login_login));
        type(login, R.id.et_password, "wrong");
        assertEquals("请同意隐私协议", clickForToast(login, R.id.bt_login_login));
        ((CheckBox) login.findViewById(R.id.mCheckBox)).setChecked(true);
        // Once consent is given the request reaches the server, and a wrong password is refused
        // with a toast rather than a dialog.
        assertEquals("用户名或密码错误", clickForToast(login, R.id.bt_login_login));

        assertEquals("请使用工作人员账号进行登陆", dialogAfterLogin(login, "lisi", "lisi2024"));
        assertEquals("当前账号异常", dialogAfterLogin(login, "wangwu", "wangwu2024"));
        // After all the refusals nothing has been started and no name has been saved.
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
        assertEquals("", SPUtil.getName());
    }

    /**
     * Logs in with the given credentials and returns the message of the alert dialog that follows.
     */
    private String dialogAfterLogin(LoginActivity login, String username, String password) {
        // The dialog record is reset first, so the wait below can only see a dialog raised by this
        // login.
        ShadowDialog.reset();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login_login);
        // The server's answer arrives asynchronously, so the test waits until the latest dialog is
        // an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void agreementLinkShowsThePrivacyAgreement() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.bt_xieyi);
        Intent intent = nextStarted();
        assertEquals(WebHtmlActivity.class.getName(), intent.getComponent().getClassName());
        WebHtmlActivity web = start(WebHtmlActivity.class, intent);
        assertEquals("隐私协议", ((TextView) web.findViewById(R.id.title_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.web_html)).getLastLoadedUrl();
        // The page loads from the app's assets, so the asset itself is opened to check what it
        // says.
        assertEquals("file:///android_asset/privacy.html", url);
        try (InputStream in = app.getAssets().open("privacy.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The agreement has to mention both location and microphone use.
            assertTrue(html.contains("位置") && html.contains("麦克风"));
        }
    }

    @Test
    public void grantedPermissionsRunTheUpdateCheck() {
        // XutilsApp's start ran BuglyUtil.init, which hands Beta the upgrade dialog
        assertEquals(R.layout.dialog_update, Beta.upgradeDialogLayoutId);
        // setup() creates, starts and resumes the screen. Idling the main looper for 500 ms runs
        // its posted work, and with the permissions granted no dialog appears.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowDialog.getLatestDialog());
        // the check ran once: back on the screen, a permission since taken away is not asked for again
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // This cycles the screen through pause, stop, restart, start and resume, so its resume
        // path runs a second time.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No permission request is recorded on the second resume, which means the check didn't run
        // again.
        assertNull(shadowOf(screen.get()).getLastRequestedPermission());

        // The layout must carry each of these tags on a TextView. The tag is the assertion
        // message, so a failure names the missing one.
        View dialog = LayoutInflater.from(screen.get()).inflate(R.layout.dialog_update, null);
        for (String tag : new String[]{"beta_title", "beta_upgrade_info", "beta_upgrade_feature",
                "beta_cancel_button", "beta_confirm_button"}) {
            assertTrue(tag, dialog.findViewWithTag(tag) instanceof TextView);
        }
    }
}
