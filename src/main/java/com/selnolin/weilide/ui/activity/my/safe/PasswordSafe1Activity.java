/*
 * First step of setting the safe-lock password: the user types a 6-digit password, and confirming
 * forwards it to PasswordSafe2Activity with the type, code and mobile received in the intent. Type
 * 1, the default, turns child mode on. Any other type is the forgot-password path, where code and
 * mobile come from the previous screen and are passed on unchanged. No request is made on this
 * screen; the second step checks the repeat and calls the server.
 */
package com.selnolin.weilide.ui.activity.my.safe;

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

public class PasswordSafe1Activity extends BaseActivity {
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
    private int type = 1;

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

        tvTips.setText("请设置6位密码");

        // A missing extra falls back to 1. For type 1, code and mobile stay empty strings; for
        // other types they take whatever the intent holds, which is null when an extra is absent.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1)
            changeTitle("开启儿童模式");
        else {
            changeTitle("关闭儿童模式");
            code = getIntent().getStringExtra("code");
            mobile = getIntent().getStringExtra("mobile");
        }

        // password follows every change in the code view, and the button is re-checked on each
        // text change.
        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
                password = content;
            }

            @Override
            public void onTextChange(View view, String content) {
                password = content;
                checkEmptyEdittext();
            }
        });

        checkEmptyEdittext();
    }


    /**
     * The button needs at least 6 characters; alpha 160 marks it disabled and 255 enabled, and
     * mutate keeps the change on this button's drawable only.
     */
    private void checkEmptyEdittext() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // Everything the second step needs travels in this bundle, since that step reads
                // type, code, mobile and password back from its intent.
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("code", code);
                bundle.putString("mobile", mobile);
                bundle.putString("password", password);
                startBundleActivity(PasswordSafe2Activity.class, bundle);
                break;

        }
    }

}
