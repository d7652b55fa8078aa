/*
 * Final step of changing the payment password. The user re-enters the new password. On confirm,
 * the screen compares it with the value from step two and, if they match, posts the current and
 * new passwords to the server. Values from earlier steps arrive as intent extras, while password3
 * holds this screen's input and drives the six-character button gate. A successful response
 * removes PasswordEdit1Activity and PasswordEdit2Activity through ActivityStack and then finishes
 * this activity, which ends the flow.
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
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.VerificationCodeView;

public class PasswordEdit3Activity extends BaseActivity {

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
     * The current password from step one, sent as oldpwd.
     */
    private String password = "";
    /**
     * The new password from step two, compared against password3 on confirm.
     */
    private String password2 = "";
    private String password3 = "";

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
        tvTips.setText("请再次输入新支付密码以确认");
        // Relabels the shared layout's button for the last step; the earlier steps keep the
        // layout's own label.
        btnSure.setText("完成");

        password = getIntent().getStringExtra("password");
        password2 = getIntent().getStringExtra("password2");

        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                password3 = content;
                checkEmptyEdittext();
            }

            @Override
            public void onComplete(View view, String content) {
                password3 = content;
            }
        });

        checkEmptyEdittext();
    }

    private void checkEmptyEdittext() {
        // Enables the button once password3 has at least six characters. Whether it matches the
        // step-two entry is checked later, on click.
        if (TextUtils.isEmpty(password3) || password3.length() < 6) {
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
                // A mismatch such as "123456" against "123457" only shows a toast and keeps this
                // screen open so the user can retype; no request is sent.
                if (!password2.equals(password3)) {
                    ToastUtil.showToast(mContext, "两次密码输入不一致");
                } else {
                    httpEditpaypwd();
                }
                break;
        }
    }


    /**
     * 修改支付密码
     */
    private void httpEditpaypwd() {
        // Builds a POST to the v1/user/editpaypwd path under HttpIP.IP and stores it in the
        // inherited mRequest field.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editpaypwd", Consts.POST);
        mRequest.add("oldpwd", password);
        // password3 equals password2 at this point, because this method is only called after that
        // check passes.
        mRequest.add("newpwd", password3);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                ToastUtil.showToast(mContext, "支付密码修改成功");
                // Removes both earlier steps from the activity stack so the user does not land
                // back on them; finish() then closes this one.
                ActivityStack.getScreenManager().popOneActivity(PasswordEdit1Activity.class);
                ActivityStack.getScreenManager().popOneActivity(PasswordEdit2Activity.class);
                finish();
            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, true);
    }

}
