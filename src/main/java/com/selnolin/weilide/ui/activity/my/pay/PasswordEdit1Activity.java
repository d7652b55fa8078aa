/*
 * First step of changing the payment password. The user types the current six-digit payment
 * password into a VerificationCodeView, and the screen hands it to PasswordEdit2Activity. Each
 * text change rewrites the password field and re-runs checkEmptyEdittext, which keeps the confirm
 * button disabled and dimmed until at least six characters are present. initView looks up the
 * views and registers the listener. initData attaches clicks to views that initView assigned, so
 * it needs initView to have run first. The title-bar right item opens PayPasswordForgetActivity
 * instead of continuing the flow.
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

public class PasswordEdit1Activity extends BaseActivity {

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
     * Holds the latest content of the code view. It starts empty so the first check disables the
     * button.
     */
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

        changeTitle("修改支付密码");
        tvTips.setText("请输入支付密码，以验证身份");
        tvTitleRight.setText("忘记密码");

        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // The field must be stored before the check, because checkEmptyEdittext reads the
                // field and not the callback argument.
                password = content;
                checkEmptyEdittext();
            }

            @Override
            public void onComplete(View view, String content) {
                // Only stores the value; it does not re-run the button check.
                password = content;
            }
        });

        // Runs once with the empty starting value, so the button is disabled before any input.
        checkEmptyEdittext();
    }

    /**
     * Enables the button only at six or more characters: "12345" disables it and "123456" enables
     * it. TextUtils.isEmpty also treats null as empty.
     */
    private void checkEmptyEdittext() {
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            btnSure.setEnabled(false);
            // mutate() gives this button its own copy of the background drawable, so the alpha
            // change does not spread to other views that share it. An alpha of 160 out of 255 is
            // about 63% opacity, which gives the disabled look.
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
        llTitleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_sure:
                Bundle bundle = new Bundle();
                // The current password travels under the key "password", which
                // PasswordEdit2Activity reads back from its intent.
                bundle.putString("password", password);
                startBundleActivity(PasswordEdit2Activity.class, bundle);
                break;

            case R.id.ll_title_right:
                startActivity(PayPasswordForgetActivity.class);
                break;
        }
    }

}
