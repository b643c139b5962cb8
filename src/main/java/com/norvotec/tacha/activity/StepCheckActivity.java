/*
 * Shows a task's details and, once the task is finished, its feedback. Every view is filled from
 * the StepCheck bean passed as the Parcelable "bean" extra. An unfinished task offers a button
 * that opens StepCheckUploadActivity for request 1. When that screen returns RESULT_OK, this
 * screen passes RESULT_OK to its own caller and closes.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.StepCheck;
import com.norvotec.tacha.util.ImageViewUtil;

public class StepCheckActivity extends BaseActivity {
    private StepCheck bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_check);
        // The extra is required: initView reads the bean without a null check.
        bean = getIntent().getParcelableExtra("bean");
        setTitle("任务详情");
        initView();
    }

    private void initView(){
        AppCompatImageView ivMark = findViewById(R.id.step_check_mark);
        // taskCompletion 0 shows check_box1; every other value shows check_box2.
        ivMark.setImageResource(bean.getTaskCompletion() == 0 ? R.drawable.check_box1:R.drawable.check_box2);

        TextView tvTitle = findViewById(R.id.step_check_title);
        tvTitle.setText(bean.getSurveyContent());

        TextView tvName = findViewById(R.id.step_check_name);
        tvName.setText(bean.getAname());

        TextView tvTime = findViewById(R.id.step_check_time);
        tvTime.setText(bean.getFinishTime()+"截止");

        TextView tvTime2 = findViewById(R.id.step_check_time2);
        tvTime2.setText(bean.getFinishTime()+"截止");

        TextView tvName2 = findViewById(R.id.step_check_name2);
        tvName2.setText("执行人："+bean.getAname());

        // Only 1 counts as finished here, so a value such as 2 shows the second checkbox image yet
        // keeps the submit button.
        if(bean.getTaskCompletion() == 1){
            initFeedback();
            findViewById(R.id.step_check_ok).setVisibility(View.GONE);
        }else{
            findViewById(R.id.step_check_ok).setOnClickListener(view -> {
                 startActivityForResult(new Intent(this,StepCheckUploadActivity.class).putExtra("id",bean.getAid()),1);
            });
        }
    }

    private void initFeedback(){
        FrameLayout container = findViewById(R.id.step_check_fl);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole container.
        View view = inflater.inflate(R.layout.view_step_check,container,true);
        TextView tvName = view.findViewById(R.id.step_check_name3);
        tvName.setText(bean.getAname()+"完成了任务");

        TextView tvTime = view.findViewById(R.id.step_check_time3);
        tvTime.setText(bean.getEndTime());

        TextView tvTxt = view.findViewById(R.id.step_check_feedback);
        tvTxt.setText(bean.getSurveyTick());

        ImageView ivImg = view.findViewById(R.id.step_check_photo);
        // Tapping a thumbnail opens the full photo or the video player with the same path used to
        // draw that thumbnail.
        ivImg.setOnClickListener(view1 -> {
            startActivity(new Intent(this,PhotoActivity.class).putExtra("path",bean.getImagePath()));
        });
        ImageViewUtil.displayImage(this,bean.getImagePath(),ivImg);

        ImageView ivVideo = view.findViewById(R.id.step_check_video);
        ivVideo.setOnClickListener(view1 -> {
            startActivity(new Intent(this,VideoActivity.class).putExtra("path",bean.getVideoPath()));
        });
        ImageViewUtil.displayVideoThumbnail(this,bean.getVideoPath(),ivVideo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the upload screen started from the submit button; a cancelled
        // upload leaves this screen open.
        if(requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
