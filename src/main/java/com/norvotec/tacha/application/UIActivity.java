/*
 * Shared base for activities: onCreate stores the application as XutilsApp and rescales the
 * display metrics so the screen width spans 360 density units. Helpers cover touch throttling,
 * logging, toasts and runtime permissions. requestPermission either calls onGranted at once or
 * asks the system; the answer comes back through onRequestPermissionsResult, which calls onGranted
 * or onDenied, both empty hooks for subclasses. The ComponentCallbacks that adaptDensity registers
 * on the application is removed in onDestroy.
 */
package com.norvotec.tacha.application;

import android.Manifest;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity的父类
 */
public abstract class UIActivity extends AppCompatActivity {

    /**
     * Set by a cast in onCreate; an application of another class makes that cast throw
     * ClassCastException.
     */
    protected XutilsApp global;
    protected Context context;
    private Toast toast;
    /**
     * Density and scaled density read from the application's metrics on this instance's first
     * adaptDensity call; their ratio carries the font scale into the new metrics.
     */
    private float normalDensity;
    private float normalScaledDensity;
    private long mLastClickTime;// 双击时间
    private ComponentCallbacks densityCallbacks;
    protected final int PERMISSION_REQUEST_CODE = 2097;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        global = (XutilsApp) getApplication();
        context = this;
        // Runs right after super.onCreate, so layouts a subclass inflates after calling
        // super.onCreate already use the adapted density.
        adaptDensity();
    }

    private void adaptDensity() {
        DisplayMetrics dm = global.getResources().getDisplayMetrics();
        // normalDensity is an instance field that starts at 0, so this branch runs once for each
        // activity instance; onDestroy unregisters what it registers.
        if(normalDensity == 0){
            this.normalDensity = dm.density;
            this.normalScaledDensity = dm.scaledDensity;
            global.registerComponentCallbacks(densityCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    // Only the font-scale figure is refreshed here. The new value takes effect the
                    // next time adaptDensity runs.
                    if (configuration != null && configuration.fontScale > 0) {
                        normalScaledDensity = global.getResources().getDisplayMetrics().scaledDensity;
                    }
                }
                @Override
                public void onLowMemory() { }
            });
        }
        // Example: a 1080 px wide screen gives density 1080 / 360 = 3.0 and densityDpi 3.0 × 160 =
        // 480; with captured density 2.75 and scaledDensity 3.025, scaledDensity becomes 3.025 /
        // 2.75 × 3.0 = 3.3, keeping the 1.1 font ratio.
        float density = dm.widthPixels / 360f;
        float scaledDensity = normalScaledDensity / normalDensity * density;
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);

        // The application's metrics and the activity's metrics receive the same values, so
        // resources resolved through either context use one scale.
        dm.density = density;
        dm.scaledDensity = scaledDensity;
        dm.densityDpi = densityDpi;

        dm = getResources().getDisplayMetrics();
        dm.density = density;
        dm.scaledDensity = scaledDensity;
        dm.densityDpi = densityDpi;
    }

    /**
     * Returns true when more than 500 ms separate now and mLastClickTime, in either direction.
     * Only a true result stores the new time.
     */
    private boolean isNotFastDoubleClick() {
        // Example: after an accepted touch at 1000 ms, one at 1300 ms gives elapsed 300, returns
        // false and keeps 1000 stored, so one at 1600 ms (elapsed 600) passes.
        long time = System.currentTimeMillis();
        long elapsed = time - mLastClickTime;
        if (Math.abs(elapsed) > 500) {
            mLastClickTime = time;
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        global.unregisterComponentCallbacks(densityCallbacks);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each MotionEvent counts separately, so an up event within 500 ms of an accepted down is
        // swallowed and reported as consumed. Only events that reach the activity's own
        // onTouchEvent, which happens when no view consumed them, are throttled.
        if(isNotFastDoubleClick()){
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Writes at error level; a null tag or a null value logs the text "null" under the given tag.
     */
    protected void log(String tag, Object value){
        if(tag != null && value != null) {
            Log.e(tag, String.valueOf(value));
        }else{
            Log.e(tag, "null");
        }
    }

    /**
     * One Toast built on the application context is reused, so quick repeated calls replace the
     * text of the same toast rather than queueing new ones.
     */
    protected void showToast(String message){
        if(toast == null){
            toast = Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT);
        }else{
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Returns true, and shows message, only when the view's text is empty; a null view or a null
     * or empty message returns false without checking.
     */
    protected boolean isEmpty(TextView title, String message){
        if(title != null && message != null && message.length() > 0){
            if(TextUtils.isEmpty(title.getText().toString())){
                showToast(message);
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    // 申请权限，自动判断是否有权限
    protected void requestPermission(String[] permissions){
        List<String> list = new ArrayList<>();
        // Only permissions not yet granted are requested; if none are missing, onGranted runs
        // synchronously and no system dialog appears.
        for(String permission : permissions){
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        int count = list.size();
        if(count > 0){
            ActivityCompat.requestPermissions(this, list.toArray(new String[count]), PERMISSION_REQUEST_CODE);
        }else{
            onGranted();
        }
    }

    protected void onGranted(){
        // 所有权限申请成功，在子类里实现
    }

    protected void go2setting(String msg, final boolean isFinish){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示").setMessage(msg).setCancelable(false)
                .setPositiveButton("设置", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }).setNegativeButton("取消", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    if(isFinish){
                        finish();
                    }
                }).create();
        dialog.show();
        // AlertDialog.getButton returns the buttons only after show(), so the colors are set
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xff3391e8);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xffff0000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        List<String> list = new ArrayList<>(); // 收集已申请失败的权限
        for (String permission : permissions) {
            // Grant state is checked again with PermissionChecker instead of being read from
            // grantResults.
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        if (list.isEmpty()) {
            onGranted();
        } else {
            onDenied(list);
        }
    }

    protected String getPermissionToast(List<String> list){
        StringBuilder str = new StringBuilder();
        int index = 0;
        if(list.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || list.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
            // Numbers follow the checks that match: a list with CAMERA and RECORD_AUDIO yields
            // "1.相机权限（摄像头）;\n2.录音权限（麦克风）;\n". Permissions outside these groups add nothing, so the
            // result can be empty.
            str.append(++index).append(".获取位置信息;\n");
        }
        if(list.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            str.append(++index).append(".文件读写;\n");
        }
        if(list.contains(Manifest.permission.CAMERA)){
            str.append(++index).append(".相机权限（摄像头）;\n");
        }
        if(list.contains(Manifest.permission.RECORD_AUDIO)){
            str.append(++index).append(".录音权限（麦克风）;\n");
        }
        return str.toString();
    }

    protected void onDenied(List<String> list){
        // 有未申请成功的权限，提醒用户
    }

}
