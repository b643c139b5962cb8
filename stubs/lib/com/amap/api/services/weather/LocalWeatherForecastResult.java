// Stand-in for AMap's forecast result (com.amap.api.services.weather): only its type is used (the
// home screen asks for live weather only).
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
