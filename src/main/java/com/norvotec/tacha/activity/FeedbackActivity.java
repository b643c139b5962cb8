/*
 * Collects free-text feedback and sends it to the server. The intent's type extra picks the title
 * and hint in initView: 0 means opinion feedback and any other value means a request. A tap on
 * submit checks the text, opens a progress dialog and sends a GET request. Its answer reaches
 * callback, which shows the server's remark, closes the screen on code "0000", and then dismisses
 * the dialog.
 */
package com.norvotec.tacha.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 意见页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    //编辑框
    private EditText etContent;
    private int type = 0;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // A missing extra falls back to 0, the opinion mode.
        type = getIntent().getIntExtra("type", 0);
        context = this;
        initView();
    }

    private void initView() {
        etContent = findViewById(R.id.feedback_context);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        if (type == 0) {
            setTitle("意见反馈");
            etContent.setHint("请输入您宝贵的意见，我们将第一时间关注，不断优化改进");
        } else {
            setTitle("需求反馈");
            etContent.setHint("请输入您的需求");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_submit) {
            // Only a completely empty field is refused; whitespace-only text passes and is sent.
            if (etContent.getText().toString().equals("")) {
                showToast("请填写内容");
            } else {
                ProgressDialogUtil.getProgressDialog(context);
                //申请数据
                Map<String, String> params = new HashMap<>();
                // The text is the only parameter, sent under the key "context".
                params.put("context", etContent.getText().toString());
                HttpsUtil.get("https://api.server.example/app/appUploadOpinion.do", params, callback);
            }
        }
    }

    /**
     * @desc 请求数据回掉
     */
    private HttpsUtil.HttpsCallback callback = ret -> {
        // A null answer is treated as a network failure. getString throws when code or remark is
        // absent, so the catch runs with no toast shown and the dialog is still dismissed below.
        if (ret != null) {
            try {
                JSONObject object = new JSONObject(ret);
                String code = object.getString("code");
                showToast(object.getString("remark"));
                if (code.equals("0000")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("网络错误");
        }
        // Reached after both the parsed and the null branch, so the dialog opened in onClick is
        // closed whether or not the request succeeded.
        ProgressDialogUtil.cancelProgressDialog();
    };
}
