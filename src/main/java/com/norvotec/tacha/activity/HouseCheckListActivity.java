/*
 * Lists the surveyed houses of one area, passed in the intent as an AreaBean, in pages of 20 from
 * the server. getList is the only loader. Refresh and an OK result from the upload screen restart
 * at page 1, and load-more moves on only after a full page. Tapping a row opens the detail screen
 * with that item. The area's id and type form the query, so the bean must be present before any
 * load.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.HouseCheckAdapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.AreaBean;
import com.norvotec.tacha.bean.HouseBean;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HouseCheckListActivity extends BaseActivity {

    private List<HouseBean> list = new ArrayList<>();
    private int page = 1;
    private boolean isMore;
    private RefreshLayout refreshLayout;
    /**
     * Read from the intent in onCreate; both getList and the add button read it.
     */
    private AreaBean areaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view3);
        setTitle("房屋踏查");
        // The upload screen is started with request code 1 and the area id, and an OK result
        // reloads from page 1.
        setRightOption("添加", v -> startActivityForResult(
                new Intent(HouseCheckListActivity.this,
                        HouseCheckUploadActivity.class).putExtra("id", areaBean.getId() + ""), 1));
        // The add button's lambda reads areaBean only when tapped, so assigning it here, after the
        // button is set up, still comes before any use.
        areaBean = (AreaBean) getIntent().getSerializableExtra("bean");

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setAdapter(new HouseCheckAdapter(list));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getList(false);
        });
        // isMore is cleared before the request, so repeated load-more events send at most one
        // request until an answer sets it again.
        refreshLayout.setOnLoadMoreListener(() -> {
            if (isMore) {
                isMore = false;
                page++;
                refreshLayout.setLoading(true);
                getList(false);
            }
        });
        refreshLayout.setOnItemClickListener(position -> startActivity(new Intent(HouseCheckListActivity.this, HouseCheckDesActivity.class).putExtra("bean", list.get(position))));
        getList(true);
    }

    private void getList(boolean isShow) {
        if (isShow) {
            ProgressDialogUtil.getTransparentProgressDialog(HouseCheckListActivity.this);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", 20);
        // authManagerId is the stored user id; id and searchType come from the area bean.
        params.put("authManagerId", SPUtil.getId());
        params.put("id", areaBean.getId());
        params.put("searchType",areaBean.getType());
        // The answer is matched to the page asked for, not to the page field at answer time.
        int requested = page;
        HttpsUtil.post("https://api.server.example/app/getByDangerType.do", params, ret -> {
            log("房屋踏查列表", ret);
            if (ret != null) {
                try {
                    JSONObject object = new JSONObject(ret);
                    // A page-1 answer clears the list. isMore changes only when rows arrive or
                    // when load-more resets it.
                    if (requested == 1) {
                        list.clear();
                    }
                    if (object.optString("code").equals("0000")) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            List<HouseBean> houseBeans = new Gson().fromJson(data.optString("rows"), new TypeToken<List<HouseBean>>() {
                            }.getType());
                            if (houseBeans != null && houseBeans.size() > 0) {
                                // Example: 20 rows sets isMore, so the next load-more asks for the
                                // following page; 7 rows ends paging.
                                isMore = houseBeans.size() == 20;
                                list.addAll(houseBeans);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a parse error too, so the layout is always notified, together
                    // with whether the list is empty.
                    refreshLayout.notifyDataSetChanged(list.isEmpty());
                }
            } else {
                // On a null answer the list stays as it was. After a failed load-more, page has
                // already advanced and isMore is false, so paging stops until a refresh.
                showToast("网络错误");
            }
            if (isShow) {
                ProgressDialogUtil.cancelProgressDialog();
            }
            // Stops the pull indicator for every load, not only those started by pulling.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1, the upload screen, reloads; backing out leaves the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                page = 1;
                getList(false);
            }
        }
    }
}
