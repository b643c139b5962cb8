/*
 * Opens password reset from the login screen's link and submits it. An empty account and an empty
 * ID number each give their own toast. A wrong ID is refused without changing the stored password,
 * and the matching ID resets it to 123456 on the test server. After a reset the button reads 完成,
 * and a further press closes the screen.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.widget.Button;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResetPasswordActivityTest extends AppHarness {

    @Test
    public void wrongAccountOrIdIsRefusedTheRightOneResetsThePasswordTo123456() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.reset_password);
        Intent intent = nextStarted();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, intent);

        assertEquals("请填写登录账号", clickForToast(reset, R.id.reset_submit));
        type(reset, R.id.reset_name, "zhangsan");
        assertEquals("请填写身份证号码", clickForToast(reset, R.id.reset_submit));
        type(reset, R.id.id_card, "110101199202021234");
        // The account exists but this ID number doesn't match it, so the reset is refused.
        assertEquals("登录账号或身份证号码错误", clickForToast(reset, R.id.reset_submit));
        // The password is read straight from the server's user store, and it is unchanged after
        // the refusal.
        assertEquals("tacha2024", password());

        type(reset, R.id.id_card, "110101199001011234");
        assertEquals("重置密码为123456", clickForToast(reset, R.id.reset_submit));
        assertEquals("123456", password());
        // After a successful reset the submit button becomes a finish button, and pressing it
        // again closes the screen.
        assertEquals("完成", ((Button) reset.findViewById(R.id.reset_submit)).getText().toString());
        click(reset, R.id.reset_submit);
        assertTrue(reset.isFinishing());
    }

    private static String password() {
        // Reads zhangsan's row from the server's users table.
        return store().find(store().users, "userName", "zhangsan").get("password");
    }
}
