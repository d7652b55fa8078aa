/*
 * Runs a home screen with four tabs: a radio group at the top picks which of four child fragments
 * fills one shared frame container. initView binds the views and gets back any child fragments
 * already attached under their tags. It also wires the radio group listener, which stores the
 * chosen index in the shared static Consts.FRAGMENTTABINTEX and then calls setTabSelection.
 * setTabSelection hides every child, restyles the tab labels, creates the chosen child on first
 * use, and shows it in a single transaction. The second tab can be blocked by a teen-mode hour
 * window kept in preferences, and page start and end are reported to the analytics agent on resume
 * and pause.
 */
package com.selnolin.weilide.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.activity.home.SearchActivity;
import com.selnolin.weilide.ui.fragment.home.HomeBangDanFragment;
import com.selnolin.weilide.ui.fragment.home.HomeFaXianFragment;
import com.selnolin.weilide.ui.fragment.home.HomeGuanZhuFragment;
import com.selnolin.weilide.ui.fragment.home.HomeMapFragment;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Fragment1 extends BaseFragment {
    private static final String TAG = "Fragment1_广场";
    private LinearLayout llTitle;
    private RadioGroup rgGroup;
    private FrameLayout flHomeFragment;
    private ImageView ivSearch;

    private RadioButton rb1, rb2, rb3, rb4;
    /**
     * Holds the tab buttons in tab order, so list index 0 to 3 is the position that
     * setTabSelection and Consts.FRAGMENTTABINTEX use.
     */
    private List<RadioButton> mRadioList = new ArrayList<>();

    private FragmentManager manager;
    /**
     * Replaced by a new transaction on every setTabSelection call and committed at its end.
     */
    private FragmentTransaction transaction;

    /**
     * Each child stays null until its tab is first selected, unless initView finds it by tag.
     */
    private HomeMapFragment homeMapFragment;
    private HomeFaXianFragment homeFaXianFragment;
    private HomeGuanZhuFragment homeGuanZhuFragment;
    private HomeBangDanFragment homeBangDanFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment1;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        rgGroup = (RadioGroup) view.findViewById(R.id.rg_group);
        rb1 = (RadioButton) view.findViewById(R.id.rb_1);
        rb2 = (RadioButton) view.findViewById(R.id.rb_2);
        rb3 = (RadioButton) view.findViewById(R.id.rb_3);
        rb4 = (RadioButton) view.findViewById(R.id.rb_4);
        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        flHomeFragment = (FrameLayout) view.findViewById(R.id.fl_home_fragment);

        mRadioList.add(rb1);
        mRadioList.add(rb2);
        mRadioList.add(rb3);
        mRadioList.add(rb4);

        manager = getChildFragmentManager();
        // These use the same tags as the adds in setTabSelection, so fragments already attached to
        // the child manager are reused rather than added a second time; a child never added yields
        // null.
        homeMapFragment = (HomeMapFragment) manager.findFragmentByTag("home_map");
        homeFaXianFragment = (HomeFaXianFragment) manager.findFragmentByTag("home_faxian");
        homeGuanZhuFragment = (HomeGuanZhuFragment) manager.findFragmentByTag("home_guanzhu");
        homeBangDanFragment = (HomeBangDanFragment) manager.findFragmentByTag("home_bangdan");

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        Consts.FRAGMENTTABINTEX = 0;
                        break;
                    case R.id.rb_2:
                        // Teen mode counts as on only when the stored string is exactly "1"; the
                        // default "0" skips the time check.
                        if (((String) SpUtils.getData(mContext, "is_safe_open", "0")).equals("1")) {
                            Calendar c = Calendar.getInstance();
                            int currHour = c.get(Calendar.HOUR_OF_DAY);
                            LogUtils.e("当前时间：" + currHour);
                            // The window defaults to 22 through 8 when the bounds were never
                            // stored.
                            int modelStart = (int) SpUtils.getData(mContext, "pa_child_model_start", 22);//第一个整数表示22时
                            int modelEnd = (int) SpUtils.getData(mContext, "pa_child_model_end", 8);

                            // The two tests are OR'd so the window can wrap past midnight, and
                            // both ends are inclusive: with 22 and 8, hour 23 and hour 5 are
                            // blocked, hour 8 is blocked too, and hour 12 passes.
                            if (currHour >= modelStart || currHour <= modelEnd) {
                                showToast("您已设置青少年模式，当前时间无法进入发现模块");
                                // Re-checking the previous tab's button fires this listener again
                                // for that tab, which reruns its selection; the return means the
                                // blocked path never posts the event below.
                                mRadioList.get(Consts.FRAGMENTTABINTEX).setChecked(true);
                                return;
                            }
                        }
                        Consts.FRAGMENTTABINTEX = 1;

                        // The status bar font change runs 300 ms after selecting tab 1, which has
                        // a transparent white-text header.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getStatusBarConfig().statusBarDarkFont(false).init();
                            }
                        }, 300);
                        break;
                    case R.id.rb_3:
                        Consts.FRAGMENTTABINTEX = 2;
                        break;
                    case R.id.rb_4:
                        Consts.FRAGMENTTABINTEX = 3;
                        break;
                }
                setTabSelection(Consts.FRAGMENTTABINTEX);
                // Event code 2 is posted after every tab switch that goes through.
                EventBusUtil.sendEvent(new Event<>(2));
            }
        });

        // The first tab is shown 50 ms later by calling setTabSelection directly, so no radio
        // button is checked and the listener and stored index are not touched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTabSelection(0);
            }
        }, 50);

        ivSearch.setOnClickListener(this);
    }

    /**
     * Puts every label back in the unselected style on a white title bar before the chosen tab is
     * highlighted.
     */
    private void resetView() {
        llTitle.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < mRadioList.size(); i++) {
            mRadioList.get(i).setTextSize(16);
            mRadioList.get(i).setTextColor(mContext.getResources().getColor(R.color.text_b4));
            mRadioList.get(i).setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Same reset as resetView but with a transparent bar and white text, used only for tab 1.
     */
    private void resetViewTrans() {
        llTitle.setBackgroundColor(Color.TRANSPARENT);
        for (int i = 0; i < mRadioList.size(); i++) {
            mRadioList.get(i).setTextSize(16);
            mRadioList.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
            mRadioList.get(i).setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Children not yet created are null and skipped, so hiding all four is safe before any tab has
     * been shown.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeMapFragment != null) {
            transaction.hide(homeMapFragment);
        }
        if (homeFaXianFragment != null) {
            transaction.hide(homeFaXianFragment);
        }
        if (homeGuanZhuFragment != null) {
            transaction.hide(homeGuanZhuFragment);
        }
        if (homeBangDanFragment != null) {
            transaction.hide(homeBangDanFragment);
        }
    }

    /**
     * Hides all children, resets the label styles, highlights the chosen label, then adds or shows
     * its fragment; position must be 0 to 3 or the list lookup throws.
     */
    private void setTabSelection(int position) {
        transaction = manager.beginTransaction();
        hideFragments(transaction);

        resetView();

        // Tab 1 gets a white search icon, white text and a white underline; every other tab gets
        // the dark icon, dark text and the theme underline.
        if (position == 1) {
            ivSearch.setImageResource(R.mipmap.nav_icon_white_search);
            mRadioList.get(position).setTextColor(mContext.getResources().getColor(R.color.white));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_line_white_trans);
            // setCompoundDrawables draws nothing unless bounds were set, so the drawable is sized
            // to its minimum dimensions first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRadioList.get(position).setCompoundDrawables(null, null, null, drawable);
        } else {
            ivSearch.setImageResource(R.mipmap.nav_icon_search);
            mRadioList.get(position).setTextColor(mContext.getResources().getColor(R.color.black_0c));
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_line_theme_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRadioList.get(position).setCompoundDrawables(null, null, null, drawable);
        }
        mRadioList.get(position).setTextSize(22);
        mRadioList.get(position).setTypeface(Typeface.DEFAULT_BOLD);

        switch (position) {
            case 0:

                // The fragment is created once and added under its tag, which lets initView find
                // it again later.
                if (homeMapFragment == null) {
                    homeMapFragment = new HomeMapFragment();
                    transaction.add(R.id.fl_home_fragment, homeMapFragment, "home_map");
                }
                transaction.show(homeMapFragment);
                break;
            case 1:
                // resetViewTrans also resets the selected label, so its 22 size and bold face are
                // applied again; its white color survives because the reset sets white.
                resetViewTrans();
                mRadioList.get(position).setTextSize(22);
                mRadioList.get(position).setTypeface(Typeface.DEFAULT_BOLD);

                if (homeFaXianFragment == null) {
                    homeFaXianFragment = new HomeFaXianFragment();
                    transaction.add(R.id.fl_home_fragment, homeFaXianFragment, "home_faxian");
                }
                transaction.show(homeFaXianFragment);

                break;
            case 2:
                if (homeGuanZhuFragment == null) {
                    homeGuanZhuFragment = new HomeGuanZhuFragment();
                    transaction.add(R.id.fl_home_fragment, homeGuanZhuFragment, "home_guanzhu");
                }
                transaction.show(homeGuanZhuFragment);
                break;
            case 3:
                if (homeBangDanFragment == null) {
                    homeBangDanFragment = new HomeBangDanFragment();
                    transaction.add(R.id.fl_home_fragment, homeBangDanFragment, "home_bangdan");
                }
                transaction.show(homeBangDanFragment);
                break;
        }
        // Hiding, adding and showing all take effect together in this one commit.
        transaction.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // The search icon opens the search screen.
                startActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page under TAG; onPause ends the same page, so the two calls stay
        // paired.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
