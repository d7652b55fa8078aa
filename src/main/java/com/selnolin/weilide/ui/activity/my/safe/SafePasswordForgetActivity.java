/*
 * Screen for recovering the safe-lock password: it fills the phone field from stored preferences,
 * asks the server to text a code to that number, and moves to PasswordSafe1Activity with the code
 * and number. The confirm button is enabled only when both the number a code was last sent to and
 * the typed code are non-empty, and that number is set only in the success callback of the SMS
 * request. On success, a 60-second countdown is started on the get-code view. A keyboard listener
 * either hides the bottom area or moves the content by the keyboard height.
 */
package com.selnolin.weilide.ui.activity.my.safe;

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
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.EditTextClearable;
import com.selnolin.weilide.view.KeyboardHelper;
import com.selnolin.weilide.view.TimeCount;

public class SafePasswordForgetActivity extends BaseActivity {

    /****** 标题栏 ******/
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;

    private LinearLayout layoutContent; // 中间内容区域
    private TextView tvTips; // 提示
    private EditText etMobile; // 用户手机号
    private EditTextClearable etCode; // 短信验证码
    private TextView tvGetCode; // 获取验证码
    private TextView tvTops;
    private RelativeLayout layoutBottom; // 底部区域
    private Button btnSure; // 确定按钮

    /**
     * Set only when a code is sent, from the trimmed field text. It keeps the number the last code
     * went to, not what the field shows now, and stays null until a code is sent.
     */
    private String mobile;
    /**
     * Mirrors the code field's text on every edit, so it can hold an empty string after the user
     * deletes everything.
     */
    private String code;
    /**
     * The countdown for the get-code view; each successful send cancels the previous one and makes
     * a new one, and onDestroy cancels the last one.
     */
    private TimeCount timeCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_password_forget;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // 标题栏
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        // 内容
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditTextClearable) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvTops = (TextView) findViewById(R.id.tv_tops);
        btnSure = (Button) findViewById(R.id.btn_sure);
        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);


        changeTitle("找回安全锁密码");
        // Only fills the field; the mobile field stays null, so a stored number alone never
        // enables the confirm button.
        etMobile.setText(SpUtils.getString(mContext,"mobile",""));
        // 监听输入框内容变化 以此来设置确定按钮是否可用
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after each keystroke or paste, so code and the button state follow the
                // field without waiting for focus loss.
                code = s.toString();
                checkEmptyEdittext();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial state; mobile is still null here, so the button always starts disabled
        // and dimmed.
        checkEmptyEdittext();
    }

    /**
     * 判断是否都输入了内容
     */
    private void checkEmptyEdittext() {
        // Runs at start, when the code text changes and when a code is sent.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
            btnSure.setEnabled(true);
            // mutate() gives this button its own drawable state, so the alpha change does not leak
            // into other views built from the same background resource.
            btnSure.getBackground().mutate().setAlpha(255);
        } else {
            btnSure.setEnabled(false);
            btnSure.getBackground().mutate().setAlpha(160);
        }
    }

    @Override
    public void initData() {
        // The activity itself is the listener, and onClick tells the three views apart by id.
        ivBack.setOnClickListener(SafePasswordForgetActivity.this);
        tvGetCode.setOnClickListener(SafePasswordForgetActivity.this);
        btnSure.setOnClickListener(SafePasswordForgetActivity.this);

        // 键盘弹出监听相关
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.onCreate();
        keyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
        // Android系统获取控件高度的方式
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = layoutBottom.getHeight();
            }
        });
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
                // 携带验证码 跳转到安全锁设置页面
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                // Passes the number the code was sent to, not the current field text, so editing
                // the field after sending has no effect here.
                bundle.putString("code", code);
                bundle.putString("mobile", mobile);
                startBundleActivity(PasswordSafe1Activity.class, bundle);
                LogUtils.e("Code:" + code);
                finish();
                break;
        }
    }


    private void getMsgCode() { // 验证码
        // 网络请求
        final String phone = etMobile.getText().toString().trim();
        // POST to the v1/sms endpoint with action showCode and the trimmed phone text.
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/sms", Consts.POST);
        mRequest.add("action", "showCode");
        mRequest.add("mobile", phone);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code2) {
                // Set only when the server accepted the request, which is what lets
                // checkEmptyEdittext enable the button.
                mobile = phone;
                checkEmptyEdittext();
                // 倒计一分钟 再次获取验证码 清空之前倒计时
                if (timeCount != null)
                    timeCount.cancel();
                // 60000 ms in total with a tick every 1000 ms, bound to the get-code view.
                timeCount = new TimeCount(tvGetCode, 60000, 1000);
                timeCount.start();
                showToast("请注意接收验证码");
            }

            @Override
            public void doError(String error, String code) {
            }
        }, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking after the screen is gone.
        if (timeCount != null)
            timeCount.cancel();
        keyboardHelper.onDestroy();
    }

    // 以下代码为隐藏显示底部区域 主要通过监听软键盘弹出的变化来实现
    private int bottomHeight;
    /**
     * 键盘监听类
     */
    private KeyboardHelper keyboardHelper;
    /**
     * Example: with bottom 200 and keyboard 150 the bottom area is hidden; with bottom 100 and
     * keyboard 300, h is -200 and the negative top margin lifts the content by 200.
     */
    private KeyboardHelper.OnKeyboardStatusChangeListener onKeyBoardStatusChangeListener = new KeyboardHelper.OnKeyboardStatusChangeListener() {
        @Override
        public void onKeyboardPop(final int keyboardHeight) {
            if (bottomHeight > keyboardHeight) {
                // 底部高度大于键盘高度时 直接隐藏底部区域
                layoutBottom.setVisibility(View.GONE);
            } else {
                // 计算 软键盘高度 去除底部高度 将剩余高度 填充到中间内容上 从而实现页面跟随键盘滑动
                int h = bottomHeight - keyboardHeight;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
                layoutParams.topMargin = h;
                layoutContent.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onKeyboardClose(int keyboardHeight) {
            // 键盘关闭
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                // 延迟显示底部区域
                layoutBottom.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutBottom.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
            // 恢复中间内容 高度
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                layoutContent.setLayoutParams(layoutParams);
            }
        }
    };
}
