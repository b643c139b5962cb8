/*
 * Shows the outcome of a plant recognition and reports poppy finds. onCreate reads the recognition
 * JSON and photo path from the intent, displays the photo, starts a location request and then
 * parses the results. getList keeps only entries with an encyclopedia description and shows the
 * first kept one. It also records whether any kept name contains the poppy term, along with that
 * entry's description. The location listener uploads the photo, description and position when that
 * flag is set, and onDestroy releases the location client and passes the photo path to delete.
 */
package com.norvotec.tacha.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.PlantDetect;
import com.norvotec.tacha.util.HttpsUtil;
import com.norvotec.tacha.util.ImageViewUtil;
import com.norvotec.tacha.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlantDetectResultActivity extends BaseActivity {

    private String json;
    private String path;
    private ImageView ivImage;
    private TextView tvName,tvDes;
    /**
     * Kept results in server order; index 0 is the one displayed.
     */
    private List<PlantDetect> list = new ArrayList<>();
    /**
     * Set by the first kept entry whose name matches; later entries are not checked, so des holds
     * that first match's description.
     */
    private boolean foundPoppy = false;
    private String des = "";
    private AMapLocationClient mlocationClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_detect_result);
        setTitle("AR识别");
        json = getIntent().getStringExtra("json");
        path = getIntent().getStringExtra("path");
        ImageView ivImg = findViewById(R.id.plant_detect_img);
        ImageViewUtil.displayImageNoCache(this,path,ivImg);
        ivImage = findViewById(R.id.plant_detect_img2);
        tvName = findViewById(R.id.plant_detect_name);
        tvDes = findViewById(R.id.plant_detect_des);
        findViewById(R.id.plant_detect_ok).setOnClickListener(view -> {
            finish();
        });
        location();
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delete(path);
        // mlocationClient is created by location() in onCreate, so it is non-null here.
        mlocationClient.onDestroy();
    }

    private void getList(){
        try{
            JSONObject object = new JSONObject(json);
            // The "result" member is parsed as a JSON array string; when absent, optString gives
            // an empty string, for which Gson returns null, handled by the next check.
            List<PlantDetect> results = new Gson().fromJson(object.optString("result"),
                    new TypeToken<List<PlantDetect>>(){}.getType());
            if(results != null && results.size() > 0){
                for (PlantDetect detect : results) {
                    // Entries without baike_info or with an empty description are skipped entirely.
                    if(detect.getBaike_info() == null || detect.getBaike_info().getDescription().equals("")){
                        continue;
                    }
                    if(!foundPoppy){
                        foundPoppy = detect.getName().contains("罂粟");
                        if(foundPoppy){
                            des = detect.getBaike_info().getDescription();
                        }
                    }
                    list.add(detect);
                }
                // Results came back but none had a usable description, so a dialog asks for a new
                // photo instead of the short toast used when nothing came back.
                if(list.isEmpty()){
                    new AlertDialog.Builder(context)
                            .setTitle("提示：")
                            .setMessage("未查找到对应的结果，请重新拍摄植物照片进行识别")
                            .setPositiveButton("确认",null)
                            .create()
                            .show();
                }else{
                    // Example: for results [A without baike_info, B, C], B is shown because A was
                    // skipped.
                    ImageViewUtil.displayImage(context,list.get(0).getBaike_info().getImage_url(),ivImage);

                    tvName.setText(list.get(0).getName());
                    tvDes.setText(list.get(0).getBaike_info().getDescription());
                }
            }else{
                showToast("识别失败");
            }
        }catch (Exception e){
            // Malformed JSON lands here and leaves the labels empty with no message.
            e.printStackTrace();
        }
    }

    private void upload(){
        // Sends a multipart upload with the user id and type from SPUtil, the last position and
        // address, the poppy description and the photo under "file"; the response is only logged.
        Map<String, String> params = new HashMap<>();
        params.put("id",SPUtil.getId());
        params.put("type",SPUtil.getType());
        params.put("address",address);
        params.put("longitude",  longitude+"");
        params.put("latitude",latitude+"");

        params.put("content",des);
        Map<String ,String> files = new HashMap<>();
        files.put("file",path);
        HttpsUtil.uploadFiles("https://api.example/app/uploadplantdiscern.do",params,files,s -> {
            log("植物识别上传",s);
        });
    }

    /**
     * These stay 0 and empty until a successful fix, so a failed location uploads longitude 0,
     * latitude 0 and an empty address.
     */
    private double longitude = 0;
    private double latitude = 0;
    private String address = "";
    private void location(){
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mlocationClient = new AMapLocationClient(getApplicationContext());
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(amapLocation -> {
            if (amapLocation != null) {
                // Error code 0 marks a successful fix; any other code keeps the previous values.
                if (amapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    longitude = amapLocation.getLongitude();
                    latitude = amapLocation.getLatitude();
                    address = amapLocation.getAddress();
                }
            }
            // foundPoppy can only be true if a kept entry matched, so upload never runs on an
            // empty list. It runs once the location has answered, so a fix goes with the report.
            if(foundPoppy){
                upload();
            }
        });
        // Stopping first ends any request already running before the new one starts.
        mlocationClient.stopLocation();
        mlocationClient.startLocation();
    }
}
