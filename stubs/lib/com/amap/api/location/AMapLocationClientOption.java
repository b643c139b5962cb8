// Stand-in for AMap's location options (com.amap.api.location): the setters the screens call. The
// device stand-in (AMapLocationClient) always reads the device's own providers, so they change
// nothing.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose { SignIn }

    public enum AMapLocationMode { Device_Sensors }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}
