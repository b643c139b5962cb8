package com.norvotec.tacha.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitle("关于");
        ((TextView) findViewById(R.id.about_me_version)).setText("Version " + " " + getVerName());
        // The year is formatted from the current date with the yyyy pattern, so the line follows
        // the device clock and changes only when the screen is recreated.
        String copyright = "Copyright © " + new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()) + " Example Co.";
        ((TextView) findViewById(R.id.about_me_bq)).setText(copyright);
    }

    /**
     * Looks up versionName for this package; on NameNotFoundException it prints the trace and
     * returns the empty string, so the label reads "Version" followed by two spaces.
     */
    private String getVerName() {
        String verName = "";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
