/*
 * Lets the user pick a recharge amount from a server-provided list and pay it through Alipay or
 * WeChat. initData wires the clicks, builds a three-column grid and fetches the amount list.
 * Tapping an item makes it the single checked entry and copies its money and coin into fields that
 * the confirm dialog and the recharge request read, and the confirm button stays disabled until
 * some item is checked. Confirming opens a payment-method dialog; the chosen path posts the amount
 * to the recharge endpoint and hands the returned order data to that SDK. The Alipay result comes
 * back from a worker thread through a Handler, and an event bus message with code 17 also shows
 * the success dialog.
 */
package com.selnolin.weilide.ui.activity.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.PayResult;
import com.selnolin.weilide.bean.WXPayBean;
import com.selnolin.weilide.bean.WalletRechargeBean;
import com.selnolin.weilide.bean.ZfbPayBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MyMoneyRechargeAdapter;
import com.selnolin.weilide.ui.dialog.SuccessDialog;
import com.selnolin.weilide.ui.dialog.ZhuLiPayDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.view.GridDividerItemDecoration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWalltRechargeActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private RecyclerView rclView;
    private Button btnSure;
    /*选择充值金额*/
    private MyMoneyRechargeAdapter commonAdapter;
    /**
     * Cleared and refilled in place by httpGetMoneylist; the adapter, the item-click handler and
     * checkEmptyEdittext all work on this one list instance.
     */
    private List<WalletRechargeBean.DataBean> mList = new ArrayList<>();
    /**
     * Both stay "0" until an item is tapped; because the confirm button is disabled until then,
     * the dialog and the recharge request normally receive the selected item's values.
     */
    private String money = "0";
    private String coin = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallt_reacharge;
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
        rclView = (RecyclerView) findViewById(R.id.rcl_view);
        btnSure = (Button) findViewById(R.id.btn_sure);
        changeTitle("余额充值");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        initRclAdapter();
        httpGetMoneylist();/*金额列表*/
    }

    public void httpGetMoneylist() {
        // Reassigns the inherited mRequest; the list request is a POST with no parameters.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/system/moneylist", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WalletRechargeBean>(true, WalletRechargeBean.class) {
            @Override
            public void doWork(WalletRechargeBean data, String code) {
                // Replaces the whole list with the server's items; doError does nothing, so a
                // failed first load leaves the grid empty and the button disabled.
                mList.clear();
                mList.addAll(data.getData());
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * 初始化rcl
     */
    private void initRclAdapter() {
        // Three equal columns separated by white 12dp gaps, with 12dp converted to pixels for the
        // current screen density.
        rclView.addItemDecoration(new GridDividerItemDecoration(ScreenUtils.dip2px(mContext, 12), Color.WHITE));
        rclView.setLayoutManager(new GridLayoutManager(mContext, 3));
        commonAdapter = new MyMoneyRechargeAdapter(mContext, R.layout.item_wallet_recharge, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setItemAnimator(null);
        rclView.setNestedScrollingEnabled(false);

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Keeps the selection single: tapping position 2 after position 0 unchecks every
                // item, checks item 2, then the full refresh redraws both cells.
                for (WalletRechargeBean.DataBean bean : mList) {
                    bean.setCheck(false);
                }
                mList.get(position).setCheck(true);
                money = mList.get(position).getMoney();
                coin = mList.get(position).getCoin();
                commonAdapter.notifyDataSetChanged();
                checkEmptyEdittext();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The list is still empty at this point, so this call leaves the confirm button disabled
        // until data arrives and an item is tapped.
        checkEmptyEdittext();/*选择充值金额*/


    }

    /**
     * Enables the button when at least one item is checked and dims it otherwise; mutate() keeps
     * the alpha change on this button's own drawable instead of its shared drawable state.
     */
    private void checkEmptyEdittext() {
        boolean isCheck = false;
        for (WalletRechargeBean.DataBean dataBean : mList) {
            if (dataBean.isCheck()) {
                isCheck = true;
            }
        }
        if (isCheck) {
            btnSure.setEnabled(true);
            btnSure.getBackground().mutate().setAlpha(255);
        } else {
            btnSure.setEnabled(false);
            btnSure.getBackground().mutate().setAlpha(160);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                initZhuliPayDialog("11");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 判断是否支付
     *
     * @param orderid
     */
    private void initZhuliPayDialog(String orderid) {
        // The dialog shows the selected money as the cash amount and coin as the bonus points,
        // using the values copied at item-click time.
        final ZhuLiPayDialog zhuLiPayDialog = new ZhuLiPayDialog(mContext, R.style.dialog, "充值现金", money,
                "赠送积分", coin, "确认支付", false);
        zhuLiPayDialog.show();
        zhuLiPayDialog.setDialogViewListener(new ZhuLiPayDialog.DialogViewListener() {
            @Override
            public void sureClick(String payType) {
                zhuLiPayDialog.dismiss();
                // Only "1" selects Alipay; every other value falls through to the WeChat path.
                if (payType.equals("1")) { /* 1为支付宝 2为微信*/
                    zfbPay();
                } else {
                    wxPay();
                }
            }
        });
    }

    /*微信支付*/
    private void wxPay() {
        try {
            // Same endpoint as the Alipay path, distinguished only by pay_type "2".
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/recharge", Consts.POST);
            mRequest.add("money", money);
            mRequest.add("pay_type", "2");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WXPayBean>(true, WXPayBean.class) {
                @Override
                public void doWork(WXPayBean data, String code) {
                    try {
                        PayReq req = new PayReq();
                        req.appId = data.getData().getAppid();
                        req.partnerId = data.getData().getPartnerid();
                        req.prepayId = data.getData().getPrepayid();
                        // Fixed constant; every other field of the request comes from the server's
                        // response.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = data.getData().getNoncestr();
                        req.timeStamp = data.getData().getTimestamp();
                        req.sign = data.getData().getSign();
                        // When WeChat is missing only a toast is shown; when it is present this
                        // method does not receive the payment outcome.
                        if (MyApp.mWxApi.isWXAppInstalled()) {
                            MyApp.mWxApi.sendReq(req);
                        } else {
                            showToast("没有安装微信");
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void doError(String code, String message) {

                }
            }, true, true);
        } catch (Exception ex) {
        }
    }

    /*支付宝支付*/
    private void zfbPay() {
        try {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/recharge", Consts.POST);
            mRequest.add("money", money);
            mRequest.add("pay_type", "1");
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ZfbPayBean>(true, ZfbPayBean.class) {
                @Override
                public void doWork(ZfbPayBean data, String code) {
                    // The response data is passed as the order string that PayTask.payV2 consumes.
                    zfbPayMoney(data.getData());
                }

                @Override
                public void doError(String code, String message) {

                }
            }, true, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Tags the message carrying the Alipay result so handleMessage can tell it apart.
     */
    public final int SDK_PAY_FLAG = 100;

    private void zfbPayMoney(final String data) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread rather than the UI
        // thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created with the no-argument constructor on the thread that built
                // the activity, so handleMessage runs there and can show dialogs.
                mHandler.sendMessage(msg);
            }
        };
        final Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result map so its status field can be compared.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Posts event code 18 before showing the dialog; every other status,
                        // including an empty one, shows the failure toast.
                        EventBusUtil.sendEvent(new Event(18));
                        successDialog = new SuccessDialog(mContext, R.style.dialog);
                        successDialog.show();
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Reassigned on each success, whether from the Alipay result or event code 17.
     */
    private SuccessDialog successDialog;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the dialog can be built here;
        // codes other than 17 are ignored.
        switch (event.getCode()) {
            case 17:
                successDialog = new SuccessDialog(mContext, R.style.dialog);
                successDialog.show();
                break;
        }
    }
}
