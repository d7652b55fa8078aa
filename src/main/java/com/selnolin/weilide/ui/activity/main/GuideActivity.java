/*
 * Four-page onboarding pager that records is_first as 1 and leads to LoginActivity. initView
 * inflates the four page layouts into a GuidePageAdapter and wires each page's confirm text to
 * onClick, which opens login in a cleared task. MyOnPageChangeListener offers a second exit:
 * onPageScrollStateChanged tracks in isPress whether the user is dragging, and onPageScrolled uses
 * that to detect a swipe past the last page. isOpen makes that swipe launch login only once.
 */
package com.selnolin.weilide.ui.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.ui.activity.login.LoginActivity;
import com.selnolin.weilide.ui.adapter.GuidePageAdapter;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.SpUtils;

import java.util.ArrayList;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {

    private ViewPager vpGuide;
    /**
     * True only while the pager reports scroll state 1, which is ViewPager.SCROLL_STATE_DRAGGING.
     */
    private boolean isPress;
    /**
     * Latched after the first swipe-out launch, because onPageScrolled fires many times during a
     * single drag.
     */
    private boolean isOpen;
    private TextView tvSure1, tvSure2, tvSure3, tvSure4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        hideBottomUIMenu();

        // Written as soon as the guide is shown, before the user finishes it.
        SpUtils.putData(mContext, "is_first", 1);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);

        LayoutInflater mInflater = getLayoutInflater();
        // Each page comes from its own layout and holds one confirm text view.
        View view1 = mInflater.inflate(R.layout.activity_guide1, null);
        tvSure1 = (TextView) view1.findViewById(R.id.tv_sure1);
        View view2 = mInflater.inflate(R.layout.activity_guide2, null);
        tvSure2 = (TextView) view2.findViewById(R.id.tv_sure2);
        View view3 = mInflater.inflate(R.layout.activity_guide3, null);
        tvSure3 = (TextView) view3.findViewById(R.id.tv_sure3);
        View view4 = mInflater.inflate(R.layout.activity_guide4, null);
        tvSure4 = (TextView) view4.findViewById(R.id.tv_sure4);

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);


        GuidePageAdapter guidePageAdapter = new GuidePageAdapter(viewList);
        vpGuide.setAdapter(guidePageAdapter);
        vpGuide.addOnPageChangeListener(new MyOnPageChangeListener());

        tvSure1.setOnClickListener(this);
        tvSure2.setOnClickListener(this);
        tvSure3.setOnClickListener(this);
        tvSure4.setOnClickListener(this);
    }

    protected void hideBottomUIMenu() {
        // API 12 to 18 hide the navigation and status bars; from API 19, IMMERSIVE_STICKY is added
        // so the bars reappear only briefly after an edge swipe and then hide again. Below API 12
        // nothing changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void initData() {

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageSelected(int page) {// 描述：页面选择响应函数 滑到指定界面的时候会调用
            LogUtils.e("onPageSelected:" + page);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {// 描述：页面滑动中 参数1(当前页面) ;参数2(滑动的百分比) ;参数3（滑动的像素）
            // Swipe-out path: while the user is dragging and the pager reports position 3 with
            // zero pixel offset, jump to login.
            if (3 == position) {
                // On the last page a further leftward drag cannot move, so the pager keeps
                // reporting position 3 with a 0 pixel offset; a drag back toward page 2 reports
                // position 2 instead and does not trigger.
                if (isPress && positionOffsetPixels == 0) {
                    if (!isOpen) {
                        isOpen = true;
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the existing task, so Back from login
                        // does not return to the guide.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }

        public void onPageScrollStateChanged(int state) {// 描述：滑动状态的改变
            LogUtils.e("onPageScrollStateChanged:" + state);
            if (state == 1) {
                isPress = true;
            } else {
                isPress = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four confirm texts share one path, so the guide can be ended from any page.
            case R.id.tv_sure1:
            case R.id.tv_sure2:
            case R.id.tv_sure3:
            case R.id.tv_sure4:
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
