package com.selnolin.weilide.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MessageCountBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.message.QrcodeScanActivity;
import com.selnolin.weilide.ui.activity.message.TongXunLuActivity;
import com.selnolin.weilide.ui.fragment.message.ConversationFragment;
import com.selnolin.weilide.ui.fragment.message.MessageFragment;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class Fragment3 extends BaseFragment {
    private static final String TAG = "Fragment3_消息";

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivUser, ivScan;

    private MagicIndicator magicIndicator;
    private NoScrollViewPager vpPager;
    private MyPagerAdapter pagerAdapter;
    private List<Fragment> pageList = new ArrayList<>();
    private String[] tabArray = {"会话", "通知"};

    private int rongMesssageCount, systemMessageCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment3;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) view.findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) view.findViewById(R.id.ll_title_right);
        ivUser = (ImageView) view.findViewById(R.id.iv_user);
        ivScan = (ImageView) view.findViewById(R.id.iv_scan);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        vpPager = (NoScrollViewPager) view.findViewById(R.id.vp_pager);

        tvHeadTitle.setText("消息");

        if ((int) SpUtils.getData(MyApp.getInstance(), "is_first_message", 0)==1){
            vpPager.setVisibility(View.VISIBLE);
        }else {
            vpPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        ivUser.setOnClickListener(this);
        ivScan.setOnClickListener(this);

        initTabLayout();
        httpGetnoticenum();

        initRongyunUnReadNumber();
    }

    public void initTabLayout() {
        pageList.add(ConversationFragment.newInstance());
        pageList.add(MessageFragment.newInstance());

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        vpPager.setAdapter(pagerAdapter);
        vpPager.setOffscreenPageLimit(tabArray.length - 1);

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);  //设置是否均分铺满全部宽度
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vpPager);

        vpPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user:
                Bundle bundle = new Bundle();
                bundle.putString("ID", "0");
                bundle.putInt("Type", 0);
                startBundleActivity(TongXunLuActivity.class, bundle);
                break;
            case R.id.iv_scan:
                AndPermission.with(mContext).runtime()
                        .permission(Permission.Group.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                startActivity(QrcodeScanActivity.class);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                    AndPermission.permissionSetting(mContext)
                                            .execute();
                                }
                            }
                        })
                        .start();
                break;
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 15:
                httpGetnoticenum();
                break;
            case 46:
                vpPager.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void httpGetnoticenum() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/getnoticenum", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageCountBean>(true, MessageCountBean.class, true) {
            @Override
            public void doWork(MessageCountBean data, String code) {
                systemMessageCount = data.getData().getTotal();
                commonNavigatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }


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


    //Indicator 设置
    CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return tabArray == null ? 0 : tabArray.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
            SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            simplePagerTitleView.setTextSize(17);
            simplePagerTitleView.setText(tabArray[index]);
            simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.text_9c));
            simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.black));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpPager.setCurrentItem(index);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

            TextView badgeTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.simple_count_badge_layout, null);
            if (index == 0) {
                if(rongMesssageCount > 0){
                    if (rongMesssageCount < 100) {
                        badgeTextView.setText(String.valueOf(rongMesssageCount));
                    } else {
                        badgeTextView.setText("99+");
                    }
                    badgePagerTitleView.setBadgeView(badgeTextView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, -UIUtil.dip2px(context, 4)));
                }else{
                    badgePagerTitleView.setBadgeView(null);
                }
            }
            if (index == 1) {
                if(systemMessageCount > 0){
                    if (systemMessageCount < 100) {
                        badgeTextView.setText(String.valueOf(systemMessageCount));
                    } else {
                        badgeTextView.setText("99+");
                    }
                    badgePagerTitleView.setBadgeView(badgeTextView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                }else{
                    badgePagerTitleView.setBadgeView(null);
                }
            }

            badgePagerTitleView.setAutoCancelBadge(false);

            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(mContext.getResources().getColor(R.color.theme));
            indicator.setLineWidth(UIUtil.dip2px(context, 8));
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setYOffset(2);
            return indicator;
        }
    };

    private void initRongyunUnReadNumber() {
        if (RongIM.getInstance() != null) {
            Conversation.ConversationType[] mConversationsTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP};
            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, mConversationsTypes);
        }
    }

    IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            LogUtils.e("未读消息个数：" + i);
            rongMesssageCount = i;
            commonNavigatorAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
