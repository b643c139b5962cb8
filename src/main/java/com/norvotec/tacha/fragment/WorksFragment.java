/*
 * Shows a paged list of StepCheck items inside a RefreshLayout built in code, fetching 20 rows per
 * page with the stored token. Refresh, load-more and an OK result either reset or advance the page
 * field and then call getDatas. The callback of getDatas clears or appends to the shared list that
 * the adapter reads. Tapping a row opens StepCheckActivity with that row, and an OK result from it
 * reloads page 1.
 */
package com.norvotec.tacha.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvotec.tacha.activity.StepCheckActivity;
import com.norvotec.tacha.adapter.WorksAdapter;
import com.norvotec.tacha.bean.StepCheck;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorksFragment extends Fragment {
    /**
     * The adapter holds this same list object, so it is changed in place and never reassigned;
     * each change is followed by notifyDataSetChanged.
     */
    private List<StepCheck> list = new ArrayList<>();
    private int page = 1;
    /**
     * Gates load-more: it is cleared when a load-more request starts and set again only by a
     * non-empty page, becoming true only when that page holds exactly 20 rows.
     */
    private boolean isMore = true;
    private RefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WorksAdapter adapter = new WorksAdapter(list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        refreshLayout = new RefreshLayout(getContext());
        refreshLayout.setEnabled(false);//UI界面下滑 刷新是否可用
        refreshLayout.setLayoutParams(params);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> {
            // The old rows stay visible until the page-1 answer arrives, because getDatas clears
            // the list only then.
            page = 1;
            getDatas();
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            if (isMore) {
                // Clearing the flag before the request means repeated load-more events cannot ask
                // for further pages while this one is pending.
                isMore = false;
                page++;
                refreshLayout.setLoading(true);
                getDatas();
            }
        });
        // Request code 1 is the value onActivityResult checks before reloading.
        refreshLayout.setOnItemClickListener(position -> startActivityForResult(new Intent(getContext(), StepCheckActivity.class).putExtra("bean", list.get(position)),1));
        getDatas();
        return refreshLayout;
    }


    private void getDatas() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("key", SPUtil.getToken());
        map.put("rows","20");
        // The answer is matched to the page asked for, not to the page field at answer time.
        int requested = page;
        HttpsUtil.get( "https://tasks.example/app/surveytask/mytask.do", map, response -> {
            if (response != null) {
                Log.e("踏查任务", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // This happens before the code check, so a page-1 answer with a code other
                    // than "0000" still empties the list.
                    if (requested == 1) {
                        list.clear();
                    }
                    if (json.optString("code").equals("0000")) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            List<StepCheck> datas = new Gson().fromJson(data.optString("rows"), new TypeToken<List<StepCheck>>(){}.getType());
                            if (datas != null && datas.size() > 0) {
                                // A full page of 20 means more may follow; 13 rows, for example,
                                // sets isMore false and stops load-more. An empty or missing rows
                                // array leaves isMore as it was.
                                isMore = datas.size() == 20;
                                list.addAll(datas);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, and tells the layout whether the list is now
                    // empty.
                    refreshLayout.notifyDataSetChanged(list.isEmpty());
                }
            }
            // Sits outside the null check, so the refresh spinner also stops when the response is
            // null.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1 triggers a reload, and it starts again from page 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1;
            getDatas();
        }
    }
}
