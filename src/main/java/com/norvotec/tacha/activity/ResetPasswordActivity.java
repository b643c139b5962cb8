/*
 * Password reset screen that checks an account name and identity card number against the server.
 * The submit button does two jobs: until a reset succeeds it validates both fields and sends a GET
 * request, and after success the same button closes the screen. A "0000" code marks success,
 * stores "0" under "check" in SPUtil and tells the user the new password; any other code leaves
 * the button in request mode.
 */
package com.norvotec.tacha.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ResetPasswordActivity extends BaseActivity {
    /**
     * Hides the inherited context field; onCreate sets it before initData installs any listener.
     */
    private Context context;
    private EditText reset_name,id_card;
    private Button reset_submit;





    /**
     * Switches the submit button from sending a request to finishing the activity.
     */
    private boolean isSuccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        setTitle("找回密码");
        reset_name = findViewById(R.id.reset_name);
        id_card = findViewById(R.id.id_card);
        reset_submit = findViewById(R.id.reset_submit);
    }

    private void initData() {
        reset_submit.setOnClickListener(view -> {
            if(!isSuccess){
                // String.valueOf turns the editable text into a String; only a fully empty field
                // is rejected, so a field of spaces passes.
                String name = String.valueOf(reset_name.getText());
                String idCard = String.valueOf(id_card.getText());
                if(name.equals("")){
                    showToast("请填写登录账号");
                }else if(idCard.equals("")){
                    showToast("请填写身份证号码");
                }else{
                    ProgressDialogUtil.getProgressDialog(context);
                    Map<String,String> params = new HashMap<>();
                    params.put("name", name);
                    params.put("id_card",idCard);


                    HttpsUtil.get("https://api.example/app/appResetPassword.do",params,response->{
                        try {
                            // A null response means the request failed; the progress dialog is
                            // still cancelled below.
                            if(response == null){
                                showToast("网络错误");
                            }else {
                                Log.i("activity",response);
                                JSONObject object = new JSONObject(response);
                                // getString throws JSONException when "code" is missing, which is
                                // caught and reported the same as a network failure.
                                String code = object.getString("code");
                                if (code.equals("0000")) {
                                    SPUtil.putString("check", "0");
                                    showToast("重置密码为123456");
                                    reset_submit.setText("完成");
                                    isSuccess = true;
                                } else{
                                    showToast("登录账号或身份证号码错误");
                                    isSuccess = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("网络错误");
                        }
                        ProgressDialogUtil.cancelProgressDialog();
                    });
                }
            }else{
                finish();
            }
        });
    }
}
