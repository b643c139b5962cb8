/*
 * Changes the logged-in user's password. A click first validates the old, new and confirm fields
 * locally, then posts the stored username with the old and new passwords. A "0000" reply stores
 * "0" under "check" and shows a dialog that sends the user back to LoginActivity. initView must
 * run before initData, because initData attaches the listener to the button that initView looks
 * up.
 */
package com.norvotec.tacha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {

    private Context context;
    private EditText old_password;
    private EditText new_password;
    private EditText ok_password;
    private Button password_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepassword);
        // Kept for the progress dialog, the alert dialog and the login intent built inside the
        // callbacks.
        context = this;
        initView();
        // Must come after initView; otherwise password_submit is still null and setting its
        // listener throws.
        initData();
    }

    //初始化控件
    private void initView() {
        setTitle("密码修改");
        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        ok_password = findViewById(R.id.ok_password);
        password_submit = findViewById(R.id.password_submit);
    }

    private void initData(){
        password_submit.setOnClickListener(view -> {
            // The text is not trimmed, so spaces count as input and a field of only spaces passes
            // the empty checks.
            String old = String.valueOf(old_password.getText());
            String news = String.valueOf(new_password.getText());
            String ok = String.valueOf(ok_password.getText());
            // The checks run in order and stop at the first failure. Old "abc" and new "abc" pass
            // the empty checks and stop at the same-password toast.
            if (old.equals("")){
                showToast("原密码不能为空");
            }
            else if (news.equals("")){
                showToast("新密码不能为空");
            }
            else if (ok.equals("")){
                showToast("确认密码不能为空");
            }
            else if (old.equals(news)){
                showToast("原密码与新密码不能相同");
            }
            else if (!news.equals(ok)){
                showToast("新密码与确认密码不一致");
            }
            else {
                // Closed at the end of the callback below, after every handled path.
                ProgressDialogUtil.getProgressDialog(context);

                Map<String, Object> params = new HashMap<>();
                params.put("username", SPUtil.getUserName());
                params.put("password", old);
                params.put("newpassword", news);

                HttpsUtil.post("https://api.example/app/appUpdatePassword.do", params, result -> {
                    try {
                        if (result == null){
                            showToast("网络错误");
                        }
                        else {
                            JSONObject json = new JSONObject(result);
                            // getString throws when "code" is missing. The catch below then shows
                            // the network error toast.
                            String code = json.getString("code");
                            if (code.equals("0000")){
                                // Stored before the dialog opens, so the value is saved even if
                                // the user never taps the button.
                                SPUtil.putString("check", "0");

                                new AlertDialog.Builder(context)
                                        .setTitle("提醒")
                                        .setMessage("密码修改成功！")
                                        .setPositiveButton("重新登陆", (dialog, which) -> {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            // If LoginActivity is already in the task, the
                                            // activities above it are closed and it comes to the
                                            // front.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        })
                                        .show();
                            }
                            else {
                                // Every code other than "0000" is reported as a wrong password.
                                showToast("密码错误");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("网络错误");
                    }
                    // Runs after the null check, both code branches and the JSONException catch.
                    ProgressDialogUtil.cancelProgressDialog();
                });
            }
        });
    }

}
