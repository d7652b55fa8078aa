/*
 * Confirmation step for setting a payment password. The user re-enters the password, and the
 * screen checks it against the first entry. It then sends either the set request or the
 * forgot-password request, depending on type. On success, both requests store 1 under if_paypwd
 * through SpUtils and post an Event holding 1 through EventBusUtil. They then close the earlier
 * screens of the flow through ActivityStack and finish this activity. The values from
 * PasswordPay1Activity arrive as intent extras, and password2 holds this screen's input and drives
 * the six-character button gate.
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
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.VerificationCodeView;

public class PasswordPay2Activity extends BaseActivity {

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
     * A value of 1 selects httpSetpaypwd on confirm; any other value selects httpForgetpaypwd.
     */
    private int type = 1;
    private String code = "";
    private String mobile = "";
    private String password = "";
    /**
     * The second entry typed here, compared with password before any request is made.
     */
    private String password2 = "";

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
        tvTips.setText("请再次输入6位支付密码以确认");
        btnSure.setText("完成");

        // Uses the same fallback of 1 as the previous step, so a missing extra still leads to the
        // set-password request.
        type = getIntent().getIntExtra("type", 1);
        code = getIntent().getStringExtra("code");
        mobile = getIntent().getStringExtra("mobile");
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
        // Enables the button only once password2 has at least six characters; the match with the
        // first entry is checked on click.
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
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_sure:
                // A mismatch such as "111111" against "111112" only shows a toast; nothing is sent
                // and the screen stays open.
                if (!password.equals(password2)) {
                    showToast("两次密码输入不一致");
                } else {
                    // Type 1 takes the plain set path. Any other value, for example 2, goes to the
                    // forgot-password request, which also sends the code.
                    if (type == 1) {
                        httpSetpaypwd();
                    } else {
                        httpForgetpaypwd();
                    }
                }
                break;
        }
    }

    /**
     * 设置支付密码
     */
    private void httpSetpaypwd() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/setpaypwd", Consts.POST);
        // Sends only the confirmed entry, which equals password after the check in onClick.
        mRequest.add("pwd", password2);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                ToastUtil.showToast(mContext, "支付密码设置成功");
                // Records 1 under the if_paypwd key before the event is posted and the screens are
                // closed.
                SpUtils.putData(mContext, "if_paypwd", 1);
                EventBusUtil.sendEvent(new Event<Integer>(1));
                // This path closes only PasswordPay1Activity, the screen where this set flow
                // began.
                ActivityStack.getScreenManager().popOneActivity(PasswordPay1Activity.class);
                finish();
            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, true);
    }

    /**
     * 设置支付密码(忘记密码时用)
     */
    private void httpForgetpaypwd() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/forgetpaypwd", Consts.POST);
        // Unlike the set request, this one sends the code received from earlier screens, plus both
        // entries as newpwd and pwdagain.
        mRequest.add("code", code);
        mRequest.add("newpwd", password);
        mRequest.add("pwdagain", password2);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                ToastUtil.showToast(mContext, "支付密码设置成功");
                SpUtils.putData(mContext, "if_paypwd", 1);
                EventBusUtil.sendEvent(new Event<Integer>(1));
                // The forgot-password path can be reached from the change flow through
                // PayPasswordForgetActivity. So besides PasswordPay1Activity, it also closes
                // PayPasswordForgetActivity and PasswordEdit1Activity before finishing itself.
                ActivityStack.getScreenManager().popOneActivity(PasswordPay1Activity.class);
                ActivityStack.getScreenManager().popOneActivity(PayPasswordForgetActivity.class);
                ActivityStack.getScreenManager().popOneActivity(PasswordEdit1Activity.class);
                finish();
            }

            @Override
            public void doError(String code, String msg) {

            }
        }, true, false);
    }

}
