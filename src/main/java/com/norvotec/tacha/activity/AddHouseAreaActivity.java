/*
 * Form for adding or editing a house under area type "3". With an AreaBean extra, initData splits
 * the stored detailed address back into village, group and number fields and restores owner data
 * and coordinates. The picker, through request code 3, supplies the main address and coordinates.
 * upload joins the three parts with fixed markers and posts them with the token. On "0000" it
 * closes with RESULT_OK, and a remark containing "失效" opens LoginActivity.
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

public class AddHouseAreaActivity extends BaseActivity {
    private TextView tvAddress, tvAddType;
    /**
     * Null until the bean or the picker sets them; concatenation then sends "null,null" in latlug.
     */
    private String longitude, latitude;
    private EditText etAddress, etAddress2, etAddress3, houseCheckOwner, houseCheckIdCard, houseCheckIdPhone;
    private AreaBean areaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_house_area);
        // initView runs before the bean is read, so the views exist when initData fills them.
        initView();
        areaBean = (AreaBean) getIntent().getSerializableExtra("bean");
        if (areaBean != null) {
            initData();
        }
    }

    private void initView() {
        setTitle("添加房屋");
        setRightOption("提交", v -> upload());

        tvAddType = findViewById(R.id.add_type);
        tvAddress = findViewById(R.id.house_check_address);
        etAddress = findViewById(R.id.house_check_address2);
        etAddress2 = findViewById(R.id.house_check_address23);
        etAddress3 = findViewById(R.id.house_check_address24);
        houseCheckOwner = findViewById(R.id.house_check_owner);
        houseCheckIdCard = findViewById(R.id.house_check_id_card);
        houseCheckIdPhone = findViewById(R.id.house_check_id_phone);
        tvAddType.setText("房屋踏查");
        tvAddress.setOnClickListener(v -> startActivityForResult(new Intent(this, MapPickerActivity.class), 3));
    }

    private void initData() {
        tvAddress.setText(areaBean.getAddress());
        // detailed address is stored as "<village>村(小区)<group>组(栋)<number>号"
        try {
            if (!TextUtils.isEmpty(areaBean.getDetailedAddress())) {
                // Worked example: "A村(小区)5组(栋)12号" gives "A", then "5" (from just after "区)" up to
                // "组(栋)"), then "12" (from just after "栋)" up to the last "号").
                String temp = areaBean.getDetailedAddress().substring(0, areaBean.getDetailedAddress().indexOf("村(小区)"));
                etAddress.setText(temp);
                temp = areaBean.getDetailedAddress().substring(areaBean.getDetailedAddress().indexOf("区)") + 2, areaBean.getDetailedAddress().lastIndexOf("组(栋)"));
                etAddress2.setText(temp);
                temp = areaBean.getDetailedAddress().substring(areaBean.getDetailedAddress().indexOf("栋)") + 2, areaBean.getDetailedAddress().lastIndexOf("号"));
                etAddress3.setText(temp);
            }
        } catch (Exception e) {
        }
        houseCheckOwner.setText(areaBean.getName());
        houseCheckIdCard.setText(areaBean.getOwnerIdCard());
        houseCheckIdPhone.setText(areaBean.getTelephone());
        if (!TextUtils.isEmpty(areaBean.getLatlug())) {
            String[] temp = areaBean.getLatlug().split(",");
            // A value without a comma leaves both coordinates null.
            if (temp != null && temp.length > 1) {
                longitude = temp[0];
                latitude = temp[1];
            }
        }
    }

    private void upload() {
        if (isEmpty(tvAddress, "请选择地址")) return;
        // All three detailed-address parts are required; owner, ID card and phone may be empty.
        if (isEmpty(etAddress, "请输入地址")) return;
        if (isEmpty(etAddress2, "请输入地址")) return;
        if (isEmpty(etAddress3, "请输入地址")) return;

        ProgressDialogUtil.getProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("key", SPUtil.getToken());
        map.put("address", tvAddress.getText().toString());
        // These markers are the ones initData splits on, so changing one requires changing both
        // places.
        map.put("detailedAddress", etAddress.getText().toString() + "村(小区)" + etAddress2.getText().toString() + "组(栋)" + etAddress3.getText().toString() + "号");
        map.put("type", "3");
        map.put("latlug", longitude + "," + latitude);
        map.put("name", houseCheckOwner.getText().toString());
        map.put("ownerIdCard", houseCheckIdCard.getText().toString());
        map.put("phone", houseCheckIdPhone.getText().toString());
        // Only an edit carries an id, so the same endpoint updates instead of adding.
        if (areaBean != null && !TextUtils.isEmpty(areaBean.getId() + "")) {
            map.put("id", areaBean.getId());
        }
        HttpsUtil.post("https://api.example/app/dangerPlace/add.do", map, s -> {
            log("区域添加", s);
            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optString("code").equals("0000")) {
                        showToast("添加成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        String remark = obj.optString("remark");
                        if (!TextUtils.isEmpty(remark)) {
                            // an expired session sends the user back to login
                            if (remark.contains("失效")) {
                                showToast(remark);
                                startActivity(new Intent(this, LoginActivity.class).putExtra("back", "1"));
                            } else {
                                showToast(remark);
                            }
                        } else {
                            showToast(remark);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("网络错误");
            }
            // Runs on every path, after the toast and any finish.
            ProgressDialogUtil.cancelProgressDialog();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // The request code matches the picker launch in initView; the address extra is
            // optional.
            if (requestCode == 3) {
                String address = data.getStringExtra("address");
                if (address != null) {
                    tvAddress.setText(address);
                }
                latitude = data.getDoubleExtra("latitude", 0) + "";
                longitude = data.getDoubleExtra("longitude", 0) + "";
            }
        }
    }
}
