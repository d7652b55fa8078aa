/*
 * Hosts two fragment pages, a group list and a discussion list, in a NoScrollViewPager with a
 * MagicIndicator tab strip above it. initTabLayout fills pageList, attaches MyPagerAdapter, then
 * builds a CommonNavigator from commonNavigatorAdapter and binds the strip to the pager, so title
 * taps and page changes stay in step. Titles come from tabArray and pages from pageList, and both
 * adapters count tabs by tabArray, so the two must keep the same length and the same order.
 */
package com.selnolin.weilide.ui.activity.message;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.ui.fragment.shareroom.ChatDiscussionListFragment;
import com.selnolin.weilide.ui.fragment.shareroom.ChatGroupListFragment;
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

public class ChatGroupListActivity extends BaseActivity {

    private LinearLayout llTitle;
    private ImageView ivBack;
    private RelativeLayout rlBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private MagicIndicator magicIndicator;
    private NoScrollViewPager vpPager;

    private MyPagerAdapter pagerAdapter;
    /**
     * Titles in display order; entry i names pageList entry i.
     */
    private String[] tabArray = {"聊天室", "讨论组"};
    /**
     * Filled in initTabLayout; getItem hands out these instances.
     */
    private List<Fragment> pageList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_group_room;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        vpPager = (NoScrollViewPager) findViewById(R.id.vp_pager);
        changeTitle("多人聊天");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        // initTabLayout uses vpPager and magicIndicator, so they must already be assigned in
        // initView.
        initTabLayout();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void initTabLayout() {
        // Pages are added before the adapter is set, because getItem reads pageList as soon as the
        // pager asks for a page.
        pageList.add(ChatGroupListFragment.newInstance());
        pageList.add(ChatDiscussionListFragment.newInstance());

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(pagerAdapter);

        // With two tabs the limit is 1, so the page that is not selected stays alive while the
        // other is shown.
        vpPager.setOffscreenPageLimit(tabArray.length - 1);
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the strip width instead of scrolling them.
        commonNavigator.setAdjustMode(true);
        // commonNavigatorAdapter is a field initializer, so it already exists when this method
        // runs.
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // Binding forwards pager scroll and selection to the indicator, so the highlighted title
        // follows the page.
        ViewPagerHelper.bind(magicIndicator, vpPager);
        // 默认显示第一个
        vpPager.setCurrentItem(0);
    }

    /**
     * Builds one scaling title for each tabArray entry and a single underline indicator.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // Returns 0 for a null array, otherwise one title per entry.
            return tabArray == null ? 0 : tabArray.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(tabArray[index]);
            simplePagerTitleView.setTextSize(16);
            // Unselected titles shrink to 90 percent, and their colour moves between text_9c and
            // black as a page is selected.
            simplePagerTitleView.setMinScale(0.9f);
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.text_9c));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is final so the listener can capture it; tapping a title jumps the
                    // pager to that page.
                    vpPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws a fixed-width line, 8dp here, under the selected title rather
            // than matching the title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.theme));
            indicator.setLineWidth(UIUtil.dip2px(context, 8));
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            // The Y offset of 2 is passed as raw pixels, unlike the dip-converted sizes above.
            indicator.setYOffset(2);
            return indicator;
        }
    };

    /**
     * Serves the prebuilt fragments from pageList by position. The count follows tabArray, so a
     * title without a matching fragment would make getItem throw IndexOutOfBoundsException.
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
        public Fragment getItem(int position) {
            return pageList.get(position);
        }
    }

}
