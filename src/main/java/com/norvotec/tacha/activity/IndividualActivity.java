/*
 * Shows the signed-in user's profile, read from values stored through SPUtil. The stored sex and
 * education codes are turned into display labels.
 */
package com.norvotec.tacha.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.util.SPUtil;

/**
 * Read-only screen: initView binds the text views, and initData, which must run after it, fills
 * them in once in onCreate.
 */
public class IndividualActivity extends BaseActivity {

    private TextView tvAccount, tvUsername, tvSex, tvEducation, tvPhone, tvAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual);
        initView();
        initData();
    }

    private void initView() {
        setTitle("个人资料");
        tvAccount = findViewById(R.id.individual_username);
        tvUsername = findViewById(R.id.individual_name);
        tvSex = findViewById(R.id.individual_sex);
        tvEducation = findViewById(R.id.individual_education);
        tvPhone = findViewById(R.id.individual_phone);
        tvAddress = findViewById(R.id.individual_residence);

    }

    private void initData() {
        tvAccount.setText(SPUtil.getUserName());
        tvUsername.setText(SPUtil.getName());

        // A missing or unknown code falls to the default label, so any value other than "0" or "1"
        // is shown as undisclosed.
        String sex = SPUtil.getString("sex");// 性别（0.男 1.女 其他.保密）
        switch (sex) {
            case "0":
                tvSex.setText("男");
                break;
            case "1":
                tvSex.setText("女");
                break;
            default:
                tvSex.setText("保密");
                break;
        }
        // Codes are compared as strings; any value outside "0" to "5" shows the catch-all label.
        String education = SPUtil.getString("education");//学历（0.文盲 1.小学 2.初中 3.高中(含中专，技校) 4.大学(含大专) 5.研究生以上 其他.其他）
        switch (education) {
            case "0":
                tvEducation.setText("文盲");
                break;
            case "1":
                tvEducation.setText("小学");
                break;
            case "2":
                tvEducation.setText("初中");
                break;
            case "3":
                tvEducation.setText("高中(含中专，技校)");
                break;
            case "4":
                tvEducation.setText("大学(含大专)");
                break;
            case "5":
                tvEducation.setText("研究生以上");
                break;
            default:
                tvEducation.setText("其他");
                break;
        }
        tvPhone.setText(SPUtil.getString("phone"));
        tvAddress.setText(SPUtil.getString("residence"));
    }


}
