/*
 * Shows the user's bound WeChat account, if there is one, plus a button that opens
 * AccountWxAddActivity. initView looks up the views. initData wires the button and calls
 * initRefresh, which sets up pull-to-refresh and starts the first fetch. httpGetWxlist posts to
 * v1/user/accountlist with type "2". From the reply it either shows the empty panel with an "add"
 * label, or shows the first account's user name with a "change" label. The fetch runs again on
 * pull-to-refresh and when an event with code 8 arrives.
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
import com.selnolin.weilide.bean.AWxListBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.my.AccountWxAddActivity;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class AccountWxFragment extends BaseFragment {

    private LinearLayout llNoWx;
    private Button btnSure;
    private TextView tvName;

    /**
     * Builds the fragment with a "type" string of "1" in its arguments bundle, the same value the
     * other account fragments use.
     */
    public static AccountWxFragment newInstance() {
        AccountWxFragment newFragment = new AccountWxFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private MultipleStatusView layMultiLayout;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_wx;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        layMultiLayout = view.findViewById(R.id.lay_multi_layout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        llNoWx = view.findViewById(R.id.ll_no_wx);
        btnSure = view.findViewById(R.id.btn_sure);
        tvName = view.findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        // Needs initView to have run first, because btnSure is only assigned there.
        btnSure.setOnClickListener(this);

        initRefresh();
    }

    /**
     * Set only by pull-to-refresh and cleared at the start of every fetch. A pull therefore skips
     * the full loading view once, while the first load and code-8 reloads show it.
     */
    private boolean isLayoutRefresh = false;

    private void initRefresh() {
        initLayoutRefresh(refreshLayout);
        // Only pull-down refresh is used, so onLoadMore has no body.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;

                httpGetWxlist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        httpGetWxlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                startActivity(AccountWxAddActivity.class);
                break;
        }
    }

    private void httpGetWxlist() {
        // Example: after a pull the flag is true, so showLoading is skipped and the flag returns
        // to false. The next event-driven fetch then shows the loading view again.
        if (!isLayoutRefresh) layMultiLayout.showLoading();
        isLayoutRefresh = false;

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/accountlist", Consts.POST);
        // Type "2" is what separates this request from the Alipay fragment's, which posts to the
        // same endpoint with type "1".
        mRequest.add("type", "2");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<AWxListBean>(true, AWxListBean.class) {
            @Override
            public void doWork(AWxListBean data, String code) {
                // Both the loading state and the refresh header are closed first, so neither stays
                // up whichever branch follows.
                layMultiLayout.showContent();
                refreshLayout.finishRefresh();

                if (data.getData().size() <= 0) {
                    //暂无微信
                    llNoWx.setVisibility(View.VISIBLE);
                    btnSure.setText("添加账户");
                } else {
                    //已绑定微信
                    llNoWx.setVisibility(View.GONE);
                    // With several accounts only index 0 is shown. For example, a list of two
                    // displays just the first entry's user name.
                    tvName.setText(data.getData().get(0).getUser_name());
                    btnSure.setText("更换账户");
                }
            }

            @Override
            public void doError(String code, String message) {
                // On failure the empty panel is shown, but the button label is not touched and
                // keeps whatever text an earlier reply gave it.
                layMultiLayout.showContent();
                refreshLayout.finishRefresh();

                //暂无微信
                llNoWx.setVisibility(View.VISIBLE);
            }

        }, true, false);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Only code 8 triggers a reload here. Every other code gets just the superclass
            // handling called above.
            case 8://获取微信
                httpGetWxlist();
                break;
        }
    }
}
