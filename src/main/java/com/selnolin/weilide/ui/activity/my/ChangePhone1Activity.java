/*
 * Runs step one of changing the phone number: it confirms the current number with an SMS code. The
 * number stored under "mobile" in SpUtils is shown masked, but the full number is what gets sent
 * to "v1/sms" with action "verifyMobileCode". The code the user types is then posted to
 * "v1/user/editmobile1". On success the screen opens ChangePhone2Activity and closes itself. The
 * confirm button stays disabled until the code field has text, and a countdown timer is restarted
 * on every successful send and cancelled in onDestroy.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ChangePhone1Activity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private RelativeLayout rlBack;
    private LinearLayout llTitle;
    private LinearLayout layoutContent;
    private TextView tvTips;
    private EditText etMobile;
    private EditTextClearable etCode;
    private TextView tvGetCode;
    private TextView tvTops;
    private Button btnSure;
    private RelativeLayout layoutBottom;


    /**
     * The countdown shown on tvGetCode after an SMS is sent. Only one timer is kept at a time.
     */
    private TimeCount timeCount;
    /**
     * The full stored number, read from SpUtils with a default of "". The masked text in etMobile
     * is display only.
     */
    private String mobile;
    /**
     * Copy of the code field, kept current by the watcher, so checkEmptyEdittext can decide
     * whether to enable the button.
     */
    private String code;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone1;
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
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditTextClearable) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvTops = (TextView) findViewById(R.id.tv_tops);
        btnSure = (Button) findViewById(R.id.btn_sure);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        changeTitle("更换手机号");

        mobile = SpUtils.getString(mContext, "mobile", "");
        // Example: "12345678901" is shown as "123****8901", built from substring(0,3) "123", then
        // "****", then substring(7) "8901". A number of 7 characters or fewer is not shown at all.
        if (mobile.length() > 7) {
            etMobile.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
        }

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
        // code is still null at this point, so the button starts disabled.
        checkEmptyEdittext();
    }

    private void checkEmptyEdittext() {
        if (!TextUtils.isEmpty(code)) {
            btnSure.setEnabled(true);
            // mutate() gives this button its own drawable state, so changing the alpha does not
            // affect other views that share the same background drawable.
            btnSure.getBackground().mutate().setAlpha(255);
        } else {
            btnSure.setEnabled(false);
            // Alpha 160 out of 255 dims the disabled button.
            btnSure.getBackground().mutate().setAlpha(160);
        }
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnSure.setOnClickListener(this);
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
            case R.id.btn_sure:
                httpNext();
                break;
        }
    }

    private void getMsgCode() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/sms", Consts.POST);
        mRequest.add("action", "verifyMobileCode");
        mRequest.add("mobile", mobile);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean sendMsgBean, String code) {
                // Any running countdown is cancelled first, so two timers never update tvGetCode
                // at once.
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

    private void httpNext() {
        // The field is read again here rather than relying only on the watcher's copy.
        code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, "请输入验证码");
        } else {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/editmobile1", Consts.POST);
            mRequest.add("code", code);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
                @Override
                public void doWork(EmptyBean sendMsgBean, String code) {
                    // This screen finishes after opening step two, so going back from step two
                    // does not return here.
                    startActivity(ChangePhone2Activity.class);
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
