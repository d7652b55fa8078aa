/*
 * Second step of setting the safe-lock password: the user re-enters the 6-digit password, and
 * confirming compares it with the one carried from PasswordSafe1Activity. On a match, type 1 turns
 * child mode on through v1/user/setshowaction. Any other type resets the lock password through
 * v1/user/forgetshowpwd, using the SMS code from the intent. Both success paths broadcast event
 * 35, pop the first step off ActivityStack and finish; only the turn-on path writes is_safe_open.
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
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.VerificationCodeView;

public class PasswordSafe2Activity extends BaseActivity {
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

        changeTitle("安全锁");

        tvTips.setText("请再次输入6位密码以确认");
        btnSure.setText("完成");


        // Reads the values PasswordSafe1Activity put in its bundle; password is the first entry
        // and password2 is the repeat typed here.
        type = getIntent().getIntExtra("type", 1);
        code = getIntent().getStringExtra("code");
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");

        // Only the repeat is tracked here; the first password stays fixed from the intent.
        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(View view, String content) {
                password2 = content;
            }

            @Override
            public void onTextChange(View view, String content) {
                password2 = content;
                checkEmptyEdittext();
            }
        });

        checkEmptyEdittext();
    }


    /**
     * Enables the button once the repeat reaches 6 characters; equality is checked only on click,
     * so a mismatched repeat still enables the button.
     */
    private void checkEmptyEdittext() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // A mismatch, e.g. 123456 then 123465, shows a toast and keeps the screen open
                // without sending anything.
                if (!password.equals(password2)) {
                    showToast("两次密码输入不一致");
                    return;
                }

                LogUtils.e("type:" + type);
                if (type == 1) {
                    setShowAction();
                } else {
                    httpForgetpaypwd();
                }
                break;

        }
    }

    /**
     * Sends the SMS code with the new password and its repeat; mobile arrives in the intent but is
     * not sent.
     */
    private void httpForgetpaypwd() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/forgetshowpwd", Consts.POST);
        mRequest.add("code", code);
        mRequest.add("newpwd", password);
        mRequest.add("pwdagain", password2);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean t, String code) {
                showToast("安全锁密码设置成功");
                EventBusUtil.sendEvent(new Event(35));
                // Closes the first step and the forgot screen along with this one, removing the
                // whole reset flow from the back stack.
                ActivityStack.getScreenManager().popOneActivity(PasswordSafe1Activity.class);
                ActivityStack.getScreenManager().popOneActivity(SafePasswordForgetActivity.class);
                finish();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, false);
    }

    /**
     * Turns child mode on with show_action 1; password2 equals password here because onClick
     * compared them first.
     */
    private void setShowAction() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/setshowaction", Consts.POST);
        mRequest.add("show_action", "1");
        mRequest.add("pwd", password2);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean t, String code) {
                // Pops the first step, broadcasts event 35 and stores "1" under is_safe_open, the
                // counterpart of the "0" that PasswordNoSafeActivity writes when the mode is
                // turned off.
                ActivityStack.getScreenManager().popOneActivity(PasswordSafe1Activity.class);
                EventBusUtil.sendEvent(new Event(35));
                SpUtils.putData(mContext, "is_safe_open", "1");
                finish();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }
}
