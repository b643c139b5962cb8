/*
 * Shows the settings screen and wires its update entry to BuglyUtil.checkUpdate, so each tap
 * starts an update check.
 */
package com.norvotec.tacha.activity;

import android.os.Bundle;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.util.BuglyUtil;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById lookup below returns null.
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        // 检查更新
        findViewById(R.id.setting_update).setOnClickListener(v -> BuglyUtil.checkUpdate());
    }
}
