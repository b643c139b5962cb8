/*
 * Builds the home screen: it inflates the layout, wires four menu entries to activities, embeds a
 * WorksFragment as a child list and shows a one-line live weather summary. The weather comes from
 * a two-step asynchronous chain. The AMap location client gets a fix, and its listener feeds the
 * district into a live-weather query. That query's callback writes the district, temperature and
 * conditions into tvWeather. The location client is created for each view in getWeather and
 * released in onDestroyView.
 */
package com.norvotec.tacha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.google.android.material.appbar.AppBarLayout;
import com.norvotec.tacha.R;
import com.norvotec.tacha.activity.AreaListActivity;
import com.norvotec.tacha.activity.ChemicalCheckListActivity;
import com.norvotec.tacha.activity.HouseAreaListActivity;

public class HomeFragment extends Fragment {
    /**
     * Written from inside the location and weather callbacks, so initView must assign it before
     * getWeather starts locating.
     */
    TextView tvWeather;
    private LinearLayout title_menu3;
    /**
     * Set in getWeather and destroyed in onDestroyView, so getWeather must have run for this view
     * before the view is torn down.
     */
    private AMapLocationClient locationClient;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);
        // initView has to come first: getWeather's callbacks write to tvWeather, which initView
        // looks up.
        initView(view);
        getWeather();
        return view;
    }

    private void initView(View view) {
        AppBarLayout appBarLayout = view.findViewById(R.id.title_app_bar);
        Toolbar toolbar = view.findViewById(R.id.title_tool_bar);
        // Fades the toolbar in as the app bar collapses: alpha is the scrolled distance over the
        // total scroll range. For example, an offset of -150 with a range of 300 gives 0.5, a full
        // collapse at -300 gives 1, and the expanded bar at 0 is transparent.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> toolbar.setAlpha(Math.abs(verticalOffset * 1.0f) / appBarLayout1.getTotalScrollRange()));
        tvWeather = view.findViewById(R.id.title_tq);
        title_menu3 = view.findViewById(R.id.title_menu3);
        view.findViewById(R.id.title_menu1).setOnClickListener(view1 -> startActivity(new Intent(getContext(),ChemicalCheckListActivity.class)));
        // This entry and title_menu4 both open AreaListActivity; only the "type" extra, 1 here and
        // 2 below, tells them apart.
        view.findViewById(R.id.title_menu2).setOnClickListener(view1 -> startActivity(new Intent(getContext(),AreaListActivity.class).putExtra("type",1)));
        view.findViewById(R.id.title_menu4).setOnClickListener(view1 -> startActivity(new Intent(getContext(),AreaListActivity.class).putExtra("type",2)));
        title_menu3.setOnClickListener(view1 -> startActivity(new Intent(getContext(), HouseAreaListActivity.class)));
        // Goes through the child fragment manager, so the task list follows this fragment's
        // lifecycle; replace leaves one WorksFragment in the container each time a view is
        // created.
        getChildFragmentManager().beginTransaction().replace(R.id.work_activitylist,new WorksFragment()).commit();
    }

    private void getWeather() {
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位场景，这里选择的是签到场景
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //初始化定位
        locationClient = new AMapLocationClient(getContext());
        //设置定位参数
        locationClient.setLocationOption(option);

        locationClient.setLocationListener(location -> {

            // An error code of 0 is the only success case; a null location or any other code shows
            // the failure text and skips the weather query.
            if(null != location && location.getErrorCode() ==0){
                // The query is keyed by the district name from the fix and asks only for live
                // conditions, which is why onWeatherForecastSearched does nothing.
                WeatherSearchQuery weatherQuery = new WeatherSearchQuery(location.getDistrict(),
                        WeatherSearchQuery.WEATHER_TYPE_LIVE);
                WeatherSearch weatherSearch=new WeatherSearch(getContext());
                weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
                    @Override
                    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
                        if (localWeatherLiveResult == null || localWeatherLiveResult.getLiveResult() == null) {
                            return;
                        }
                        LocalWeatherLive live = localWeatherLiveResult.getLiveResult();
                        // Takes the district from the captured location, not from the weather
                        // result. For example, district X, temperature 25 and weather Sunny give
                        // "X    25°    Sunny", with four spaces between the parts.
                        String text = location.getDistrict() +
                                "    " +
                                live.getTemperature() +
                                "°" +
                                "    " +
                                live.getWeather();
                        tvWeather.setText(text);
                    }

                    @Override
                    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

                    }
                });
                weatherSearch.setQuery(weatherQuery);
                // Returns at once; the result arrives later in onWeatherLiveSearched.
                weatherSearch.searchWeatherAsyn();
            } else {
                tvWeather.setText("定位失败");
            }

        });
        locationClient.stopLocation();
        // The listener and options must already be set on the client, because the fix is delivered
        // asynchronously to whatever listener is registered.
        locationClient.startLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The client made with this view goes with it, so no fix reaches a fragment without a view
        // or context; the next view starts its own.
        locationClient.onDestroy();
    }
}
