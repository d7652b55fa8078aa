/*
 * Shows two ranking pages in a NoScrollViewPager, switched by tapping titles in a MagicIndicator
 * tab strip above it. initView finds both views and then calls initTabLayout, which fills
 * pageList, attaches MyPagerAdapter, builds a CommonNavigator from commonNavigatorAdapter and
 * binds the indicator to the pager. tabArray sets the tab count for both adapters, and pageList
 * supplies the fragments. onResume and onPause open and close a Umeng page-tracking session under
 * TAG.
 */
package com.selnolin.weilide.ui.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.ui.fragment.bangdan.HotBangFragment;
import com.selnolin.weilide.ui.fragment.bangdan.ReqiBangFragment;
import com.selnolin.weilide.view.NoScrollViewPager;
import com.selnolin.weilide.view.ScaleTransitionPagerTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HomeBangDanFragment extends BaseFragment {

    private static final String TAG = "HomeBangDanFragment_榜单";
    private MagicIndicator magicIndicator;
    private NoScrollViewPager vpPager;
    private MyPagerAdapter pagerAdapter;

    /**
     * Both adapters read their count from this array, so its order and length must match the
     * fragments appended to pageList in initTabLayout. Otherwise a title would point at the wrong
     * page, or getItem would index past the list.
     */
    private String[] tabArray = {"热度榜", "人气榜"};
    /**
     * Each initTabLayout call appends to this list. Because the counts come from tabArray, only
     * indices 0 and 1 are ever read.
     */
    private List<Fragment> pageList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_bangdan;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        vpPager = (NoScrollViewPager) view.findViewById(R.id.vp_pager);

        initTabLayout();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Created when the field is initialised, before initView runs. That is fine because its
     * methods only use vpPager and mContext after setAdapter is called in initTabLayout.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // Keeps the navigator at zero tabs if the array is ever null; the pager adapter has no
            // such guard.
            return tabArray == null ? 0 : tabArray.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title scales between 0.9 and full size as it moves between the normal and
            // selected states.
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(tabArray[index]);
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setMinScale(0.9f);
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);

            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.text_9c));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per title, so tapping the second title selects page 1.
                    // ViewPagerHelper then moves the indicator line to match.
                    vpPager.setCurrentItem(index);
                }
            });

            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at exactly setLineWidth (8dp), not at the title text
            // width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.theme));
            indicator.setLineWidth(UIUtil.dip2px(context, 8));
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            // This offset is given in raw pixels, unlike the width, height and radius, which go
            // through dip2px.
            indicator.setYOffset(2);
            return indicator;
        }
    };

    /**
     * Order matters here: the pager needs its adapter before the offscreen limit is set, and the
     * navigator needs its adapter before it is bound to the pager.
     */
    public void initTabLayout() {
        pageList.add(HotBangFragment.newInstance());
        pageList.add(ReqiBangFragment.newInstance());

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());

        vpPager.setAdapter(pagerAdapter);
        // With two tabs the limit is 2 - 1 = 1, so both pages stay alive and switching tabs does
        // not rebuild either one.
        vpPager.setOffscreenPageLimit(tabArray.length - 1);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the two titles evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // Forwards the pager's scroll and selection callbacks to the indicator so the line and the
        // title colors follow the current page.
        ViewPagerHelper.bind(magicIndicator, vpPager);

        vpPager.setCurrentItem(0);
    }

    /**
     * Built on the child fragment manager, so the ranking pages are nested inside this fragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabArray.length;
        }

        @Override
        public Fragment getItem(int postion) {
            // postion runs from 0 to tabArray.length - 1 and returns the instance created in
            // initTabLayout.
            return pageList.get(postion);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause using the same TAG, so each visible period is counted
        // as one page view.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

}
