/*
 * Confirms adding a bank card, Alipay account or WeChat account with an SMS code before posting it
 * to the server. The intent's "type" extra (0 bank card, 1 Alipay, 2 WeChat) decides which extras
 * initView reads, which phone number and action getMsgCode sends, and which submit method the
 * confirm button calls. A code is requested automatically when the screen opens and again when the
 * get-code text is tapped; each successful request starts a 60-second countdown on that text.
 * After the six-digit code is submitted, a successful response closes the matching entry screen
 * from the activity stack, posts an event code through EventBus and finishes this screen.
 */
package com.selnolin.weilide.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.TimeCount;
import com.selnolin.weilide.view.VerificationCodeView;

public class AccountVerificationActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private TextView tvGetCode;
    private VerificationCodeView verificationcodeview;
    private Button btnSure;

    /**
     * 0 is bank card, 1 is Alipay, 2 is WeChat. Any other value leaves every account field null,
     * makes getMsgCode send an empty mobile and action, and makes the confirm button do nothing
     * after the length check.
     */
    private int type = 0;
    private String bankname;
    private String card_num;
    private String owner;
    private String owner_tel;
    private String banklogo;
    private String alipay_name;
    private String alipay_mobile;
    private String alipay_num;
    private String wx_name;
    private String wx_mobile;
    private String wx_num;
    private String openid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bankcard_verification;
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
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        verificationcodeview = (VerificationCodeView) findViewById(R.id.verificationcodeview);
        btnSure = (Button) findViewById(R.id.btn_sure);

        changeTitle("银行卡管理");

        Intent intent = getIntent();
        // Reads the extra with a default of 0, so a caller that omits it is treated as adding a
        // bank card.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                bankname = intent.getStringExtra("bankname");
                card_num = intent.getStringExtra("card_num");
                owner = intent.getStringExtra("owner");
                owner_tel = intent.getStringExtra("owner_tel");
                banklogo = intent.getStringExtra("banklogo");
                break;
            case 1:
                alipay_name = intent.getStringExtra("alipay_name");
                alipay_mobile = intent.getStringExtra("alipay_mobile");
                alipay_num = intent.getStringExtra("alipay_num");
                break;
            case 2:
                wx_name = intent.getStringExtra("wx_name");
                wx_mobile = intent.getStringExtra("wx_mobile");
                wx_num = intent.getStringExtra("wx_num");
                openid = intent.getStringExtra("openid");
                break;
        }

        // code is set only when the view reports completion. Until then it stays null, and the
        // confirm button refuses to submit.
        verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            @Override
            public void onComplete(View view, String content) {
                code = content;
            }
        });

        verificationcodeview.setEnabled(true);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);

        // Runs after the listeners are attached, so the first SMS request goes out as soon as the
        // screen is ready.
        getMsgCode();
    }

    /**
     * The last completed code from the input view, sent as "code" by all three submit methods.
     */
    private String code;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sure:
                // Blocks submission until all six digits are in. A null value means the view never
                // completed, and any other length is rejected as well.
                if (code == null || code.length() != 6) {
                    ToastUtil.showToast(mContext, "请输入6位验证码");
                    return;
                }

                switch (type) {
                    case 0:
                        httpAddBank();
                        break;
                    case 1:
                        httpAddAlipay();
                        break;
                    case 2:
                        httpAddWx();
                        break;
                }
                break;
            case R.id.tv_get_code:
                getMsgCode();
                break;
        }
    }

    /**
     * Countdown that drives the get-code text after a send. It is kept in a field so it can be
     * cancelled on resend and on destroy.
     */
    private TimeCount count;

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates tvGetCode after the screen is gone.
        if (count != null) count.cancel();
        super.onDestroy();
    }

    /**
     * Picks the phone number and action by type. For example, type 1 sends alipay_mobile with
     * action "addAlipayCode".
     */
    private void getMsgCode() {
        String mobile = "";
        String action = "";
        switch (type) {
            case 0:
                mobile = owner_tel;
                action = "addbankCode";
                break;
            case 1:
                mobile = alipay_mobile;
                action = "addAlipayCode";
                break;
            case 2:
                mobile = wx_mobile;
                action = "addWxCode";
                break;
        }

        // Each request overwrites the shared mRequest field before it is queued.
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/sms", Consts.POST);
        mRequest.add("action", action);
        mRequest.add("mobile", mobile);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean objMode, String eCode) {
                // Cancels any running countdown before starting a new one, so two timers never
                // update the same text view. The new one runs 60000 ms in 1000 ms ticks, which is
                // 60 steps.
                if (count != null) count.cancel();
                count = new TimeCount(tvGetCode, 60000, 1000);
                count.start();
                showToast("请注意接收验证码");
            }

            @Override
            public void doError(String tipCode, String errorMessage) {
            }
        }, true, true);
    }

    /**
     * Posts the bank card fields gathered in initView together with the entered code.
     */
    private void httpAddBank() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addbank", Consts.POST);
        mRequest.add("bankname", bankname);
        mRequest.add("card_num", card_num);
        mRequest.add("owner", owner);
        mRequest.add("owner_tel", owner_tel);
        mRequest.add("banklogo", banklogo);
        mRequest.add("code", code);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean objMode, String eCode) {
                ToastUtil.showToast(mContext, "提交成功");
                // Removes the card entry screen left beneath this one. Event 7 then lets other
                // screens react to the new card before this screen finishes.
                ActivityStack.getScreenManager().popOneActivity(AccountBankcardAddActivity.class);
                EventBusUtil.sendEvent(new Event<>(7));
                finish();
            }

            @Override
            public void doError(String tipCode, String errorMessage) {
            }
        }, true, true);
    }

    /**
     * Alipay and WeChat share one endpoint and are told apart by "type" (1 here). Alipay sends
     * openid as an empty string.
     */
    private void httpAddAlipay() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addaccount", Consts.POST);
        mRequest.add("type", type);
        mRequest.add("account_num", alipay_num);
        mRequest.add("user_name", alipay_name);
        mRequest.add("mobile", alipay_mobile);
        mRequest.add("code", code);
        mRequest.add("openid", "");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean objMode, String eCode) {
                ToastUtil.showToast(mContext, "提交成功");
                // Same closing sequence as the bank card path, but with the Alipay entry screen
                // and event 9.
                ActivityStack.getScreenManager().popOneActivity(AccountAlipayAddActivity.class);
                EventBusUtil.sendEvent(new Event<>(9));
                finish();
            }

            @Override
            public void doError(String tipCode, String errorMessage) {
            }
        }, true, true);
    }

    private void httpAddWx() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/addaccount", Consts.POST);
        mRequest.add("type", type);
        mRequest.add("account_num", wx_num);
        mRequest.add("user_name", wx_name);
        mRequest.add("mobile", wx_mobile);
        mRequest.add("code", code);
        // WeChat sends the openid obtained from authorization on the entry screen.
        mRequest.add("openid", openid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean objMode, String eCode) {
                ToastUtil.showToast(mContext, "提交成功");
                // Closes the WeChat entry screen and posts event 8.
                ActivityStack.getScreenManager().popOneActivity(AccountWxAddActivity.class);
                EventBusUtil.sendEvent(new Event<>(8));
                finish();
            }

            @Override
            public void doError(String tipCode, String errorMessage) {
            }
        }, true, true);
    }

}
