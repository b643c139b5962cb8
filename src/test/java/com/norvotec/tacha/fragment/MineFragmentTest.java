/*
 * Exercises the mine tab: the profile, each row's screen, the exit dialog and the screens that
 * talk to the fake server. mine logs in, opens the main screen from the login's next intent and
 * switches to the tab. open clicks a row, checks the screen it starts and then starts that screen.
 * The password form's checks are walked in their fixed order before a valid change goes through.
 * The success dialog and the exit dialog both lead to login with the clear-top flag. The map row
 * is checked through the log the screen writes, not through drawing.
 */
package com.norvotec.tacha.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;
import com.norvotec.tacha.activity.ContactActivity;
import com.norvotec.tacha.activity.FeedbackActivity;
import com.norvotec.tacha.activity.IndividualActivity;
import com.norvotec.tacha.activity.LoginActivity;
import com.norvotec.tacha.activity.MapMarkActivity;
import com.norvotec.tacha.activity.QuestionSolvingActivity;
import com.norvotec.tacha.activity.SettingActivity;
import com.norvotec.tacha.activity.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends FormHarness {

    @Test
    public void mineShowsTheProfileEachRowOpensItsScreenAndLogOutGoesToLogin() {
        MainActivity main = mine();
        assertEquals("张三", text(main, R.id.my_name));
        assertEquals("zhangsan", text(main, R.id.my_username));

        // The six fields are read in a fixed order and joined with '|', so the order in the array
        // matters.
        IndividualActivity profile = open(main, R.id.my_individual_rl, IndividualActivity.class);
        int[] fields = {R.id.individual_username, R.id.individual_name, R.id.individual_sex,
                R.id.individual_education, R.id.individual_phone, R.id.individual_residence};
        StringBuilder shown = new StringBuilder();
        for (int id : fields) shown.append(text(profile, id)).append('|');
        assertEquals("zhangsan|张三|男|大学(含大专)|13800000001|城关镇青山村|", shown.toString());
        assertTrue(text(open(main, R.id.my_question_rl, QuestionSolvingActivity.class), R.id.question_solving_txt).contains("定位服务"));
        assertEquals("Version  1.0.0", text(open(main, R.id.my_about_rl, ContactActivity.class), R.id.about_me_version));
        // Tapping update in settings must simply not throw.
        click(open(main, R.id.my_setting_rl, SettingActivity.class), R.id.setting_update);

        click(main, R.id.my_exit_rl);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要退出当前账号吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the login start that the dialog's button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertLogin(nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordFeedbackAndMapReachTheServer() {
        MainActivity main = mine();
        UpdatePasswordActivity password = open(main, R.id.my_password_rl, UpdatePasswordActivity.class);
        // The checks fire in this order: old empty, new empty, confirm empty, old equal to new,
        // new unlike confirm, and finally the server's answer.
        assertEquals("原密码不能为空", clickForToast(password, R.id.password_submit));
        type(password, R.id.old_password, "tacha2024");
        assertEquals("新密码不能为空", clickForToast(password, R.id.password_submit));
        type(password, R.id.new_password, "tacha2024");
        assertEquals("确认密码不能为空", clickForToast(password, R.id.password_submit));
        // New and old are the same, and that check comes before the check on the confirm text.
        type(password, R.id.ok_password, "new2025");
        assertEquals("原密码与新密码不能相同", clickForToast(password, R.id.password_submit));
        // New now differs from old but not from confirm, so the mismatch check fires.
        type(password, R.id.new_password, "new2026");
        assertEquals("新密码与确认密码不一致", clickForToast(password, R.id.password_submit));
        type(password, R.id.new_password, "new2025");
        // The form's own checks all pass, so this error comes from the server rejecting the old
        // password.
        type(password, R.id.old_password, "bad");
        assertEquals("密码错误", clickForToast(password, R.id.password_submit));
        type(password, R.id.old_password, "tacha2024");
        // Clears earlier dialogs so the wait below can only see the success dialog.
        ShadowDialog.reset();
        click(password, R.id.password_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功！", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The fake server's user record now holds the new password.
        assertEquals("new2025", store().find(store().users, "userName", "zhangsan").get("password"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertLogin(nextStarted());
        assertTrue(password.isFinishing());

        FeedbackActivity feedback = open(main, R.id.my_feedback_rl, FeedbackActivity.class);
        assertEquals("请填写内容", clickForToast(feedback, R.id.feedback_submit));
        type(feedback, R.id.feedback_context, "希望增加离线地图");
        assertEquals("提交成功", clickForToast(feedback, R.id.feedback_submit));
        assertTrue(feedback.isFinishing());
        // The feedback is the last opinion the fake server stored.
        assertEquals("希望增加离线地图", store().opinions.get(store().opinions.size() - 1).get("context"));

        open(main, R.id.my_face_rl, MapMarkActivity.class);
        // The loading dialog closes once the area request has answered.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the area's answer reached the screen and initMap ran on it (AMap draws only with GL, absent here)
        String area = ShadowLog.getLogsForTag("责任区域").get(0).msg;
        // The logged answer must carry the area's centre as one "longitude,latitude" string and a
        // radius of 500.
        assertTrue(area, area.contains("\"latitude\":\"116.397428,39.90923\"") && area.contains("\"radius\":\"500\""));
    }

    private MainActivity mine() {
        // The login leaves the main screen's intent queued, and the next line starts from it.
        login();
        MainActivity main = start(MainActivity.class, nextStarted());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mine);
        // Idling lets the tab switch finish before the tab's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
        click(main, row);
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static void assertLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Login must come with clear-top so the screens opened above it are closed.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
