/*
 * Pages through a fixed list of prepared ImageViews. Each view is added to the pager container
 * when its page is created and removed when the page is destroyed. The ImageView itself serves as
 * the page key, so isViewFromObject is an identity check.
 */
package com.norvotec.tacha.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideAdapter extends PagerAdapter {

    private ArrayList<ImageView> mImageViews;

    public GuideAdapter(ArrayList<ImageView> mImageViews) {
        this.mImageViews = mImageViews;
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = mImageViews.get(position);
        // A view can have only one parent, so destroyItem has to remove each page before the same
        // ImageView is added again.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
