/*
 * Lists house survey areas of type 3 in pages of 20, filtered by the search box text. getList is
 * the only loader. Pull-to-refresh, each search edit and an OK result from the add or edit screen
 * reset page to 1, while load-more moves on only after a full page. Tapping a row opens that
 * area's works list, and a long press asks whether to edit it. Both add and edit use request code
 * 1, and onActivityResult answers that code by reloading.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.AreaAdapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.AreaBean;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HouseAreaListActivity extends BaseActivity {

    private List<AreaBean> list = new ArrayList<>();
    private EditText editText;
    private int page = 1;
    /**
     * True only while the last page received held exactly 20 rows. It is cleared before each
     * load-more, so further scroll events send no request until an answer sets it again.
     */
    private boolean isMore;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list_view);
        setTitle("房屋踏查区域");
        setRightOption("添加房屋", v -> startActivityForResult(
                new Intent(HouseAreaListActivity.this, AddHouseAreaActivity.class)
                        .putExtra("type", 3), 1)
        );

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setAdapter(new AreaAdapter(list));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getList(false);
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            if (isMore) {
                isMore = false;
                page++;
                refreshLayout.setLoading(true);
                getList(false);
            }
        });
        refreshLayout.setOnItemClickListener(position -> startActivity(new Intent(HouseAreaListActivity.this, WorksListActivity.class).putExtra("bean", list.get(position))));
        // Editing starts the same screen as adding, with type 3 and the selected bean, so its OK
        // result takes the same reload path.
        refreshLayout.setOnItemLongClickListener(position -> new AlertDialog.Builder(HouseAreaListActivity.this)
                .setMessage("是否对当前所选中的区域信息进行编辑？")
                .setPositiveButton("编辑", (dialog, which) -> startActivityForResult(
                        new Intent(HouseAreaListActivity.this, AddHouseAreaActivity.class)
                                .putExtra("type", 3)
                                .putExtra("bean", list.get(position)), 1)
                )
                .setNegativeButton("取消", null)
                .create().show());
        editText = findViewById(R.id.list_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads page 1 at once, so each keystroke sends a request. Since each
                // page-1 answer clears the list first, the last answer to arrive decides what is
                // shown.
                page = 1;
                getList(false);
            }
        });
        // Only this first load shows the transparent progress dialog.
        getList(true);
    }

    private void getList(boolean isShow) {
        if (isShow) {
            ProgressDialogUtil.getTransparentProgressDialog(HouseAreaListActivity.this);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", 20);
        params.put("type", "3");
        params.put("name", editText.getText().toString());
        // The stored token is sent under "key" with each request.
        params.put("key", SPUtil.getToken());
        // The answer is matched to the page asked for, not to the page field at answer time.
        int requested = page;
        HttpsUtil.post("https://api.server.example/app/list.do", params, ret -> {
            log("区域列表", ret);
            if (ret != null) {
                try {
                    JSONObject object = new JSONObject(ret);
                    // A parsed page-1 answer replaces the list. The clear happens before the code
                    // check, so a page-1 answer with a code other than "0000" leaves the list
                    // empty.
                    if (requested == 1) {
                        list.clear();
                        isMore = false;
                    }
                    if (object.optString("code").equals("0000")) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            List<AreaBean> areaBeans = new Gson().fromJson(data.optString("rows"), new TypeToken<List<AreaBean>>() {
                            }.getType());
                            if (areaBeans != null && areaBeans.size() > 0) {
                                // Example: 20 rows marks a full page, so another page may exist;
                                // 13 rows ends paging. An empty result leaves isMore as it was,
                                // which is false after either the page-1 reset or the load-more
                                // reset.
                                isMore = areaBeans.size() == 20;
                                list.addAll(areaBeans);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a parse error too, so the layout is always notified, together
                    // with whether the list is now empty.
                    refreshLayout.notifyDataSetChanged(list.isEmpty());
                }
            } else {
                // On a null answer the list is left untouched and only the toast appears.
                showToast("网络错误");
            }
            if (isShow) {
                ProgressDialogUtil.cancelProgressDialog();
            }
            // Stops the pull indicator whatever started the load, including search edits and
            // result reloads.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the add screen, leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                page = 1;
                getList(false);
            }
        }
    }
}
