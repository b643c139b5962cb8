/*
 * Collects one field inspection (place type, address, result, responsible person, person details,
 * photos, one video and the answers to a configurable question list) and submits it. An empty or
 * absent "net" extra means online mode: upload posts everything to the server and, on success,
 * deletes any local record it was prefilled from. Any other "net" value makes upload write the
 * record to the local database instead. Camera, picker and map screens return through
 * onActivityResult with request codes 0 to 4. An EventBus WorksItem event can prefill the form,
 * and getConfig loads the question rows that the RecyclerView shows and upload reads back. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.ConfigChaAdapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.AreaBean;
import com.norvotec.tacha.bean.ConfigEntity;
import com.norvotec.tacha.bean.WorksItem;
import com.norvotec.tacha.database.DbManger;
import com.norvotec.tacha.picker_location.MapPickerActivity;
import com.norvotec.tacha.picker_media.PickerMediaActivity;
import com.norvotec.tacha.util.DateUtil;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ImageAddUtil;
import com.norvotec.tacha.util.ImageViewUtil;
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

public class WorkItemUploadActivity extends BaseActivity {

    /**
     * Shown only in online mode; tapping it opens QiYeNoNetActivity with the current configType.
     */
    private ImageView ivLiXianData;

    private EditText etFaRen, etPersonName, etIdCard, etTelephone;
    private TextView tvType, tvAddress, tvTime, tvState;
    private RecyclerView recyclerConfig;
    private ImageAddUtil imageAddUtil;
    /**
     * Question rows from the last non-empty getConfig response; upload walks them to collect the
     * choices marked as chosen.
     */
    private List<ConfigEntity.DataBean.RowsBean> questions;
    private ImageView ivVideo;

    private AreaBean bean;

    /**
     * Set only from the map picker result (request code 4), so they stay 0 when no location was
     * picked.
     */
    private double longitude, latitude;// 经纬度
    /**
     * pathVideo stays null until a video is recorded, picked or restored, and upload refuses to
     * submit without it. An empty or absent net selects online mode.
     */
    private String pathVideo, net;

    /**
     * Local row id of a record restored through onMessageEvent; a value above 0 makes a successful
     * upload delete that row.
     */
    private int sqlID;

    /**
     * Labels offered when typeState is 1; the chosen index becomes type.
     */
    private String[] types1 = {"偏僻山林", "涉毒违法犯罪前科人员住宅",
            "宾馆民宿", "在使用的林地果园",
            "非涉毒违法犯罪前科人员住宅", "废弃房屋", "废弃厂房", "其他"};
    /**
     * Labels offered for any other typeState.
     */
    private String[] types2 = {"出租房屋", "KTV", "网吧", "宾馆民宿",
            "自有房屋", "废弃房屋", "废弃厂房", "其他"};
    /**
     * -1 means no place type has been chosen yet, and upload rejects that.
     */
    private int type = -1;

    /**
     * Overwritten in onCreate by the "type" extra, which may leave it null. It is sent with the
     * config request, the offline-data screen and the local save.
     */
    private String configType = "1";
    private String[] states = {"无", "有",};
    /**
     * -1 until a result is picked; upload rejects it in that state.
     */
    private int state = -1;
    /**
     * Selects the label list: the place type the form was opened with, replaced by the area type
     * or by a restored record's tag.
     */
    private int typeState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check2);
        bean = (AreaBean) getIntent().getSerializableExtra("bean");
        configType = getIntent().getStringExtra("type");
        // Only the exact string "2" selects the second label list; any other value, including
        // null, selects the first.
        typeState = "2".equals(configType) ? 2 : 1;
        net = getIntent().getStringExtra("net");

        setTitle("踏查");
        // The submit option in the title bar runs upload, which validates before sending or saving
        // anything.
        setRightOption("提交", view -> upload());

        initView();
        initData();
        // Online mode loads the form config here, and initData loads it again whenever a bean was
        // passed.
        if(TextUtils.isEmpty(net)) getConfig();
        // Registered after the views are bound, because onMessageEvent writes straight into them.
        EventBus.getDefault().register(this);
    }

    private void initView() {


        tvType = findViewById(R.id.check2_type);
        tvType.setOnClickListener(v -> {
            // typeState is read when the dialog opens, so a change from initData or an event
            // changes which labels are offered; the tapped position is stored as type.
            new AlertDialog.Builder(this).setItems(typeState == 1 ?
                    types1 : types2, (dialog, which) -> {
                tvType.setText(typeState == 1 ? types1[which] : types2[which]);
                type = which;
            }).create().show();
        });


        tvAddress = findViewById(R.id.check2_address);
        tvAddress.setOnClickListener(v -> {
            // Request code 4 is handled in onActivityResult, where the address and coordinates are
            // read.
            startActivityForResult(new Intent(this, MapPickerActivity.class), 4);
        });


        tvState = findViewById(R.id.check2_state);
        tvState.setOnClickListener(v -> {
            new android.app.AlertDialog.Builder(this).setItems(states, (dialog, which) -> {
                state = which;
                tvState.setText(states[which]);
            }).create().show();
        });

        tvTime = findViewById(R.id.check2_time);
        // Starts with the default date; DateUtil.selectDate writes the picked date back into this
        // view.
        tvTime.setText(DateUtil.getDefaultDate());
        tvTime.setOnClickListener(v -> DateUtil.selectDate(this, tvTime));


        etFaRen = findViewById(R.id.check2_people2);

        etPersonName = findViewById(R.id.check1_fz_name);
        etIdCard = findViewById(R.id.check1_fz_idcard);
        etTelephone = findViewById(R.id.check1_fz_people);


        GridView mGrid = findViewById(R.id.check2_photo);
        imageAddUtil = new ImageAddUtil(this, mGrid);
        // Photos come from the camera (request code 0) or the picker (request code 1).
        imageAddUtil.setOnImageAddListener(() -> {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"拍照", "本地选取"}, (dialog, which) -> {
                        Intent intent;
                        if (which == 0) {
                            intent = new Intent(this, CameraActivity.class);
                            intent.putExtra("type", 2);
                        } else {
                            intent = new Intent(this, PickerMediaActivity.class);
                            // Caps the picker at 8 photos in total: with 3 already added, up to 5
                            // more can be chosen.
                            intent.putExtra("max", 8 - imageAddUtil.getPaths().size());
                        }
                        startActivityForResult(intent, which);
                    })
                    .create().show();
        });

        ivVideo = findViewById(R.id.check2_video);
        ivVideo.setOnClickListener(v -> {
            new AlertDialog.Builder(this).setItems(new String[]{"录像", "本地选取"}, (dialog, which) -> {
                Intent intent;
                if (which == 0) {
                    intent = new Intent(this, VideoRecordActivity.class);
                } else {
                    intent = new Intent(this, PickerMediaActivity.class);
                    intent.putExtra("type", 1);
                }
                // Request code 2 is a recording and 3 is a picked video, matching the cases in
                // onActivityResult.
                startActivityForResult(intent, which + 2);
            }).create().show();
        });

        recyclerConfig = findViewById(R.id.mRecycle);
        recyclerConfig.setLayoutManager(new LinearLayoutManager(this));

        ivLiXianData = findViewById(R.id.iv_lixian_data);
        // Online mode lets the user pick the address and fill in the responsible person.
        if(TextUtils.isEmpty(net)) {
            ivLiXianData.setVisibility(View.VISIBLE);
            ivLiXianData.setOnClickListener(v -> {
                startActivity(new Intent(this, QiYeNoNetActivity.class).putExtra("type",configType));
            });
        }else{
            // In the other mode the address and responsible-person fields are locked and show
            // placeholder text instead.
            tvAddress.setText("接入网络后自动填写");
            etFaRen.setText("接入网络后自动填写");
            tvAddress.setEnabled(false);
            etFaRen.setEnabled(false);
        }
    }

    private void initData() {
        // An area passed in fixes the address and responsible person and prefills the person
        // fields. Its type sets both the label list and the place type, so the type check in
        // upload already passes.
        if (bean != null) {
            tvAddress.setEnabled(false);
            tvAddress.setText(bean.getAddress());
            etFaRen.setEnabled(false);
            etFaRen.setText(bean.getResponsibleId());

            etPersonName.setText(bean.getPersonName());
            etIdCard.setText(bean.getIdCard());
            etTelephone.setText(bean.getTelephone());
            typeState = bean.getType();
            type = bean.getType();

            // Loads the questions for an area-based form, regardless of mode.
            getConfig();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorksItem sqlieItem) {
        if (null != sqlieItem) {
            etPersonName.setText(sqlieItem.getPersonName());
            etIdCard.setText(sqlieItem.getIdCard());
            etTelephone.setText(sqlieItem.getPhone());

            typeState = sqlieItem.getTag();
            type = sqlieItem.getType();
            state = sqlieItem.getState();
            if (sqlieItem.getTag() == 1) {
                tvType.setText(types1[type]);
            } else {
                tvType.setText(types2[type]);
            }
            tvState.setText(states[state]);

            // Restored images are a comma-joined string, split into separate grid paths.
            String[] imgarr = sqlieItem.getImg().split(",");
            imageAddUtil.setPaths(Arrays.asList(imgarr));

            pathVideo = sqlieItem.getVideo();
            ImageViewUtil.displayVideoThumbnail(this, sqlieItem.getVideo(), ivVideo);
            // Remembered so that a successful online upload deletes this local record.
            sqlID = sqlieItem.getSqlId();
        }
    }


    private void upload() {
        // Checks run in order and stop at the first failure with a toast; the address check
        // applies only in online mode.
        if (type < 0) {
            showToast("请选择场所类型");
            return;
        }

        if(TextUtils.isEmpty(net)&&isEmpty(tvAddress, "请选择地址")) return;

        if(state<0){
            showToast("请选择踏查结果是否异常");
            return;
        }
        if (isEmpty(etFaRen, "请填写法人")) return;
        if (imageAddUtil.getPaths().size() == 0) {
            showToast("请添加现场照片");
            return;
        }

        if (pathVideo == null) {
            showToast("请添加现场视频");
            return;
        }

        // These fields are sent when online or saved to the local database in the other mode; the
        // coordinates and area id are used only by the upload.
        Map<String, String> params = new HashMap<>();
        params.put("key", SPUtil.getToken());
        params.put("address", tvAddress.getText().toString());
        // The "latitude" key carries "longitude,latitude", for example "120.1,30.2", or "0.0,0.0"
        // when no location was picked.
        params.put("latitude", longitude + "," + latitude);
        params.put("state", state + "");
        params.put("type", type + "");
        // The area's id and type are sent only when the form was opened for an area.
        if(null!=bean){
            params.put("dangerId", bean.getId() + "");
            params.put("dangertype", bean.getType() + "");
        }

        params.put("personName", etPersonName.getText().toString());
        params.put("idCard", etIdCard.getText().toString());
        params.put("telephone", etTelephone.getText().toString());

        if(TextUtils.isEmpty(net)){

            String baseUrl = "https://tacha.example/app";

            // The progress dialog opens before the answers are checked, so each exit path below
            // has to close it.
            ProgressDialogUtil.getProgressDialog(this);
            // Builds a map from row id to the names of its chosen options, for example
            // {"12":["A","B"]}. Rows without options are left out, and a row with options but none
            // chosen maps to an empty list.
            if(questions!=null&&questions.size()>0){
                HashMap<String,List<String>> answers = new HashMap<>();
                for(int i=0;i<questions.size();i++){
                    ConfigEntity.DataBean.RowsBean row = questions.get(i);
                    if(row!=null&&row.getChoiceName()!=null&&row.getChoiceName().size()>0){
                        List<String> list = new ArrayList<>();
                        for(int j=0;j<row.getChoiceName().size();j++){
                            ConfigEntity.DataBean.RowsBean.ChoiceEntity choiceEntity = row.getChoiceName().get(j);
                            if(choiceEntity.isChoice()){
                                // An option starting with either form of the "other, please
                                // specify" label (full-width or ASCII parentheses) needs its edit
                                // text filled; otherwise the whole upload stops.
                                if(choiceEntity.getName().startsWith("其他（请注明）")||choiceEntity.getName().startsWith("其他(请注明)")){
                                    //其他选项
                                    if(TextUtils.isEmpty(choiceEntity.getEditString())) {
                                        ProgressDialogUtil.cancelProgressDialog();
                                        showToast("请补充完整选项信息");
                                        return;
                                    }
                                    list.add(choiceEntity.getName());
                                }else {
                                    list.add(choiceEntity.getName());
                                }
                            }
                        }
                        answers.put(row.getId(),list);
                    }
                }
                String jsonstr = new Gson().toJson(answers);
                params.put("inspectionAnswer",jsonstr);
            }

            Map<String, String> paths = new HashMap<>();
            paths.put("video", pathVideo);
            // Multipart request: the video goes under "video" and every photo path under "img".
            HttpsUtil.uploadFilesWithList(baseUrl + "/addIdleWorkshop.do", params,
                    paths, imageAddUtil.getPaths(), "img", (response) -> {
                        log("易制毒场所排查上传", response);
                        ProgressDialogUtil.cancelProgressDialog();
                        if (null != response) {
                            try {
                                final JSONObject jsonObject = new JSONObject(response);
                                // Only the code "0000" counts as success.
                                if (jsonObject.optString("code").equals("0000")) {
                                    showToast("添加成功");
                                    setResult(RESULT_OK);
                                    if(sqlID>0) DbManger.delYZDorYLYData(this,sqlID+"",configType);
                                    finish();
                                } else {
                                    showToast("添加失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("网络错误");
                            }
                        } else {
                            showToast("网络错误");
                        }
                    });

        }else{
            // In the other mode the record goes into the local database with the images joined by
            // StringUtils.listToString, tagged with configType so it can be restored later.
            com.norvotec.tacha.database.MySqliteHelper db = DbManger.getInstance(WorkItemUploadActivity.this);
            DbManger.insertYLYorYZD(db.getWritableDatabase(),tvAddress.getText().toString(),
                    state,type,
                    etPersonName.getText().toString(),etIdCard.getText().toString(),etTelephone.getText().toString(),
                    pathVideo,StringUtils.listToString(imageAddUtil.getPaths()),configType);
            showToast("添加成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, so the form keeps what it had.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            switch (requestCode) {
                case 0:
                    //拍照
                    String image = data.getStringExtra("path");
                    imageAddUtil.addImage(image);
                    imageAddUtil.notifyData();
                    break;
                case 1:
                    //本地图片
                    ArrayList<String> images = data.getStringArrayListExtra("data");
                    if (null != images && images.size() > 0) {
                        imageAddUtil.addImages(images);
                        imageAddUtil.notifyData();
                    }
                    break;
                case 2:
                case 3:
                    //视频
                    if (requestCode == 2) {
                        // A new recording passes the previous video path to delete before
                        // replacing it; a picked video replaces the path without that call.
                        delete(pathVideo);
                        pathVideo = data.getStringExtra("path");
                        ImageViewUtil.displayVideoThumbnail(this, pathVideo, ivVideo);
                    } else {
                        ArrayList<String> videos = data.getStringArrayListExtra("data");
                        if (videos != null && videos.size() > 0) {
                            pathVideo = videos.get(0);
                            ImageViewUtil.displayVideoThumbnail(this, pathVideo, ivVideo);
                        }
                    }
                    break;
                case 4:
                    //定位
                    String address = data.getStringExtra("address");
                    // A missing address keeps the current text, but the coordinates are
                    // overwritten either way and default to 0.
                    if (address != null) {
                        tvAddress.setText(address);
                    }
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    break;
            }
        }
    }


    /**
     * 获取表单配置
     */
    private void getConfig(){
        // Asks for all rows in one page by using Integer.MAX_VALUE as the page size.
        Map<String, Object> params = new HashMap<>();
        params.put("configType", configType);
        params.put("page", 1);
        params.put("rows", Integer.MAX_VALUE);
        params.put("token", SPUtil.getToken());

        HttpsUtil.postJson("https://tacha.example/app/cf/get.do",
                params, (data) -> {
                    // A null response leaves the list and questions unchanged.
                    if (data != null) {
                        ConfigEntity entity = new Gson().fromJson(data, ConfigEntity.class);
                        // With no rows the list is hidden and questions keeps its earlier value;
                        // null data leaves the view unchanged.
                        if (null != entity && null != entity.getData() && null != entity.getData().getRows()
                                && entity.getData().getRows().size() > 0) {
                            questions = entity.getData().getRows();
                            recyclerConfig.setAdapter(new ConfigChaAdapter(this,entity.getData().getRows()));
                            recyclerConfig.setVisibility(View.VISIBLE);
                        }else {
                            recyclerConfig.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
