/*
 * Login screen that asks for permissions, restores saved credentials and posts the username and
 * password to the login endpoint. LoginHelper handles the response. On start it waits 500 ms, then
 * checks notifications and requests permissions. Once permissions are settled it runs a single
 * update check, and isUpdateChecked stops the check from repeating on later starts.
 */
package com.norvotec.tacha.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.app.NotificationManagerCompat;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.UIActivity;
import com.norvotec.tacha.util.BuglyUtil;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.LoginHelper;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面
 */

public class LoginActivity extends UIActivity implements View.OnClickListener {

    private EditText etUsername, etPassword;
    private CheckBox cbRemember, cbPrivacy;
    /**
     * The "back" extra is read after the views are set up, but it is only used when login() hands
     * the response to LoginHelper.
     */
    private String back;
    /**
     * Set to true once permissions are granted, or denied with no toast text; after that, onStart
     * no longer schedules the permission flow.
     */
    private boolean isUpdateChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initLoginData();
        back = getIntent().getStringExtra("back");

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isUpdateChecked) {
            // The notification check runs first: with notifications off, the user is sent to
            // settings and no permission request is made on this start.
            new Handler().postDelayed(() -> {
                if (isNotificationEnable()) {
                    requestPermission(permissions);
                } else {
                    go2setting("当前应用需要使用通知显示的权限，请点击“设置”-“应用通知（通知和状态栏）”-打开所需权限。", true);
                }
            }, 500);
        }
    }

    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    private void initView() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        cbRemember = findViewById(R.id.login_user);
        findViewById(R.id.bt_login_login).setOnClickListener(this);
        findViewById(R.id.reset_password).setOnClickListener(this);
        findViewById(R.id.login_logo).setOnClickListener(this);
        findViewById(R.id.login_quick).setOnClickListener(this);
        cbPrivacy = findViewById(R.id.mCheckBox);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_login:
                if (isEmpty(etUsername, "请输入账号")) return;
                if (isEmpty(etPassword, "请输入密码")) return;
                // The privacy box is checked after both fields, so an empty field is reported
                // before the agreement.
                if (!cbPrivacy.isChecked()) {
                    showToast("请同意隐私协议");
                    return;
                }
                // Unchecking "remember" writes empty strings instead of leaving the old values, so
                // initLoginData will not restore them next time.
                if (cbRemember.isChecked()) {
                    SPUtil.putString("username", etUsername.getText().toString());
                    SPUtil.putString("password", etPassword.getText().toString());
                } else {
                    SPUtil.putString("username", "");
                    SPUtil.putString("password", "");
                }
                login();
                break;
            case R.id.bt_xieyi:
                startActivity(new Intent(this, WebHtmlActivity.class));
                break;

            case R.id.login_quick://快速采集
                startActivity(new Intent(this, QuickCollectActivity.class));
                break;
            case R.id.reset_password://忘记密码
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
        }
    }

    private void login() {
        ProgressDialogUtil.getProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("username", etUsername.getText().toString());
        params.put("password", etPassword.getText().toString());
        HttpsUtil.post("https://app.example/app/appLogins.do", params, s -> {
            log("登陆", s);
            // Every response, including a null one, is passed on as is; LoginHelper gets the
            // optional back value to decide what happens next.
            new LoginHelper().dealWithData(this, s, back);
        });
    }


    private void initLoginData() {
        String username = SPUtil.getString("username");
        String password = SPUtil.getString("password");
        // An empty saved username is the signal that nothing was remembered; the cursor is then
        // placed at the end of the restored name.
        if (!username.equals("")) {
            etUsername.setText(username);
            etUsername.setSelection(username.length());
            etPassword.setText(password);
            cbRemember.setChecked(true);
        } else {
            cbRemember.setChecked(false);
        }
    }

    private boolean isNotificationEnable() {
        return NotificationManagerCompat.from(getApplication()).areNotificationsEnabled();
    }

    @Override
    protected void onGranted() {
        super.onGranted();
        BuglyUtil.checkUpdate();
        isUpdateChecked = true;
    }

    @Override
    protected void onDenied(List<String> permissions) {
        super.onDenied(permissions);
        String toast = getPermissionToast(permissions);
        // An empty toast means none of the denied permissions needs to be reported, so startup
        // carries on to the update check as if all were granted.
        if (toast.length() > 0) {
            go2setting("当前应用需要以下权限:\n" + toast + "请点击“设置”-“权限管理”-打开所需权限。", true);
        } else {
            BuglyUtil.checkUpdate();
            isUpdateChecked = true;
        }
    }

}
