/*
 * Paged, searchable list of areas of the intent's type, shown through AreaAdapter over the shared
 * list. getList posts the page, a size of 20, the type, the search text and the token. A page-1
 * answer replaces the list; later pages append. Pull-to-refresh, any search edit and a RESULT_OK
 * from AddAreaActivity reset to page 1. Load-more advances only after a full page. A tap opens
 * WorksListActivity, and a long press offers editing in AddAreaActivity.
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

public class AreaListActivity extends BaseActivity {
    /**
     * The adapter holds this same list, so it is only changed in place and then redrawn through
     * notifyDataSetChanged.
     */
    private List<AreaBean> list = new ArrayList<>();
    /**
     * 1-based page of the most recent request.
     */
    private int page = 1;
    private int type;
    private RefreshLayout refreshLayout;
    private EditText editText;
    /**
     * True only after a full page arrived. Load-more clears it first, so repeated scroll events
     * send one request until the answer sets it again.
     */
    private boolean isMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list_view);
        type = getIntent().getIntExtra("type", 1);
        // Any type other than 1 gets the second title, though the type itself is passed on
        // unchanged.
        setTitle(type == 1 ? "易制毒场所区域" : "易滥用毒品场所区域");
        setRightOption("添加区域", v -> startActivityForResult(new Intent(this, AddAreaActivity.class).putExtra("type", type), 1));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setAdapter(new AreaAdapter(list));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getList(false);
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            // Example: 20 rows on page 1 set isMore, so this asks for page 2. If page 2 returns 7
            // rows, isMore becomes false and further load-more is ignored.
            if (isMore) {
                isMore = false;
                page++;
                refreshLayout.setLoading(true);
                getList(false);
            }
        });
        refreshLayout.setOnItemClickListener(position -> startActivity(new Intent(this, WorksListActivity.class)
                .putExtra("bean", list.get(position))
                .putExtra("type", type)));

        refreshLayout.setOnItemLongClickListener(position -> new AlertDialog.Builder(this)
                .setMessage("是否对当前所选中的区域信息进行编辑？")
                .setPositiveButton("编辑", (dialog, which) -> startActivityForResult(new Intent(this, AddAreaActivity.class)
                        .putExtra("type", type)
                        .putExtra("bean", list.get(position)), 1))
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
                // Every edit, down to a single character, starts a fresh page-1 search.
                page = 1;
                getList(false);
            }
        });
        // Only this first load shows the progress dialog.
        getList(true);
    }

    private void getList(boolean isProgress) {
        if (isProgress) {
            ProgressDialogUtil.getTransparentProgressDialog(this);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", 20);
        map.put("type", type);
        map.put("name", editText.getText().toString());
        map.put("key", SPUtil.getToken());
        // The answer is matched to the page asked for, not to the page field at answer time.
        int requested = page;
        HttpsUtil.post("https://api.example/app/list.do", map, s -> {
            log("区域列表", s);
            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // A page-1 answer clears the list even when the code is not "0000", so a
                    // failed refresh leaves an empty list.
                    if (requested == 1) {
                        list.clear();
                    }
                    if (obj.optString("code").equals("0000")) {
                        JSONObject object = obj.optJSONObject("data");
                        if (object != null) {
                            List<AreaBean> parseBeans = new Gson().fromJson(object.optString("rows"), new TypeToken<List<AreaBean>>() {
                            }.getType());
                            // An empty or missing page leaves isMore as it was, which after
                            // load-more is false.
                            if (parseBeans != null && parseBeans.size() > 0) {
                                // a full page means more may follow
                                isMore = (parseBeans.size() == 20);
                                list.addAll(parseBeans);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the list is redrawn and the empty state updated even
                    // when parsing throws.
                    refreshLayout.notifyDataSetChanged(list.isEmpty());
                }
            } else {
                showToast("网络错误");
            }
            // Uses the same flag as the call, so only a dialog this call opened is closed.
            if (isProgress) {
                ProgressDialogUtil.cancelProgressDialog();
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any saved add or edit reloads the list from page 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            page = 1;
            getList(false);
        }
    }
}
