// Stand-in for AMap's live weather result (com.amap.api.services.weather): AMap's weather cloud
// can't be had here. The live weather is null for a district the stand-in doesn't know.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private final LocalWeatherLive live;

    public LocalWeatherLiveResult(LocalWeatherLive live) {
        this.live = live;
    }

    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
