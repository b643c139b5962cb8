package com.norvotec.tacha.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;

/**
 * 隐私协议，内容在 assets/privacy.html。
 */
public class WebHtmlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_html);
        setTitle("隐私协议");
        // The WebView only exists after setContentView has inflated the layout.
        WebView webView = findViewById(R.id.web_html);
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
