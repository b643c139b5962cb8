/*
 * Runs the first-launch guide: a ViewPager shows one full-screen image per drawable, a row of
 * plain dots marks the pages, and a separate red dot slides over the row as the user swipes. The
 * dot spacing is measured once after the first layout pass and then used by the scroll listener.
 * The button stores a fresh dash-free UUID and a guiding flag of 1 in preferences, opens the login
 * screen and finishes, so the guide leaves the back stack.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.GuideAdapter;
import com.norvotec.tacha.application.UIActivity;
import com.norvotec.tacha.util.SPUtil;

import java.util.ArrayList;
import java.util.UUID;

/**
 * @desc 引导页
 */
public class GuidingActivity extends UIActivity {
    private ViewPager mViewPager;
    //引导页背景
    private int[] mImageRes = {R.drawable.guiding_1,
            R.drawable.guiding_2,
            R.drawable.guiding_3};
    private LinearLayout llContainer;
    private ImageView ivRedPoint;
    /**
     * Pixel distance between neighbouring dot positions. It stays 0 until the first layout, so a
     * swipe before then leaves the red dot where it is.
     */
    private int mPointDis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiding);
        mViewPager = findViewById(R.id.vp_guide);
        llContainer = findViewById(R.id.ll_container);
        ivRedPoint = findViewById(R.id.iv_red_point);
        findViewById(R.id.guiding_bt).setOnClickListener(v -> {
            // randomUUID yields 36 characters; removing the four dashes leaves 32 hex characters.
            SPUtil.putString("uuid", UUID.randomUUID().toString().replace("-", ""));
            SPUtil.putInt("guiding", 1);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        initViewPager();
    }

    /**
     * @desc 初始化引导页
     */
    private void initViewPager() {
        //添加一个背景集合
        ArrayList<ImageView> mImageList = new ArrayList<>();
        // Each drawable in mImageRes gets one page image and one indicator dot, so adding a
        // drawable adds both.
        for (int i = 0; i < mImageRes.length; i++) {
            ImageView view = new ImageView(this);
            view.setImageResource(mImageRes[i]);
            //设置自适应大小
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageList.add(view);
            //初始化点
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.shape_point_normal);
            //初始化布局参数,父控件是谁，就是用谁的布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first dot gets no margin and each later one 10 pixels, the same 10 that is added
            // to the width when the spacing is computed.
            if (i > 0) {
                params.leftMargin = 10; //点的左边距
            }
            point.setLayoutParams(params);
            llContainer.addView(point);
        }
        // The red dot's width is 0 before layout, so it is read in a global layout listener that
        // removes itself on its first call. The spacing is the dot width plus the 10-pixel margin.
        ivRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //执行到此处说明执行绘制流程完成
                //移除监听
                ivRedPoint.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //两个点的距离 = 点的宽度 + 左边距
                mPointDis = ivRedPoint.getWidth() + 10;
            }
        });
        // The adapter gets the page images built above, in the same order as mImageRes.
        mViewPager.setAdapter(new GuideAdapter(mImageList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Example: with a 20-pixel red dot, mPointDis is 30; on page 1, scrolled 40% toward
            // page 2, the offset is 1*30 + 0.4*30 + 0.5 = 42.5 pixels. The extra 0.5 shifts every
            // position by half a pixel.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //执行动画，红点滑动的距离，只跟滑动的百分比有关
                //红点移动的距离=当前的位置*两个点的距离+移动的百分比*两个点的距离
                float leftMargin = position * mPointDis + (positionOffset * mPointDis) + 0.5f;
                //设置给红点
                ivRedPoint.setTranslationX(leftMargin);
            }

            // Page selection and scroll state need no handling, because the red dot follows
            // onPageScrolled alone.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
