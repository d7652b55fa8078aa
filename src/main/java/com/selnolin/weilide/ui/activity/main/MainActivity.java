package com.selnolin.weilide.ui.activity.main;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.AddressJsonBean;
import com.selnolin.weilide.bean.BannerListBean;
import com.selnolin.weilide.bean.BookBean;
import com.selnolin.weilide.bean.DiscussionMembersBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MessageCountBean;
import com.selnolin.weilide.bean.RefreshGroupBean;
import com.selnolin.weilide.bean.RongSystemNoticeBean;
import com.selnolin.weilide.bean.SystemTopListBean;
import com.selnolin.weilide.bean.UpdateBean;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.rongextension.messageandprovider.BjRedPacketMessage;
import com.selnolin.weilide.ui.activity.login.LoginActivity;
import com.selnolin.weilide.ui.activity.publish.Publish1AddActivity;
import com.selnolin.weilide.ui.fragment.Fragment1;
import com.selnolin.weilide.ui.fragment.Fragment2;
import com.selnolin.weilide.ui.fragment.Fragment3;
import com.selnolin.weilide.ui.fragment.Fragment4;
import com.selnolin.weilide.utils.CommonUtil;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.FileUtil;
import com.selnolin.weilide.utils.HandleBackUtil;
import com.selnolin.weilide.utils.JpushUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.MyNotification;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.utils.UpdateAppUtils;
import com.selnolin.weilide.view.DragPointView;
import com.selnolin.weilide.view.badgenumber.BadgeNumberManager;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.nohttp.NoHttp;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class MainActivity extends BaseActivity {

    private FrameLayout flMainFragment;
    private LinearLayout llTab1;
    private ImageView ivTab1;
    private TextView tvTab1;
    private LinearLayout llTab2;
    private ImageView ivTab2;
    private TextView tvTab2;
    private LinearLayout llTab3;
    private ImageView ivTab3;
    private DragPointView tvMessageCount;
    private TextView tvTab3;
    private LinearLayout llTab4;
    private ImageView ivTab4;
    private TextView tvTab4;
    private LinearLayout llTabLayout;

    private ImageView ivQrcodeScan;
    private RelativeLayout rlHomeClick1, rlHomeClick2, rlHomeClick3;

    private FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment1 fragment1;
    private Fragment2 fragment2;
    private Fragment3 fragment3;
    private Fragment4 fragment4;

    private Intent intent;
    private int systemMessageCount;
    private int rongMesssageCount;
    private int totalMessageCount;

    private UpdateAppUtils updateAppUtils;
    private int rongConnect = 1;
    private String S_verson;
    private String S_link;
    private String S_Qz_shengji;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        flMainFragment = (FrameLayout) findViewById(R.id.fl_main_fragment);
        llTab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ivTab1 = (ImageView) findViewById(R.id.iv_tab1);
        tvTab1 = (TextView) findViewById(R.id.tv_tab1);
        llTab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        ivTab2 = (ImageView) findViewById(R.id.iv_tab2);
        tvTab2 = (TextView) findViewById(R.id.tv_tab2);

        llTab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        ivTab3 = (ImageView) findViewById(R.id.iv_tab3);
        tvMessageCount = (DragPointView) findViewById(R.id.tv_message_count);
        tvTab3 = (TextView) findViewById(R.id.tv_tab3);

        llTab4 = (LinearLayout) findViewById(R.id.ll_tab4);
        ivTab4 = (ImageView) findViewById(R.id.iv_tab4);
        tvTab4 = (TextView) findViewById(R.id.tv_tab4);
        llTabLayout = (LinearLayout) findViewById(R.id.ll_tab_layout);

        ivQrcodeScan = (ImageView) findViewById(R.id.iv_qrcode_scan);
        rlHomeClick1 = (RelativeLayout) findViewById(R.id.rl_home_click_1);
        rlHomeClick2 = (RelativeLayout) findViewById(R.id.rl_home_click_2);
        rlHomeClick3 = (RelativeLayout) findViewById(R.id.rl_home_click_3);
        // The square guide overlay shows until is_first_guangchang is 1. Tapping it stores that
        // value.
        if ((int) SpUtils.getData(MyApp.getInstance(), "is_first_guangchang", 0) == 1) {
            rlHomeClick1.setVisibility(View.GONE);
            SpUtils.putData(mContext, "is_first_guangchang", 1);
        } else {
            rlHomeClick1.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        // is_login is set to 1 here, before the checks below, so those checks come down to whether
        // the stored token is non-empty.
        SpUtils.putData(mContext, "is_login", 1);
        Consts.shareUrl = SpUtils.getString(mContext, "share_url", "");
        manager = getSupportFragmentManager();
        llTab1.setOnClickListener(this);
        llTab2.setOnClickListener(this);
        llTab3.setOnClickListener(this);
        llTab4.setOnClickListener(this);
        ivQrcodeScan.setOnClickListener(this);
        rlHomeClick1.setOnClickListener(this);
        rlHomeClick2.setOnClickListener(this);
        rlHomeClick3.setOnClickListener(this);
        // The starting tab comes from the shared static Consts.MAINTABINTEX, so it reflects the
        // last tab selected.
        setTabSelection(Consts.MAINTABINTEX);
        httpGetAreaAll();
        httpGetUserInfo();
        httpGetnoticenum();
        httpRefreshFriends();
        httpGetSystemTopList();
        httpGetGuangGao();
        getVersion();
        if (!TextUtils.isEmpty(SpUtils.getString(mContext, "token", "")) && (int) SpUtils.getData(mContext, "is_login", 0) == 1) {
            // The push alias is the prefix "wnd" followed by the stored user id.
            setAlias("wnd" + SpUtils.getString(mContext, "userId", ""));
        }
        if (!TextUtils.isEmpty(SpUtils.getString(mContext, "rong_token", "")) && (int) SpUtils.getData(mContext, "is_login", 0) == 1) {
            connect(SpUtils.getString(mContext, "rong_token", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab1:
                Consts.MAINTABINTEX = 1;
                break;
            case R.id.ll_tab2:
                Consts.MAINTABINTEX = 2;
                break;
            case R.id.ll_tab3:
                Consts.MAINTABINTEX = 3;
                break;
            case R.id.ll_tab4:
                Consts.MAINTABINTEX = 4;
                break;
            case R.id.iv_qrcode_scan:
                startActivity(Publish1AddActivity.class);
                break;
            case R.id.rl_home_click_1:
                SpUtils.putData(mContext, "is_first_guangchang", 1);
                rlHomeClick1.setVisibility(View.GONE);
                break;
            case R.id.rl_home_click_2:
                SpUtils.putData(mContext, "is_first_quanzi", 1);
                rlHomeClick2.setVisibility(View.GONE);
                break;
            // Dismissing the message-tab guide stores its flag and posts event 46.
            case R.id.rl_home_click_3:
                SpUtils.putData(mContext, "is_first_message", 1);
                rlHomeClick3.setVisibility(View.GONE);
                EventBusUtil.sendEvent(new Event<>(46));
                break;
        }

        // After any click, the current tab is re-applied. Event 5 is posted only when tab 1 and
        // fragment tab 1 are both active, and event 4 in every other case.
        if (Consts.MAINTABINTEX == 1) {
            if (Consts.FRAGMENTTABINTEX == 1) {
                EventBusUtil.sendEvent(new Event<>(5));
            } else {
                EventBusUtil.sendEvent(new Event<>(4));
            }
        } else {
            EventBusUtil.sendEvent(new Event<>(4));
        }
        setTabSelection(Consts.MAINTABINTEX);
    }

    private void resetView() {
        ivTab1.setImageResource(R.mipmap.tab1);
        ivTab2.setImageResource(R.mipmap.tab2);
        ivTab3.setImageResource(R.mipmap.tab3);
        ivTab4.setImageResource(R.mipmap.tab4);
        tvTab1.setTextColor(getResources().getColor(R.color.text_666));
        tvTab2.setTextColor(getResources().getColor(R.color.text_666));
        tvTab3.setTextColor(getResources().getColor(R.color.text_666));
        tvTab4.setTextColor(getResources().getColor(R.color.text_666));
        llTabLayout.setBackgroundResource(R.mipmap.tab_bg);
    }

    private void resetViewWhite() {
        ivTab1.setImageResource(R.mipmap.tab1);
        ivTab2.setImageResource(R.mipmap.tab2_white);
        ivTab3.setImageResource(R.mipmap.tab3_white);
        ivTab4.setImageResource(R.mipmap.tab4_white);
        tvTab1.setTextColor(getResources().getColor(R.color.white));
        tvTab2.setTextColor(getResources().getColor(R.color.white));
        tvTab3.setTextColor(getResources().getColor(R.color.white));
        tvTab4.setTextColor(getResources().getColor(R.color.white));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }

        if (fragment2 != null) {
            transaction.hide(fragment2);
        }

        if (fragment3 != null) {
            transaction.hide(fragment3);
        }

        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
    }

    /**
     * Each tab's fragment is created and added once, then only hidden or shown, so its state
     * survives tab switches. An index outside 1 to 4 hides everything and shows nothing.
     */
    private void setTabSelection(int index) {
        transaction = manager.beginTransaction();
        hideFragments(transaction);
        resetView();
        switch (index) {
            case 1:

                // While the first fragment tab is active, the bar gets the tab_bg2 background and
                // white icons.
                if (Consts.FRAGMENTTABINTEX == 1) {
                    llTabLayout.setBackgroundResource(R.mipmap.tab_bg2);
                    resetViewWhite();
                }

                // Tab 1 also creates and adds Fragment3, before Fragment1, so the message fragment
                // exists even if tab 3 was never opened.
                if (fragment3 == null) {
                    fragment3 = new Fragment3();
                    transaction.add(R.id.fl_main_fragment, fragment3);
                }

                if (fragment1 == null) {
                    fragment1 = new Fragment1();
                    transaction.add(R.id.fl_main_fragment, fragment1);
                }
                tvTab1.setTextColor(getResources().getColor(R.color.theme));
                ivTab1.setImageResource(R.mipmap.tab1_se);
                transaction.show(fragment1);
                break;
            case 2:
                if (fragment2 == null) {
                    fragment2 = new Fragment2();
                    transaction.add(R.id.fl_main_fragment, fragment2);
                }
                tvTab2.setTextColor(getResources().getColor(R.color.theme));
                ivTab2.setImageResource(R.mipmap.tab2_se);
                transaction.show(fragment2);
                EventBusUtil.sendEvent(new Event<>(4));
                // The tab-2 guide overlay stays visible until is_first_quanzi is set to 1 by
                // tapping it.
                if ((int) SpUtils.getData(MyApp.getInstance(), "is_first_quanzi", 0) == 1) {
                    rlHomeClick2.setVisibility(View.GONE);
                    SpUtils.putData(mContext, "is_first_quanzi", 1);
                } else {
                    rlHomeClick2.setVisibility(View.VISIBLE);
                }
                break;
            case 3:

                if (fragment3 == null) {
                    fragment3 = new Fragment3();
                    transaction.add(R.id.fl_main_fragment, fragment3);
                }
                tvTab3.setTextColor(getResources().getColor(R.color.theme));
                ivTab3.setImageResource(R.mipmap.tab3_se);
                transaction.show(fragment3);
                EventBusUtil.sendEvent(new Event<>(4));
                // Event 21 is posted only once, until the flag is cleared elsewhere.
                if (!Consts.IS_LOADING_RONGIM) {
                    EventBusUtil.sendEvent(new Event<>(21));
                    Consts.IS_LOADING_RONGIM = true;
                }
                if ((int) SpUtils.getData(MyApp.getInstance(), "is_first_message", 0) == 1) {
                    rlHomeClick3.setVisibility(View.GONE);
                } else {
                    rlHomeClick3.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (fragment4 == null) {
                    fragment4 = new Fragment4();
                    transaction.add(R.id.fl_main_fragment, fragment4);
                }
                tvTab4.setTextColor(getResources().getColor(R.color.theme));
                ivTab4.setImageResource(R.mipmap.tab4_se);
                transaction.show(fragment4);
                EventBusUtil.sendEvent(new Event<>(4));
                EventBusUtil.sendEvent(new Event<>(1));
                break;
        }
        // The commit allows state loss, because this also runs from EventBus and click callbacks
        // that can arrive after state is saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 1:
                httpGetUserInfo();
                break;
            case 2:
                // The tab bar style follows FRAGMENTTABINTEX, and then tab 1 is shown again.
                if (Consts.FRAGMENTTABINTEX == 1) {
                    llTabLayout.setBackgroundResource(R.mipmap.tab_bg2);
                    resetViewWhite();
                } else {
                    llTabLayout.setBackgroundResource(R.mipmap.tab_bg);
                    resetView();
                }
                setTabSelection(1);
                break;
            case 3:
                // A data value of 0 hides the tab bar and scan button. INVISIBLE keeps their
                // layout space. Any other value shows them again.
                int type = (int) event.getData();
                if (type == 0) {
                    llTabLayout.setVisibility(View.INVISIBLE);
                    ivQrcodeScan.setVisibility(View.INVISIBLE);
                } else {
                    llTabLayout.setVisibility(View.VISIBLE);
                    ivQrcodeScan.setVisibility(View.VISIBLE);
                }
                break;
            case 15:
                httpGetnoticenum();
                break;
            case 20:
                int statue = (int) event.getData();
                if (statue == 1) {
                    setSoundAndVibrate(true, true);
                } else {
                    setSoundAndVibrate(false, false);
                }
                break;
            case 23:
                httpRefreshFriends();
                break;
            case 27:
                String rongyunId = (String) event.getData();
                httpRefreshDiscussuser(rongyunId);
                break;
            // Signing out: this clears and disconnects RongIM and empties the push alias. It then
            // closes every activity except this one and opens the login screen as a new task.
            // Events 37 and 47 differ only in the "type" extra, 2 versus 3.
            case 37: // 进入登录页
                RongIM.getInstance().clearConversations();
                RongIM.getInstance().disconnect();
                RongIM.getInstance().logout();
                setAlias("");
                ActivityStack.getScreenManager().popAllButExceptOne(MainActivity.class);
                intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case 47:
                RongIM.getInstance().clearConversations();
                RongIM.getInstance().disconnect();
                RongIM.getInstance().logout();
                setAlias("");
                ActivityStack.getScreenManager().popAllButExceptOne(MainActivity.class);
                intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("type", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case 48:
                // This shows tab 2 directly, without changing Consts.MAINTABINTEX.
                setTabSelection(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume, event 5 is posted again, but only if tab 1 and fragment tab 1 are both
        // active.
        if (Consts.MAINTABINTEX == 1) {
            if (Consts.FRAGMENTTABINTEX == 1) {
                EventBusUtil.sendEvent(new Event<>(5));
            }
        }
    }

    /**
     * isExit is static, so it is shared by every MainActivity instance.
     */
    private static Boolean isExit = false;

    @Override
    public void onBackPressed() {
        // Fragments get the back press first. The exit logic runs only if none of them handled it.
        if (!HandleBackUtil.handleBackPress(this)) {

            // The first back press arms exit for 2000 ms, and a second press within that window
            // closes all activities and exits the app. The timer resets the flag on its own
            // thread.
            if (!isExit) {
                isExit = true;
                ToastUtil.showToast(mContext, "再按一次退出程序");
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                ActivityStack.getScreenManager().popAllActivitys();
                MyApp.getInstance().exitApp();
            }

            if (!isExit) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 获取行政区域
     */
    private void httpGetAreaAll() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/arealist", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AddressJsonBean>(true, AddressJsonBean.class, true) {
            @Override
            public void doWork(AddressJsonBean data, String code) {
                SpUtils.putObject(mContext, "CITY_ALL", data.getData());
            }

            @Override
            public void doError(String code, String message) {
            }

        }, true, false);
    }

    /**
     * 个人信息保存信息
     */
    private void httpGetUserInfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
            @Override
            public void doWork(UserInfoBean data, String code) {
                SpUtils.putData(mContext, "coin", data.getData().getUser_coin());
                SpUtils.putData(mContext, "if_paypwd", data.getData().getIf_paypwd());
                SpUtils.putData(mContext, "share_url", data.getData().getShare_url());
                SpUtils.putData(mContext, "append_coin", data.getData().getAppend_coin());
                SpUtils.putData(mContext, "pa_child_model_start", data.getData().getPa_child_model_start());
                SpUtils.putData(mContext, "pa_child_model_end", data.getData().getPa_child_model_end());
                SpUtils.putData(mContext, "withdraw_limit_money", data.getData().getWithdraw_limit_money());
                // Consts.shareUrl is read back from preferences so it matches the value just
                // stored.
                Consts.shareUrl = SpUtils.getString(mContext, "share_url", "");

                Consts.INDENTITY_PERSION = data.getData().getAuth_status();
                Consts.INDENTITY_COMPANY = data.getData().getCompany_status();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    /**
     * 获取系统消息数量
     */
    private void httpGetnoticenum() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/getnoticenum", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageCountBean>(true, MessageCountBean.class, true) {
            @Override
            public void doWork(MessageCountBean data, String code) {
                // A new system count triggers observer registration, so the combined total gets
                // recalculated.
                systemMessageCount = data.getData().getTotal();
                initRongyunUnReadNumber();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    /**
     * 首页获取系统置顶列表
     */
    private void httpGetSystemTopList() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/toplist", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<SystemTopListBean>(true, SystemTopListBean.class, true) {
            @Override
            public void doWork(SystemTopListBean data, String code) {
                SpUtils.putData(mContext, "system_hot", data.getData().getHotval());
                SpUtils.putData(mContext, "system_focus", data.getData().getFocusval());
                SpUtils.putData(mContext, "system_money", data.getData().getMoneyval());
                SpUtils.putData(mContext, "system_coin", data.getData().getCoinval());
                SpUtils.putData(mContext, "system_distance", data.getData().getDistanceval());
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    /**
     * 首页获取广告列表
     */
    private void httpGetGuangGao() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/advertlist2", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BannerListBean>(true, BannerListBean.class, true) {
            @Override
            public void doWork(BannerListBean data, String code) {
                SpUtils.putObject(mContext, "guanggao_link", data.getData());
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    private void getVersion() {
        try {
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "v1/version/check", Consts.POST);
            mRequest.add("type", "1");

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UpdateBean>(true, UpdateBean.class) {

                @Override
                public void doWork(UpdateBean data, String code) {
                    S_verson = data.getData().getVersion_number();
                    S_link = data.getData().getVersion_url();
                    S_Qz_shengji = data.getData().getConstraint();

                    LogUtils.e("version:" + S_verson + "==" + CommonUtil.getVersion(mContext));

                    // The dialog appears only when the server version is strictly greater. The
                    // UpdateAppUtils instance is built once with the first response's values and
                    // reused after that.
                    if (!TextUtils.isEmpty(S_verson) && CommonUtil.compareVersion(S_verson, CommonUtil.getVersion(mContext)) > 0) {
                        if (updateAppUtils == null) {
                            updateAppUtils = new UpdateAppUtils(mContext, 1, S_verson, S_link, S_Qz_shengji);
                        }
                        updateAppUtils.updateDialog();
                    }
                }

                @Override
                public void doError(String code, String message) {
                }
            }, true, false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10086) {
            updateAppUtils.installProcess();
        }

        // qq第三方分享
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        // For this request code, the listed result codes are also passed to handleResultData.
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }

        // 微博第三方分享回调
        MyApp.getWbShareHandler(mContext).doResultIntent(data, wbShareCallback);

        super.onActivityResult(requestCode, resultCode, data);
    }

    public IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            Log.e("qqShareCallback", "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            Log.e("qqShareCallback", "onComplete");
            // A completed QQ share posts event 30 with the current share id. A Weibo success posts
            // event 32.
            EventBusUtil.sendEvent(new Event<>(30, Consts.share_need_id));
            ToastUtil.showToast(mContext, "分享成功");
        }

        @Override
        public void onError(final UiError e) {
            Log.e("qqShareCallback", "onError");
        }

    };

    public WbShareCallback wbShareCallback = new WbShareCallback() {

        @Override
        public void onWbShareSuccess() {
            Log.e("wbShareCallback", "onWbShareSuccess: ");
            EventBusUtil.sendEvent(new Event<>(32, Consts.share_need_id));
        }

        @Override
        public void onWbShareCancel() {
            Log.e("wbShareCallback", "onWbShareCancel: ");
        }

        @Override
        public void onWbShareFail() {
            Log.e("wbShareCallback", "onWbShareFail: ");
        }

    };

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * The alias is set through mHandler so a timeout can be retried by posting the same message
     * again. An empty alias is used when signing out.
     */
    public void setAlias(String push_id) {
        LogUtils.e("别名：" + push_id);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, push_id));
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The tags argument is null, so only the alias is changed here.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                // This case is only reached by the timeout retry in mTagsCallback.
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
            }
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                // This follows the same timeout rule as the alias callback, but it resends the
                // tags.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.e("TagAliasCallback", "gotResult: " + logs);

        }

    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                // Error 6002 is a timeout. The same alias is sent again after 60 s (60 × 1000 ms),
                // but only if the network is connected at that moment.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (JpushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.e("TagAliasCallback", "gotResult: " + logs);

        }

    };

    private void setSoundAndVibrate(boolean isOpenSound, boolean isOpenVibrate) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
        // This maps the two switches to notification defaults. When both are off, only
        // DEFAULT_LIGHTS is kept.
        if (isOpenVibrate && !isOpenSound) {  // 振动不铃声
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
        } else if (isOpenSound && !isOpenVibrate) {  // 铃声不震动
            builder.notificationDefaults = Notification.DEFAULT_SOUND;
        } else if (isOpenSound && isOpenVibrate) {  // 铃声震动
            builder.notificationDefaults = Notification.DEFAULT_ALL;
        } else {  // 铃声震动都不
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        }
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int count) {
            LogUtils.e("未读消息个数：" + count);
            rongMesssageCount = count;
            subTotalMessageCount();
        }
    };

    /**
     * 连接融云服务器，失败时最多重试两次
     *
     * @param token 融云用户令牌
     */
    private void connect(String token) {
        // 只在主进程中连接融云
        if (getApplicationInfo().packageName.equals(MyApp.getCurProcessName(getApplicationContext()))) {
            Log.e("RongIMClient", "connect");

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Log.e("融云登录：", "Token过期");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.e("融云登录", "用户::::::登录成功" + userid);
                    initRongyunUnReadNumber();

                    // The current user is set and cached from the stored id, name and avatar
                    // before the providers are installed.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(SpUtils.getString(mContext, "userId", ""),
                            SpUtils.getString(mContext, "userName", ""),
                            Uri.parse(SpUtils.getString(mContext, "userHead", ""))));
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(SpUtils.getString(mContext, "userId", ""),
                            SpUtils.getString(mContext, "userName", ""),
                            Uri.parse(SpUtils.getString(mContext, "userHead", ""))));
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String userId) {
                            UserInfo userInfo;
                            Log.e("RongIMProvider", "getUserInfo: " + userId);
                            // The current user is answered from stored preferences, with no
                            // network call.
                            if (userId.equals(SpUtils.getString(mContext, "userId", ""))) {
                                userInfo = new UserInfo(SpUtils.getString(mContext, "userId", ""),
                                        SpUtils.getString(mContext, "userName", ""),
                                        Uri.parse(SpUtils.getString(mContext, "userHead", "")));
                            } else {
                                // For anyone but the current user, null is returned for now, and
                                // refreshUserinfo later pushes the real name and avatar into the
                                // RongIM cache.
                                userInfo = null;
                                refreshUserinfo(userId);
                            }
                            return userInfo;
                        }

                    }, true);
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String id) {
                            Group group = null;
                            Log.e("RongIMProvider", "getGroupInfo: " + id);
                            // Ids starting with "s" or "n" are fetched as discussions, and all
                            // others as groups. The provider always returns null right away. The
                            // real data reaches RongIM later, through refreshGroupInfoCache in
                            // saveFile.
                            if (id.startsWith("s") || id.startsWith("n")) {
                                httpRefreshDiscussuser(id);
                            } else {
                                httpRefreshGroup(id);
                            }
                            return group;
                        }
                    }, true);
                    RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
                        @Override
                        public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                            // This works like the group provider: it returns null now, and the
                            // async refresh fills the cache afterwards.
                            GroupUserInfo groupUserInfo = null;
                            Log.e("RongIMProvider", "getGroupUserInfo: " + groupId);
                            if (groupId.startsWith("s") || groupId.startsWith("n")) {
                                httpRefreshDiscussuser(groupId);
                            } else {
                                httpRefreshGroup(groupId);
                            }
                            return groupUserInfo;

                        }
                    }, true);
                    /**
                     * 设置连接状态变化的监听器.
                     */
                    RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

                        @Override
                        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                            // Being logged in elsewhere triggers the same sign-out sequence as
                            // event 37, including the login type 2.
                            if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                                RongIM.getInstance().clearConversations();
                                RongIM.getInstance().disconnect();
                                RongIM.getInstance().logout();
                                setAlias("");
                                ActivityStack.getScreenManager().popAllButExceptOne(MainActivity.class);
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("type", 2);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                    /**
                     * 接收消息的监听器
                     */
                    RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

                        @Override
                        public boolean onReceived(io.rong.imlib.model.Message message, int i) {
                            String s = new Gson().toJson(message.getContent());
                            Log.e("receiveMessage", "融云消息=====" + s);
                            // Only SYSTEM conversations are parsed as control notices. Other
                            // messages are just logged.
                            if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                                RongSystemNoticeBean rongSystemNoticeBean = new Gson().fromJson(s, RongSystemNoticeBean.class);
                                // "refreshmessage" reloads the system notice count through event
                                // 15. "delfriend" removes the private conversations with both the
                                // target and the source user.
                                if (rongSystemNoticeBean.getOperation().equals("refreshmessage")) {
                                    EventBusUtil.sendEvent(new Event<>(15));
                                } else if (rongSystemNoticeBean.getOperation().equals("delfriend")) {
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, rongSystemNoticeBean.getTargetUserId(), null);
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, rongSystemNoticeBean.getSourceUserId(), null);
                                }
                            }
                            // Returning false for every message means this listener never claims a
                            // message for itself.
                            return false;
                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    Log.e("融云登录：", "登录失败：" + errorCode.getValue() + "---" + errorCode.getMessage());
                    // rongConnect starts at 1, so this allows at most two more attempts, on values
                    // 1 and 2. Each retry reads the token again from preferences instead of
                    // reusing the parameter.
                    if (rongConnect < 3) {
                        connect(SpUtils.getString(mContext, "rong_token", ""));
                        rongConnect++;
                    }
                }
            });
        }

    }

    //判断是否在后台
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        boolean isBackground = true;
        // If several entries match, the last one matching the package name wins. If none match,
        // the result is true.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                String    processName = appProcess.processName;
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isBackground = true;
                } else if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance || ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE == appProcess.importance) {
                    isBackground = false;
                } else {
                    isBackground = true;
                }
            }
        }
        return isBackground;
    }

    private void notifycation(io.rong.imlib.model.Message message) {
        String noticeId = "";        // 点击消息时使用的发送者ID
        String title = "保驾护航";    // 通知栏消息的小标题
        // This default text stays for content types not matched below.
        String noticeText = "发来了1条新消息";
        Uri imageUri = null;

        // 先判断是否是IM消息
        if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)
                || message.getConversationType().equals(Conversation.ConversationType.GROUP)) {

            // 根据消息内容类型设置通知文字
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                TextMessage tContent = (TextMessage) content;
                noticeText = tContent.getContent();
            } else if (content instanceof BjRedPacketMessage) {
                noticeText = "[红包]";
            } else if (content instanceof VoiceMessage) {
                noticeText = "发来了一条语音！";
            } else if (content instanceof FileMessage) {
                noticeText = "发来了一个文件！";
            } else if (content instanceof ImageMessage) {
                noticeText = "发来了一张图片！";
            } else if (content instanceof LocationMessage) {
                noticeText = "发来了位置信息！";
            }

            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                noticeId = message.getSenderUserId();
                // For private chats, user info carried in the message is preferred over the local
                // RongIM cache.
                UserInfo userInfo1 = message.getContent().getUserInfo();
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(noticeId);
                if (userInfo1 != null) {
                    title = userInfo1.getName();
                    imageUri = userInfo1.getPortraitUri();
                } else if (userInfo != null) {
                    title = userInfo.getName();
                    imageUri = userInfo.getPortraitUri();
                }
            } else if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                noticeId = message.getTargetId();
                Group group = RongUserInfoManager.getInstance().getGroupInfo(noticeId);
                title = group.getName();
                imageUri = group.getPortraitUri();
            }

            // 获得头像并生成Bitmap
            Bitmap imageBit = null;
            if (imageUri != null) {
                FutureTarget<Bitmap> submit = Glide.with(mContext)
                        .asBitmap()
                        .load(imageUri)
                        .apply(new RequestOptions().error(R.mipmap.logo).override(100, 100))
                        .submit();

                try {
                    // The get() call blocks until Glide finishes loading. It must not run on the
                    // main thread, because Glide rejects a blocking get there.
                    imageBit = submit.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The app logo is used when there is no avatar URI or the load failed.
            if (imageBit == null) {
                imageBit = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            }

            MyNotification.showCustomizeNotification(MyApp.getInstance(), noticeId, title, noticeText, imageBit);
        }
    }

    private void initRongyunUnReadNumber() {
        if (RongIM.getInstance() != null) {
            // Only private and group conversations are counted here. System notices come from the
            // server count instead.
            Conversation.ConversationType[] mConversationsTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, mConversationsTypes);
        }
    }

    private void subTotalMessageCount() {
        // The total is the server's system notice count plus RongIM's unread count. For example,
        // 60 plus 45 gives 105, so the tab shows "99+", while the launcher badge receives the full
        // 105.
        totalMessageCount = systemMessageCount + rongMesssageCount;
        tvMessageCount.setVisibility(totalMessageCount > 0 ? View.VISIBLE : View.GONE);
        if (totalMessageCount < 100)
            tvMessageCount.setText("" + totalMessageCount);
        else
            tvMessageCount.setText("99+");

        // 设置角标右上角数字
        BadgeNumberManager.from(mContext).setBadgeNumber(totalMessageCount);
    }

    /**
     * 刷新好友资料
     */
    private void httpRefreshFriends() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/adressbook", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BookBean>(true, BookBean.class, true) {

            @Override
            public void doWork(BookBean data, String code) {
                // An empty contact list changes nothing. Each contact is pushed into the RongIM
                // user cache.
                if (data.getData().size() > 0) {
                    for (int i = 0; i < data.getData().size(); i++) {
                        UserInfo info = new UserInfo(data.getData().get(i).getId(), data.getData().get(i).getName(), Uri.parse(data.getData().get(i).getPhoto()));
                        RongIM.getInstance().refreshUserInfoCache(info);
                    }
                }
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    /**
     * 刷新好友用户资料
     *
     * @param userId 用户ID
     */
    private void refreshUserinfo(String userId) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "/v1/user/showuser", Consts.POST);
        mRequest.add("uid", userId);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
            @Override
            public void doWork(UserInfoBean data, String code) {
                final UserInfo userInfo = new UserInfo(data.getData().getId(), data.getData().getNick_name(), Uri.parse(data.getData().getPhoto()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    /**
     * 获取群成员列表, 用于刷新群聊信息
     **/
    private void httpRefreshGroup(final String need_id) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/getallmember", Consts.POST);
        mRequest.add("need_id", need_id);
        Log.e("httpRefreshGroup", "HttpIP: " + "v1/user/getallmember");
        Log.e("httpRefreshGroup", "need_id: " + need_id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RefreshGroupBean>(true, RefreshGroupBean.class) {
            @Override
            public void doWork(final RefreshGroupBean data, String code) {
                // This is the same flag that tab 3 checks before posting event 21. Once group data
                // arrives, a later switch to tab 3 does not post that event.
                Consts.IS_LOADING_RONGIM = true;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshGroupBean.DataBean refreshData = data.getData();
                        List<String> listHead = new ArrayList<>();
                        for (int i = 0; i < refreshData.getMember_list().size(); i++) {
                            RefreshGroupBean.DataBean.MemberListBean groupBean = refreshData.getMember_list().get(i);
                            UserInfo userInfo = new UserInfo(groupBean.getId(), groupBean.getNick_name(), Uri.parse(groupBean.getPhoto()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);

                            if (!TextUtils.isEmpty(refreshData.getMember_list().get(i).getPhoto())) {
                                listHead.add(refreshData.getMember_list().get(i).getPhoto());
                            }
                        }
                        // A composite avatar is built only if at least one member has a photo.
                        // Otherwise the group keeps its current cache entry.
                        if (listHead.size() > 0) {
                            String cacheDir = getExternalCacheDir().getPath() + "/weilide/";
                            getBitmap(need_id, data.getData().getTitle(), listHead, cacheDir + need_id);
                        }
                    }
                });
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    /**
     * 获取讨论组详情, 用于刷新群聊信息
     **/
    private void httpRefreshDiscussuser(final String group_id) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/discussuser", Consts.POST);
        // Discussion ids carry a one-letter prefix ("s" or "n", see the group providers), and it
        // is cut off before sending. The id must therefore be at least one character long, or
        // substring(1) throws.
        mRequest.add("group_id", group_id.substring(1));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<DiscussionMembersBean>(true, DiscussionMembersBean.class) {
            @Override
            public void doWork(final DiscussionMembersBean data, String code) {
                // This sets the same flag as the group refresh. See the comment there.
                Consts.IS_LOADING_RONGIM = true;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DiscussionMembersBean.DataBean discussionMembersBean = data.getData();
                        List<DiscussionMembersBean.DataBean.ListBean> listBeans = discussionMembersBean.getList();
                        StringBuffer stringBuffer = new StringBuffer();
                        for (DiscussionMembersBean.DataBean.ListBean listBean : listBeans) {
                            stringBuffer.append(listBean.getNick_name() + "、");
                        }
                        List<String> listHead = new ArrayList<>();
                        for (int i = 0; i < listBeans.size(); i++) {
                            if (!TextUtils.isEmpty(listBeans.get(i).getPhoto())) {
                                listHead.add(listBeans.get(i).getPhoto());
                            }
                        }
                        String title;
                        // An if_name of "1" means the discussion has its own name.
                        if (discussionMembersBean.getIf_name().equals("1")) {
                            title = discussionMembersBean.getGname();
                        } else {
                            // Without a custom name, the title is the member nicknames joined by
                            // "、", with a trailing separator. For example, members A and B give
                            // "A、B、".
                            title = stringBuffer.toString();
                        }
                        if (listHead.size() > 0) {
                            String cacheDir = getExternalCacheDir().getPath() + "/weilide/";
                            MainActivity.this.getBitmap(group_id, title, listHead, cacheDir + group_id);
                        }
                    }
                });
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    /**
     * 获取拼接图
     */
    private void getBitmap(final String targetId, final String title, List<String> listPhotoimgs, final String directoryName) {
        // Only the first four avatar URLs are combined. Any beyond that are dropped.
        if (listPhotoimgs.size() > 4) {
            listPhotoimgs = listPhotoimgs.subList(0, 4);
        }
        // The old composite for this target is deleted first, so the directory holds at most the
        // newest image.
        FileUtil.deleteDirectory(directoryName);
        CombineBitmap.init(mContext)
                .setLayoutManager(new DingLayoutManager())
                .setSize(180)
                .setGap(2)
                .setUrls(listPhotoimgs.toArray(new String[listPhotoimgs.size()]))
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // The file name includes the current time, so each rebuild produces a new
                        // path and URI.
                        String filePath = directoryName + "/" + System.currentTimeMillis() + ".png";
                        saveFile(targetId, title, bitmap, filePath);
                    }
                })
                .build();
    }

    /**
     * 保存拼接好的图片
     */
    private void saveFile(String targetId, String title, Bitmap bm, String flieName) {
        File myCaptureFile = null;
        try {
            myCaptureFile = new File(flieName);
            if (!myCaptureFile.exists()) {
                try {
                    File srcFile = myCaptureFile.getParentFile();
                    if (!srcFile.exists()) {
                        srcFile.mkdirs();
                    }
                    myCaptureFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
                bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs even when writing the file failed. The group cache then points at whatever the
        // file URI holds.
        RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, title, Uri.fromFile(myCaptureFile)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (RongIM.getInstance() != null) {
            // This removes the observer added in initRongyunUnReadNumber, so callbacks stop once
            // the activity is destroyed.
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
        }
    }

}
