/*
 * Records one chemical-use inspection of a company, either as a new entry or as a read-only view
 * of an existing record passed in the "bean" extra. The camera, media pickers and map picker
 * return through onActivityResult, which fills imageAddUtil, pathVideo, the address and the
 * coordinates that upload() later reads. With no "net" extra, upload() posts the form, files and
 * the questionnaire answers loaded by getConfig() to the server. With "net" set, it saves the form
 * locally through DbManger.insertQiYe instead. A draft delivered as a ChemicalBean event refills
 * the form and keeps its sqlID, so that a successful upload deletes that row.
 */
package com.norvotec.tacha.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.ConfigChaAdapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.ChemicalBean;
import com.norvotec.tacha.bean.ConfigEntity;
import com.norvotec.tacha.database.DbManger;
import com.norvotec.tacha.picker_location.MapPickerActivity;
import com.norvotec.tacha.picker_media.PickerMediaActivity;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ImageAddUtil;
import com.norvotec.tacha.util.ImageViewUtil;
import com.norvotec.tacha.util.ProgressDialogUtil;
import com.norvotec.tacha.util.SPUtil;
import com.norvotec.tacha.util.StringUtils;
import com.norvotec.tacha.view.TCMarkLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChemicalCheckActivity extends BaseActivity {
    /**
     * Company id from the "id" extra, sent as companyId on upload.
     */
    private String id;
    /**
     * Set only when the map picker returns (request 4); both stay 0 if no location was picked.
     */
    private double longitude,latitude;
    private EditText etName,etPeople,etPersonName,etIdCard,etTelephone;
    private String[] states = {"无","有"};
    private TextView tvAddress,tvState;
    /**
     * Index into states, so it is 0 or 1 once chosen; -1 means nothing chosen yet and makes
     * upload() stop.
     */
    private int state=-1;
    private ImageView ivVideo;
    /**
     * Null until a video is recorded, picked or loaded from a draft; upload() will not send
     * without it.
     */
    private String pathVideo;
    private ImageAddUtil imageAddUtil;

    private RecyclerView recyclerConfig;
    /**
     * Filled by getConfig(); stays null when no questionnaire was loaded, and upload() then sends
     * no answers.
     */
    private List<ConfigEntity.DataBean.RowsBean> questions;
    private ImageView ivLiXianData;
    /**
     * An empty net selects the server upload and shows the offline-data button; a non-empty net
     * saves locally. sqlID is set only by onMessageEvent.
     */
    private String net,sqlID;
    private TCMarkLayout tc_name,tc_address,tc_fz,tc_fz_tell,tc_fz_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check1);
        // A non-null bean means an existing record is shown read-only, with no submit button and
        // no questionnaire.
        bean = (ChemicalBean) getIntent().getSerializableExtra("bean");
        id = getIntent().getStringExtra("id");
        net = getIntent().getStringExtra("net");
        setTitle("易制毒化学品使用企业踏查");
        initView();
        if(bean == null){
            setRightOption("提交", v -> upload());
            // The questionnaire is fetched here only for new online entries.
            if(TextUtils.isEmpty(net))
                getConfig();
        }else{
            initData(bean,false);
        }
        // Registers for ChemicalBean events so that a saved local draft can be loaded into this
        // form through onMessageEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request codes shared with onActivityResult: 0 camera photo, 1 picked photos, 2 recorded
     * video, 3 picked video, 4 map location.
     */
    private void initView() {
        etName = findViewById(R.id.check1_name);
        etPeople = findViewById(R.id.check1_people);
        etPersonName = findViewById(R.id.check1_fz_name);
        etIdCard = findViewById(R.id.check1_fz_idcard);
        etTelephone = findViewById(R.id.check1_fz_people);
        recyclerConfig = findViewById(R.id.mRecycle);
        ivLiXianData = findViewById(R.id.iv_lixian_data);
        tc_name = findViewById(R.id.tc_name);
        tc_address = findViewById(R.id.tc_address);
        tc_fz = findViewById(R.id.tc_fz);
        tc_fz_tell = findViewById(R.id.tc_fz_tell);
        tc_fz_id = findViewById(R.id.tc_fz_id);

        recyclerConfig.setLayoutManager(new LinearLayoutManager(this));
        tvAddress = findViewById(R.id.check1_address);
        tvAddress.setOnClickListener(v -> {
            startActivityForResult(new Intent(this,MapPickerActivity.class),4);
        });

        tvState = findViewById(R.id.check1_state);
        tvState.setOnClickListener(v -> {
            new AlertDialog.Builder(this).setItems(states, (dialog, which) -> {
                state = which;
                tvState.setText(states[which]);
            }).create().show();
        });

        GridView gridView = findViewById(R.id.check1_photo);
        imageAddUtil = new ImageAddUtil(this,gridView);
        imageAddUtil.setOnImageAddListener(() -> new androidx.appcompat.app.AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "本地选取"}, (dialog, which) -> {
                    Intent intent = null;
                    if (which == 0) {
                        intent = new Intent(this, CameraActivity.class);
                        intent.putExtra("type", 2);
                    } else {
                        intent = new Intent(this, PickerMediaActivity.class);
                        // The picker may return only what is left of eight photos, e.g. 3 already
                        // added gives max 5.
                        intent.putExtra("max", 8 - imageAddUtil.getPaths().size());
                    }
                    // The dialog index, 0 or 1, doubles as the request code for camera or picker.
                    startActivityForResult(intent, which);
                }).create().show());

        ivVideo = findViewById(R.id.check1_video);
        ivVideo.setOnClickListener(v -> new androidx.appcompat.app.AlertDialog.Builder(this)
                .setItems(new String[]{"录像", "本地选取"}, (dialog, which) -> {
                    Intent intent;
                    if (which == 0) {
                        intent = new Intent(this, VideoRecordActivity.class);
                    } else {
                        intent = new Intent(this, PickerMediaActivity.class);
                        intent.putExtra("type", 1);
                    }
                    // Shifting the index by 2 gives 2 for recording and 3 for picking, apart from
                    // the photo codes.
                    startActivityForResult(intent, which + 2);
                }).create().show());

        if(TextUtils.isEmpty(net)){
            ivLiXianData.setVisibility(View.VISIBLE);
            ivLiXianData.setOnClickListener(view -> {
                startActivity(new Intent(ChemicalCheckActivity.this,QiYeNoNetActivity.class));
            });
        }
    }

    /**
     * isEdit is false for the read-only view from onCreate and true for a draft from
     * onMessageEvent. Company name, reporter, address and the contact block are filled only when
     * comName is non-empty, and the person name, ID card and telephone fields are never disabled
     * here.
     */
    private void initData(ChemicalBean bean, boolean isEdit) {
        if(!TextUtils.isEmpty(bean.getComName())){
            etName.setEnabled(isEdit);
            etName.setText(bean.getComName());
            tc_name.setVisibility(View.VISIBLE);
            etPeople.setEnabled(isEdit);
            etPeople.setText(bean.getReportName());
            etPeople.setVisibility(View.VISIBLE);
            tvAddress.setEnabled(isEdit);
            tvAddress.setText(bean.getAddress());
            tc_address.setVisibility(View.VISIBLE);
            etPersonName.setText(bean.getPersonName());
            tc_fz.setVisibility(View.VISIBLE);
            etIdCard.setText(bean.getIdCard());
            tc_fz_id.setVisibility(View.VISIBLE);
            etTelephone.setText(bean.getTelephone());
            tc_fz_tell.setVisibility(View.VISIBLE);
        }
        tvState.setEnabled(isEdit);
        // getState() must be 0 or 1, since it indexes states directly.
        tvState.setText(states[bean.getState()]);
       // Image paths are stored comma-joined, e.g. "a.jpg,b.jpg" becomes two paths.
       List<String> listImg =  Arrays.asList(bean.getImage().split(","));
       imageAddUtil.setPaths(listImg);
        // 显示视频 when read-only; a draft keeps the record and pick dialog so its video can be replaced
        if(!isEdit){
            ivVideo.setOnClickListener(v -> {
                startActivity(new Intent(this,VideoActivity.class).putExtra("path", bean.getVideo()));
            });
        }
       ImageViewUtil.displayVideoThumbnail(this,bean.getVideo(),ivVideo);
        // Hidden here; for a draft, the getConfig() call in onMessageEvent shows it again if rows
        // come back.
        recyclerConfig.setVisibility(View.GONE);
    }

    private ChemicalBean bean;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChemicalBean bean){
       if(bean != null){
           // Concatenation turns the id into a string; once non-empty, a successful upload deletes
           // that local row.
           sqlID = bean.getSqlId()+"";
           initData(bean,true);
           pathVideo = bean.getVideo();
           state = bean.getState();
           getConfig();
       }
    }

    /**
     * Checks run in order: state, at least one photo, video, then "other" answers. The first
     * failure shows a toast and returns without sending anything.
     */
    private void upload() {
        if(state<0){
            showToast("请选择踏查结果是否异常");
            return;
        }
        if(imageAddUtil.getPaths().size() == 0){
            showToast("请添加现场照片");
            return;
        }
        if(pathVideo == null){
            showToast("请添加现场视频");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("comName",etName.getText().toString());
        map.put("address",tvAddress.getText().toString());
        map.put("state",state+"");
        map.put("reportName",etPeople.getText().toString());
        map.put("personName",etPersonName.getText().toString());
        map.put("idCard",etIdCard.getText().toString());
        map.put("telephone",etTelephone.getText().toString());
        map.put("companyId",id);
        // Longitude comes first, e.g. "116.4,39.9", under the key "latitude".
        map.put("latitude",longitude+","+latitude);
        map.put("key",SPUtil.getToken());
        // 答案
        if(questions!=null && questions.size()>0){
            Map<String, List<String>> stringListMap = new HashMap<>();
            for(int i=0;i<questions.size();i++){
                ConfigEntity.DataBean.RowsBean rowsBean = questions.get(i);
                // Questions without options are left out of the answer map; a question with
                // options but none ticked maps to an empty list.
                if(rowsBean != null && rowsBean.getChoiceName() != null && rowsBean.getChoiceName().size()>0){
                    List<String> strings = new ArrayList<>();
                    for(int j=0;j<rowsBean.getChoiceName().size();j++){
                        ConfigEntity.DataBean.RowsBean.ChoiceEntity entity = rowsBean.getChoiceName().get(j);
                        if(entity.isChoice()){
                            // Both the full-width and the ASCII bracket forms are matched. A
                            // ticked "other" option with empty text stops the whole upload. Only
                            // the option name goes into the answer.
                            if(entity.getName().startsWith("其他（请注明）") || entity.getName().startsWith("其他(请注明)")){
                                if(TextUtils.isEmpty(entity.getEditString())){
                                    showToast("请补充完整选项信息");
                                    return;
                                }
                            }
                            strings.add(entity.getName());
                        }
                    }
                    stringListMap.put(rowsBean.getId(),strings);
                }
            }
           // Maps question id to the chosen option names, e.g. question "7" with option A ticked
           // and B not gives {"7":["A"]}.
           map.put("inspectionAnswer",new Gson().toJson(stringListMap));
            Log.i("ppp", "upload: "+new Gson().toJson(stringListMap));
        }
        Map<String,String> files = new HashMap<>();
        files.put("video",pathVideo);
        if(TextUtils.isEmpty(net)){
            ProgressDialogUtil.getProgressDialog(this);
            // One request carries the form fields, the video under "video" and every photo path
            // under "image"; the callback gets the response text or null.
            HttpsUtil.uploadFilesWithList("https://api.example/app/addPreChemical.do", map,files,imageAddUtil.getPaths(), "image", s -> {
                log("易制毒化学品排查",s);
                ProgressDialogUtil.cancelProgressDialog();
                if(s != null){
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // "0000" is the success code. The error text is read from the field named
                        // "remark".
                        if(jsonObject.optString("code").equals("0000")){
                            showToast("添加成功");
                            // ChemicalCheckListTwoActivity started this screen with request 1, so
                            // RESULT_OK makes it reload its first page.
                            setResult(RESULT_OK);
                            // A draft loaded through onMessageEvent is deleted only after the
                            // server returns the success code.
                            if(!TextUtils.isEmpty(sqlID)){
                                DbManger.delData(ChemicalCheckActivity.this, "qiye_data",sqlID);
                            }
                            finish();
                        }else{
                            showToast(jsonObject.optString("remark"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("网络错误");
                    }
                }else{
                    showToast("网络错误");
                }
            });
            // 无网络
        }else{
            com.norvotec.tacha.database.MySqliteHelper dbHelper = DbManger.getInstance(context);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The local row keeps the form text, state, video path, comma-joined photo paths and a
            // date. companyId, coordinates and the answers in map are not passed, and no result is
            // set before finish.
            DbManger.insertQiYe(database,etName.getText().toString(),tvAddress.getText().toString() ,
                    state, etPeople.getText().toString() , etPersonName.getText().toString() ,etIdCard.getText().toString() ,
                    etTelephone.getText().toString() , pathVideo ,
                    StringUtils.listToString(imageAddUtil.getPaths()), StringUtils.getDate());
            showToast("添加成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so earlier values stay.
        if(resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case 0:
                   String path = data.getStringExtra("path");
                   // The camera returns one path in "path".
                   imageAddUtil.addImage(path);
                   imageAddUtil.notifyData();
                    break;

                case 1:
                    List<String> list = data.getStringArrayListExtra("data");
                    if(list!=null && list.size()>0){
                        imageAddUtil.addImages(list);
                        imageAddUtil.notifyData();
                    }
                    break;

                case 2:
                   // The previous video path is passed to delete before it is replaced; a picked
                   // video (case 3) skips this.
                   delete(pathVideo);
                   pathVideo = data.getStringExtra("path");
                   ImageViewUtil.displayVideoThumbnail(this,pathVideo,ivVideo);
                    break;
                case 3:
                    List<String> videos = data.getStringArrayListExtra("data");
                    if(videos!=null && videos.size()>0){
                        // Only the first picked video is used.
                        pathVideo = videos.get(0);
                        ImageViewUtil.displayVideoThumbnail(this,pathVideo,ivVideo);
                    }
                    break;

                case 4:
                    String address = data.getStringExtra("address");
                    if(address != null){
                        tvAddress.setText(address);
                    }
                    // Missing extras give 0 for both coordinates.
                    latitude = data.getDoubleExtra("latitude",0);
                    longitude = data.getDoubleExtra("longitude",0);
                    break;
            }
        }
    }

    /**
     * Loads the inspection questionnaire (configType "0") as a single page, with rows set to
     * Integer.MAX_VALUE to get every question. questions is kept so upload() can read the chosen
     * answers. A null response leaves the list as it was.
     */
    private void getConfig(){
        Map<String,Object> map = new HashMap<>();
        map.put("configType","0");
        map.put("page",1);
        map.put("rows",Integer.MAX_VALUE);
        map.put("token",SPUtil.getToken());
        HttpsUtil.postJson("https://api.example/app/cf/get.do",map,s -> {
            if(s!=null){
                ConfigEntity configEntity = new Gson().fromJson(s,ConfigEntity.class);
                if(configEntity != null && configEntity.getData()!= null && configEntity.getData().getRows()!=null && configEntity.getData().getRows().size()>0){
                    questions = configEntity.getData().getRows();
                    recyclerConfig.setAdapter(new ConfigChaAdapter(this,configEntity.getData().getRows()));
                    recyclerConfig.setVisibility(View.VISIBLE);
                }else{
                    // questions is not cleared here, so a list loaded earlier is still used by
                    // upload().
                    recyclerConfig.setVisibility(View.GONE);
                }
            }
        });
    }
}
