/*
 * Lists the inspection records of the company given in the "companyId" extra, in pages of 20. It
 * uses the same page, isMore and refresh scheme as ChemicalCheckListActivity's getList. Tapping a
 * record opens ChemicalCheckActivity read-only with that bean. The add button opens
 * ChemicalCheckActivity empty with id set to companyId, and a RESULT_OK return to request 1
 * reloads from page 1.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;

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

public class ChemicalCheckListTwoActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private List<ChemicalBean> list = new ArrayList<>();
    private boolean isMore;
    private int page=1;
    /**
     * Sent with every list request and handed on as "id" to new inspections.
     */
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view3);
        setTitle("企业踏查");
        companyId = getIntent().getStringExtra("companyId");
        setRightOption("添加踏查", v -> {
            // ChemicalCheckActivity sets RESULT_OK only after a successful server upload, so an
            // offline save does not reload this list.
            startActivityForResult(new Intent(this,ChemicalCheckActivity.class).putExtra("id",companyId),1);
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setAdapter(new ChemicalCheckAdapter(list));
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getList(false);
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            // isMore is cleared first, so at most one further page is requested at a time.
            if(isMore){
                isMore = false;
                page++;
                refreshLayout.setLoading(true);
                getList(false);
            }
        });
        refreshLayout.setOnItemClickListener(pos -> {
            startActivity(new Intent(this,ChemicalCheckActivity.class).putExtra("bean",list.get(pos)));
        });
        getList(true);
    }

    private void getList(boolean progress){
        if(progress){
            ProgressDialogUtil.getTransparentProgressDialog(this);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("rows",20);
        map.put("companyId",companyId);
        map.put("key", SPUtil.getToken());
        // The answer is matched to the page asked for, not to the page field at answer time.
        int requested = page;
        HttpsUtil.post("https://api.example/app/getPreChemical.do",map,s -> {
            log("化学品踏查列表",s);
            if(s!=null){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Page 1 replaces the list even when the code is not "0000", and the list then
                    // shows as empty.
                    if(requested==1){
                        list.clear();
                    }
                    if(jsonObject.optString("code").equals("0000")){
                        JSONObject object = jsonObject.optJSONObject("data");
                        if(object!=null){
                            List<ChemicalBean> records = new Gson().fromJson(object.optString("rows"),new TypeToken<List<ChemicalBean>>() {}.getType());
                            if(records!=null && records.size()>0){
                                // A short page, e.g. 7 records, ends paging. Exactly 20 keeps it
                                // open; if nothing follows, the next answer has no rows and isMore
                                // stays false.
                                if(records.size()==20){
                                    isMore = true;
                                }else{
                                    isMore = false;
                                }
                                list.addAll(records);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs even after a parse failure, so the empty state is updated.
                    refreshLayout.notifyDataSetChanged(list.isEmpty());
                }
            }else{
                showToast("网络错误");
            }
            if(progress){
                ProgressDialogUtil.cancelProgressDialog();
            }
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
