/*
 * Splash entry that routes by the "guiding" preference. A stored 0 is replaced by 2 and the
 * activity ends at once without a layout. Otherwise, after 2000 ms, 1 opens LoginActivity and any
 * other value, such as 2, opens GuidingActivity.
 */
package com.norvotec.tacha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norvotec.tacha.R;
import com.norvotec.tacha.util.SPUtil;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int guiding = SPUtil.getInt("guiding");
        if(guiding == 0){
            SPUtil.putInt("guiding",2);
            finish();
        }else{
            setContentView(R.layout.activity_start);
            Handler handler = new Handler(msg -> {
                Class<?> activity = GuidingActivity.class;
                if(msg.what == 1){
                    activity = LoginActivity.class;
                }
                Intent intent = new Intent(this,activity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return false;
            });
            // The preference value travels as msg.what, which the callback above reads to pick the
            // target.
            handler.sendEmptyMessageDelayed(guiding,2000);
        }
    }
}
