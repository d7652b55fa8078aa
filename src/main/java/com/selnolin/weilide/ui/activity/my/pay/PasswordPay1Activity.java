/*
 * First step of setting a payment password. The user enters a six-digit password, and the screen
 * forwards it to PasswordPay2Activity for confirmation, together with the type, code and mobile
 * extras it received. The type value decides on the next screen whether the plain set request or
 * the forgot-password request is sent. As in the other steps, each change in the code view updates
 * password and re-runs checkEmptyEdittext to gate the confirm button.
 */
package com.selnolin.weilide.ui.activity.my.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.view.VerificationCodeView;

public class PasswordPay1Activity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private TextView tvTips;
    private VerificationCodeView verificationcodeview;
    private Button btnSure;

    /**
     * Defaults to 1, which PasswordPay2Activity treats as the plain set-password path; any other
     * value selects the forgot-password request.
     */
    private int type = 1;
    /**
     * Not used on this screen. It is carried through to PasswordPay2Activity, whose
     * forgot-password request sends it.
     */
    private String code = "";
    private String mobile = "";
    private String password = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_edit1;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        verificationcodeview = (VerificationCodeView) findViewById(R.id.verificationcodeview);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("设置支付密码");
        tvTips.setText("请设置6位支付密码");

        // getIntExtra falls back to 1 when the caller passes no type, so a missing extra leads to
        // the plain set path.
        type = getIntent().getIntExtra("type", 1);
        // getStringExtra yields null when the extra is absent, and the value is forwarded as it
        // is.
        code = getIntent().getStringExtra("code");
        mobile = getIntent().getStringExtra("mobile");

        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                password = content;
                checkEmptyEdittext();
            }

            @Override
            public void onComplete(View view, String content) {
                password = content;
            }
        });

        checkEmptyEdittext();
    }

    private void checkEmptyEdittext() {
        // Enables the button only at six or more characters: "12345" disables it and "123456"
        // enables it. TextUtils.isEmpty also treats null as empty.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            btnSure.setEnabled(false);
            btnSure.getBackground().mutate().setAlpha(160);
        } else {
            btnSure.setEnabled(true);
            btnSure.getBackground().mutate().setAlpha(255);
        }
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_sure:
                Bundle bundle = new Bundle();
                // All four values must be forwarded, because PasswordPay2Activity reads them from
                // its own intent rather than from this screen.
                bundle.putInt("type", type);
                bundle.putString("code", code);
                bundle.putString("mobile", mobile);
                bundle.putString("password", password);
                startBundleActivity(PasswordPay2Activity.class, bundle);
                break;
        }
    }

}
