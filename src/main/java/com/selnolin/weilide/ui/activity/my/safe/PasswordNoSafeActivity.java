/*
 * Turns child mode (the safe lock) off. The user enters the 6-digit lock password in a code view,
 * and the confirm button posts show_action 0 with that password to v1/user/setshowaction. On
 * success the screen broadcasts event 35, stores "0" under is_safe_open and closes. The title-bar
 * right item, labelled as a forgot-password link, opens SafePasswordForgetActivity instead. The
 * screen reuses the password-setting layout and relabels its texts.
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
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.VerificationCodeView;

public class PasswordNoSafeActivity extends BaseActivity {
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

        changeTitle("关闭儿童模式");

        // Relabels the shared layout for this screen: a prompt for the lock password, a
        // forgot-password link on the right and a finish button.
        tvTips.setText("请输入安全锁密码");
        tvTitleRight.setText("忘记密码");
        btnSure.setText("完成");

        // Both callbacks set password to the current content, but only onTextChange re-checks the
        // button, so the button state follows the typed text.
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
     * Requires at least 6 characters, e.g. 5 digits keep the button disabled at alpha 160; mutate
     * keeps the alpha on this button's drawable only.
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
        // Unlike the setting steps, this screen also listens on the title-bar right area, which
        // holds the forgot-password link.
        llTitleRight.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_title_right:
                startActivity(SafePasswordForgetActivity.class);
                break;
            case R.id.btn_sure:
                setShowAction();
                break;
        }
    }

    /**
     * Asks the server to turn the mode off, sending the entered password as pwd for the server to
     * check.
     */
    private void setShowAction() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/setshowaction", Consts.POST);
        mRequest.add("show_action", "0");
        mRequest.add("pwd", password);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean t, String code) {
                // PasswordSafe2Activity sends the same event 35 after the lock changes;
                // is_safe_open is set to "0" only after the server accepts the request.
                EventBusUtil.sendEvent(new Event(35));
                SpUtils.putData(mContext, "is_safe_open", "0");
                finish();
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }
}
