/*
 * Runs the settings screen: it shows the cache size and app version, opens other settings screens,
 * clears the cache, logs out and checks for updates. initView fills the views, and initData
 * registers this activity as the click listener for each row. onClick then chooses the action by
 * view id. The update check posts to v1/version/check and compares the returned version with the
 * installed one. If the server's version is newer, it builds UpdateAppUtils once and shows its
 * dialog. onActivityResult continues the install through that same instance.
 */
package com.selnolin.weilide.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.UpdateBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.login.LoginActivity;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.utils.CommonUtil;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.utils.UpdateAppUtils;
import com.yanzhenjie.nohttp.NoHttp;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 设置.
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout rlRule;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private TextView tvTitleRight;

    private CircleImageView ivLogo;
    private TextView tvVersion;
    private RelativeLayout rlDisturbSetting;
    private RelativeLayout rlChildSetting;
    private RelativeLayout rlPrivacySetting;
    private RelativeLayout rlNotifySetting;
    private RelativeLayout rlFeedbackSetting;
    private RelativeLayout rlClearCache;
    private TextView tvCacheSize;
    private TextView tvLoginOut;
    /**
     * A new bundle is built on each rule click, so no extras carry over between launches.
     */
    private Bundle bundle;
    private RelativeLayout rlUpdate;
    /**
     * Created the first time a newer version is reported and kept after that, so later checks
     * reuse the version and link it was built with.
     */
    private UpdateAppUtils updateAppUtils;
    /**
     * These three fields hold the fields of the most recent successful version reply.
     */
    private String S_verson;
    private String S_link;
    private String S_Qz_shengji;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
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
        ivLogo = (CircleImageView) findViewById(R.id.iv_logo);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        rlDisturbSetting = (RelativeLayout) findViewById(R.id.rl_disturb_setting);
        rlChildSetting = (RelativeLayout) findViewById(R.id.rl_child_setting);
        rlPrivacySetting = (RelativeLayout) findViewById(R.id.rl_privacy_setting);
        rlNotifySetting = (RelativeLayout) findViewById(R.id.rl_notify_setting);
        rlRule = (RelativeLayout) findViewById(R.id.rl_rule);
        rlFeedbackSetting = (RelativeLayout) findViewById(R.id.rl_feedback_setting);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        tvLoginOut = (TextView) findViewById(R.id.tv_login_out);

        // Reading the cache size can throw; the exception is caught so the screen still opens, and
        // the view keeps its layout text.
        try {
            tvCacheSize.setText(CommonUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefixes "V" to the installed version string read from the package.
        tvVersion.setText("V" + CommonUtil.getVersion(this));
        changeTitle("设置");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlNotifySetting.setOnClickListener(this);
        rlChildSetting.setOnClickListener(this);
        rlPrivacySetting.setOnClickListener(this);
        rlFeedbackSetting.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlDisturbSetting.setOnClickListener(this);
        rlRule.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view registered in initData; any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_disturb_setting:
                startActivity(DisturbNoSettingActivity.class);
                break;
            case R.id.rl_child_setting:
                startActivity(ChildSettingActivity.class);
                break;
            case R.id.rl_privacy_setting:
                startActivity(PrivacySettingActivity.class);
                break;
            case R.id.rl_notify_setting:
                startActivity(NotifySettingActivity.class);
                break;
            case R.id.rl_rule:
                bundle = new Bundle();
                bundle.putString("Title", "法律条款");
                // The title and the Type value "1" are passed as extras for MyRuleActivity to
                // read.
                bundle.putString("Type", "1");
                startBundleActivity(MyRuleActivity.class, bundle);
                break;
            case R.id.rl_feedback_setting:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.rl_update:
                getVersion();
                break;
            case R.id.tv_login_out:
                final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "是否退出登录？");
                confirmDialog.show();
                confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        // The steps run in order: reset the main tab index, post event 37, pop
                        // every activity on the stack, then open login.
                        Consts.MAINTABINTEX = 1;
                        EventBusUtil.sendEvent(new Event<>(37));
                        ActivityStack.getScreenManager().popAllActivitys();
                        startActivity(LoginActivity.class);
                    }
                });
                break;
            case R.id.rl_clear_cache:
                final ConfirmDialog confirmDialogCache = new ConfirmDialog(mContext, R.style.dialog, "是否清除缓存？");
                confirmDialogCache.show();
                confirmDialogCache.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        // The size is recomputed after clearing, so the row shows what remains
                        // rather than a fixed zero.
                        CommonUtil.clearAllCache(mContext);
                        try {
                            tvCacheSize.setText(CommonUtil.getTotalCacheSize(mContext));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }


    private void getVersion() {
        try {
            // The request is built directly with NoHttp rather than through
            // HttpIP.HttpRequestHeader as other requests here are, and it sends type "1".
            mRequest = NoHttp.createStringRequest(HttpIP.IP + "v1/version/check", Consts.POST);
            mRequest.add("type", "1");

            CallServer.getRequestInstance().add(mContext, 0,
                    mRequest, new CustomHttpListener<UpdateBean>(true, UpdateBean.class) {
                        @Override
                        public void doWork(UpdateBean data, String code) {

                            S_verson = data.getData().getVersion_number();
                            S_link = data.getData().getVersion_url();
                            S_Qz_shengji = data.getData().getConstraint();

                            LogUtils.e("version:" + S_verson + "==" + CommonUtil.getVersion(mContext));
                            // An empty version in the reply ends the check silently, with neither
                            // a dialog nor a toast.
                            if (!TextUtils.isEmpty(S_verson)) {
                                // A positive compareVersion result takes the update branch; zero
                                // or negative shows the "already latest" toast.
                                if (CommonUtil.compareVersion(S_verson, CommonUtil.getVersion(mContext)) > 0) {
                                    if (updateAppUtils == null) {
                                        updateAppUtils = new UpdateAppUtils(mContext, 2, S_verson, S_link, S_Qz_shengji);
                                    }
                                    // The dialog is shown from the stored instance, so repeated
                                    // taps reuse one UpdateAppUtils.
                                    updateAppUtils.updateDialog();
                                } else {
                                    ToastUtil.showToast(mContext, "已是最新版本");
                                }
                            }
                        }

                        @Override
                        public void doError(String code, String message) {
                        }
                    }, true, true);
        } catch (Exception e) {

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result for request 10086 continues the install, and it depends on getVersion
        // having created updateAppUtils before that result arrives.
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            updateAppUtils.installProcess();
        }
    }
}
