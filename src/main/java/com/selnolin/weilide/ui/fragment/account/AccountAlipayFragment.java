/*
 * Shows the user's bound Alipay account, if there is one, plus a button that opens
 * AccountAlipayAddActivity. initView looks up the views. initData wires the button and calls
 * initRefresh, which sets up pull-to-refresh and starts the first fetch. Every fetch goes through
 * httpGetAlipaylist, which posts to v1/user/accountlist with type "1". From the reply it either
 * shows the empty panel with an "add" label, or shows the first account's user name with a
 * "change" label. The fetch runs again on pull-to-refresh and when an event with code 9 arrives.
 */
package com.selnolin.weilide.ui.fragment.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.AAlipayListBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.my.AccountAlipayAddActivity;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class AccountAlipayFragment extends BaseFragment {

    private LinearLayout llNoAlipay;
    private Button btnSure;
    private TextView tvName;

    /**
     * Builds the fragment with a "type" string of "1" in its arguments bundle.
     */
    public static AccountAlipayFragment newInstance() {
        AccountAlipayFragment newFragment = new AccountAlipayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private MultipleStatusView layMultiLayout;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_alipay;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        layMultiLayout = view.findViewById(R.id.lay_multi_layout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        llNoAlipay = view.findViewById(R.id.ll_no_alipay);
        btnSure = view.findViewById(R.id.btn_sure);
        tvName = view.findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        // Needs initView to have run first, because btnSure is only assigned there. The fragment
        // itself is the listener, so clicks arrive in onClick below.
        btnSure.setOnClickListener(this);

        initRefresh();
    }

    /**
     * Set only by pull-to-refresh and cleared at the start of every fetch, so it affects just the
     * request that follows. A pull relies on the refresh header as its progress cue. The first
     * load and event-driven reloads show the full loading view instead.
     */
    private boolean isLayoutRefresh = false;

    private void initRefresh() {
        initLayoutRefresh(refreshLayout);
        // Only pull-down refresh is used, which is why onLoadMore has no body.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;

                httpGetAlipaylist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        httpGetAlipaylist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                startActivity(AccountAlipayAddActivity.class);
                break;
        }
    }

    private void httpGetAlipaylist() {
        // Example: a pull sets the flag to true, so showLoading is skipped and the flag goes back
        // to false. A later code-9 event then finds it false and shows the loading view.
        if (!isLayoutRefresh) layMultiLayout.showLoading();
        isLayoutRefresh = false;

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/accountlist", Consts.POST);
        // Type "1" is what tells this request apart from the WeChat fragment's, which posts to the
        // same endpoint with type "2".
        mRequest.add("type", "1");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AAlipayListBean>(true, AAlipayListBean.class) {
            @Override
            public void doWork(AAlipayListBean data, String code) {
                // Both the loading state and the refresh header are closed before the list is
                // inspected, so neither stays up whatever the reply holds.
                layMultiLayout.showContent();
                refreshLayout.finishRefresh();

                if (data.getData().size() <= 0) {
                    //暂无支付宝
                    llNoAlipay.setVisibility(View.VISIBLE);
                    btnSure.setText("添加账户");
                } else {
                    //已绑定支付宝
                    llNoAlipay.setVisibility(View.GONE);
                    // With several accounts only index 0 is shown. For example, a list of two
                    // displays just the first entry's user name.
                    tvName.setText(data.getData().get(0).getUser_name());
                    btnSure.setText("更换账户");
                }
            }

            @Override
            public void doError(String code, String message) {
                // On failure the empty panel is shown, but the button label is not touched, so it
                // keeps whatever text an earlier reply gave it.
                layMultiLayout.showContent();
                refreshLayout.finishRefresh();

                //暂无支付宝
                llNoAlipay.setVisibility(View.VISIBLE);
            }

        }, true, false);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Only code 9 triggers a reload here. Every other code gets just the superclass
            // handling called above.
            case 9://获取支付宝
                httpGetAlipaylist();
                break;
        }
    }
}
