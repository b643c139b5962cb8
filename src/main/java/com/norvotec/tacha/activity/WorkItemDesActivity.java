/*
 * Shows one saved inspection record read-only. onCreate takes a WorksItem and an AreaBean from the
 * intent extras and binds the views in initView. It then fills them in initData, but only when the
 * item extra is present. initData reads both objects: it uses the area's type to choose the label
 * list for the place type, splits the comma-joined image paths into the photo grid, and wires the
 * video thumbnail to open VideoActivity.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.AreaBean;
import com.norvotec.tacha.bean.WorksItem;
import com.norvotec.tacha.util.ImageAddUtil;
import com.norvotec.tacha.util.ImageViewUtil;

import java.util.Arrays;

public class WorkItemDesActivity extends BaseActivity {

    private TextView tvType, tvAddress, tvTime, tvState, tvFaRen, tvPeople;
    private EditText etPersonName, etIdCard, etTelephone;
    private ImageView ivVideo;
    private ImageAddUtil imageAddUtil;
    private WorksItem bean;
    private AreaBean area;



    /**
     * Place-type labels used when the area's type is 1. The item's type is used directly as the
     * index, so it must be 0 to 7.
     */
    private String[] types1 = {"偏僻山林", "出租房屋", "宾馆民宿", "在使用的林地果园"
            , "自有房屋", "废弃房屋", "废弃厂房", "其他"};
    /**
     * Labels used for every area type other than 1, indexed the same way.
     */
    private String[] types2 = {"出租房屋", "KTV", "网吧", "宾馆民宿"
            , "自有房屋", "废弃房屋", "废弃厂房", "其他"};
    /**
     * The item's state indexes this array, so it must be 0 or 1.
     */
    private String[] states = {"无", "有",};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check4);
        bean = (WorksItem) getIntent().getSerializableExtra("bean");
        area = (AreaBean) getIntent().getSerializableExtra("area");
        setTitle("踏查详情");
        initView();
        // initData dereferences the item throughout, so it runs only when the item extra was
        // passed.
        if(null!=bean) initData();
    }



    private void initView() {
        tvType = findViewById(R.id.check4_type);
        tvAddress = findViewById(R.id.check4_address);
        tvTime = findViewById(R.id.check4_time);
        tvState = findViewById(R.id.check4_state);
        tvFaRen = findViewById(R.id.check4_fr);
        tvPeople = findViewById(R.id.check4_people);

        etPersonName = findViewById(R.id.check1_fz_name);
        etIdCard = findViewById(R.id.check1_fz_idcard);
        etTelephone = findViewById(R.id.check1_fz_people);

        // The person fields are editable views in the layout; disabling them keeps this screen
        // display-only.
        etPersonName.setEnabled(false);
        etIdCard.setEnabled(false);
        etTelephone.setEnabled(false);

        GridView mGrid = findViewById(R.id.check4_photo);
        imageAddUtil = new ImageAddUtil(this, mGrid);
        ivVideo = findViewById(R.id.check4_video);
    }

    private void initData() {
        tvAddress.setText(area.getAddress());
        tvTime.setText(bean.getTasktime());
        // For example, area type 1 and item type 2 shows types1[2]; area type 2 with the same item
        // shows types2[2].
        tvType.setText(area.getType() == 1 ? types1[bean.getType()] : types2[bean.getType()]);
        tvState.setText(states[bean.getState()]);
        tvPeople.setText(bean.getReportName());
        tvFaRen.setText(area.getResponsibleId());
        // The stored image string is comma-joined: "a.jpg,b.jpg" becomes two grid entries.
        String[] imgarr = bean.getImg().split(",");
        imageAddUtil.setPaths(Arrays.asList(imgarr));
        ivVideo.setOnClickListener(v -> startActivity(new Intent(this, VideoActivity.class)
                .putExtra("path", bean.getVideo())));
        ImageViewUtil.displayVideoThumbnail(this, bean.getVideo(), ivVideo);

        etPersonName.setText(bean.getPersonName());
        etIdCard.setText(bean.getIdCard());
        etTelephone.setText(bean.getTelephone());
    }


}
