/*
 * Serves a fixed list of prebuilt guide views to a ViewPager. Each page's key object is the view
 * itself. Pages are added to the pager when instantiated and removed when destroyed.
 */
package com.selnolin.weilide.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the first-run guide: one ready-made view per page.
 */
public class GuidePageAdapter extends PagerAdapter {

    private ArrayList<View> viewList;

    public GuidePageAdapter(ArrayList<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        // The same view instance is reused whenever its page comes back. A view can have only one
        // parent, so destroyItem must have removed it before it is added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
