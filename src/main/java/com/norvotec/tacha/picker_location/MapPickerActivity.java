/*
 * Starts an AMap location request on creation and shows the resolved address. The confirm button
 * returns the address, latitude and longitude as RESULT_OK extras, but only after a successful
 * fix. The location listener writes the shared fields that the click handler reads, and isLocation
 * gates the return. The client is stopped again in onDestroy.
 */
package com.norvotec.tacha.picker_location;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;

/**
 * 选择位置：取当前定位并显示地址，确定后返回 address、latitude、longitude。
 */
public class MapPickerActivity extends BaseActivity {

    private TextView tvAddress;
    private AMapLocationClient locationClient;
    /**
     * Set true by the first error-free fix and never reset, so a later failed callback still
     * leaves the last good address to return.
     */
    private boolean isLocation;
    private String address;
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_picker);
        setTitle("选择位置");
        tvAddress = findViewById(R.id.map_picker_address);
        findViewById(R.id.map_picker_sure).setOnClickListener(v -> {
            // 没有定位结果时不返回
            if (!isLocation) {
                showToast("暂未获取到位置，请稍后再试");
                return;
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra("address", address)
                    .putExtra("latitude", latitude)
                    .putExtra("longitude", longitude));
            finish();
        });
        location();
    }

    private void location() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // Built with the application context, so the client does not hold this activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(aMapLocation -> {
            // Error code 0 is success. A null result or any other code leaves the stored fields
            // unchanged and only shows the failure text.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                isLocation = true;
                address = aMapLocation.getAddress();
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                tvAddress.setText(address);
            } else {
                tvAddress.setText("定位失败");
            }
        });
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates so the listener no longer writes to this finished screen.
        locationClient.stopLocation();
    }
}
