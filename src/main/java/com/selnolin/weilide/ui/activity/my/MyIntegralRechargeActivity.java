/*
 * Lists points-recharge packages fetched from the server in a pull-to-refresh RecyclerView and
 * lets the user pay for one. Tapping a row's pay control opens IntegralPayDialog with that
 * package's money and coin. Confirming posts both values, with a pay_type, to the rechargecoin
 * endpoint. For WeChat, the response fills a PayReq that is handed to MyApp.mWxApi. For Alipay,
 * the response's order string goes to PayTask on a worker thread, and the result comes back to the
 * main thread through mHandler. The success dialog appears after a "9000" Alipay status or on
 * event code 17, and both cases also post event code 1. The mList instance is shared by the fetch
 * callback, the adapter and the pay listener.
 */
package com.selnolin.weilide.ui.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.selnolin.weilide.R;
import com.selnolin.weilide.application.MyApp;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.CoinListBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.PayResult;
import com.selnolin.weilide.bean.WXPayBean;
import com.selnolin.weilide.bean.ZfbPayBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MyIntegralRechargeAdapter;
import com.selnolin.weilide.ui.dialog.IntegralPayDialog;
import com.selnolin.weilide.ui.dialog.SuccessDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyIntegralRechargeActivity extends BaseActivity {

    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;

    private MyIntegralRechargeAdapter commonAdapter;
    /**
     * This one list instance is handed to the adapter and is refilled in place, never reassigned.
     * That keeps the adapter rows and the positions passed to payClick indexing the same data.
     */
    private List<CoinListBean.DataBean> mList = new ArrayList<>();

    /**
     * Kept as a field so the nested sureClick listener can dismiss it; each tap on a package
     * replaces it with a new dialog.
     */
    private IntegralPayDialog integralPayDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_integral_recharge;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        changeTitle("积分充值");
        ivBack.setOnClickListener(this);

    }

    @Override
    public void initData() {
        initRefresh();
    }

    private void initRefresh() {
        // The empty-state text and icon are set before the first load, so an empty response shows
        // them straight away.
        layMultiLayout.setStrEmpty("暂无积分充值哦~~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);

        // Pulling to refresh repeats the initial request; its callbacks end the refresh animation
        // with a success or failure flag.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                httpGetCoinlist();
            }
        });

        initRclAdapter();
        // The adapter is created before the first request because doWork calls commonAdapter when
        // the response arrives.
        httpGetCoinlist();

    }

    private void httpGetCoinlist() {
        mRequest = HttpIP.HttpRequest(HttpIP.IP + "v1/system/coinlist", Consts.POST);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<CoinListBean>(true, CoinListBean.class) {

            @Override
            public void doWork(CoinListBean data, String code) {
                refreshLayout.finishRefresh(true);
                // The list is cleared and refilled, then the status view is chosen by size. For
                // example, 3 packages show the list with 3 rows, and 0 show the empty view.
                // doError leaves mList as it was and shows the error view.
                mList.clear();
                mList.addAll(data.getData());
                if (mList.size() > 0) {
                    layMultiLayout.showContent();
                } else {
                    layMultiLayout.showEmpty();
                }
                commonAdapter.setData(mList);
                commonAdapter.notifyDataSetChanged();
            }


            @Override
            public void doError(String code, String message) {
                refreshLayout.finishRefresh(false);
                layMultiLayout.showError();
            }
        }, true, true);
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MyIntegralRechargeAdapter(mContext, R.layout.item_my_integral_recharge, mList);

        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setNestedScrollingEnabled(false);
        // With the item animator removed, the full notifyDataSetChanged redraw runs without item
        // animations.
        rclView.setItemAnimator(null);

        commonAdapter.setOnViewClickListener(new MyIntegralRechargeAdapter.OnViewClickListener() {
            @Override
            public void payClick(int position) {
                // The dialog shows the package at the tapped position. sureClick looks that
                // position up in mList again when the user confirms.
                integralPayDialog = new IntegralPayDialog(mContext, R.style.dialog, mList.get(position).getMoney(), mList.get(position).getCoin());
                integralPayDialog.show();
                integralPayDialog.setDialogViewListener(new IntegralPayDialog.DialogViewListener() {
                    @Override
                    public void sureClick(String payType) {
                        integralPayDialog.dismiss();
                        // Only "1" takes the Alipay path; any other pay type goes to WeChat.
                        if (payType.equals("1")) { //支付宝支付
                            zfbPay(mList.get(position).getMoney(), mList.get(position).getCoin());
                        } else {//微信支付
                            wxPay(mList.get(position).getMoney(), mList.get(position).getCoin());
                        }
                    }
                });
            }
        });

    }

    /**
     * Sends pay_type "2" with the package's money and coin. This path shows no result itself: the
     * success dialog comes only from event code 17 in onEventBusCome.
     */
    private void wxPay(String money, String coin) {
        try {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/rechargecoin", Consts.POST);
            mRequest.add("pay_type", "2");
            mRequest.add("money", money);
            mRequest.add("coin", coin);
            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<WXPayBean>(true, WXPayBean.class) {

                @Override
                public void doWork(WXPayBean data, String code) {
                    try {
                        // 启动微信支付
                        PayReq req = new PayReq();
                        // Every signing field comes from the server response; only packageValue is
                        // the fixed "Sign=WXPay".
                        req.appId = data.getData().getAppid();
                        req.partnerId = data.getData().getPartnerid();
                        req.prepayId = data.getData().getPrepayid();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = data.getData().getNoncestr();
                        req.timeStamp = data.getData().getTimestamp();
                        req.sign = data.getData().getSign();

                        // The request is sent only when the WeChat app is installed; otherwise a
                        // toast is shown and nothing else happens.
                        if (MyApp.mWxApi.isWXAppInstalled()) {
                            MyApp.mWxApi.sendReq(req);
                        } else {
                            showToast("没有安装微信");
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void doError(String code, String message) {
                }
            }, true, true);
        } catch (Exception e) {

        }
    }


    /**
     * Sends pay_type "1" with the same money and coin; the response's data string is passed as-is
     * to PayTask as the order.
     */
    private void zfbPay(String money, String coin) {
        try {
            mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/rechargecoin", Consts.POST);
            mRequest.add("pay_type", "1");
            mRequest.add("money", money);
            mRequest.add("coin", coin);

            CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ZfbPayBean>(true, ZfbPayBean.class) {

                @Override
                public void doWork(ZfbPayBean data, String code) {
                    zfbPayMoney(data.getData());
                }

                @Override
                public void doError(String code, String message) {
                }
            }, true, true);
        } catch (Exception e) {

        }
    }


    /**
     * Tag that lets mHandler recognise the Alipay result message among any others it might
     * receive.
     */
    public final int SDK_PAY_FLAG = 100;

    /**
     * PayTask.payV2 blocks until the user finishes or leaves the Alipay flow, so it runs on a new
     * thread. Its result map is sent back through mHandler, and all UI work happens there.
     */
    private void zfbPayMoney(final String data) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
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
     * The handler is created while the activity is built on the main thread, so handleMessage runs
     * on the main looper and may show dialogs and toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The map from payV2 is wrapped in PayResult to read its status; only the
                    // status string decides which branch runs.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventBusUtil.sendEvent(new Event<>(1));
                        initSuccessDialog();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void initSuccessDialog() {
        // A new dialog is created and shown on each call, so two success signals would stack two
        // dialogs.
        SuccessDialog successDialog = new SuccessDialog(mContext, R.style.dialog);
        successDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
        }
    }

    /**
     * Event code 17 gets the same treatment as an Alipay "9000" status: it posts event code 1 and
     * shows the success dialog. It runs on the main thread because of ThreadMode.MAIN.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        switch (event.getCode()) {
            case 17:
                EventBusUtil.sendEvent(new Event<>(1));
                initSuccessDialog();
                break;
        }
    }

}
