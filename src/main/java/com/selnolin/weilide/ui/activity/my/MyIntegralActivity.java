/*
 * Shows the user's points screen: the balance and the sign-in, profile and share task rows are
 * drawn from a UserInfoBean taken from the launching intent, and again from the server each time
 * the activity resumes. The userInfoBean field holds the latest copy; each fetch replaces it, then
 * setDataDetails redraws every row from it. Taps are routed through onClick to the rule dialog,
 * the record, recharge, identity and publish screens, a share event, or a sign-in request. A
 * successful sign-in posts event code 1 and fetches the user info again, so the sign-in button
 * switches to its done state.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.publish.Publish1AddActivity;
import com.selnolin.weilide.ui.dialog.MyRuleDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;

public class MyIntegralActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private TextView tvMyIntegral;

    private LinearLayout llRule;
    private LinearLayout llDetailed;
    private LinearLayout llRecharge;
    private TextView tvLoginNum;
    private TextView tvIsSign;
    private TextView tvPerfectNum;
    private TextView tvIsPerfect;
    private TextView tvShareNum;
    private TextView tvIsShare;
    private TextView tvPublishNum;
    private TextView tvIsPublish;

    /**
     * Null until the intent extra or the first successful fetch supplies it; setDataDetails
     * dereferences it without a check, so it is only called once this is set.
     */
    private UserInfoBean.DataBean userInfoBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_integral;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tvMyIntegral = (TextView) findViewById(R.id.tv_my_integral);

        llRule = (LinearLayout) findViewById(R.id.ll_rule);
        llDetailed = (LinearLayout) findViewById(R.id.ll_detailed);
        llRecharge = (LinearLayout) findViewById(R.id.ll_recharge);

        tvLoginNum = (TextView) findViewById(R.id.tv_login_num);
        tvIsSign = (TextView) findViewById(R.id.tv_is_sign);
        tvPerfectNum = (TextView) findViewById(R.id.tv_perfect_num);
        tvIsPerfect = (TextView) findViewById(R.id.tv_is_perfect);
        tvShareNum = (TextView) findViewById(R.id.tv_share_num);
        tvIsShare = (TextView) findViewById(R.id.tv_is_share);
        tvPublishNum = (TextView) findViewById(R.id.tv_publish_num);
        tvIsPublish = (TextView) findViewById(R.id.tv_is_publish);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        changeTitle("我的积分");
    }

    @Override
    public void initData() {
        // All of these taps go to this activity's onClick, which tells them apart by view id.
        ivBack.setOnClickListener(this);
        llRule.setOnClickListener(this);
        llRecharge.setOnClickListener(this);
        llDetailed.setOnClickListener(this);
        tvIsSign.setOnClickListener(this);
        tvIsPerfect.setOnClickListener(this);
        tvIsShare.setOnClickListener(this);
        tvIsPublish.setOnClickListener(this);

        // If the launching intent carries no "userInfoBean" extra, the rows keep their layout
        // defaults until the fetch started in onResume returns.
        userInfoBean = (UserInfoBean.DataBean) getIntent().getSerializableExtra("userInfoBean");
        if (userInfoBean != null) setDataDetails();

    }

    /**
     * Each task button takes one of two states: the bg_blue_e7_30 background, disabled, with a
     * done label; or bg_theme_30, enabled, with an action label. For example, getIf_sign()
     * returning 1 gives the disabled "已签到" state, and any other value gives the enabled "立即签到"
     * state.
     */
    private void setDataDetails() {
        tvMyIntegral.setText(userInfoBean.getUser_coin());
        tvLoginNum.setText("经验值+" + userInfoBean.getSign_exp());
        tvShareNum.setText("奖励" + userInfoBean.getShare_coin() + "积分");

        if (userInfoBean.getIf_sign() == 1) {
            tvIsSign.setBackgroundResource(R.drawable.bg_blue_e7_30);
            tvIsSign.setEnabled(false);
            tvIsSign.setText("已签到");
        } else {
            tvIsSign.setBackgroundResource(R.drawable.bg_theme_30);
            tvIsSign.setEnabled(true);
            tvIsSign.setText("立即签到");
        }

        // The profile button's state is read from the global Consts.INDENTITY_PERSION rather than
        // from userInfoBean: only the string "2" selects the done state.
        if (Consts.INDENTITY_PERSION.equals("2")) {
            tvIsPerfect.setBackgroundResource(R.drawable.bg_blue_e7_30);
            tvIsPerfect.setEnabled(false);
            tvIsPerfect.setText("已完善");
        } else {
            tvIsPerfect.setBackgroundResource(R.drawable.bg_theme_30);
            tvIsPerfect.setEnabled(true);
            tvIsPerfect.setText("立即完善");
        }

        if (userInfoBean.getIf_share() == 1) {
            tvIsShare.setBackgroundResource(R.drawable.bg_blue_e7_30);
            tvIsShare.setEnabled(false);
            tvIsShare.setText("已分享");
        } else {
            tvIsShare.setBackgroundResource(R.drawable.bg_theme_30);
            tvIsShare.setEnabled(true);
            tvIsShare.setText("立即分享");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.ll_rule:
                MyRuleDialog myRuleDialog = new MyRuleDialog(mContext, R.style.dialog, 4);
                myRuleDialog.show();
                break;
            case R.id.ll_detailed:
                startActivity(MyIntegralRecordActivity.class);
                break;
            case R.id.ll_recharge:
                startActivity(MyIntegralRechargeActivity.class);
                break;
            // With data loaded and if_sign equal to 1 the tap does nothing. In every other case
            // the sign-in request is sent, including before any user info has arrived.
            case R.id.tv_is_sign:
                if (userInfoBean != null && userInfoBean.getIf_sign() == 1) {

                } else {
                    httpSignup();
                }
                break;
            case R.id.tv_is_perfect:
                startActivity(IdentityAuthenticateActivity.class);
                break;
            case R.id.tv_is_share:
                // Posts event code 48, clears every activity on the stack except MainActivity,
                // then finishes this screen as well.
                EventBusUtil.sendEvent(new Event<>(48));
                ActivityStack.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                finish();
                break;
            case R.id.tv_is_publish:
                startActivity(Publish1AddActivity.class);
                break;
        }
    }


    //签到
    private void httpSignup() {
        // On success this shows a toast, posts event code 1 and fetches the user info again; that
        // fetch redraws the rows, so the sign-in button turns to its done state.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/signup", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                ToastUtil.showToast(mContext, "已签到");
                EventBusUtil.sendEvent(new Event<>(1));
                httpGetUserInfo();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    private void httpGetUserInfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
            @Override
            public void doWork(UserInfoBean data, String code) {
                // This field is replaced with the server's copy before the redraw, and
                // setDataDetails reads it. A response whose getData() is null would make
                // setDataDetails fail.
                userInfoBean = data.getData();
                setDataDetails();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means the rows are refreshed after returning from the recharge,
        // record or identity screens, as well as on first display.
        httpGetUserInfo();
    }
}
