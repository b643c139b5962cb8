/*
 * Form for creating or editing an area whose type (1, 2 or 3) comes from the intent and picks the
 * label shown. When a bean extra is present, initData fills the form from it and upload sends its
 * id. The address and coordinates come from MapPickerActivity through request code 1. upload posts
 * the fields with the session token, and on code "0000" it returns RESULT_OK and closes.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.AreaBean;
import com.norvotec.tacha.picker_location.MapPickerActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddAreaActivity extends BaseActivity {
    private TextView tvAddress;
    private EditText etName, etPeople, etAddress, etAddress2, etAddress3;
    /**
     * Defaults to 1 when the intent has no extra; it is also sent unchanged as the "type" field.
     */
    private int type;
    /**
     * Set either by initData from the bean or by onActivityResult from the picker; both stay 0.0
     * if neither runs.
     */
    private double latitude, longitude;
    private AreaBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area);
        type = getIntent().getIntExtra("type", 1);
        bean = (AreaBean) getIntent().getSerializableExtra("bean");
        initView();
        if (bean != null) {
            initData();
        }
    }

    private void initView() {
        setTitle("新增踏查区域");
        setRightOption("提交", v -> upload());
        tvAddress = findViewById(R.id.add_address);
        tvAddress.setOnClickListener(v -> startActivityForResult(new Intent(this, MapPickerActivity.class), 1));
        etName = findViewById(R.id.add_area);
        etPeople = findViewById(R.id.add_people);
        etAddress = findViewById(R.id.house_check_address2);
        etAddress2 = findViewById(R.id.house_check_address23);
        etAddress3 = findViewById(R.id.house_check_address24);
        TextView textView = findViewById(R.id.add_type);
        // Any other type leaves the label with its layout text.
        switch (type) {
            case 1:
                textView.setText("易制毒场所");
                break;
            case 2:
                textView.setText("易滥用毒品场所");
                break;
            case 3:
                textView.setText("房屋踏查");
                break;
        }
    }

    private void initData() {
        tvAddress.setText(bean.getAddress());
        etName.setText(bean.getName());
        // The responsible person's id is shown and later sent back from the people field.
        etPeople.setText(bean.getResponsibleId());
        // stored as "longitude,latitude"
        if (!TextUtils.isEmpty(bean.getLatlug())) {
            String[] temp = bean.getLatlug().split(",");
            // A value without a comma leaves both coordinates at 0.0.
            if (temp.length > 1) {
                longitude = Double.parseDouble(temp[0]);
                latitude = Double.parseDouble(temp[1]);
            }
        }
    }

    private void upload() {
        // Each check returns before the progress dialog opens, so nothing is posted while a
        // required field is empty.
        if (isEmpty(tvAddress, "请选择地址")) return;
        if (isEmpty(etName, "请填写区域名称")) return;
        if (isEmpty(etPeople, "请填写责任人")) return;
        ProgressDialogUtil.getProgressDialog(AddAreaActivity.this);
        Map<String, Object> map = new HashMap<>();
        // Only edits carry an id, which tells the same endpoint to update instead of add.
        if (bean != null)
            map.put("id", bean.getId());
        map.put("key", SPUtil.getToken());
        map.put("name", etName.getText().toString());
        map.put("responsibleId", etPeople.getText().toString());
        map.put("address", tvAddress.getText().toString());
        map.put("type", type);
        // Sent in the order longitude then latitude. These fields come from the edited area or the
        // map picker, so a new area without a pick sends "0.0,0.0".
        map.put("latlug", longitude + "," + latitude);
        HttpsUtil.post("https://api.example/app/dangerPlace/add.do", map, s -> {
            log("区域添加", s);
            // A null response shows no message; the dialog is still closed below.
            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optString("code").equals("0000")) {
                        showToast("添加成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("添加失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached on every path, including after finish on success.
            ProgressDialogUtil.cancelProgressDialog();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request code keeps the previous address and coordinates;
        // missing extras become 0.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            tvAddress.setText(data.getStringExtra("address"));
        }
    }
}
