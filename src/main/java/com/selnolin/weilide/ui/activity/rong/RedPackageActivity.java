/*
 * Lets the user compose a red packet, pay for it through Alipay or WeChat, and return the packet
 * details to the caller. The intent extra "type" (chatType) decides whether the group controls are
 * shown and which of need_id or discuss_id gets the intent "id". Edits to the amount or count
 * recompute the total through subTotalMoney, and the packet-type toggle rewrites the amount field.
 * Confirming validates the input and opens the payment chooser, and either payment path posts the
 * same form to sendredbag. An Alipay result comes back through mHandler and a WeChat result
 * through EventBus code 17; both open the success dialog, whose dismissal sets the result and
 * finishes.
 */
package com.selnolin.weilide.ui.activity.rong;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.PayResult;
import com.selnolin.weilide.bean.RedWXPayBean;
import com.selnolin.weilide.bean.RedZfbPayBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.dialog.RedBagPayDialog;
import com.selnolin.weilide.ui.dialog.SuccessDialog;
import com.selnolin.weilide.utils.DecimalUtil;
import com.selnolin.weilide.utils.MoneyInputFilter;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPackageActivity extends BaseActivity {
    private ImageView ivBack, ivAllMoney;
    private TextView tvMoneyText;
    private EditText etMoney;
    private LinearLayout llGroup, llMoneyText;
    private TextView tvPinTypeTips;//当前为拼手气红包，
    private TextView tvPinType;//改为普通红包
    private LinearLayout llNum;
    private EditText etNum;
    private EditText etRemark;
    private TextView tvPayMoney, tvSure;

    private int type = 2;//1普通、2拼手气
    /**
     * Count sent to the server; it is replaced on confirm only when chatType is not 0, so an
     * all-members packet always sends "1".
     */
    private String num = "1";
    /**
     * Default blessing; confirm replaces it whenever the remark field is non-empty.
     */
    private String remark = "恭喜发财";

    /**
     * From the intent extra "type"; it defaults to 0 when the extra is absent.
     */
    private int chatType;
    private String need_id = "";
    private String discuss_id = "";
    /**
     * Filled from the sendredbag response before payment starts, so the success dialog can return
     * it as "id".
     */
    private String packet_id = "";

    private SuccessDialog successDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_package;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvMoneyText = (TextView) findViewById(R.id.tv_money_text);
        ivAllMoney = (ImageView) findViewById(R.id.iv_all_money);
        etMoney = (EditText) findViewById(R.id.et_money);
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        llMoneyText = (LinearLayout) findViewById(R.id.ll_money_text);
        tvPinTypeTips = (TextView) findViewById(R.id.tv_pin_type_tips);
        tvPinType = (TextView) findViewById(R.id.tv_pin_type);
        llNum = (LinearLayout) findViewById(R.id.ll_num);
        etNum = (EditText) findViewById(R.id.et_num);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        MoneyInputFilter mMoneyFilter = new MoneyInputFilter();
        mMoneyFilter.setDecimalLength(2);
        mMoneyFilter.setMaxValue(10000);
        InputFilter[] filters1 = {mMoneyFilter};
        // Only the amount field gets this filter; the count field is parsed with Integer.parseInt
        // elsewhere.
        etMoney.setFilters(filters1);

        //金额
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                subTotalMoney();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //个数
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                subTotalMoney();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //发包来源（0全员1接单群2圈子）
        chatType = getIntent().getIntExtra("type", 0);
        Log.e("chatType", "chatType: " + chatType);
        // Target 0 has no count row, so both ids are sent as "0".
        if (chatType == 0) {
            ivAllMoney.setVisibility(View.GONE);

            llGroup.setVisibility(View.GONE);

            tvMoneyText.setText("金额");

            discuss_id = "0";
            need_id = "0";
        } else {
            ivAllMoney.setVisibility(View.VISIBLE);

            // A nonzero chatType other than 1 or 2 leaves need_id and discuss_id at their ""
            // defaults.
            if (chatType == 1) {
                need_id = getIntent().getStringExtra("id");
                discuss_id = "0";
            } else if (chatType == 2) {
                need_id = "0";
                discuss_id = getIntent().getStringExtra("id");
            }

            llGroup.setVisibility(View.VISIBLE);

            tvMoneyText.setText("单个金额");
        }

        tvPinTypeTips.setText("当前为拼手气红包，");
        tvPinType.setText("改为普通红包");
        // This runs after both branches, so the label always starts as the lucky-packet "total
        // amount", matching the initial type 2.
        tvMoneyText.setText("总金额");

    }

    /**
     * For a normal packet the total is the per-packet amount × count, e.g. 1.5 × 3 = 4.5 before
     * DecimalUtil formats it. For a lucky packet, or target 0, the total is the entered amount. An
     * empty or zero count for a normal packet leaves the previous total on screen.
     */
    private void subTotalMoney() {
        if (chatType != 0) {
            if (type == 1) {
                String money = TextUtils.isEmpty(etMoney.getText().toString()) ? "0" : etMoney.getText().toString();
                String num;
                if (chatType == 0) {
                    num = TextUtils.isEmpty(etNum.getText().toString()) ? "1" : etNum.getText().toString();
                } else {
                    num = TextUtils.isEmpty(etNum.getText().toString()) ? "0" : etNum.getText().toString();
                }

                if (Integer.parseInt(num) > 0) {
                    tvPayMoney.setText(DecimalUtil.decimalFloatDouble(String.valueOf(Double.parseDouble(money) * Integer.parseInt(num))));
                }
            } else {
                // An empty amount parses as 0, so the lucky total shows "0.00" rather than blank.
                double money = Double.parseDouble(TextUtils.isEmpty(etMoney.getText().toString()) ? "0" : etMoney.getText().toString());
                if (money > 0) {
                    tvPayMoney.setText(etMoney.getText().toString());
                } else {
                    tvPayMoney.setText("0.00");
                }
            }
        } else {
            tvPayMoney.setText(TextUtils.isEmpty(etMoney.getText().toString()) ? "0.00" : etMoney.getText().toString());
        }
    }

    @Override
    public void initData() {
        // All clicks go to onClick, which switches on the view id.
        tvPinType.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_pin_type://修改红包类型
                // Switching from normal to lucky: the current total becomes the new amount input.
                if (type == 1) {
                    ivAllMoney.setVisibility(View.VISIBLE);

                    tvPinTypeTips.setText("当前为拼手气红包，");
                    tvPinType.setText("改为普通红包");
                    tvMoneyText.setText("总金额");
                    // type is set before etMoney.setText so the watcher's subTotalMoney uses the
                    // lucky rule and copies the amount straight into the total.
                    type = 2;
                    double money = Double.parseDouble(TextUtils.isEmpty(tvPayMoney.getText().toString()) ? "0" : tvPayMoney.getText().toString());
                    // A zero or empty total leaves the amount field as it was.
                    if (money > 0) {
                        etMoney.setText(tvPayMoney.getText().toString());
                    }
                } else {
                    ivAllMoney.setVisibility(View.GONE);

                    tvPinTypeTips.setText("当前为普通红包，");
                    tvPinType.setText("改为拼手气红包");
                    tvMoneyText.setText("单个金额");
                    // Set before etMoney.setText so the watcher recomputes the total as per-packet
                    // amount × count from the new per-packet value.
                    type = 1;
                    String money = TextUtils.isEmpty(tvPayMoney.getText().toString()) ? "0" : tvPayMoney.getText().toString();
                    String num;
                    if (chatType == 0) {//全员
                        num = TextUtils.isEmpty(etNum.getText().toString()) ? "1" : etNum.getText().toString();
                    } else {
                        num = TextUtils.isEmpty(etNum.getText().toString()) ? "0" : etNum.getText().toString();
                    }
                    // With chatType not 0 an empty count reads as "0", so the amount field is left
                    // unchanged.
                    if (Integer.parseInt(num) > 0) {
                        // The total is split evenly, e.g. total 9 with count 3 gives a per-packet
                        // amount of 3 before DecimalUtil formats it.
                        if (Double.parseDouble(money) / Integer.parseInt(num) >= 0.01) {
                            etMoney.setText(DecimalUtil.decimalFloatDouble(String.valueOf(Double.parseDouble(money) / Integer.parseInt(num))));
                        } else {
                            // Shares under one cent are raised to the minimum, e.g. total 0.02
                            // over 5 packets gives 0.004, so the amount becomes 0.01 and the total
                            // 0.05.
                            etMoney.setText("0.01");

                            // Reads the field just set, so tempMoney is "0.01" and the total is
                            // the minimum times the count.
                            String tempMoney = TextUtils.isEmpty(etMoney.getText().toString()) ? "0" : etMoney.getText().toString();
                            tvPayMoney.setText(DecimalUtil.decimalFloatDouble(String.valueOf(Double.parseDouble(tempMoney) * Integer.parseInt(num))));
                        }
                    }
                }
                break;
            case R.id.tv_sure://确定
                // An amount is required for every target, but a count only when chatType is not 0.
                if (TextUtils.isEmpty(etMoney.getText().toString().trim())) {
                    showToast("请输入金额");
                    return;
                }
                if (chatType != 0) {
                    if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
                        showToast("请填写个数");
                        return;
                    }
                    num = etNum.getText().toString().trim();
                    // The check uses the displayed total, not the amount field, so for a normal
                    // packet it is amount × count.
                    double money = Double.parseDouble(tvPayMoney.getText().toString().trim());
                    int redPackNum = Integer.parseInt(etNum.getText().toString().trim());
                    // A total cannot be split into packets smaller than a cent each.
                    if (Math.round(money * 100) < redPackNum) {
                        showToast("单个红包金额不能小于0.01");
                        return;
                    }
                }

                // Trimming happens after the emptiness check, so a remark of only spaces is sent
                // as "".
                if (!TextUtils.isEmpty(etRemark.getText().toString()))
                    remark = etRemark.getText().toString().trim();
                initZhuliPayDialog();
                break;
        }
    }

    /**
     * 选择支付方式
     */
    private void initZhuliPayDialog() {
        // The dialog shows the current total; its sureClick passes "1" for Alipay, and any other
        // value goes to WeChat.
        final RedBagPayDialog zhouliDialog = new RedBagPayDialog(mContext, R.style.dialog, tvPayMoney.getText().toString().trim());
        zhouliDialog.show();
        zhouliDialog.setDialogViewListener(new RedBagPayDialog.DialogViewListener() {
            @Override
            public void sureClick(String payType) {
                zhouliDialog.dismiss();
                if (payType.equals("1")) {
                    zfbPay();
                } else {
                    wxPay();
                }

            }
        });
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        // Strips the leading "s" or "n", e.g. "s12" becomes "12". The field itself is changed, so a
        // second payment attempt strips again only if the result still starts with "s" or "n".
        if (need_id.startsWith("s") || need_id.startsWith("n"))
            need_id = need_id.substring(1);
        if (discuss_id.startsWith("s") || discuss_id.startsWith("n"))
            discuss_id = discuss_id.substring(1);

        // Same form as zfbPay except pay_type "2"; money is the displayed total and num is the
        // count stored on confirm.
        try {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/sendredbag", Consts.POST);
            mRequest.add("type", type);
            mRequest.add("money", tvPayMoney.getText().toString());
            mRequest.add("num", num);
            mRequest.add("mark", remark);
            mRequest.add("pay_type", "2");
            mRequest.add("need_id", need_id);
            mRequest.add("discuss_id", discuss_id);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RedWXPayBean>(true, RedWXPayBean.class) {
                @Override
                public void doWork(RedWXPayBean data, String code) {//请求成功
                    try {
                        PayReq req = new PayReq();
                        // Stored before WeChat opens, so the id is known when the success event
                        // arrives.
                        packet_id = data.getData().getPacket_id();
                        req.appId = data.getData().getPay_info().getAppid();
                        req.partnerId = data.getData().getPay_info().getPartnerid();
                        req.prepayId = data.getData().getPay_info().getPrepayid();
                        // Fixed package value the WeChat SDK expects for app payment requests.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = data.getData().getPay_info().getNoncestr();
                        req.timeStamp = data.getData().getPay_info().getTimestamp();
                        req.sign = data.getData().getPay_info().getSign();

                        // When WeChat is not installed only a toast is shown, though the server
                        // call has already created the packet id.
                        if (MyApp.mWxApi.isWXAppInstalled()) {
                            MyApp.mWxApi.sendReq(req);
                        } else {
                            showToast("没有安装微信");
                        }
                    } catch (Exception e) {
                    }
                }

                // Server errors are ignored here; the listener is built with flags set to true,
                // and the dialog stays closed.
                @Override
                public void doError(String code, String message) {
                }
            }, true, true);

        } catch (Exception e) {
        }
    }

    /**
     * 支付宝支付
     */
    private void zfbPay() {
        if (need_id.startsWith("s") || need_id.startsWith("n"))
            need_id = need_id.substring(1);
        if (discuss_id.startsWith("s") || discuss_id.startsWith("n"))
            discuss_id = discuss_id.substring(1);


        // Same request as wxPay with pay_type "1"; the response carries the Alipay order string in
        // pay_info.
        try {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/sendredbag", Consts.POST);
            mRequest.add("type", type);
            mRequest.add("money", tvPayMoney.getText().toString());
            mRequest.add("num", num);
            mRequest.add("mark", remark);
            mRequest.add("pay_type", "1");
            mRequest.add("need_id", need_id);
            mRequest.add("discuss_id", discuss_id);

            Log.e("zfbPay", "need_id: " + need_id);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RedZfbPayBean>(true, RedZfbPayBean.class) {
                @Override
                public void doWork(RedZfbPayBean data, String code) {//请求成功
                    // packet_id is kept for the result intent before the Alipay client is
                    // launched.
                    packet_id = data.getData().getPacket_id();
                    zfbPayMoney(data.getData().getPay_info());
                }

                @Override
                public void doError(String code, String message) {
                }
            }, true, true);

        } catch (Exception e) {
        }
    }

    /**
     * The message code that marks an Alipay result for mHandler.
     */
    public final int SDK_PAY_FLAG = 100;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        initPaySuccessDialog();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 跳转到支付宝
     */
    private void zfbPayMoney(final String data) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and sends
        // its result map back through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                // The second argument true lets the SDK show its own loading view while the order
                // is processed.
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * WeChat success reaches this screen as an EventBus event with code 17; MAIN thread mode makes
     * it safe to show the dialog.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        switch (event.getCode()) {
            case 17://支付成功
                initPaySuccessDialog();
                break;
        }
    }

    /**
     * 支付成功
     */
    private void initPaySuccessDialog() {
        // The dialog is created once and reused; the dismiss listener is set again on each call
        // with the same effect.
        if (successDialog == null)
            successDialog = new SuccessDialog(mContext, R.style.dialog);
        successDialog.show();
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Maps the packet type for the caller: lucky (2) becomes 0, normal (1) becomes 1.
                int type1 = 1;
                if (type == 2)
                    type1 = 0;
                // The caller receives remark, mapped type and server packet id, and the activity
                // closes right after.
                setResult(RESULT_OK, new Intent().putExtra("remark", remark).putExtra("type", type1).putExtra("id", packet_id));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the success dialog is still showing on return, for example from a payment app, it is
        // closed after one second.
        if (successDialog != null && successDialog.isShowing()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending close message so the handler does not touch the dialog after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // cancel also dismisses, which runs the dismiss listener and so sets the result
                // and finishes the activity.
                successDialog.cancel();
                hideSoftKeyBoard();
            }
        }
    };
}
