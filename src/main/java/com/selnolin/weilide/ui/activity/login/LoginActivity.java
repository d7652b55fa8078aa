/*
 * Signs a user in with a mobile number and an SMS code, then sends them to profile setup or the
 * main screen. Text watchers on both fields keep mobile and code current and enable or disable the
 * login button. Clicks go to the code request, the login request or the rules dialog. A successful
 * login stores the session values through SpUtils before finishing. onResume clears the login flag
 * and the messaging token and logs out of RongIM each time the screen shows. The type extra, read
 * on creation, decides whether a forced-logout notice appears first.
 */
package com.selnolin.weilide.ui.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.LoginSuccessBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.dialog.ConfirmSingleDialog;
import com.selnolin.weilide.ui.dialog.MyRuleDialog;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.EditTextClearable;
import com.selnolin.weilide.view.TimeCount;
import com.selnolin.weilide.view.badgenumber.BadgeNumberManager;

import io.rong.imkit.RongIM;

public class LoginActivity extends BaseActivity {

    private LinearLayout layoutContent;
    private EditTextClearable etMobile, etCode;
    private TextView tvGetCode;
    private CheckBox cbCheck;
    private TextView tvRule;
    private Button btnLogin;
    private RelativeLayout layoutBottom;

    private int type = 1;  //1.正常登录，2.被踢下线，3.被冻结
    /**
     * The watchers keep these equal to the raw field text so checkEmptyEdittext can test them;
     * getMsgCode and httpLogin overwrite them with trimmed text before sending.
     */
    private String mobile, code;
    /**
     * Countdown bound to tvGetCode, replaced on each successful code request.
     */
    private TimeCount timeCount;

    private ConfirmSingleDialog confirmDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        etMobile = (EditTextClearable) findViewById(R.id.et_mobile);
        etCode = (EditTextClearable) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        cbCheck = (CheckBox) findViewById(R.id.cb_check);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        btnLogin = (Button) findViewById(R.id.btn_login);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);

        type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            // Types 2 and 3 build the same dialog and differ only in the message; any other value,
            // including the default 1, shows no dialog.
            confirmDialog = new ConfirmSingleDialog(mContext, R.style.dialog, "你的帐号在另一台设备登录，已被迫下线", "重新登录");
            confirmDialog.show();
        } else if (type == 3) {
            confirmDialog = new ConfirmSingleDialog(mContext, R.style.dialog, "你的帐号被冻结，已被迫下线", "重新登录");
            confirmDialog.show();
        }

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobile = charSequence.toString();
                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                code = charSequence.toString();
                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Runs once before any typing so the button starts disabled, since mobile and code are
        // still null here.
        checkEmptyEdittext();
    }

    /**
     * Enables the login button only when both fields hold text. The check uses untrimmed values,
     * so a code of two spaces enables the button, but httpLogin then rejects it. mutate() keeps
     * the alpha change on this button's background rather than on a drawable shared with other
     * views; 160 of 255 leaves it at about 63% opacity while disabled.
     */
    private void checkEmptyEdittext() {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            btnLogin.setEnabled(false);
            btnLogin.getBackground().mutate().setAlpha(160);
        } else {
            btnLogin.setEnabled(true);
            btnLogin.getBackground().mutate().setAlpha(255);
        }
    }

    @Override
    public void initData() {
        tvGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                MyRuleDialog myRuleDialog = new MyRuleDialog(mContext, R.style.dialog, 1);
                myRuleDialog.show();
                break;
            case R.id.tv_get_code:
                getMsgCode();
                break;
            case R.id.btn_login:
                httpLogin();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getMsgCode() {
        mobile = etMobile.getText().toString().trim();

        // Checks length only: trim removes outer spaces, but inner spaces or letters still count,
        // so "123 4567 8901" (13 characters) fails while any 11 characters pass.
        if (mobile.length() != 11) {
            ToastUtil.showToast(mContext, "请输入合法的手机号");
            return;
        }

        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/sms", Consts.POST);
        mRequest.add("action", "login");
        mRequest.add("mobile", mobile);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean bean, String code) {
                // Cancels any running countdown before starting a new one so two timers never
                // write to tvGetCode; 60 * 1000 ms with a 1000 ms step gives 60 one-second ticks.
                if (timeCount != null) {
                    timeCount.cancel();
                }
                timeCount = new TimeCount(tvGetCode, 60 * 1000, 1000);
                timeCount.start();
                ToastUtil.showToast(mContext, "请注意接收验证码");
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }

    /**
     * 执行登录
     */
    private void httpLogin() {
        mobile = etMobile.getText().toString().trim();
        code = etCode.getText().toString().trim();

        // The checks run in this order, so an unchecked agreement box is reported before a bad
        // number or a missing code.
        if (!cbCheck.isChecked()) {
            ToastUtil.showToast(mContext, "请同意用户协议和隐私条款");
            return;
        }

        if (mobile.length() != 11) {
            ToastUtil.showToast(mContext, "请输入合法的手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, "请输入验证码");
            return;
        }

        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/auth/login", Consts.POST);
        mRequest.add("code", code);
        mRequest.add("mobile", mobile);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<LoginSuccessBean>(true, LoginSuccessBean.class, true) {
            @Override
            public void doWork(LoginSuccessBean bean, String code) {
                // Session values are written before finish so the next screen can read them; the
                // saved mobile is read again from the field when the response arrives, not taken
                // from the request.
                hideSoftKeyBoard();
                SpUtils.putData(mContext, "is_login", 1);
                SpUtils.putData(mContext, "token", bean.getData().getToken());
                SpUtils.putData(mContext, "rong_token", bean.getData().getRytoken());
                SpUtils.putData(mContext, "userId", bean.getData().getUid());
                SpUtils.putData(mContext, "userName", bean.getData().getNick_name());
                SpUtils.putData(mContext, "userHead", bean.getData().getPhoto());
                SpUtils.putData(mContext, "mobile", etMobile.getText().toString().trim());

                ToastUtil.showToast(mContext, "登录成功");
                finish();
                // is_reg equal to 1 sends the user through Step1Activity for profile setup; any
                // other value goes straight to MainActivity.
                if (bean.getData().getIs_reg() == 1) {
                    startActivity(Step1Activity.class);
                } else {
                    startActivity(MainActivity.class);
                }
            }

            @Override
            public void doError(String code, String error) {

            }
        }, true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Consts.FRAGMENTTABINTEX = 0;
        SpUtils.putData(mContext, "is_login", 0);
        SpUtils.putData(mContext, "rong_token", "");
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        //清空桌面图标角标
        BadgeNumberManager.from(mContext).setBadgeNumber(0);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer touch tvGetCode after the activity is
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
}
