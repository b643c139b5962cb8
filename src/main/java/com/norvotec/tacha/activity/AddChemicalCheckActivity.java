/*
 * Form for registering or editing a company that uses controlled chemicals. A ChemicalBean extra
 * fills the fields and supplies the id that upload sends. The address and coordinates come from
 * MapPickerActivity through request code 4. The "增加" title button runs upload, which posts the
 * fields with the session token. On "0000" it returns RESULT_OK and closes; otherwise it shows the
 * server's remark.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.ChemicalBean;
import com.norvotec.tacha.picker_location.MapPickerActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.util.XNetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddChemicalCheckActivity extends BaseActivity {
    private TextView check1Address;
    /**
     * Kept as strings and null until the bean or the picker sets them; string concatenation then
     * turns a missing pair into "null,null".
     */
    private String longitude, latitude;
    private TextView titleTextadd;
    private EditText check1Name;
    private EditText check1FzName;
    private EditText check1FzIdcard;
    private EditText check1FzPeople;
    /**
     * Id of the company being edited; null for a new one, and sent only when non-empty.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check1_add);
        setTitle("易制毒化学品使用企业踏查");
        initView();
    }

    private void initView() {
        titleTextadd = findViewById(R.id.title_textadd);
        check1Name = findViewById(R.id.check1_name);
        check1Address = findViewById(R.id.check1_address);
        check1FzName = findViewById(R.id.check1_fz_name);
        check1FzIdcard = findViewById(R.id.check1_fz_idcard);
        check1FzPeople = findViewById(R.id.check1_fz_people);
        check1Address.setOnClickListener(v -> startActivityForResult(new Intent(this, MapPickerActivity.class), 4));

        titleTextadd.setText("增加");
        titleTextadd.setVisibility(View.VISIBLE);
        titleTextadd.setOnClickListener(v -> upload());

        ChemicalBean chemicalBean = (ChemicalBean) getIntent().getSerializableExtra("bean");
        if (chemicalBean != null) {
            id = chemicalBean.getId();
            check1Name.setText(chemicalBean.getComName());
            check1Address.setText(chemicalBean.getAddress());
            check1FzName.setText(chemicalBean.getPersonName());
            check1FzIdcard.setText(chemicalBean.getIdCard());
            check1FzPeople.setText(chemicalBean.getPhone());
            // The bean's latitude field holds both coordinates.
            if (!TextUtils.isEmpty(chemicalBean.getLatitude())) {
                // stored as "longitude,latitude"
                String[] temp = chemicalBean.getLatitude().split(",");
                if (temp != null && temp.length > 1) {
                    longitude = temp[0];
                    latitude = temp[1];
                }
            }
        }
    }

    private void upload() {
        if (isEmpty(check1Name, "请填写企业名称")) return;
        // The address is required only when XNetworkUtil reports a network; otherwise the post
        // goes ahead with whatever address text there is.
        if (XNetworkUtil.isNetworkAvailable(this) && isEmpty(check1Address, "请选择地址")) return;
        Map<String, Object> map = new HashMap<>();
        map.put("comName", check1Name.getText().toString());
        map.put("address", check1Address.getText().toString());
        map.put("personName", check1FzName.getText().toString());
        map.put("idCard", check1FzIdcard.getText().toString());
        map.put("telephone", check1FzPeople.getText().toString());
        // The key "latitude" carries both values, longitude first, matching how initView splits
        // it.
        map.put("latitude", longitude + "," + latitude);
        map.put("key", SPUtil.getToken());
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        ProgressDialogUtil.getProgressDialog(this);
        HttpsUtil.post("https://api.example/app/addCompany.do", map, s -> {
            log("易制毒化学品排查", s);
            // The dialog closes before the result is handled, so it also closes when parsing
            // throws.
            ProgressDialogUtil.cancelProgressDialog();
            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optString("code").equals("0000")) {
                        showToast("添加成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The server's remark is shown as-is; a missing remark gives an empty
                        // toast.
                        showToast(obj.optString("remark"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("网络错误");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 4) {
                String address = data.getStringExtra("address");
                // A null address keeps the old text, but the coordinates below are still
                // overwritten.
                if (address != null) {
                    check1Address.setText(address);
                }
                // Doubles become strings, so 30.5 is stored as "30.5", and a missing extra becomes
                // "0.0".
                latitude = data.getDoubleExtra("latitude", 0) + "";
                longitude = data.getDoubleExtra("longitude", 0) + "";
            }
        }
    }
}
