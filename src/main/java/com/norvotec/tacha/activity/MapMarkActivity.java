/*
 * Shows one responsibility area on an AMap map: the activity binds a MapView, forwards each
 * lifecycle callback to it, then fetches the area from the server and draws it. getData posts the
 * stored token, reads a "longitude,latitude" string and a radius from the response's data object,
 * and hands them to initMap. initMap centres the camera, drops a marker and, for a positive
 * radius, adds a circle. Both methods share the map object taken in onCreate, so getData must run
 * only after amap is assigned.
 */
package com.norvotec.tacha.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.util.XPermissionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MapMarkActivity extends BaseActivity {

    private MapView mapView;
    private AMap amap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_navigation);
        // isPermission is reached only when initPermission returns false while the system already
        // reports the location permission as granted.
        if (!XPermissionUtil.initPermission(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                XPermissionUtil.isPermission(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "开启定位权限");
            }
        }
        setTitle("责任区域");
        mapView = findViewById(R.id.map_navigation);
        // The MapView must receive onCreate with the saved state before getMap is called, and each
        // later lifecycle method below forwards to it in the same way.
        mapView.onCreate(savedInstanceState);

        amap = mapView.getMap();
        // With an empty string, split yields one empty element, so the length check fails and this
        // call draws nothing; the camera keeps the SDK's default view until getData answers.
        initMap("",0);
        getData();
    }

    // lngLat holds "longitude,latitude"
    private void initMap(String lngLat,double radius) {
        try {
            // A non-numeric part makes Double.valueOf throw, which is caught below and leaves the
            // map unchanged.
            String[] arr = lngLat.split(",");
            if (arr.length >= 2) {

                // Coordinates arrive longitude first, so arr[1] becomes latitude: "116.40,39.90"
                // gives LatLng(39.90, 116.40); elements past the second are ignored.
                final LatLng latLng = new LatLng(Double.valueOf(arr[1]), Double.valueOf(arr[0]));
                // The listener captures this call's position, so tapping the marker re-centres on
                // it at zoom 14; returning false leaves the SDK's default click handling in place.
                amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        amap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        return false;
                    }
                });
                // Rotation gestures are switched off so the map stays north-up.
                amap.getUiSettings().setRotateGesturesEnabled(false);
                amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                amap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                amap.addMarker(new MarkerOptions()
                        .position(latLng));
                // A missing radius comes back from optDouble as NaN, and NaN > 0 is false, so only
                // the marker is drawn; a zero or negative radius also skips the circle.
                if(radius > 0){
                    amap.addCircle(new CircleOptions().
                            center(latLng).
                            radius(radius).
                            fillColor(0x88E2EFF2).
                            strokeColor(0xFF27A7FC).
                            strokeWidth(1));

                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getData() {
        ProgressDialogUtil.getTransparentProgressDialog(MapMarkActivity.this);
        Map<String, Object> params = new HashMap<>();
        params.put("key", SPUtil.getToken());
        // The callback gets null on network failure; on both branches the progress dialog opened
        // above is cancelled at the end.
        HttpsUtil.post("https://api.example/app/surveytask/getpartitionarea.do", params, s -> {
            log("责任区域",s);
            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s);

                    JSONObject data = object.optJSONObject("data");
                    if(data != null){
                        double radius = data.optDouble("radius");
                        // The combined "longitude,latitude" string is read from the key
                        // "latitude"; when absent, optString returns an empty string, which
                        // initMap ignores.
                        String lngLat = data.optString("latitude");
                        initMap(lngLat, radius);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("网络错误");
            }
            ProgressDialogUtil.cancelProgressDialog();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the user answers the prompt, the permission is checked again and, when granted,
        // passed to isPermission with a shorter label than in onCreate.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            XPermissionUtil.isPermission(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "定位权限");
        }
    }
}
