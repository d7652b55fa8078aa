/*
 * Collects a WeChat payout account: the user first authorizes WeChat, then enters the bound phone
 * number and the WeChat ID. Tapping the WeChat image or label starts the login through
 * LoginWxUtils. When event 11 arrives, onEventBusCome reads the resulting openid and nickname from
 * SharedPreferences and shows the name. The confirm button checks the inputs and hands everything
 * to AccountVerificationActivity with type 2, which sends the SMS code and performs the
 * submission.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.utils.LoginWxUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;

public class AccountWxAddActivity extends BaseActivity {

    private LinearLayout llTitle;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private ImageView ivWxAccount;
    private TextView tvWxAccount;
    private EditText etWxMobile;
    private EditText etWxNum;
    private Button btnSure;

    @Override
    public int getLayoutId() {
        return R.layout.activity_accounty_wx_add;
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
        ivWxAccount = (ImageView) findViewById(R.id.iv_wx_account);
        tvWxAccount = (TextView) findViewById(R.id.tv_wx_account);
        etWxMobile = (EditText) findViewById(R.id.et_wx_mobile);
        etWxNum = (EditText) findViewById(R.id.et_wx_num);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("微信账户管理");

        // Created here so it exists before initData enables the taps that call wxLogin.
        loginWxUtils = new LoginWxUtils();
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        ivWxAccount.setOnClickListener(this);
        tvWxAccount.setOnClickListener(this);
    }

    private LoginWxUtils loginWxUtils;
    /**
     * These stay empty until authorization completes, and an empty openid blocks the confirm
     * button.
     */
    private String wx_name = "";
    private String wx_num = "";
    private String openid = "";

    @Override
    public void onClick(View view) {
        String mobile;
        Bundle bundle;

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                mobile = etWxMobile.getText().toString();
                wx_num = etWxNum.getText().toString();
                // Checks run in order and stop at the first failure: authorization, then a
                // non-empty phone, then exactly 11 characters (a 10-digit entry is rejected), then
                // a non-empty WeChat ID. Only the phone's length is checked, not its content.
                if (TextUtils.isEmpty(openid)) {
                    ToastUtil.showToast(mContext, "请授权微信");
                    return;
                } else if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showToast(mContext, "请输入账户绑定手机号");
                    return;
                } else if (mobile.length() != 11) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号");
                    return;
                } else if (TextUtils.isEmpty(wx_num)) {
                    ToastUtil.showToast(mContext, "请输入微信号");
                    return;
                }

                bundle = new Bundle();
                // Type 2 selects the WeChat branch in AccountVerificationActivity, and these keys
                // match the extras it reads.
                bundle.putInt("type", 2);
                bundle.putString("openid", openid);
                bundle.putString("wx_name", wx_name);
                bundle.putString("wx_mobile", mobile);
                bundle.putString("wx_num", wx_num);
                startBundleActivity(AccountVerificationActivity.class, bundle);
                break;
            case R.id.iv_wx_account:
            case R.id.tv_wx_account:
                // Authorization finishes asynchronously, and its result arrives later as event 11.
                loginWxUtils.wxLogin();
                break;
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 11:
                // Reads the values saved under "open_id" and "wx_name", which default to empty
                // strings when absent. A missing openid therefore still blocks the confirm button.
                openid = (String) SpUtils.getData(mContext, "open_id", "");
                wx_name = (String) SpUtils.getData(mContext, "wx_name", "");
                tvWxAccount.setText(wx_name);
                break;
        }
    }

}
