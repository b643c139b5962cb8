/*
 * Help page with fixed text giving two reasons location may fail: location services switched off,
 * or the app's location permission denied, with a sample settings path.
 */
package com.norvotec.tacha.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;

/**
 * 帮助
 * */
public class QuestionSolvingActivity extends BaseActivity {
    private TextView tvQuestion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_solving);

        initView();
        initData();
    }


    private void initView() {
        setTitle("帮助");
        tvQuestion = findViewById(R.id.question_solving_txt);
    }

    private void initData() {
        // The text is static; nothing here reads the device's actual location state.
        tvQuestion.setText("一般有两个原因：\n1、定位服务未打开：定位服务可以通过页面顶部下拉菜单打开定位服务（GPS）；\n2、定位权限未打开（此操作以OPPO为例，其他手机略有不同）。\n手机定位可通过设置->其他设置->应用程序管理->点击全部->点击【踏查】->权限管理->读取位置信息");
    }
}
