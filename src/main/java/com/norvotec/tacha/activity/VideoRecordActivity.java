/*
 * Records a short video with the Camera API and MediaRecorder onto a SurfaceView preview. Surface
 * callbacks open the camera when the surface appears and release it when the surface goes away. A
 * long press on the progress bar starts a take and an Rx interval advances the bar 100 times at
 * 100 ms, ending the take after about ten seconds, while lifting the finger ends it sooner. A take
 * under 2000 ms is deleted and the preview restarts. A longer take shows the confirm and cancel
 * buttons, and with type 0 confirm returns the file path as the activity result. camera, recorder,
 * path, startTime, endTime and isRecord are shared by all these steps.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.UIActivity;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.picker_media.PickerMediaActivity;
import com.norvotec.tacha.view.CameraProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoRecordActivity extends UIActivity implements View.OnClickListener,SurfaceHolder.Callback {

    private SurfaceView surfaceView;

    private TextView tvTack;
    private CameraProgressBar bar;
    private ImageView ivComplete, ivCancel;
    /**
     * Non-null only between a successful open and a release; the long press checks it.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Exists only during a take; stopRecord and the failure path in startRecord set it back to
     * null.
     */
    private MediaRecorder recorder;

    /**
     * File of the most recent take, set in startRecord and read by the cancel and confirm buttons.
     */
    private String path;
    /**
     * Milliseconds. A take is kept only when endTime minus startTime is at least 2000.
     */
    private long startTime,endTime;
    /**
     * True only after recorder.start() has succeeded, and cleared by stopRecord.
     */
    private boolean isRecord = false;
    /**
     * Holds the interval that drives the bar; it is cleared on finger up, surface loss and
     * destroy.
     */
    private CompositeDisposable disposable =  new CompositeDisposable();

    /**
     * Defaults to 0 when the extra is missing, as when StepCheckUploadActivity starts this screen.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_util_camera);

        type = getIntent().getIntExtra("type", 0);
        initView();
        // Needed for camera preview on old Android versions; newer ones set this type
        // automatically.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder = surfaceView.getHolder();
        // The camera opens in surfaceCreated, so it is never used before the surface exists.
        holder.addCallback(this);
    }

    /**
     * 初始化界面
     */
    private void initView(){
        surfaceView = findViewById(R.id.util_texture);

        tvTack = findViewById(R.id.util_camera_tack);
        ivComplete = findViewById(R.id.util_camera_choice);
        ivComplete.setVisibility(View.GONE);
        ivComplete.setOnClickListener(this);
        ivCancel = findViewById(R.id.util_camera_close);
        ivCancel.setVisibility(View.GONE);
        ivCancel.setOnClickListener(this);

        bar = findViewById(R.id.util_camera_progress);
        // The maximum of 100 matches take(100): 100 ticks of 100 ms fill the bar in about 10 s,
        // and then onComplete ends the take.
        bar.setMaxProgress(100);
        bar.setOnProgressTouchListener(new CameraProgressBar.OnProgressTouchListener() {
            @Override public void onClick(CameraProgressBar cameraProgressBar) { }
            @Override public void onPointerDown(float x, float y) { }

            @Override
            public void onLongClick(CameraProgressBar cameraProgressBar) {
                // Without a camera (it failed to open) there is nothing to record.
                if (camera == null) return;
                startRecord();
                bar.setProgress(0);
                disposable.add(Observable
                        .interval(100, TimeUnit.MILLISECONDS)
                        .take(100)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onComplete() {
                                stopRecord();
                            }

                            @Override
                            public void onNext(Long aLong) {
                                // Each tick adds 1 to the progress reset to 0 above, so the 100th
                                // tick reaches the maximum.
                                bar.setProgress(bar.getProgress()+1);
                            }

                            @Override
                            public void onError(Throwable e) {  }
                        }));
            }

            @Override
            public void onLongClickUp(CameraProgressBar cameraProgressBar) {
                // The interval is cleared after stopping, so a finger lifted early also keeps
                // onComplete from stopping the take a second time.
                stopRecord();
                if (disposable != null){
                    disposable.clear();
                }
            }

            @Override
            public void onZoom(boolean zoom) {
            }
        });

        findViewById(R.id.util_off).setOnClickListener(this);
        ImageView album = findViewById(R.id.util_camera_album);
        // Only type 1 shows the album button, which opens PickerMediaActivity with type 1 and
        // isSelect false.
        if (type == 1){
            album.setVisibility(View.VISIBLE);
            album.setOnClickListener(v -> startActivity(new Intent(this, PickerMediaActivity.class)
                    .putExtra("type", 1)
                    .putExtra("isSelect", false)));
        }
        else {
            album.setVisibility(View.GONE);
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Together with surfaceDestroyed, this releases the camera when the surface goes away and
        // reopens it when the surface comes back.
        openCamera();
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A take still running ends here, before its camera is released.
        if (isRecord){
            stopRecord();
            disposable.clear();
        }
        stopPreview();
    }

    @Override
    public void onBackPressed() {
        // Ends a running take so its file is finished. With no take running, recorder is null and
        // the stop steps end in the catches.
        stopRecord();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposes a pending interval so its onComplete cannot call stopRecord after the screen is
        // gone.
        disposable.clear();
        super.onDestroy();
    }

    /**
     * 打开相机
     */
    private void openCamera(){
        // 0 是后置摄像头  1 是前置
        if (camera == null) {
            try {
                camera = Camera.open(0);
                camera.setPreviewDisplay(holder);
                initCameraParameters();
                camera.startPreview();
            } catch (Exception e) {
                // If Camera.open threw, camera is still null and the settings prompt is shown. If
                // a later step threw, the opened camera is released and a toast is shown instead.
                if (camera != null){
                    camera.release();
                    camera = null;
                    showToast("打开相机失败");
                }
                else {
                    go2setting("当前操作需要使用相机权限，请点击“设置”-“权限管理”-打开所需权限。", true);
                }
            }
        }
    }

    /**
     * 设置Camera参数
     */
    private void initCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        // setParameters below throws when this mode is unsupported; openCamera's catch then
        // releases the camera.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes != null && previewSizes.size() > 0) {
            // Example: on a 1080x1920 surface the target ratio is 1.778. 1920x1080 and 1280x720
            // both match it exactly, and the tie goes to 1920x1080 because its width is 0 away
            // from 1920 instead of 640.
            Camera.Size previewSize = getOptimalSize(previewSizes, surfaceView.getWidth(),
                    surfaceView.getHeight());
            parameters.setPreviewSize(previewSize.width, previewSize.height);// 预览尺寸
            parameters.setRotation(90);// 选择屏幕一致的角度 ，防止拍后的图片旋转
        }
        // Turns the preview for portrait use; the recording gets its own 90-degree hint in
        // startRecord.
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
    }

    /**
     * 获取最佳的预览尺寸。
     */
    private Camera.Size getOptimalSize(List<Camera.Size> previewSizes,
                                       int SurfaceWidth, int SurfaceHeight) {
        float targetRatio = (float) SurfaceHeight / SurfaceWidth;  //此处选择宽高比
        Camera.Size optimalSize = null;
        float minDiff = Float.MAX_VALUE;
        int minWidthDiff = Integer.MAX_VALUE;

        // 比例最接近者优先，比例相同时取宽度最接近 SurfaceHeight 者
        for (Camera.Size size : previewSizes) {
            // Sizes are listed as landscape width by height, so they are compared against the
            // surface's height over width.
            float diff = Math.abs((float) size.width / size.height - targetRatio);
            if (diff < minDiff) {
                // Resets the width distance to the new best, so later ties are judged against this
                // size.
                minWidthDiff = Math.abs(SurfaceHeight - size.width);
                optimalSize = size;
                minDiff = diff;
            } else if (diff == minDiff) {
                int widthDiff = Math.abs(SurfaceHeight - size.width);
                if (widthDiff < minWidthDiff) {
                    optimalSize = size;
                    minDiff = diff;
                    minWidthDiff = widthDiff;
                }
            }
        }
        // Null only for an empty list, which the caller rules out.
        return optimalSize;
    }

    /**
     * 停止预览
     */
    private void stopPreview(){
        if (camera != null){
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 开始录制视频
     */
    private void startRecord(){
        startTime = System.currentTimeMillis();
        tvTack.setText("");
        // Hands the camera to MediaRecorder and must come before setCamera; stopRecord and the
        // failure path below take it back with lock().
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setOrientationHint(90);
        recorder.setCamera(camera);
        // The sources must be set before setProfile, which sets the output format and encoders for
        // both audio and video.
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT); // 设置音频源
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 设置录制视频源为Camera(相机)
        recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P)); // 使用480P录制配置
        File file = new File(XutilsApp.MEDIA_FILE_URL);
        if (!file.exists()){
            // Creates the media folder on first use.
            file.mkdirs();
        }
        // Each take gets a new file named from the current milliseconds.
        File video = new File(file, System.currentTimeMillis()+".mp4");
        path = video.getAbsolutePath();
        recorder.setOutputFile(path);
        recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // e.g. no microphone permission: no take runs, and the camera is given back.
            e.printStackTrace();
            recorder.release();
            recorder = null;
            camera.lock();
            showToast("录制失败");
            return;
        }
        // Reached only when start() worked, so the completion UI in stopRecord appears only for a
        // real take.
        isRecord = true;
    }

    /**
     * 停止录制视频
     */
    private void stopRecord(){
        endTime = System.currentTimeMillis();
        if (isRecord){
            // Example: a finger lifted at 1500 ms shows the too-short text, and the file is
            // deleted and the preview restarted below. At 2500 ms the confirm and cancel buttons
            // appear and the bar is hidden.
            if (endTime - startTime >= 2000){
                tvTack.setText("视频录制完成");
                ivComplete.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
            }
            else {
                tvTack.setText("视频录制时间太短，请重新录制");
            }
            isRecord = false;
        }
        // stop() throws when almost no data was recorded; the recorder is released all the same. A
        // repeat call finds recorder already null and ends in the catches. lock() gives the camera
        // back from the recorder.
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            recorder.reset(); // You can reuse the object by going back to setAudioSource() step
            recorder.release(); // Now the object cannot be reused
            recorder = null;
            camera.lock();
            // The preview stops after every take. A kept take waits here until restartPreview
            // starts the preview again.
            camera.stopPreview();
            // A clip too short is dropped, and the preview runs on for the next take.
            if (endTime - startTime < 2000){
                new File(path).delete();
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启视频预览
     */
    private void restartPreview(){
        ivComplete.setVisibility(View.GONE);
        ivCancel.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        bar.setProgress(0);
        tvTack.setText("长按录制小视频");
        // Without a camera only the UI is reset; the preview comes back through surfaceCreated.
        if (camera == null){
            return;
        }
        try {
            // If the restart fails the camera is released, and with camera null later long presses
            // are ignored.
            camera.startPreview();
        } catch (Exception e) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.util_camera_close:
                // The cancel button is visible only after a kept take, so path names that take's
                // file, and deleting it discards the take.
                File file = new File(path);
                if (file.exists()){
                    file.delete();
                }
                restartPreview();
                break;
            case R.id.util_camera_choice:
                // Repeats the keep rule using the times of the last take.
                if (endTime - startTime < 2000){
                    Toast.makeText(this, "视频录制时间太短，请重新录制", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type 0 returns the path to the caller and closes. Other types keep the file in
                // the media folder and reset for another take.
                if (type == 0){
                    setResult(RESULT_OK, new Intent().putExtra("path", path));
                    finish();
                }
                else {
                    showToast("保存成功");
                    restartPreview();
                }
                break;
            case R.id.util_off:
                finish();
                break;
        }
    }
}
