/*
 * Shows one surveyed house, passed in the intent as a serialized WorksItem. initView hides the
 * image pager. initData runs only when the bean is present and fills in the name, the house-type
 * label, an image pager built from the comma-separated img field with a page counter, and one text
 * block of owner, address, tenant, time and result lines. The label arrays turn the item's integer
 * codes into text by index.
 */
package com.norvotec.tacha.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.MediaPagerAdapter;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.bean.WorksItem;

import java.util.Arrays;
import java.util.List;

public class HouseCheckDesActivity extends BaseActivity {

    private WorksItem bean;
    protected TextView tvName;
    protected TextView tvState;
    protected TextView tvContent;
    protected ImageView ivStateIcon;
    private ViewPager2 viewPager;
    private TextView tvPosition;
    //0，废弃；1，出租；2，仓库；3，自住；4，养殖场所；5，商用；6，闲置房；7，
    // 娱乐场所； 8，化工厂，制药厂；9，临时建筑；10，其他）
    private String[] states = {"废弃", "出租", "仓库", "自住",
            "养殖场所", "商用", "闲置房屋", "娱乐场所",
            "化工厂，制药厂", "临时性建筑", "其他"};
    //踏查结果：0,正常；1,可疑；2，涉毒
    private String[] results = {"正常", "可疑", "涉毒"};
    //涉毒类型
    private String[] drugTypes = {"制毒", "吸毒", "贩毒", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_details);
        bean = (WorksItem) getIntent().getSerializableExtra("bean");
        setTitle("房屋详情");
        initView();
        if (bean != null) {
            initData();
        }
    }

    private void initView() {
        tvName = findViewById(R.id.details_name);
        tvState = findViewById(R.id.details_state);
        tvContent = findViewById(R.id.details_content);
        ivStateIcon = findViewById(R.id.details_state_icon);
        viewPager = findViewById(R.id.details_ll);
        viewPager.setVisibility(View.GONE);
        tvPosition = findViewById(R.id.details_position);
    }

    private void initData() {
        tvName.setText(bean.getOwnerName());
        // houseType indexes states directly, so it must lie in 0..10; the value 1 means rented and
        // adds the tenant lines below.
        tvState.setText(states[bean.getHouseType()]);
        /**
         * 处理图片
         */
        if (!TextUtils.isEmpty(bean.getImg())) {
            // Example: "a.jpg,b.jpg" gives two pages, and the counter reads 1/2, then 2/2 as pages
            // are selected. split drops trailing empty parts, so "a.jpg," gives one page and ","
            // gives none, which leaves the pager hidden.
            String[] imgs = bean.getImg().split(",");
            if (imgs != null && imgs.length > 0) {
                List<String> list = Arrays.asList(imgs);
                if (list != null && list.size() > 0) {
                    viewPager.setAdapter(new MediaPagerAdapter(list));
                    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            tvPosition.setText((position + 1) + "/" + list.size());
                        }
                    });
                    // The pager becomes visible only once it has an adapter; with no images it
                    // stays hidden, as initView left it.
                    viewPager.setVisibility(View.VISIBLE);
                }
            }
        }
        /**
         * 处理文本
         */
        StringBuilder text = new StringBuilder();
        text.append("房主身份证：");
        // A null value is appended as the text null, here and in the lines below.
        text.append(bean.getOwnerIdCard());
        text.append("\n\n");

        text.append("房主联系方式：");
        text.append(bean.getPhone());
        text.append("\n\n");

        text.append("房屋地址：");
        text.append(bean.getAddress());
        text.append("\n\n");

        // Tenant name and ID lines appear only for rented houses.
        if (bean.getHouseType() == 1) {
            //租客姓名
            text.append("租客姓名：");
            text.append(bean.getTenantName());
            text.append("\n\n");
            //租客身份证
            text.append("租客身份证：");
            text.append(bean.getTenantIdcard());
            text.append("\n\n");
        }

        text.append("踏查时间：");
        text.append(bean.getCreateTime());
        text.append("\n\n");

        int resultType = bean.getResultType();
        // For result 2, the drug-related type, indexed into drugTypes in 0..3, replaces the result
        // word. Other results index results, so resultType must be 0 or 1 there.
        if (resultType == 2) {
            text.append("踏查结果：");
            text.append(drugTypes[bean.getDrugRelatedType()]);
            text.append("\n\n");
        } else {
            text.append("踏查结果：");
            text.append(results[resultType]);
            text.append("\n\n");
        }

        // The remark is added only for suspicious and drug-related results. It has no trailing
        // blank lines because it is the last entry.
        if (resultType != 0) {
            text.append("备注：");
            text.append(bean.getResult());
        }

        tvContent.setText(text);
    }
}
