/*
 * Lists companies in pages of 20, filtered by the search box, and opens either a company's
 * inspections or an edit screen for it. getList() is the only loader. Refresh, typing, load-more
 * and a RESULT_OK return from AddChemicalCheckActivity all call it, and they share page, isMore
 * and list with the adapter.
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
import com.norvotec.tacha.adapter.ChemicalCheckAdapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.ChemicalBean;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChemicalCheckListActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private List<ChemicalBean> list = new ArrayList<>();
    /**
     * True only after a page came back with exactly 20 rows; load-more does nothing otherwise.
     */
    private boolean isMore;
    /**
     * Page to ask for next; refresh, search and a returning edit all reset it to 1.
     */
    private int page=1;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list_view);
        setTitle("易制毒化学品使用企业踏查");

        setRightOption("添加区域", v -> {
            startActivityForResult(new Intent(this,AddChemicalCheckActivity.class),1);
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setAdapter(new ChemicalCheckAdapter(list));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getList(false);
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            // Clearing isMore before the request means repeated scroll events ask for the next
            // page only once; a full page sets it again.
            if(isMore){
                isMore = false;
                page++;
                refreshLayout.setLoading(true);
                getList(false);
            }
        });
        // Passes the whole bean and its id as companyId; ChemicalCheckListTwoActivity loads that
        // company's inspections by companyId.
        refreshLayout.setOnItemClickListener(pos -> {
            startActivity(new Intent(this,ChemicalCheckListTwoActivity.class)
                    .putExtra("bean",list.get(pos))
            .putExtra("companyId",list.get(pos).getId()));
        });

        refreshLayout.setOnItemLongClickListener(pos -> {
            new AlertDialog.Builder(this).setMessage("是否对当前所选中的区域信息进行编辑？")
                    .setPositiveButton("编辑", (dialog, which) -> {
                        // Uses the same request code 1 as adding, so a saved edit also reloads
                        // page 1.
                        startActivityForResult(new Intent(this,AddChemicalCheckActivity.class).putExtra("bean",list.get(pos)),1);
                    })
                    .setNegativeButton("取消",null).create().show();
        });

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
                // Each text change, even a single character, restarts from page 1 with the new
                // keyword.
                page = 1;
                getList(false);
            }
        });

        // Only this first load shows the progress dialog.
        getList(true);
    }

    private void getList(boolean progress){
        if(progress){
            ProgressDialogUtil.getTransparentProgressDialog(this);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("rows",20);
        map.put("key", SPUtil.getToken());
        map.put("keyword",editText.getText().toString());
        // The answer is matched to the page asked for, not to the page field at answer time.
        int requested = page;
        HttpsUtil.post("https://api.example/app/listCompany.do",map,s -> {
            log("化学品踏查列表",s);
            if(s!=null){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A page-1 answer replaces the list and later pages append. The clear comes
                    // before the code check, so a page-1 answer with an error code leaves the list
                    // empty.
                    if(requested==1){
                        list.clear();
                    }
                    if(jsonObject.optString("code").equals("0000")){
                        JSONObject object = jsonObject.optJSONObject("data");
                        if(object!=null){
                            List<ChemicalBean> companies = new Gson().fromJson(object.optString("rows"),new TypeToken<List<ChemicalBean>>() {}.getType());
                            if(companies!=null && companies.size()>0){
                               // E.g. 45 matches arrive as 20, 20, then 5; after the third page
                               // isMore is false and paging stops.
                               if(companies.size()==20){
                                   isMore = true;
                               }else{
                                   isMore = false;
                               }
                                list.addAll(companies);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // In finally, so the adapter is refreshed with its empty flag even when
                    // parsing throws. A null response skips this and only shows the toast.
                    refreshLayout.notifyDataSetChanged(list.isEmpty());
                }
            }else{
                showToast("网络错误");
            }
            if(progress){
                ProgressDialogUtil.cancelProgressDialog();
            }
            // Ends the pull-to-refresh spinner whatever the outcome.
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    page = 1;
                    getList(false);
                    break;
            }
        }
    }
}
