/*
 * Lists records kept in the local SQLite database so the user can pick one without network. The
 * "type" extra selects the query and adapter: empty or missing loads the enterprise list, "3" the
 * household list, and any other value the list filtered by that type. Tapping a row posts the row
 * object on the default EventBus and closes the screen, so another screen gets the pick only if it
 * is subscribed for that object's class.
 */
package com.norvotec.tacha.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.ChemicalCheckAdapter;
import com.norvotec.tacha.adapter.HouseCheckAdapter;
import com.norvotec.tacha.adapter.Works2Adapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.database.DbManger;
import com.norvotec.tacha.view.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QiYeNoNetActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private String configType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view3);
        setTitle("添加踏查");

        refreshLayout = findViewById(R.id.refreshLayout);
        configType = getIntent().getStringExtra("type");
        // The list loads once in onCreate; the refresh indicator is switched off and no reload is
        // wired here.
        refreshLayout.setRefreshing(false);

        getList();
    }

    private void getList(){
        SQLiteDatabase db = DbManger.getInstance(this).getWritableDatabase();
        if(TextUtils.isEmpty(configType)){
            List list = DbManger.queryQiYeList(db);
            ChemicalCheckAdapter adapter = new ChemicalCheckAdapter(list);
            refreshLayout.setAdapter(adapter);
            adapter.setOnItemClickListener(position -> {
                Object bean = list.get(position);
                // The adapter position indexes the same list the adapter was built from.
                EventBus.getDefault().post(bean);
                finish();
            });
            Log.i("ppp","getList: "+new Gson().toJson(list));
        }else if(configType.equals("3")){
            List list = DbManger.queryHomeList(db);
            HouseCheckAdapter adapter = new HouseCheckAdapter(list);
            refreshLayout.setAdapter(adapter);
            adapter.setOnItemClickListener(position -> {
                Object bean = list.get(position);
                EventBus.getDefault().post(bean);
                finish();
            });
            Log.i("ppp","home: "+new Gson().toJson(list));

        }else{
            List list = DbManger.queryYZDorYLYList(db ,configType);
            // configType must be numeric on this branch, since parseInt throws
            // NumberFormatException for any other text, for example "a".
            Works2Adapter adapter = new Works2Adapter(list,Integer.parseInt(configType));
            refreshLayout.setAdapter(adapter);
            adapter.setOnItemClickListener(position -> {
                Object bean = list.get(position);
                EventBus.getDefault().post(bean);
                finish();
            });
            Log.i("ppp","yzd_yly: "+new Gson().toJson(list));
        }
    }
}
