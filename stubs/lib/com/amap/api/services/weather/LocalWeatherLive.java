// Stand-in for AMap's live weather (com.amap.api.services.weather): AMap's weather cloud can't be
// had here.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String temperature;
    private final String weather;

    public LocalWeatherLive(String temperature, String weather) {
        this.temperature = temperature;
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
