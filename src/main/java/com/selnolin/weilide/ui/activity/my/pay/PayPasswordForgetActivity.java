/*
 * Lets the user recover the payment password by requesting an SMS code for a phone number, typing
 * the code, and continuing to PasswordPay1Activity with type 2, the code and the number. The
 * confirm button is enabled only when both the verified number and the typed code are non-empty.
 * The number is recorded only after the SMS request succeeds, so the prefilled number field alone
 * never enables the button. While the soft keyboard is open, a keyboard listener either hides the
 * bottom area or shifts the content up, using the bottom area's height measured after first
 * layout. A countdown on the get-code text restarts on each successful request and is cancelled in
 * onDestroy.
 */
package com.selnolin.weilide.ui.activity.my.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.EditTextClearable;
import com.selnolin.weilide.view.KeyboardHelper;
import com.selnolin.weilide.view.TimeCount;

public class PayPasswordForgetActivity extends BaseActivity {
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout layoutContent;
    private TextView tvTips;
    private EditText etMobile;
    private EditTextClearable etCode;
    private TextView tvGetCode;
    private TextView tvTops;
    private Button btnSure;
    private RelativeLayout layoutBottom;

    /**
     * mobile is set only by a successful SMS request, not by the text field, while code mirrors
     * the code field on every edit.
     */
    private String mobile, code;
    private TimeCount timeCount;
    private KeyboardHelper keyboardHelper;
    /**
     * Height of the bottom area in pixels, read once after layout; it stays 0 until that posted
     * read runs.
     */
    private int bottomHeight;

    /**
     * Reacts to soft-keyboard changes reported by KeyboardHelper; the close branch undoes whatever
     * the pop branch changed, leaving no top margin and a visible bottom area.
     */
    private KeyboardHelper.OnKeyboardStatusChangeListener onKeyBoardStatusChangeListener =
            new KeyboardHelper.OnKeyboardStatusChangeListener() {
                @Override
                public void onKeyboardPop(int keyboardHeight) {
                    // If the bottom area is taller than the keyboard it is simply hidden;
                    // otherwise the content is pulled up by a negative top margin, e.g.
                    // bottomHeight 200 and keyboard 600 give topMargin -400. Before bottomHeight
                    // is measured it is 0, so any keyboard shifts the content up by its full
                    // height.
                    if (bottomHeight > keyboardHeight) {
                        layoutBottom.setVisibility(View.GONE);
                    } else {
                        final int marginHeight = bottomHeight - keyboardHeight;
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
                        lp.topMargin = marginHeight;
                        layoutContent.setLayoutParams(lp);
                    }
                }

                @Override
                public void onKeyboardClose(int oldKeyboardHeight) {
                    // The bottom area reappears only after 300 ms, giving the keyboard time to
                    // finish closing before it is shown again.
                    if (layoutBottom.getVisibility() != View.VISIBLE) {
                        layoutBottom.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutBottom.setVisibility(View.VISIBLE);
                            }
                        }, 300);
                    }

                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
                    // Layout params are reassigned only when a margin was set, avoiding a needless
                    // relayout.
                    if (lp.topMargin != 0) {
                        lp.topMargin = 0;
                        layoutContent.setLayoutParams(lp);
                    }
                }
            };


    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_password_forget;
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
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditTextClearable) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvTops = (TextView) findViewById(R.id.tv_tops);
        btnSure = (Button) findViewById(R.id.btn_sure);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);

        changeTitle("找回支付密码");

        // Prefills the number saved under "mobile"; this does not set the mobile field, so the
        // button stays disabled until a code request succeeds.
        etMobile.setText(SpUtils.getString(mContext, "mobile", ""));

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps code in sync with every keystroke and re-checks the button, so clearing
                // the field disables it again.
                code = s.toString();
                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Both values are still null here, so the button starts disabled.
        checkEmptyEdittext();
    }

    /**
     * Enables the confirm button only when both the verified number and the code are non-empty,
     * dimming it to alpha 160 otherwise; mutate keeps the alpha change from reaching other views
     * that share the same background drawable.
     */
    private void checkEmptyEdittext() {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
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
        tvGetCode.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        // This onCreate call is paired with keyboardHelper.onDestroy in onDestroy.
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.onCreate();
        keyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);

        // Posting defers the read until after layout, when getHeight returns the real height
        // instead of 0.
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = layoutBottom.getHeight();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                getMsgCode();
                break;
            case R.id.btn_sure:
                // Passes type 2, the typed code and the verified number to the next step; the code
                // itself is not checked on this screen.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("code", code);
                bundle.putString("mobile", mobile);
                startBundleActivity(PasswordPay1Activity.class, bundle);

                // Removes PasswordEdit1Activity from the stack and finishes this screen, so
                // neither is left behind the next screen.
                ActivityStack.getScreenManager().popOneActivity(PasswordEdit1Activity.class);
                finish();
                break;
        }
    }

    /**
     * Checks only that the trimmed number is non-empty and exactly 11 characters (e.g. "138 0000"
     * fails the length check), then asks the server to send a code with action forgetPayCode.
     */
    private void getMsgCode() {
        final String phone = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(mContext, "请输入手机号");
            return;
        } else if (phone.length() != 11) {
            ToastUtil.showToast(mContext, "请输入合法的手机号");
            return;
        }

        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/sms", Consts.POST);
        mRequest.add("action", "forgetPayCode");
        mRequest.add("mobile", phone);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean t, String code) {
                // Records the number that actually received a code; if a code was already typed,
                // this enables the button.
                mobile = phone;
                checkEmptyEdittext();
                // Cancels any running countdown so that only one updates tvGetCode; the new one
                // runs for 60 s in 1 s ticks.
                if (timeCount != null)
                    timeCount.cancel();
                timeCount = new TimeCount(tvGetCode, 60000, 1000);
                timeCount.start();
                showToast("请注意接收验证码");
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard helper and stops the countdown so that neither calls back into
        // this destroyed activity.
        keyboardHelper.onDestroy();
        if (timeCount != null)
            timeCount.cancel();
    }

}
