/*
 * Full-screen viewer that loads the image named by the "path" intent extra into one ImageView
 * through ImageViewUtil.
 */
package com.norvotec.tacha.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvotec.tacha.R;
import com.norvotec.tacha.util.ImageViewUtil;

public class PhotoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ImageView photo = findViewById(R.id.photo);
        // A missing extra yields null, which is passed on to ImageViewUtil as it is.
        String path =  getIntent().getStringExtra("path");
        ImageViewUtil.displayImage(this ,path ,photo);
    }
}
