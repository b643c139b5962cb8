/*
 * Main screen: the bottom navigation bar is tied to the navigation host, so tapping it switches
 * destinations. A separate camera button opens CameraActivity with type 1, and onCreate also logs
 * in to the push platform. Back needs two presses within two seconds to close the activity.
 */
package com.norvotec.tacha;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvotec.tacha.activity.CameraActivity;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.util.PushUtil;

public class MainActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        findViewById(R.id.nav_camera).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, CameraActivity.class).putExtra("type", 1));
        });

        PushUtil.loginPushPlatform(XutilsApp.instance());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Only the first key-down of a press counts, because repeats are filtered above. For
            // example, a press at 10000 after one at 9000 is 1000 ms apart, so it finishes.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
