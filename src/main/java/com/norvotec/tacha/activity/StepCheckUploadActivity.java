/*
 * Collects one survey feedback and submits it as a multipart upload. The completion state comes
 * from a two-item dialog and the address and coordinates from an AMap location fix. The photo
 * comes back from CameraActivity under request code 1 and the video from VideoRecordActivity under
 * request code 2, and the feedback text is typed in. The location listener and onActivityResult
 * fill the shared fields: state, isLocation, isImage, isVideo, photoPath, videoPath, latitude and
 * longitude. upload() reads those fields, checks them in a fixed order, and sends only when every
 * check passes.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.util.DateUtil;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ImageViewUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StepCheckUploadActivity extends BaseActivity {

    /**
     * Read from the intent extra "id", which is 0 when absent, and sent as "aid".
     */
    private int id;

    private EditText etContent;

    private TextView tvAddress, tvTime, tvState;
    private ImageView ivPhoto, ivVideo;

    private String[] states = new String[]{"未完成", "完成"};
    private int state = -1;

    /**
     * Both stay 0.0 until a fix succeeds. They are sent longitude first, so longitude 116.4 and
     * latitude 39.9 become "116.4,39.9".
     */
    private double latitude,longitude;//经纬度

    /**
     * Set only by a successful fix. onStart checks it, so coming back from the camera or video
     * screen asks for a location again only until one fix has worked.
     */
    private boolean isLocation;//是否定位成功
    /**
     * isImage turns true whenever the camera returns RESULT_OK with data. isVideo turns true only
     * after the returned file exists and its thumbnail is shown.
     */
    private boolean isImage = false, isVideo = false;

    private String photoPath, videoPath;

    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_check_upload);
        id = getIntent().getIntExtra("id", 0);
        setTitle("踏查反馈");
        setRightOption("提交", v -> upload());

        ((TextView) findViewById(R.id.step_check_name)).setText(SPUtil.getName());
        tvTime = findViewById(R.id.step_check_time);
        // Set once when the form is created, and sent unchanged as endTime.
        tvTime.setText(DateUtil.getDefaultDate());
        tvState = findViewById(R.id.step_check_state);
        // state is the index picked in states: 0 is 未完成 and 1 is 完成. It is sent as taskCompletion
        // and starts at -1 until the user picks.
        tvState.setOnClickListener(v -> new AlertDialog.Builder(StepCheckUploadActivity.this).setItems(states, (dialog, which) -> {
            state = which;
            tvState.setText(states[which]);
        }).create().show());
        tvAddress = findViewById(R.id.step_check_address);
        etContent = findViewById(R.id.step_check_feedback);
        ivPhoto = findViewById(R.id.step_check_img);
        ivPhoto.setOnClickListener(v -> {
            Intent intent = new Intent(StepCheckUploadActivity.this, CameraActivity.class);
            // Request code 1 is matched by case 1 in onActivityResult.
            intent.putExtra("type", 2);
            startActivityForResult(intent, 1);
        });
        ivVideo = findViewById(R.id.step_check_video);
        // No "type" extra is passed, so VideoRecordActivity keeps type 0 and hands the recorded
        // path back as its result.
        ivVideo.setOnClickListener(v -> startActivityForResult(new Intent(this,
                VideoRecordActivity.class), 2));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs after each return from the capture screens, so this retries a failed
        // fix without asking again once one has worked.
        if (!isLocation){
            location();
        }
    }

    /**
     * Creates a new client on every call and releases the one before; onDestroy releases the last.
     * A failed fix only sets the hint, so tvAddress text stays empty and upload() refuses to submit.
     */
    private void location(){
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        if (locationClient != null) locationClient.onDestroy();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(aMapLocation -> {
            if (aMapLocation != null){
                if (aMapLocation.getErrorCode() == 0){
                    isLocation = true;
                    //解析定位结果
                    tvAddress.setText(aMapLocation.getAddress());
                    longitude = aMapLocation.getLongitude();
                    latitude = aMapLocation.getLatitude();
                }
                else {
                    //定位失败
                    tvAddress.setHint("定位失败,错误代码-"+aMapLocation.getErrorCode());
                }
            }
            else {
                tvAddress.setHint("定位失败");
            }
        });
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    /**
     * upload
     */
    private void upload() {
        // The checks run in order and the first one that fails shows its toast and sends nothing.
        // For example, with a state picked but no fix, only "定位失败" appears.
        if (state == -1){
            showToast("任务完成状态不能为空");
        }
        else if (tvAddress.getText().toString().equals("")){
            showToast("定位失败");
        }
        else if (!isImage){
            showToast("请添加图片");
        }
        else if (!isVideo){
            showToast("请添加视频");
        }
        else if (etContent.getText().toString().equals("")){
            showToast("任务反馈不能为空");
        }
        else {
            // Shown before the request; the callback closes it on every outcome.
            ProgressDialogUtil.getProgressDialog(this);
            Map<String, String> params = new HashMap<>();
            params.put("aid", ""+id);
            params.put("surveyTick", etContent.getText().toString());
            params.put("endTime", tvTime.getText().toString());
            params.put("address", tvAddress.getText().toString());
            params.put("sonlatitude", longitude+","+latitude);
            // Sent as "0" or "1", the index picked in states.
            params.put("taskCompletion", state+"");
            Map<String, String> fileParams = new HashMap<>();
            // File parts named "image" and "video" point at the local paths the capture screens
            // returned.
            fileParams.put("image", photoPath);
            fileParams.put("video", videoPath);
            // Code "0000" returns RESULT_OK and closes the form. Any other code shows a failure
            // toast. A null response or a reply that is not JSON means a network error.
            HttpsUtil.uploadFiles("https://api.example/app/accepttask/submit.do", params, fileParams, response -> {
                ProgressDialogUtil.cancelProgressDialog();
                if (response!=null){
                    log("踏查任务提交", response);
                    try {
                        if (new JSONObject(response).optString("code").equals("0000")){
                            showToast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                        else {
                            showToast("提交失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("网络错误");
                    }
                }
                else {
                    showToast("网络错误");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or missing data leaves the earlier photo, video and flags as they
        // were.
        if (resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case 1:
                    isImage = true;
                    photoPath = data.getStringExtra("path");
                    ImageViewUtil.displayImage(this, photoPath, ivPhoto);
                    break;
                case 2:
                    // Each new result replaces the path, but isVideo only turns true here once the
                    // file exists and displayThumbnail did not throw.
                    videoPath = data.getStringExtra("path");
                    if (videoPath != null){
                        File file = new File(videoPath);
                        if (file.exists()){
                            try {
                                ImageViewUtil.displayVideoThumbnail(this, videoPath, ivVideo);
                                isVideo = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last client created by location().
        if (locationClient != null) locationClient.onDestroy();
    }
}
