/*
 * Shows the signed-in user's profile page. It fetches the user record from the v1/user/userinfo
 * endpoint and caches many of its fields in SpUtils and static Consts fields. It then fills the
 * header, counters, wallet, points and experience bar. A fetch starts on every resume, on
 * swipe-to-refresh and on event codes 1, 17 and 18. Each response flows from httpGetUserInfo into
 * userInfoBean and then into setUserDetails. The first resume waits for layout to measure
 * totalWidth before fetching, because the progress bar width depends on it.
 */
package com.selnolin.weilide.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.PublishSaveBean;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.message.TongXunLuActivity;
import com.selnolin.weilide.ui.activity.my.ChangePhone1Activity;
import com.selnolin.weilide.ui.activity.my.ChildSettingActivity;
import com.selnolin.weilide.ui.activity.my.IdentityAuthenticateActivity;
import com.selnolin.weilide.ui.activity.my.MyGiftActivity;
import com.selnolin.weilide.ui.activity.my.MyGuanzhuActivity;
import com.selnolin.weilide.ui.activity.my.MyInformationActivity;
import com.selnolin.weilide.ui.activity.my.MyIntegralActivity;
import com.selnolin.weilide.ui.activity.my.MyNeedListActivity;
import com.selnolin.weilide.ui.activity.my.MyRankActivity;
import com.selnolin.weilide.ui.activity.my.MyRuleActivity;
import com.selnolin.weilide.ui.activity.my.MyWalletActivity;
import com.selnolin.weilide.ui.activity.my.SettingActivity;
import com.selnolin.weilide.ui.activity.publish.Publish1AddActivity;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.MyQrcodeDialog;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * initData dereferences the views bound in initView, so it has to run after initView. The fragment
 * itself is the click listener for every row, so all taps arrive in onClick.
 */
public class Fragment4 extends BaseFragment {

    /**
     * Used in three places: as the log tag, as the Umeng page name, and as the value written to
     * Consts.SHARE_TAG before sharing.
     */
    private static final String TAG = "Fragment4_我的";
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout llMyInformation;
    private CircleImageView ivHead;
    private ImageView ivIsAuth;                     // 是否认证类型
    private TextView tvName;
    private ImageView ivSex;
    private TextView tvLevel;
    private ImageView ivQrcode;
    private TextView tvUserProgress;
    private LinearLayout llFriend, llRenqi, llGuanzhu, llLiwu;
    private TextView tvFriendNum, tvPopularityNum, tvFocusNum, tvPresentNum;
    private LinearLayout llMyIntegral, llMyRank;
    private LinearLayout llIdentityAuthenticate;    // 身份认证
    private LinearLayout llChildSetting;            // 分龄设置
    private LinearLayout llRequirement;             // 我的需求
    private TextView tvNeedNum;                     // 我的需求数量
    private LinearLayout llDraft;                   // 需求草稿
    private LinearLayout llMyWallet;                // 我的钱包
    private TextView tvWallet;
    private LinearLayout llChangePhone;             // 换手机
    private LinearLayout llMySetting;               // 设置
    private LinearLayout llHelp;                    // 帮助
    private TextView tvIntegral;                    // 积分
    private RelativeLayout rlProgressBgLayout;
    private View viewUserProgressBg;


    /**
     * Measured pixel width of rlProgressBgLayout, which is the bar width for a rate of 100. It
     * stays 0 until onResume reads it after layout.
     */
    private int totalWidth;

    /**
     * Extras holder kept between clicks; some click cases replace it with a fresh Bundle before
     * filling it.
     */
    private Bundle bundle = new Bundle();

    @Override
    public int getLayoutId() {
        return R.layout.fragment4;
    }

    @Override
    public void initView(final View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        llMyInformation = view.findViewById(R.id.ll_my_information);
        ivHead = view.findViewById(R.id.iv_head);
        ivIsAuth = view.findViewById(R.id.iv_is_auth);
        tvName = view.findViewById(R.id.tv_name);
        ivSex = view.findViewById(R.id.iv_sex);
        tvLevel = view.findViewById(R.id.tv_level);
        ivQrcode = view.findViewById(R.id.iv_qrcode);
        tvUserProgress = view.findViewById(R.id.tv_user_progress);
        llFriend = view.findViewById(R.id.ll_friend);
        tvFriendNum = view.findViewById(R.id.tv_friend_num);
        llRenqi = view.findViewById(R.id.ll_renqi);
        tvPopularityNum = view.findViewById(R.id.tv_popularity_num);
        llGuanzhu = view.findViewById(R.id.ll_guanzhu);
        tvFocusNum = view.findViewById(R.id.tv_focus_num);
        llLiwu = view.findViewById(R.id.ll_liwu);
        tvPresentNum = view.findViewById(R.id.tv_present_num);
        llMyIntegral = view.findViewById(R.id.ll_my_integral);
        llMyRank = view.findViewById(R.id.ll_my_rank);
        llIdentityAuthenticate = view.findViewById(R.id.ll_identity_authenticate);
        llChildSetting = view.findViewById(R.id.ll_child_setting);
        llRequirement = view.findViewById(R.id.ll_requirement);
        tvNeedNum = view.findViewById(R.id.tv_need_num);
        llDraft = view.findViewById(R.id.ll_draft);
        llMyWallet = view.findViewById(R.id.ll_my_wallet);
        tvWallet = view.findViewById(R.id.tv_wallet);
        llChangePhone = view.findViewById(R.id.ll_change_phone);
        llMySetting = view.findViewById(R.id.ll_my_setting);
        llHelp = view.findViewById(R.id.ll_help);
        rlProgressBgLayout = view.findViewById(R.id.rl_progress_bg_layout);
        viewUserProgressBg = view.findViewById(R.id.view_user_progress_bg);
        tvIntegral = view.findViewById(R.id.tv_integral);
    }

    @Override
    public void initData() {
        llMyInformation.setOnClickListener(this);
        ivQrcode.setOnClickListener(this);
        llMyRank.setOnClickListener(this);
        llMyIntegral.setOnClickListener(this);
        llIdentityAuthenticate.setOnClickListener(this);
        llFriend.setOnClickListener(this);
        llGuanzhu.setOnClickListener(this);
        llLiwu.setOnClickListener(this);
        llRequirement.setOnClickListener(this);
        llChildSetting.setOnClickListener(this);
        llDraft.setOnClickListener(this);
        llMyWallet.setOnClickListener(this);
        llChangePhone.setOnClickListener(this);
        llMySetting.setOnClickListener(this);
        llHelp.setOnClickListener(this);

        // The refresh spinner cycles through these three colors.
        refreshLayout.setColorSchemeResources(R.color.text_green, R.color.text_999, R.color.black);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Raising isRefresh makes the next setUserDetails reload the QR code image as
                // well.
                isRefresh = true;
                httpGetUserInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_information:        // 我的资料
                // A fresh Bundle carries only userInfoBean, which is still null if no response has
                // arrived yet.
                bundle = new Bundle();
                bundle.putSerializable("userInfoBean", userInfoBean);
                startBundleActivity(MyInformationActivity.class, bundle);
                break;
            case R.id.iv_qrcode:                // 二维码
                // Before the first successful response there is no record and no QR code to show,
                // so the tap is ignored.
                if (userInfoBean == null) break;
                final MyQrcodeDialog myQrcodeDialog = new MyQrcodeDialog(mContext, R.style.dialog, userInfoBean.getMy_code());
                myQrcodeDialog.show();
                myQrcodeDialog.setDialogViewListener(new MyQrcodeDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        // Records this screen's TAG as the share origin before the share dialog
                        // opens. The id "0" and empty title, content and url are passed as they
                        // are.
                        Consts.SHARE_TAG = TAG;
                        shareDialogShow("0", "", "", "");
                    }
                });
                break;
            case R.id.ll_my_rank:               // 我的排行
                bundle.putSerializable("userInfoBean", userInfoBean);
                startBundleActivity(MyRankActivity.class, bundle);
                break;
            case R.id.ll_my_integral:           // 我的积分、等级
                bundle.putSerializable("userInfoBean", userInfoBean);
                startBundleActivity(MyIntegralActivity.class, bundle);
                break;
            case R.id.ll_identity_authenticate: // 身份认证
                startActivity(IdentityAuthenticateActivity.class);
                break;
            case R.id.ll_child_setting:         // 分龄设置
                startActivity(ChildSettingActivity.class);
                break;
            case R.id.ll_friend:                // 好友
                bundle = new Bundle();
                // The friend list is opened with fixed extras: the string ID "0" and the int Type
                // 0.
                bundle.putString("ID", "0");
                bundle.putInt("Type", 0);
                startBundleActivity(TongXunLuActivity.class, bundle);
                break;
            case R.id.ll_guanzhu:               // 关注
                startActivity(MyGuanzhuActivity.class);
                break;
            case R.id.ll_liwu:                  // 礼物
                startActivity(MyGiftActivity.class);
                break;
            case R.id.ll_requirement:           // 我的需求
                startActivity(MyNeedListActivity.class);
                break;
            case R.id.ll_draft:                 // 需求草稿
                // A draft counts as present when SpUtils returns a non-null object saved under
                // "publish_save"; with one, the publish screen opens directly.
                PublishSaveBean publishSaveBean = (PublishSaveBean) SpUtils.getObject(mContext, "publish_save");
                if (publishSaveBean != null) {
                    startActivity(Publish1AddActivity.class);
                } else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
                            R.style.dialog, "\n当前无需求草稿，请先去发布需求\n");
                    confirmDialog.show();
                    // With no draft, confirming the notice still opens the publish screen, so the
                    // user starts a new requirement there.
                    confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                        @Override
                        public void sureClick() {
                            startActivity(Publish1AddActivity.class);
                        }
                    });
                }
                break;
            case R.id.ll_my_wallet:             // 我的钱包
                startActivity(MyWalletActivity.class);
                break;
            case R.id.ll_change_phone:          // 换手机
                startActivity(ChangePhone1Activity.class);
                break;
            case R.id.ll_my_setting:            // 设置
                startActivity(SettingActivity.class);
                break;
            case R.id.ll_help:                  // 帮助
                bundle = new Bundle();
                bundle.putString("Title", "帮助");
                // Here Type is put as the string "6", unlike the int Type used for the friend
                // list.
                bundle.putString("Type", "6");
                startBundleActivity(MyRuleActivity.class, bundle);
                break;
        }
    }

    private void shareDialogShow(String id, String title, String content, String url) {
        // Builds the share dialog with type argument 1 and the given id and texts, and shows it at
        // once.
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, 1, id, title, content, url);
        shareDialog.show();
    }

    private void httpGetUserInfo() {

        // A POST request with the header from HttpIP, stored in the inherited mRequest field.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);

        // Queued with what-code 0. The last two arguments are true and the current isLoading, so
        // only the very first request passes true. The listener parses the body into UserInfoBean.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {

            @Override
            public void doWork(UserInfoBean data, String code) {
                // Any response clears isLoading and stops the spinner, whether the fetch started
                // from resume, swipe or an event.
                isLoading = false;
                refreshLayout.setRefreshing(false);

                // Replaces the held record as a whole; the views change only through
                // setUserDetails.
                userInfoBean = data.getData();
                setUserDetails();
            }

            @Override
            public void doError(String code, String message) {
                // On error the previous userInfoBean and the views stay as they were; only the
                // loading state and spinner are reset.
                isLoading = false;
                refreshLayout.setRefreshing(false);
            }

        }, true, isLoading);
    }

    /**
     * Null until the first successful response. The click cases and setUserDetails read it.
     */
    private UserInfoBean.DataBean userInfoBean;
    /**
     * Starts true, so the first request is sent with that flag set; it is cleared after the first
     * response of either kind.
     */
    private boolean isLoading = true;
    /**
     * Starts true, so the first successful load sets the QR image; swipe-to-refresh sets it again.
     */
    private boolean isRefresh = true;

    /**
     * Requires a non-null userInfoBean. It caches fields to SpUtils first, then updates the Rong
     * cache and the views, and computes the bar last.
     */
    private void setUserDetails() {
        SpUtils.putData(mContext, "mobile", userInfoBean.getMobile());
        SpUtils.putData(mContext, "if_paypwd", userInfoBean.getIf_paypwd());

        SpUtils.putData(mContext, "userName", userInfoBean.getNick_name());
        SpUtils.putData(mContext, "userHead", userInfoBean.getPhoto());
        SpUtils.putData(mContext, "share_url", userInfoBean.getShare_url());
        SpUtils.putData(mContext, "friend_action", userInfoBean.getFriend_action());
        SpUtils.putData(mContext, "coin", userInfoBean.getUser_coin());
        SpUtils.putData(mContext, "is_safe_open", userInfoBean.getShow_action());
        SpUtils.putData(mContext, "append_coin", userInfoBean.getAppend_coin());
        SpUtils.putData(mContext, "tixian_tip", userInfoBean.getTixian_tip()); // 提现提示
        SpUtils.putData(mContext, "pa_child_model_start", userInfoBean.getPa_child_model_start()); // 家长设置 - 模式开始时间
        SpUtils.putData(mContext, "pa_child_model_end", userInfoBean.getPa_child_model_end()); // 家长设置 - 模式结束时间
        SpUtils.putData(mContext, "withdraw_limit_money", userInfoBean.getWithdraw_limit_money());
        // Read back from SpUtils, so Consts.shareUrl matches what was just stored, with "" as the
        // default.
        Consts.shareUrl = SpUtils.getString(mContext, "share_url", "");

        // Publishes the personal and company verification status into static Consts fields.
        Consts.INDENTITY_PERSION = userInfoBean.getAuth_status();
        Consts.INDENTITY_COMPANY = userInfoBean.getCompany_status();
        // Any sex value other than "1", including an empty one, shows the female icon.
        if (userInfoBean.getSex().equals("1")) {
            ivSex.setImageResource(R.mipmap.sex_icon_male);
        } else {
            ivSex.setImageResource(R.mipmap.sex_icon_female);
        }

        if (isRefresh) {
            // The QR image loads only on the first load and after a swipe; fetches from resume or
            // events skip it.
            GlideUtils.loadImageView(mContext, userInfoBean.getMy_code(), ivQrcode);
            isRefresh = false;
        }

        // Refreshes the chat SDK's cached name and avatar for the user id stored under "userId",
        // defaulting to "". This happens only when RongIM returns an instance.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(SpUtils.getString(mContext, "userId", "")
                    , userInfoBean.getNick_name(), Uri.parse(userInfoBean.getPhoto())));
        }

        tvName.setText(userInfoBean.getNick_name());
        tvLevel.setText(userInfoBean.getLevel());
        GlideUtils.loadImageViewUser(mContext, userInfoBean.getPhoto(), ivHead);
        // The badge is visible only when auth_status is "2". Its icon depends separately on
        // company_status: "2" picks the company icon, and any other value picks the personal one.
        ivIsAuth.setVisibility(userInfoBean.getAuth_status().equals("2") ? View.VISIBLE : View.GONE);
        if (userInfoBean.getCompany_status().equals("2")) {
            ivIsAuth.setImageResource(R.mipmap.company_auth);
        } else {
            ivIsAuth.setImageResource(R.mipmap.user_certificate_icon);
        }
        tvFriendNum.setText(userInfoBean.getFriend_num());
        // The popularity counter shows getFocus, while the follow counter below shows
        // getFocus_num.
        tvPopularityNum.setText(String.valueOf(userInfoBean.getFocus()));
        tvFocusNum.setText(String.valueOf(userInfoBean.getFocus_num()));
        tvPresentNum.setText(String.valueOf(userInfoBean.getPresent_num()));
        tvNeedNum.setText(String.valueOf(userInfoBean.getNeed_num()));

        // Appends the currency and points units to the raw server strings, with no formatting.
        tvWallet.setText(userInfoBean.getTotal_blance() + "元");
        tvIntegral.setText(userInfoBean.getUser_coin() + "积分");

        // Integer.parseInt throws NumberFormatException on a non-numeric or null exp. The bar
        // update and the later Consts writes would then not run.
        int exp = Integer.parseInt(userInfoBean.getExp());
        int rate = userInfoBean.getRate();

        // The label shows exp over levelnum; only rate drives the bar width.
        tvUserProgress.setText(exp + "/" + userInfoBean.getLevelnum());
        ViewGroup.LayoutParams layoutParams = viewUserProgressBg.getLayoutParams();
        // The float cast keeps the fraction, since int division would give 0 for any rate below
        // 100. For example, rate 45 and totalWidth 600 give 0.45 × 600 = 270 px. A rate above 100
        // makes the bar wider than totalWidth, and 0 before measurement gives width 0.
        layoutParams.width = (int) (((float) rate / 100) * totalWidth);
        // Keeps the width from falling below the value ScreenUtils.dip2px returns for 0 dp, for
        // example when rate is negative.
        if (layoutParams.width < ScreenUtils.dip2px(mContext, 0)) layoutParams.width = ScreenUtils.dip2px(mContext, 0);
        // Setting the params back is what applies the changed width to the view.
        viewUserProgressBg.setLayoutParams(layoutParams);

        // Writes the same two status values again after the view updates.
        Consts.INDENTITY_PERSION = userInfoBean.getAuth_status();
        Consts.INDENTITY_COMPANY = userInfoBean.getCompany_status();
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // Only event codes 1, 17 and 18 trigger a refetch; other codes get only the base class
        // handling.
        switch (event.getCode()) {
            case 1:
            case 17:
            case 18:
                httpGetUserInfo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);

        // Once the width is known, every later resume fetches straight away.
        if (totalWidth > 0) {
            httpGetUserInfo();
        } else {
            // 等布局完成后再取进度条总宽度
            rlProgressBgLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from the view's message queue after the pending layout pass, so
                    // getWidth returns the measured size. If it is still 0, the next resume posts
                    // again.
                    totalWidth = rlProgressBgLayout.getWidth();
                    int height = rlProgressBgLayout.getHeight();
                    Log.i(TAG, "width:" + totalWidth + ", height:" + height);
                    // The fetch starts only after measuring, so the first setUserDetails computes
                    // the bar from the real width.
                    httpGetUserInfo();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page session that onResume started.
        MobclickAgent.onPageEnd(TAG);
    }
}
