/*
 * Second step of changing the payment password. It reuses the first step's layout, shows a prompt
 * for the new password and collects it in the code view. The current password arrives as the
 * "password" intent extra from PasswordEdit1Activity. The new one is kept in password2, whose
 * length gates the confirm button through checkEmptyEdittext. On confirm, both values are
 * forwarded to PasswordEdit3Activity under matching keys.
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

public class PasswordEdit2Activity extends BaseActivity {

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

    private String password = "";
    /**
     * The new password typed on this screen; the button check looks only at this field.
     */
    private String password2 = "";

    @Override
    public int getLayoutId() {
        // Uses the same layout as PasswordEdit1Activity, so the view IDs looked up below are the
        // same set.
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
        tvTips.setText("请输入新支付密码");

        // Kept only to pass on to the next step; it is neither shown nor checked here.
        password = getIntent().getStringExtra("password");

        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                password2 = content;
                checkEmptyEdittext();
            }

            @Override
            public void onComplete(View view, String content) {
                password2 = content;
            }
        });

        checkEmptyEdittext();
    }

    private void checkEmptyEdittext() {
        // The same six-character gate as the first step, applied to password2, e.g. "123456"
        // enables the button.
        if (TextUtils.isEmpty(password2) || password2.length() < 6) {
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
        // Unlike the first step, no click listener is set on the title-bar right item here, so
        // that item does nothing on this screen.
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
                // The keys must match what PasswordEdit3Activity reads: "password" for the current
                // value and "password2" for the new one.
                bundle.putString("password", password);
                bundle.putString("password2", password2);
                startBundleActivity(PasswordEdit3Activity.class, bundle);
                break;
        }
    }

}
