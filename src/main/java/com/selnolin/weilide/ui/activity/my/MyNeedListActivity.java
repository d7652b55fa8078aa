/*
 * Shows four tabs of need lists (published, boosted, liked, collected), each backed by its own
 * fragment in a NoScrollViewPager, with a MagicIndicator title bar above them. tabList supplies
 * the titles and also the page count for both the navigator and the pager adapter, so it is filled
 * with four entries before initTabLayout runs. initData fetches per-tab counts from
 * v1/need/myneedlistnum and rewrites the titles as "name(count)". Event codes 22, 24 and 25 fetch
 * the counts again.
 */
package com.selnolin.weilide.ui.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.NeedListNumBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.fragment.myneed.NeedCollectFragment;
import com.selnolin.weilide.ui.fragment.myneed.NeedFabuFragment;
import com.selnolin.weilide.ui.fragment.myneed.NeedLikeFragment;
import com.selnolin.weilide.ui.fragment.myneed.NeedZhuliFragment;
import com.selnolin.weilide.view.NoScrollViewPager;
import com.selnolin.weilide.view.ScaleTransitionPagerTitleView;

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

//我的需求
public class MyNeedListActivity extends BaseActivity {

    private ImageView ivBack;
    private MagicIndicator magicIndicator;
    private NoScrollViewPager vpPager;

    /**
     * Index-aligned with tabList: position i holds the fragment for title i.
     */
    private List<Fragment> pageFragmentList = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    private List<String> tabList = new ArrayList<>();
    /**
     * Index of the page selected when the tabs are first built; 0 is the first tab.
     */
    private int type = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_need;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        vpPager = (NoScrollViewPager) findViewById(R.id.vp_pager);

        changeTitle("我的需求");
        // These four titles must be in place before initTabLayout, which reads tabList.size() for
        // the offscreen limit and for both adapters' counts.
        tabList.add("发布");
        tabList.add("助力");
        tabList.add("喜欢");
        tabList.add("收藏");
        initTabLayout();

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The request carries no parameters of its own; the counts come back as a list of strings.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/myneedlistnum", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<NeedListNumBean>(true, NeedListNumBean.class) {
            @Override
            public void doWork(NeedListNumBean data, String code) {
                setTabList(data.getData());
            }

            @Override
            public void doError(String code, String message) {

            }
        },true,false);
    }

    /**
     * Expects at least four entries, with entry i giving the count for tab i. For example,
     * ["3","0","5","1"] gives "发布(3)", "助力(0)", "喜欢(5)" and "收藏(1)". Only the title text changes,
     * and the navigator adapter is notified so it rebuilds the title views.
     */
    private void setTabList(List<String> numList) {
        tabList.set(0, "发布" + "(" + numList.get(0) + ")");
        tabList.set(1, "助力" + "(" + numList.get(1) + ")");
        tabList.set(2, "喜欢" + "(" + numList.get(2) + ")");
        tabList.set(3, "收藏" + "(" + numList.get(3) + ")");
        commonNavigatorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

        }
    }


    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // Guards against a null list, though the field is set when it is declared.
            return tabList == null ? 0 : tabList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title view is built fresh from the current tabList text, which is how count
            // updates appear after notifyDataSetChanged.
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(tabList.get(index));
            simplePagerTitleView.setTextSize(17);
            simplePagerTitleView.setMinScale(0.8f);
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.text_9c));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A title click selects its page; index is final so the listener keeps the
                    // position it was created with.
                    vpPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a fixed-width bar (8dp wide, 4dp tall, 2dp corners) instead of
            // one that matches the title width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.theme));
            indicator.setLineWidth(UIUtil.dip2px(context, 8));
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setYOffset(2);
            return indicator;
        }
    };

    public void initTabLayout() {
        pageFragmentList.add(NeedFabuFragment.newInstance());
        pageFragmentList.add(NeedZhuliFragment.newInstance());
        pageFragmentList.add(NeedLikeFragment.newInstance());
        pageFragmentList.add(NeedCollectFragment.newInstance());
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(pagerAdapter);
        // With four tabs the limit is 3, so every fragment stays in memory while the user switches
        // pages.
        vpPager.setOffscreenPageLimit(tabList.size() - 1);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, the titles sit in a scrollable row at their natural width instead
        // of being stretched to fill the bar.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Ties the indicator to the pager's scroll and selection so the bar and title scaling
        // follow page changes.
        ViewPagerHelper.bind(magicIndicator, vpPager);
        vpPager.setCurrentItem(type);
    }

    /***
     * viewpager适配器
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the fragments built in initTabLayout, so each position always has the
            // same instance.
            return pageFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from tabList rather than pageFragmentList; both hold four entries.
            return tabList.size();
        }

    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // These event codes only reload the tab counts; the fragments are not recreated here.
        switch (event.getCode()) {
            case 22:
            case 24:
            case 25:
                initData();
                break;
        }
    }

}
