package com.norvotec.tacha.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;
import com.norvotec.tacha.util.SPUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppHarness {

    @Test
    public void staffAccountLogsInAndIsRemembered() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_username, "zhangsan");
        type(login, R.id.et_password, "tacha2024");
        ((CheckBox) login.findViewById(R.id.login_user)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.mCheckBox)).setChecked(true);
        click(login, R.id.bt_login_login);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("张三", SPUtil.getName());
        assertEquals("1", SPUtil.getType());
        assertEquals("1", store().tokens.get(SPUtil.getToken()));

        LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("tacha2024", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }
}
