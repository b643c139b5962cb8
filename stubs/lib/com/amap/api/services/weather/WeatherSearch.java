// Stand-in for AMap's weather search (com.amap.api.services.weather): AMap's weather cloud can't be
// had here. searchWeatherAsyn answers live weather on the main looper from the table below, keyed
// by district; a district not in it gets a result without live weather. 1000 is AMap's success code.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class WeatherSearch {
    private static final Map<String, String[]> LIVE = new HashMap<>();

    static {
        LIVE.put("东城区", new String[]{"18", "晴"});
        LIVE.put("朝阳区", new String[]{"17", "多云"});
        LIVE.put("海淀区", new String[]{"16", "晴"});
        LIVE.put("浦东新区", new String[]{"22", "小雨"});
        LIVE.put("天河区", new String[]{"28", "雷阵雨"});
        LIVE.put("南山区", new String[]{"27", "阴"});
        LIVE.put("五华区", new String[]{"20", "晴"});
        LIVE.put("武侯区", new String[]{"19", "阴"});
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        String[] live = LIVE.get(query.getCity());
        LocalWeatherLiveResult result = new LocalWeatherLiveResult(live == null ? null : new LocalWeatherLive(live[0], live[1]));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onWeatherLiveSearched(result, 1000);
            }
        });
    }
}
