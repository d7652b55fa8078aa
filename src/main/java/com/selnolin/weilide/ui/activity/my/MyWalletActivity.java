/*
 * Shows the wallet balances from the v1/user/userinfo response and routes taps to the account,
 * recharge, pay-password, record and withdrawal screens. User info is fetched when the screen
 * starts, again on event codes 1, 17 and 18, and whenever withdrawal is tapped before any response
 * has arrived. The pay-password label is refreshed in onResume from the stored if_paypwd flag. The
 * same flag decides on tap whether the edit flow or the set-up flow opens.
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
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.my.pay.PasswordEdit1Activity;
import com.selnolin.weilide.ui.activity.my.pay.PasswordPay1Activity;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;

public class MyWalletActivity extends BaseActivity {

    /**
     * A new Bundle is built for each tap that passes extras, so no values carry over between
     * launches.
     */
    private Bundle bundle;

    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvWallet;
    private LinearLayout llTixian;
    private LinearLayout llChongzhi;
    private LinearLayout llRecord;
    private LinearLayout llRoot;
    private LinearLayout llCardManager;
    private LinearLayout llPayPassword;
    /**
     * Null until the first successful userinfo response; a failed request leaves it unchanged.
     */
    private UserInfoBean.DataBean userInfoBean;
    private TextView tvPayPassword;
    private TextView tvTixian;
    private TextView tvTixianNo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tvPayPassword = findViewById(R.id.tv_pay_password);
        tvWallet = findViewById(R.id.tv_wallet);
        tvTixian = findViewById(R.id.tv_tixian);
        tvTixianNo = findViewById(R.id.tv_tixian_no);
        llTixian = (LinearLayout) findViewById(R.id.ll_tixian);
        llChongzhi = (LinearLayout) findViewById(R.id.ll_chongzhi);
        llCardManager = findViewById(R.id.ll_card_manager);
        llPayPassword = findViewById(R.id.ll_pay_password);
        llRecord = findViewById(R.id.ll_record);
        llRoot = findViewById(R.id.ll_root);
        rlBack = findViewById(R.id.rl_back);
        ivBack = findViewById(R.id.iv_back);
        changeTitle("我的钱包");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        llTixian.setOnClickListener(this);
        llCardManager.setOnClickListener(this);
        llRecord.setOnClickListener(this);
        llChongzhi.setOnClickListener(this);
        llPayPassword.setOnClickListener(this);
        httpGetUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_card_manager:
                startActivity(AccountManagerActivity.class);
                break;
            case R.id.ll_chongzhi:
                startActivity(MyWalltRechargeActivity.class);
                break;
            case R.id.ll_pay_password:
                // A stored if_paypwd of 1 opens the edit flow. Any other value, including the
                // default 0 when nothing is stored, opens the set-up screen with type 1.
                int if_paypwd = (int) SpUtils.getData(mContext, "if_paypwd", 0);
                if (if_paypwd == 1) {
                    startActivity(PasswordEdit1Activity.class);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("type", 1);
                    startBundleActivity(PasswordPay1Activity.class, bundle);
                }
                break;
            case R.id.ll_record:
                startActivity(BusinessRecordeActivity.class);
                break;
            case R.id.ll_tixian:
                //检查实名认证
                if (!Consts.INDENTITY_PERSION.equals("2")) {
                    startActivity(IdentityAuthenticateActivity.class);
                    ToastUtil.showToast(mContext, "请先通过个人认证");
                } else if (userInfoBean == null) {
                    httpGetUserInfo();
                } else {
                    bundle = new Bundle();
                    // userInfoBean is assigned only in the userinfo response; until then the
                    // request is sent again instead.
                    bundle.putString("user_income", userInfoBean.getUser_income());
                    startBundleActivity(MyWalletTixianActivity.class, bundle);
                }
                break;
        }
    }

    private void httpGetUserInfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/userinfo", Consts.POST);
        // A success replaces userInfoBean and rewrites the three balance labels. doError does
        // nothing, so the labels keep whatever they showed before.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<UserInfoBean>(true, UserInfoBean.class, true) {
            @Override
            public void doWork(UserInfoBean data, String code) {

                userInfoBean = data.getData();
                setDataDetails();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    /**
     * Fills the total, income and balance labels. userInfoBean must already be set, and it is,
     * because the success callback assigns it just before calling this.
     */
    private void setDataDetails() {
        tvWallet.setText(userInfoBean.getTotal_blance());
        tvTixian.setText(userInfoBean.getUser_income());
        tvTixianNo.setText(userInfoBean.getUser_blance());
    }

    /**
     * Codes 1, 17 and 18 reload the user info and therefore the balances; other codes go only to
     * the base class.
     */
    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 1:
            case 17:
            case 18:
                httpGetUserInfo();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((int) SpUtils.getData(mContext, "if_paypwd", 0) == 1) {
            tvPayPassword.setText("修改密码");
        } else {
            tvPayPassword.setText("设置密码");
        }
    }
}
