/*
 * Launch menu for quick data collection, where each button starts a capture or entry screen. Photo
 * and video open the camera and the recorder, the latter with type 1. The title menus open the
 * chemical, work-item and house entry screens, passing "net" and, for work items, a string "type".
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;

public class QuickCollectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_collect);
        setTitle("快捷采集");
        findViewById(R.id.quick_collect_picture).setOnClickListener(view ->
                  startActivity(new Intent(this,CameraActivity.class))
        );
        findViewById(R.id.quick_collect_video).setOnClickListener(view ->
                startActivity(new Intent(this,VideoRecordActivity.class).putExtra("type",1))
        );
        findViewById(R.id.title_menu1).setOnClickListener(view -> startActivity(new Intent(this,ChemicalCheckActivity.class).putExtra("net","1")));
        findViewById(R.id.title_menu2).setOnClickListener(view ->
                startActivity(new Intent(this , WorkItemUploadActivity.class).putExtra("type" , "1").putExtra("net","1"))
        );
        // Unlike title_menu2, this entry passes "2" for both type and net, so
        // WorkItemUploadActivity receives different values from the two menus.
        findViewById(R.id.title_menu4).setOnClickListener(view ->
                startActivity(new Intent(this , WorkItemUploadActivity.class).putExtra("type" , "2").putExtra("net","2"))
        );
        findViewById(R.id.title_menu3).setOnClickListener(view -> startActivity(new Intent(this,HouseCheckUploadActivity.class).putExtra("net","1")));
    }
}
