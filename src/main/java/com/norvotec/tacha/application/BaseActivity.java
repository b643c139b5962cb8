/*
 * Abstract activity base that locks portrait orientation on creation and calls HttpsUtil.clear()
 * whenever this finish() runs. It also offers helpers for a shared title bar and for deleting
 * files. The title-bar helpers look up fixed view ids, so they act only once the subclass's
 * content view contains those views. When a view is missing, findViewById gives null, and the
 * NullPointerException is caught and printed instead of crashing.
 */
package com.norvotec.tacha.application;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.util.HttpsUtil;

import java.io.File;

public abstract class BaseActivity extends UIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish(), so onBack and any other caller of this finish also reach
        // it.
        HttpsUtil.clear();
    }

    public void onBack(View v) {
        finish();
    }

    // 设置小标题
    protected void setTitle(String title) {
        try {
            TextView tv = findViewById(R.id.title_title);
            tv.setText(title);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 设置右边文字
    protected void setRightOption(String title, View.OnClickListener listener) {
        // Sets text, listener and visibility together; the two methods below each set only the
        // text or only the listener.
        try {
            TextView tv = findViewById(R.id.title_textadd);
            tv.setText(title);
            tv.setOnClickListener(listener);
            tv.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 设置右边文字
    protected void setRightTitle(String title) {
        try {
            TextView tv = findViewById(R.id.title_textadd);
            tv.setText(title);
            tv.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 设置右边点击事件
    protected void setRightOption(View.OnClickListener listener) {
        try {
            TextView tv = findViewById(R.id.title_textadd);
            tv.setOnClickListener(listener);
            tv.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 删除文件
    protected void delete(String... path){
        for(String filename : path){
            // A null entry ends the whole loop, so later paths are skipped: delete(a, null, b)
            // removes only a.
            if(filename == null){
                return;
            }
            File file = new File(filename);
            if(file.exists()){
                file.delete();
            }
        }
    }

}
