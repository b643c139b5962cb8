// Stand-in for AMap's location client (com.amap.api.location): the real one needs AMap's cloud and
// never answers here. This one hands on to the device's LocationManager (the newest last known fix
// of any provider) and Geocoder (address and district), and calls the listener once on the main
// looper: with the fix, or with error 13 when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        Location found = fix;
        main.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(found == null ? new AMapLocation(13) : locate(found));
            }
        });
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
    }

    // 释放客户端：不再回调
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                location.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                location.setDistrict(a.getSubLocality() == null ? "" : a.getSubLocality());
            }
        } catch (Exception e) {
            // 逆地理编码失败时只给坐标
        }
        return location;
    }
}
