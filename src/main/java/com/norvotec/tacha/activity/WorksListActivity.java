/*
 * Shows a paged list of inspection items for the area passed in the launching intent, asking the
 * server for 20 rows per request and appending each page to one shared list that the
 * RefreshLayout's adapter reads. Pull-to-refresh, and an OK result from an upload screen, both
 * reset page to 1 and reload. The list is cleared once a first-page answer has been parsed.
 * Load-more asks for the next page only while the last page came back full. The area's type picks
 * which upload screen the right option opens and which detail screen an item click opens; type 3
 * goes to the house-check screens.
 */
package com.norvotec.tacha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.Works2Adapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.AreaBean;
import com.norvotec.tacha.bean.WorksItem;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorksListActivity extends BaseActivity {

    /**
     * Area from the intent extra. Its id and type go into every request and choose the screens
     * opened from the right option and from item clicks.
     */
    private AreaBean bean;
    /**
     * Backing list shared with the Works2Adapter. It is only cleared and appended to, never
     * replaced, so the adapter always sees the current rows.
     */
    private List<WorksItem> list = new ArrayList<>();
    /**
     * Defaults to 1 when the extra is absent, and is passed on to WorkItemUploadActivity as a
     * string.
     */
    private int type;

    /**
     * Load-more clears this before it requests, so further load-more triggers while that request
     * is pending are ignored.
     */
    private boolean isMore;
    private int page = 1;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view3);

        bean = (AreaBean) getIntent().getSerializableExtra("bean");
        type = getIntent().getIntExtra("type", 1);
        setTitle("踏查列表");
        //添加踏查
        setRightOption("添加踏查", v -> {
            if (bean != null) {
                if (bean.getType() != 3) {
                    startActivityForResult(new Intent(this, WorkItemUploadActivity.class).putExtra("bean", bean).putExtra("type", type + ""), 1);
                } else {
                    // For type 3 the upload screen gets the area id, plus the first listed item
                    // when the list has one.
                    if (list != null && list.size() > 0) {
                        startActivityForResult(new Intent(this, HouseCheckUploadActivity.class).putExtra("id", bean.getId() + "").putExtra("bean", list.get(0)), 1);
                    } else {
                        startActivityForResult(new Intent(this, HouseCheckUploadActivity.class).putExtra("id", bean.getId() + ""), 1);
                    }
                }
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        // The adapter reads the same list object, so later clear and addAll calls reach it after
        // notifyDataSetChanged.
        refreshLayout.setAdapter(new Works2Adapter(list, bean.getType()));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getList(false);
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            if (isMore) {
                isMore = false;
                ++page;
                refreshLayout.setLoading(true);
                getList(false);
            }
        });
        refreshLayout.setOnItemClickListener(position -> {
            if (bean.getType() == 3) {
                startActivity(new Intent(this, HouseCheckDesActivity.class).putExtra("bean", list.get(position)));
            } else {
                startActivity(new Intent(this, WorkItemDesActivity.class).putExtra("bean", list.get(position)).putExtra("area", bean));
            }
        });
        // Only the first load shows the progress dialog. Later loads rely on the refresh or
        // loading indicator of the RefreshLayout.
        getList(true);
    }

    private void getList(boolean isShow) {
        if (isShow) {
            ProgressDialogUtil.getTransparentProgressDialog(this);
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("page", page);
        // 20 here must match the full-page test in addPage, or load-more would stop early or run
        // past the end.
        mapData.put("rows", 20);
        mapData.put("id", bean.getId());
        mapData.put("searchType", bean.getType());
        mapData.put("authManagerId", SPUtil.getId());
        // The answer is matched to the page asked for, not to the page field at answer time.
        int requested = page;
        HttpsUtil.post("https://api.example/app/getByDangerType.do", mapData, result -> {
            log("踏查列表", result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Clearing waits for a parsed answer, so a network failure or unparsable JSON
                    // leaves the old rows on screen. A parsed first-page answer with a non-success
                    // code still clears them.
                    if (requested == 1) {
                        list.clear();
                    }
                    if (jsonObject.optString("code").equals("0000")) {
                        JSONObject jObject = jsonObject.optJSONObject("data");
                        if (jObject != null) {
                            List<WorksItem> data = new Gson().fromJson(jObject.optString("rows"), new TypeToken<List<WorksItem>>() {
                            }.getType());
                            if (data != null && data.size() > 0) {
                                addPage(data);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when Gson or JSON parsing throws, so the view always gets the
                    // current emptiness whenever some answer text arrived.
                    refreshLayout.notifyDataSetChanged(list.isEmpty());
                }
            } else {
                // With no answer the adapter is not notified, but the dialog and the refresh
                // indicator are still reset below.
                showToast("网络错误");
            }
            if (isShow) {
                ProgressDialogUtil.cancelProgressDialog();
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void addPage(List<WorksItem> data) {
        // Example: 20 rows sets isMore to true, so the next load-more asks for page + 1; 7 rows
        // sets it to false and paging stops. An answer with no rows never reaches this method and
        // leaves isMore as it was.
        isMore = data.size() == 20;
        this.list.addAll(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both upload screens are started with request code 1, so an OK result from either one
        // reloads from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            page = 1;
            getList(false);
        }
    }

}
