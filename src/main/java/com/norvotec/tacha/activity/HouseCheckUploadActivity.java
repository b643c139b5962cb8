/*
 * Collects one house inspection record: owner and tenant details, a map-picked address, two photos
 * inside the house and two outside, a house state, a check result and a remark. The house state
 * and result are chosen from the fixed arrays below, and the chosen index is what gets sent.
 * Photos and the address come back through onActivityResult, keyed by request code. An earlier
 * record can be loaded into the form through an EventBus HouseBean event. upload() checks the
 * form, then either posts it to the server when net is empty or saves it to the local database.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.HouseBean;
import com.norvotec.tacha.bean.WorksItem;
import com.norvotec.tacha.database.DbManger;
import com.norvotec.tacha.picker_location.MapPickerActivity;
import com.norvotec.tacha.picker_media.PickerMediaActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ImageAddUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 上传房屋踏查
 */
public class HouseCheckUploadActivity extends BaseActivity {

    private EditText etOwnerName, etOwnerID, etOwnerPhone;
    private TextView tvAddress, tvState;
    private EditText etAddress;
    private EditText etTenantsName, etTenantsID;
    private TextView tvResult;
    private EditText etRemark;
    private ImageAddUtil imageAddUtil_1, imageAddUtil_2;
    private ImageView ivLiXianData;

    /**
     * The index into this array is sent as houseType, so the order must not change; only index 1
     * shows and requires the tenant fields.
     */
    private String[] states = new String[]{"废弃", "出租", "仓库", "自住", "养殖场所", "商用", "闲置房屋", "娱乐场所", "化工厂，制药厂", "临时性建筑", "其他"};
    /**
     * -1 means no state has been picked yet, and upload() stops with a toast while it stays
     * negative.
     */
    private int state = -1;
    private String[] results = new String[]{"正常", "可疑", "涉毒"};
    private String[] drugTypes = new String[]{"制毒", "吸毒", "贩毒", "其他"};
    /**
     * result uses the same -1 sentinel as state; drugType keeps its default of 0 unless the
     * follow-up dialog for result index 2 is used, and it is only sent when result is 2.
     */
    private int result = -1, drugType = 0;
    /**
     * areaId comes from the "id" extra and is sent as fkDangerId; an empty or missing "net" extra
     * selects the server upload, and any other value selects the local save.
     */
    private String areaId, net;
    /**
     * sqlID stays 0 unless a HouseBean event sets it; after a successful upload, a positive value
     * removes that local row.
     */
    private int sqlID;

    /**
     * Filled by the map picker (request code 3) or by a HouseBean event, and sent together as
     * "longitude,latitude".
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_check_upload);
        setTitle("添加踏查");
        areaId = getIntent().getStringExtra("id");
        net = getIntent().getStringExtra("net");
        setRightOption("提交", view -> {
            upload();
        });
        initView();
        //注册eventbus
        EventBus.getDefault().register(this);

        // The optional WorksItem only pre-fills the tenant fields, and those stay hidden until
        // house state index 1 is chosen.
        WorksItem bean = (WorksItem) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            etTenantsName.setText(bean.getTenantName());
            etTenantsID.setText(bean.getTenantIdcard());
        }
    }

    private void initView() {
        tvAddress = findViewById(R.id.house_check_address);
        tvAddress.setOnClickListener(v -> {
            Intent intent = new Intent(this, MapPickerActivity.class);
            // Request code 3 is handled in onActivityResult, which stores the returned address
            // text and coordinates.
            startActivityForResult(intent, 3);
        });
        etAddress = findViewById(R.id.house_check_address2);
        etOwnerName = findViewById(R.id.house_check_owner);
        etOwnerID = findViewById(R.id.house_check_id_card);
        etOwnerPhone = findViewById(R.id.house_check_id_phone);
        tvState = findViewById(R.id.house_check_stats);
        tvState.setOnClickListener(v -> {
            AlertDialog dialog = new AlertDialog.Builder(this).setItems(states, (dialog1, which) -> {
                //选择菜单后的处理
                state = which;
                tvState.setText(states[which]);

                // Tenant rows are shown only for index 1, and upload() requires them only in that
                // case too.
                hideTenants(which != 1);
            }).create();
            dialog.show();
        });
        etTenantsName = findViewById(R.id.house_check_owner2);
        etTenantsID = findViewById(R.id.house_check_id_card2);
        // Hidden from the start because no state is chosen yet.
        hideTenants(true);

        tvResult = findViewById(R.id.house_check_result);
        tvResult.setOnClickListener(v -> {
            AlertDialog dialog = new AlertDialog.Builder(this).setItems(results, (dialog1, which) -> {
                //选择菜单后的处理
                tvResult.setText(results[which]);
                result = which;
                //涉毒时再选择涉毒类型
                if (which != 0 && which != 1) {

                    // Only result index 2 opens this second list; its pick overwrites the result
                    // label with the drug type name, while result stays 2.
                    AlertDialog dialog2 = new AlertDialog.Builder(this).setItems(drugTypes, (dialog12, which2) -> {
                        //选择菜单后的处理
                        drugType = which2;
                        tvResult.setText(drugTypes[which2]);
                    }).create();
                    dialog2.show();
                }
            }).create();
            dialog.show();
        });
        etRemark = findViewById(R.id.house_check_remark);

        GridView house_check_images = findViewById(R.id.house_check_images);
        imageAddUtil_1 = new ImageAddUtil(this, house_check_images);
        // Each grid holds two photos, and upload() needs exactly that many in both grids.
        imageAddUtil_1.setMax(2);
        imageAddUtil_1.setOnImageAddListener(() -> {
            final String[] items = new String[]{"拍照", "本地选取"};
            new AlertDialog.Builder(HouseCheckUploadActivity.this).setItems(items, (dialog, which) -> {
                if (which == 0) {
                    Intent intent = new Intent(HouseCheckUploadActivity.this, CameraActivity.class);
                    intent.putExtra("type", 2);
                    // For this grid the camera uses request code 1 (which is 0) and the picker
                    // uses 4 (which is 1); onActivityResult sends both to imageAddUtil_1.
                    startActivityForResult(intent, which + 1);
                } else {
                    Intent intent = new Intent(this, PickerMediaActivity.class);
                    // The picker limit is what is left of the two slots; for example, with one
                    // photo already added, max is 2 - 1 = 1.
                    intent.putExtra("max", 2 - imageAddUtil_1.getPaths().size());
                    startActivityForResult(intent, which + 3);
                }
            }).create().show();
        });
        GridView house_check_images2 = findViewById(R.id.house_check_images2);
        imageAddUtil_2 = new ImageAddUtil(this, house_check_images2);
        imageAddUtil_2.setMax(2);
        imageAddUtil_2.setOnImageAddListener(() -> {
            final String[] items = new String[]{"拍照", "本地选取"};
            new AlertDialog.Builder(HouseCheckUploadActivity.this).setItems(items, (dialog, which) -> {
                if (which == 0) {
                    Intent intent = new Intent(HouseCheckUploadActivity.this, CameraActivity.class);
                    intent.putExtra("type", 2);
                    // For the second grid the camera uses code 2 and the picker uses 5 (1 + 4),
                    // which keeps them apart from the first grid's codes 1 and 4.
                    startActivityForResult(intent, which + 2);
                } else {
                    Intent intent = new Intent(this, PickerMediaActivity.class);
                    intent.putExtra("max", 2 - imageAddUtil_2.getPaths().size());
                    startActivityForResult(intent, which + 4);
                }
            }).create().show();
        });
        ivLiXianData = findViewById(R.id.iv_lixian_data);
        // The QiYeNoNetActivity entry is shown only in server-upload mode.
        if (TextUtils.isEmpty(net)) {
            ivLiXianData.setVisibility(View.VISIBLE);
            ivLiXianData.setOnClickListener(v -> {
                startActivity(new Intent(this, QiYeNoNetActivity.class).putExtra("type", "3"));
            });
        }
    }


    /**
     * Both tenant rows share one hidden state; the second line writes its negated condition
     * differently but produces the same visibility.
     */
    private void hideTenants(boolean hide) {
        findViewById(R.id.house_check_id_card2_tl).setVisibility(hide ? View.GONE : View.VISIBLE);
        findViewById(R.id.house_check_owner2_tl).setVisibility(!hide ? View.VISIBLE : View.GONE);
    }

    private void hideRemark(boolean hide) {
        etRemark.setText("");
        etRemark.setVisibility(hide ? View.GONE : View.VISIBLE);
        findViewById(R.id.house_check_remark_tl).setVisibility(!hide ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseBean bean) {
        // Loads a stored record into the form and reuses the house and result type codes as
        // indexes into states and results.
        if (bean != null) {
            state = bean.getHouseType();
            result = bean.getResultType();
            etRemark.setText(bean.getResult());
            drugType = bean.getDrugRelatedType();
            etTenantsName.setText(bean.getTenantName());
            etTenantsID.setText(bean.getTenantIdcard());
            etOwnerName.setText(bean.getOwnerName());
            etOwnerID.setText(bean.getOwnerIdCard());
            etOwnerPhone.setText(bean.getPhone());
            tvAddress.setText(bean.getAddress());
            // stored as "longitude,latitude"
            String[] temp = bean.getLatitude().split(",");
            // The coordinates are set only when the split gives at least two parts; otherwise the
            // earlier values stay.
            if (temp.length > 1) {
                longitude = Double.parseDouble(temp[0]);
                latitude = Double.parseDouble(temp[1]);
            }
            // The labels are looked up straight from the stored codes, so a code outside the
            // arrays' ranges would throw here.
            tvState.setText(states[state]);
            tvResult.setText(results[result]);
            // The image string is read as at least four comma-separated paths: the first two go to
            // the inside grid and the next two to the outside grid.
            String[] images = bean.getImg().split(",");
            if (images != null) {
                imageAddUtil_1.setPaths(Arrays.asList(new String[]{images[0], images[1]}));
                imageAddUtil_1.notifyData();
                imageAddUtil_2.setPaths(Arrays.asList(new String[]{images[2], images[3]}));
                imageAddUtil_2.notifyData();
            }
            // Re-applies the tenant visibility for the loaded state, just as the state dialog
            // does.
            hideTenants(state != 1);

            sqlID = bean.getSqlId();

        }

    }

    /**
     * The checks run in a fixed order and stop at the first failure with its own toast. The order
     * is state, then tenant fields (only for state 1), then two photos in each grid, then the
     * result, then the remark.
     */
    private void upload() {
        if (state < 0) {
            showToast("请选择房屋状态");
            return;
        }
        if (state == 1) {
            if (isEmpty(etTenantsName, "请填写租客姓名")) return;
            if (isEmpty(etTenantsID, "请填写租客身份证")) return;
        }
        if (imageAddUtil_1.getPaths().size() < 2) {
            showToast("请添房屋内部照片");
            return;
        }
        if (imageAddUtil_2.getPaths().size() < 2) {
            showToast("请添房外内部照片");
            return;
        }
        if (result < 0) {
            showToast("请选择排查结果");
            return;
        }
        if (isEmpty(etRemark, "请填写备注")) return;

        Map<String, String> params = new HashMap<>();
        params.put("ownerName", etOwnerName.getText().toString());
        params.put("ownerIdCard", etOwnerID.getText().toString());
        params.put("phone", etOwnerPhone.getText().toString());
        params.put("houseType", state + "");
        params.put("fkDangerId", areaId);
        params.put("tenantName", etTenantsName.getText().toString());
        params.put("tenantIdcard", etTenantsID.getText().toString());
        params.put("resultType", result + "");
        params.put("authManagerId", SPUtil.getId());
        params.put("result", etRemark.getText().toString());
        // Drug type goes out only for result index 2, the only case where its dialog could have
        // set it.
        if (result == 2) {
            params.put("drugRelatedType", drugType + "");
        }
        // The map-picked address text and the typed detail are joined with no separator.
        params.put("address", tvAddress.getText().toString()+ etAddress.getText().toString());
        params.put("latitude", longitude + "," + latitude);

        Map<String, List<String>> files = new HashMap<>();
        // The upload sends four paths under one "image" key: the two inside photos first, then the
        // two outside photos, the same order onMessageEvent reads back.
        List<String> photos = new ArrayList<>(imageAddUtil_1.getPaths());
        photos.addAll(imageAddUtil_2.getPaths());
        files.put("image", photos);

        // Same mode switch as the QiYeNoNetActivity entry in initView: an empty net posts to the
        // server, and anything else is written locally.
        if (TextUtils.isEmpty(net)) {
            ProgressDialogUtil.getProgressDialog(this);
            HttpsUtil.uploadFileLists("https://app.example/app/houseInvestigation/report.do", params, files, s -> {
                log("房屋踏查上传", s);
                if (s != null) {
                    try {
                        JSONObject json = new JSONObject(s);
                        showToast(json.optString("remark"));
                        // Only code "0000" closes the form and deletes the local row; for any
                        // other code the remark is shown as a toast and the form stays open for
                        // another try.
                        if (json.optString("code").equals("0000")) {
                            setResult(RESULT_OK);
                            if (sqlID > 0) {
                                DbManger.delData(this, "home_data", sqlID + "");
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("网络错误");
                }
                // Runs after both the null-response path and the parse path, including when the
                // JSON parse fails, so the progress dialog is always closed.
                ProgressDialogUtil.cancelProgressDialog();
            });
        } else {
            // The local save uses the same params values the upload would send, so a record loaded
            // back later matches what the server expects.
            SQLiteDatabase db = DbManger.getInstance(this).getWritableDatabase();
            // the address is kept whole, as the upload sends it
            DbManger.insertHome(db, params.get("address"), state, result, drugType, etTenantsName.getText().toString(), etTenantsID.getText().toString(), etRemark.getText().toString(), StringUtils.listToString(photos),
                    params.get("ownerName"), params.get("ownerIdCard"), params.get("phone"), params.get("latitude"));
            showToast("添加成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results with no data are ignored, so the grids and coordinates
        // keep their current values.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        String path = data.getStringExtra("path");
                        imageAddUtil_1.addImage(path);
                        imageAddUtil_1.notifyData();
                        break;
                    case 2:
                        String path1 = data.getStringExtra("path");
                        imageAddUtil_2.addImage(path1);
                        imageAddUtil_2.notifyData();
                        break;
                    case 3:
                        String address = data.getStringExtra("address");
                        if (address != null) {
                            tvAddress.setText(address);
                        }
                        // If the picker leaves out coordinates, both fall back to 0, even when an
                        // address was returned.
                        latitude = data.getDoubleExtra("latitude", 0);
                        longitude = data.getDoubleExtra("longitude", 0);
                        break;
                    case 4:
                        List<String> list1 = data.getStringArrayListExtra("data");
                        if (list1 != null && list1.size() > 0) {
                            imageAddUtil_1.addImages(list1);
                            imageAddUtil_1.notifyData();
                        }
                        break;
                    case 5:
                        List<String> list2 = data.getStringArrayListExtra("data");
                        if (list2 != null && list2.size() > 0) {
                            imageAddUtil_2.addImages(list2);
                            imageAddUtil_2.notifyData();
                        }

                        break;
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //EventBus反注册
        EventBus.getDefault().unregister(this);
    }
}
