/*
 * Runs a full-screen back-camera capture screen whose behaviour depends on the integer "type"
 * extra. With 0 it shows a location label and an album shortcut and keeps the photo; with 1 it
 * sends the photo to plantDetect and opens a result screen; with any other value it returns the
 * file path to the caller. The camera is opened in onStart once the TextureView surface exists and
 * released in onPause. A shutter press takes a JPEG, and the callback stops the preview but keeps
 * the camera open. An RxJava io-thread task then downsamples, optionally watermarks, recompresses
 * and writes the photo, and the main thread shows the confirm and cancel buttons. The path and
 * isSuccess fields carry the saved photo from that task to the button handlers, and restartPreview
 * clears isSuccess so those buttons act only once per photo.
 */
package com.norvotec.tacha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.UIActivity;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.picker_media.PickerMediaActivity;
import com.norvotec.tacha.util.BaiduApiUtil;
import com.norvotec.tacha.util.PhotoUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends UIActivity {
    private TextureView textureView;
    private ImageView ivOk, ivTakePhoto, ivCancel;
    private TextView tvLocation;

    private Camera camera;
    /**
     * Mode read from the "type" intent extra, 0 when absent; it picks the visible views, whether a
     * watermark is applied, and what the confirm button does.
     */
    private int type = 0;
    /**
     * Absolute path of the last saved JPEG, assigned on the io thread in onPictureTaken and read
     * by the confirm and cancel handlers on the main thread.
     */
    private String path;
    /**
     * True only between a successful save and the next restartPreview; the confirm and cancel
     * handlers do nothing while it is false.
     */
    private boolean isSuccess;
    /**
     * Created in a field initializer on the main thread, so it posts to the main looper; the timer
     * thread uses it to make the unmute call there.
     */
    Handler soundHandler = new Handler();
    private Timer unmuteTimer = new Timer();
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        type = getIntent().getIntExtra("type", 0);
        initView();
        // The system stream is muted here and unmuted one second after each shutter press, and
        // when the screen closes.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Three cases: a camera that is still open just resumes its preview; an available surface
        // is used at once; otherwise opening waits for the surface callback.
        if (camera != null) {
            restartPreview();
        } else if (textureView.isAvailable()) {
            openCamera(textureView.getSurfaceTexture());
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself once
                    // it is destroyed.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        // Each start begins in the shooting state, with only the shutter shown.
        ivOk.setVisibility(View.INVISIBLE);
        ivCancel.setVisibility(View.INVISIBLE);
        ivTakePhoto.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Releases the camera so other apps can use it while this screen is hidden; onStart opens
        // it again.
        stopPreview(true);
        super.onPause();
    }

    private void initView() {
        textureView = findViewById(R.id.camera_texture);
        ivOk = findViewById(R.id.camera_choice);
        ivTakePhoto = findViewById(R.id.camera_take_picture);
        ivCancel = findViewById(R.id.camera_close);
        tvLocation = findViewById(R.id.camera_location);

        // The camera_tack view is shown only in the plant-detection mode.
        if (type != 1) {
            View view = findViewById(R.id.camera_tack);
            view.setVisibility(View.GONE);
        }

        ImageView ivAlbum = findViewById(R.id.camera_album);
        if (type == 0) {
            tvLocation.setText("正在获取位置信息...");
            ivAlbum.setVisibility(View.VISIBLE);
            ivAlbum.setOnClickListener(view -> startActivity(new Intent(CameraActivity.this, PickerMediaActivity.class)
                    .putExtra("type", 0).putExtra("isSelect", false)));
            gps();
        } else {
            ivAlbum.setVisibility(View.GONE);
        }
        ivCancel.setOnClickListener(view -> {
            // Cancel discards the saved file and returns to shooting; without a saved photo it
            // does nothing.
            if (isSuccess) {
                File file = new File(path);
                if (file.exists()) file.delete();
                restartPreview();
            }
        });
        ivOk.setOnClickListener(view -> {
            if (isSuccess) {
                // Mode 0 keeps the file in place and stays on the camera for the next shot, mode 1
                // hands the file to upload, and other modes return the path with RESULT_OK and
                // close.
                if (type == 0) {
                    showToast("保存成功");
                    restartPreview();
                } else if (type == 1) {
                    upload();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        ivTakePhoto.setOnClickListener(view -> {
            // A tap with no open camera is ignored; an exception from takePicture only shows a
            // failure toast, and in that case no unmute is scheduled.
            if (camera != null) {
                try {
                    camera.takePicture(null, null, callback);
                    // unmute the system stream again once the shutter has fired
                    unmuteTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            soundHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                    mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                                }
                            });
                        }
                    }, 1000);
                } catch (Exception e) {
                    showToast("拍摄失败");
                }
            }
        });

        findViewById(R.id.camera_close1).setOnClickListener(v -> finish());
    }

    private void openCamera(SurfaceTexture surface) {
        if (camera == null) {
            try {
                // A null camera inside the catch means open itself failed, which is treated as a
                // permission problem; any later failure releases the opened camera and shows an
                // error toast instead.
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                camera.setPreviewTexture(surface);
                // Sizes are chosen from the view's current pixel size, so this runs only after the
                // surface exists.
                initCameraParameters(textureView.getWidth(), textureView.getHeight());
                camera.startPreview();
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                    showToast("打开相机失败");
                } else {
                    go2setting("当前操作需要使用相机权限，请点击“设置”-“权限管理”-打开所需权限。", true);
                }
            }
        }
    }

    private void initCameraParameters(int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        // setRotation rotates the saved JPEG by 90 degrees, while setDisplayOrientation below
        // rotates only the on-screen preview.
        parameters.setRotation(90);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // Preview and picture sizes are both matched to the view's aspect ratio; when the camera
        // lists no preview sizes, both keep the camera defaults.
        if (previewSizes != null && previewSizes.size() > 0) {
            Camera.Size previewSize = getBestSize(previewSizes, width, height);
            Camera.Size pictureSize = getBestSize(pictureSizes, width, height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        camera.setDisplayOrientation(90);   //顺时针旋转90度
        camera.setParameters(parameters);
    }

    private Camera.Size getBestSize(List<Camera.Size> sizes, int width, int height) {
        // Camera sizes are compared as height/width against the view's width/height because the
        // preview is turned 90 degrees. For a 1080x1920 view r is 0.5625, so a 1920x1080 size
        // scores 0 and 1280x960 scores about 0.19; the first closest entry wins ties, and the last
        // list entry is only a starting value.
        float r = (float) width / (float) height;
        Camera.Size currentSize = sizes.get(sizes.size() - 1);
        float min = 100;
        for (Camera.Size size : sizes) {
            float d = Math.abs((float) size.height / (float) size.width - r);
            if (d < min) {
                min = d;
                currentSize = size;
            }
        }
        return currentSize;
    }

    private void restartPreview() {
        // Resets to the shooting state before touching the camera, so the buttons are correct even
        // when no camera is open or the restart fails and releases it.
        isSuccess = false;
        ivOk.setVisibility(View.INVISIBLE);
        ivCancel.setVisibility(View.INVISIBLE);
        ivTakePhoto.setVisibility(View.VISIBLE);
        if (camera == null) return;
        try {
            camera.startPreview();
        } catch (Exception e) {
            camera.release();
            camera = null;
        }
    }

    private void stopPreview(boolean release) {
        if (camera != null) {
            try {
                // With release false the camera stays open. Any failure releases it
                // regardless.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                if (release) {
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    private boolean savePhoto(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            byte[] bitmapByte;
            Bitmap bitmap = compressBitmap(data);
            // Only the plant-detection mode skips PhotoUtil.addWatermark and stores the bare
            // bitmap; any exception in decoding, watermarking or writing is caught, leaving the
            // result false.
            bitmapByte = compressBitmapToBytes(type != 1 ? PhotoUtil.addWatermark(CameraActivity.this, bitmap) : bitmap);
            out = new FileOutputStream(path);
            out.write(bitmapByte);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private Bitmap compressBitmap(byte[] data) {
        if (data == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // Zero bounds mean the bytes could not be decoded, and null is returned without a full
        // decode.
        if (opts.outWidth == 0 || opts.outHeight == 0) return null;
        float minX = 720, minY = 1280;
        // The sample is the larger of the whole-number ratios to 720x1280, and never less than 1.
        // For 3000x4000, sampleX is 4 and sampleY is 3, so 4 is used, giving about 750x1000; for
        // 640x480 both ratios are 0, and it stays 1.
        int sampleX = (int) (opts.outWidth / minX);
        int sampleY = (int) (opts.outHeight / minY);
        int sample = 1;
        if (sampleX < sampleY && sampleY >= 1) {
            sample = sampleY;
        } else if (sampleX >= sampleY && sampleX >= 1) {
            sample = sampleX;
        }
        opts.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two, so a ratio of 3 decodes at
        // half size.
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private byte[] compressBitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();
        // The first loop pass re-encodes at 80 before stepping down, so the qualities tried are
        // 80, 80, 60, 40 and 20. The last bytes are returned even if they are still above 200 KB.
        while (bytes.length > 200 * 1024 && quality > 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bytes = baos.toByteArray();
            quality -= 20;
        }
        return bytes;
    }

    private Camera.PictureCallback callback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            ivTakePhoto.setVisibility(View.INVISIBLE);
            // Passing false keeps the camera open, so restartPreview can resume with startPreview
            // instead of reopening it.
            stopPreview(false);
            Observable.<Boolean>create(emitter -> {
                File dir = new File(XutilsApp.MEDIA_FILE_URL);
                if (!dir.exists()) dir.mkdirs();
                // The file name is the current time in milliseconds; the directory is created on
                // first use.
                File target = new File(dir, System.currentTimeMillis() + ".jpg");
                path = target.getAbsolutePath();
                isSuccess = savePhoto(path, data);
                emitter.onNext(isSuccess);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean success) {
                            // On success the confirm and cancel buttons appear; on failure only
                            // the shutter comes back, and the preview stays stopped.
                            if (success != null && success) {
                                ivOk.setVisibility(View.VISIBLE);
                                ivCancel.setVisibility(View.VISIBLE);
                            } else
                                ivTakePhoto.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    };

    private void upload() {
        // The dialog stays up until plantDetect calls back, and the callback passes both the file
        // path and the raw result string to PlantDetectResultActivity.
        ProgressDialogUtil.getProgressDialog(this);
        BaiduApiUtil.plantDetect(path, result -> {
            ProgressDialogUtil.cancelProgressDialog();
            log("植物识别", result);
            startActivity(new Intent(CameraActivity.this, PlantDetectResultActivity.class)
                    .putExtra("path",path) .putExtra("json", result));
        });
    }

    private void gps() {
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        mLocationClient.setLocationOption(clientOption);
        // 设置定位监听
        mLocationClient.setLocationListener(aMapLocation -> {
            // A null location is ignored, so the label keeps its previous text.
            if (aMapLocation != null) {
                String location = "经度：" + aMapLocation.getLongitude() + " 纬度：" + aMapLocation.getLatitude();
                tvLocation.setText(location);
            }
        });
        // Stopping first ensures startLocation begins a fresh request. Each fix replaces the label
        // text. The client is released in onDestroy.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    private String createPath() {
        String path;
        // Uses the app's external cache directory when external storage is mounted, otherwise the
        // internal files directory.
        if (Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED)) {
            path = getExternalCacheDir().getAbsolutePath();
        } else {
            path = getFilesDir().getAbsolutePath();
        }
        return path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundHandler != null) {
            // Drops any unmute runnable already posted but not yet run.
            soundHandler.removeCallbacksAndMessages(null);
        }
        // The timer ends too, and the stream muted in onCreate is unmuted now.
        unmuteTimer.cancel();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
