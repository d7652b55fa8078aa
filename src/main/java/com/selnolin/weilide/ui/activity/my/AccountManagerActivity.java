/*
 * Shows a two-tab screen where the user switches between a WeChat account page and an Alipay
 * account page. initView reads the optional "type" extra and sets the title. initData then wires
 * the back button and calls initTabLayout, which builds both fragments, puts them in the ViewPager
 * through MyPagerAdapter, and attaches a MagicIndicator tab strip whose titles come from tabArray.
 * ViewPagerHelper keeps the strip and the pager in step on swipes and taps, and type chooses which
 * page is shown first.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.ui.fragment.account.AccountAlipayFragment;
import com.selnolin.weilide.ui.fragment.account.AccountWxFragment;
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

public class AccountManagerActivity extends BaseActivity {

    private ImageView ivBack;
    private MagicIndicator magicIndicator;
    private ViewPager vpPager;

    /**
     * Holds the fragments in tab order. It must end up the same length as tabArray, because the
     * pager's count comes from tabArray while its pages are fetched from this list.
     */
    private List<Fragment> pageList = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;

    /**
     * Tab captions, matched by index to pageList: 0 is the WeChat page and 1 is the Alipay page.
     */
    private String[] tabArray = {"微信账户", "支付宝账户"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_bankcard_manager;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        vpPager = (ViewPager) findViewById(R.id.vp_pager);

        // When the extra is missing, type stays at 0.
        if (getIntent() != null) type = getIntent().getIntExtra("type", 0);

        changeTitle("账户管理");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initTabLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Page selector read from the intent. initTabLayout shows page type minus one, so type must be
     * set before that method runs.
     */
    private int type = 0;
    /**
     * Called once from initData. A second call would append two more fragments to pageList.
     */
    public void initTabLayout() {
        pageList.add(AccountWxFragment.newInstance());
        pageList.add(AccountAlipayFragment.newInstance());

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(pagerAdapter);
        // With two tabs the limit is 1, so the pager keeps both fragments alive instead of
        // recreating the one off screen.
        vpPager.setOffscreenPageLimit(tabArray.length - 1);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the title views across the strip's width instead of letting the
        // strip scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection to the indicator, so the underline and
        // the title scaling follow swipes.
        ViewPagerHelper.bind(magicIndicator, vpPager);

        // Maps type to a page index: type 1 opens the WeChat page (index 0) and type 2 opens the
        // Alipay page (index 1).
        vpPager.setCurrentItem(type-1);
    }

    /**
     * Serves the prebuilt fragments from pageList rather than creating them in getItem, so each
     * page keeps the instance added in initTabLayout.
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

    /**
     * Builds the tab strip: one scaling title for each tabArray entry, plus a single underline
     * indicator.
     */
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return tabArray == null ? 0 : tabArray.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // When its page is not selected, the title shrinks to 80% and turns grey. When
            // selected, it returns to full size and turns black.
            ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
            simplePagerTitleView.setText(tabArray[index]);
            simplePagerTitleView.setTextSize(17);
            simplePagerTitleView.setMinScale(0.8f);
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.text_9c));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
            // Tapping a title moves the pager, and the binding then updates the indicator.
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the fixed width set below, not the title's width. At
            // 8dp wide and 4dp tall, a 2dp radius gives fully rounded ends.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.theme));
            indicator.setLineWidth(UIUtil.dip2px(context, 8));
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            // This offset is passed in raw pixels, unlike the dp-converted sizes above.
            indicator.setYOffset(2);
            return indicator;
        }
    };

}
