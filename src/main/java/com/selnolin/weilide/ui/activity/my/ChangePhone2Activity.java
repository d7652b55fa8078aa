/*
 * Runs step two of changing the phone number. The user enters a new number and requests an SMS
 * code for it from "v1/sms" with action "editMobileCode". The code and the new number are then
 * posted to "v1/user/editmobile2". On success the new number is saved under "mobile" in SpUtils,
 * the same key ChangePhone1Activity reads, and the screen closes. The submit button is enabled
 * only while both fields have text, and a countdown timer is restarted on each successful send and
 * cancelled in onDestroy.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.EditTextClearable;
import com.selnolin.weilide.view.TimeCount;

public class ChangePhone2Activity extends BaseActivity {

    private ImageView ivBack;
    private EditTextClearable etMobile;
    private EditTextClearable etCode;
    private TextView tvGetCode;
    private Button btnLogin;

    private TimeCount timeCount;
    /**
     * The watchers store this field untrimmed for the enable check. getMsgCode and httpNext
     * overwrite it with the trimmed text before sending.
     */
    private String mobile;
    private String code;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone2;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etMobile = (EditTextClearable) findViewById(R.id.et_mobile);
        etCode = (EditTextClearable) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        btnLogin = (Button) findViewById(R.id.btn_login);
        changeTitle("更换手机号");

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile = s.toString();
                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        checkEmptyEdittext();
    }

    private void checkEmptyEdittext() {
        // Both fields must be non-empty. Whitespace alone counts as text here, but the trim in
        // httpNext catches it.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
            btnLogin.setEnabled(true);
            btnLogin.getBackground().mutate().setAlpha(255);
        } else {
            btnLogin.setEnabled(false);
            btnLogin.getBackground().mutate().setAlpha(160);
        }
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                getMsgCode();
                break;
            case R.id.btn_login:
                httpNext();
                break;
        }
    }

    private void getMsgCode() {
        mobile = etMobile.getText().toString().trim();
        // Only the length is checked after trimming, so any 11-character input passes. For
        // example, " 12345678901 " trims to 11 characters and is sent.
        if (mobile.length() != 11) {
            ToastUtil.showToast(mContext, "请输入合法的手机号");
        } else {
            mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/sms", Consts.POST);
            mRequest.add("action", "editMobileCode");
            mRequest.add("mobile", mobile);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                @Override
                public void doWork(EmptyBean sendMsgBean, String code) {
                    // Any running countdown is cancelled before a new one starts, so only one
                    // timer updates tvGetCode.
                    if (timeCount != null) {
                        timeCount.cancel();
                    }
                    // A 60-second countdown that ticks every 1000 ms.
                    timeCount = new TimeCount(tvGetCode, 60 * 1000, 1000);
                    timeCount.start();
                    showToast("请注意接收验证码");
                }

                @Override
                public void doError(String code, String message) {

                }
            }, true, true);
        }
    }

    private void httpNext() {
        mobile = etMobile.getText().toString().trim();
        code = etCode.getText().toString().trim();
        // The number is checked before the code, so a bad number is reported even when the code is
        // also empty.
        if (mobile.length() != 11) {
            ToastUtil.showToast(mContext, "请输入合法的手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, "请输入验证码");
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editmobile2", Consts.POST);
            mRequest.add("code", code);
            mRequest.add("newmobile", mobile);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                @Override
                public void doWork(EmptyBean sendMsgBean, String code) {
                    // The new number is saved before finishing, so later screens that read
                    // "mobile" see it.
                    SpUtils.putData(mContext, "mobile", mobile);
                    finish();
                }

                @Override
                public void doError(String code, String message) {
                }
            }, true, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking against this destroyed screen's view.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
}
