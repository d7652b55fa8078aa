/*
 * Lists the user's bank cards in a RecyclerView and offers a button that opens
 * AccountBankcardAddActivity. initView looks up the views. initData wires the button and calls
 * initRefresh, which sets up pull-to-refresh, builds the adapter and starts the first fetch.
 * httpGetBanklist posts to v1/user/banklist and copies the reply into mList, the list the adapter
 * was built with. It then shows or hides the no-card panel depending on whether the list is empty.
 * The fetch runs again on pull-to-refresh and when an event with code 7 arrives.
 */
package com.selnolin.weilide.ui.fragment.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.ABankListBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.my.AccountBankcardAddActivity;
import com.selnolin.weilide.ui.adapter.BankcardManagerAdapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class AccountBankFragment extends BaseFragment {

    /**
     * Holds the rows the adapter draws. It is created once and only cleared and refilled, never
     * reassigned, so the reference given to the adapter in initRclAdapter stays the same one
     * doWork updates.
     */
    private List<ABankListBean.DataBean> mList = new ArrayList<>();
    private BankcardManagerAdapter commonAdapter;

    /**
     * Builds the fragment with a "type" string of "1" in its arguments bundle.
     */
    public static AccountBankFragment newInstance() {
        AccountBankFragment newFragment = new AccountBankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;
    private LinearLayout llNoBankcard;
    private Button btnSure;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_bank;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        layMultiLayout = view.findViewById(R.id.lay_multi_layout);
        rclView = view.findViewById(R.id.rcl_view);
        llNoBankcard = view.findViewById(R.id.ll_no_bankcard);
        btnSure = view.findViewById(R.id.btn_sure);
    }

    @Override
    public void initData() {
        // Needs initView to have run first, because btnSure is only assigned there.
        btnSure.setOnClickListener(this);

        initRefresh();
    }

    /**
     * Set only by pull-to-refresh and reset at the start of every fetch. Only the request it
     * precedes skips the full loading view; the first load and code-7 reloads still show it.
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

                httpGetBanklist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        // Must come before the first fetch, because doWork calls commonAdapter.setData and
        // notifyDataSetChanged, and commonAdapter is null until this runs.
        initRclAdapter();

        httpGetBanklist();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new BankcardManagerAdapter(mContext, R.layout.item_bankcard_manager, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        // With no item animator, the full notifyDataSetChanged after each fetch redraws the rows
        // without change animations.
        rclView.setItemAnimator(null);
        // Turns off this RecyclerView's nested scrolling, so it does not dispatch scroll events to
        // a nested-scrolling parent.
        rclView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure://添加银行卡
                startActivity(AccountBankcardAddActivity.class);
                break;
        }
    }

    private void httpGetBanklist() {
        // Example: a pull sets the flag to true, this line skips showLoading, and the next line
        // resets it. A code-7 event afterwards finds false and shows the loading view.
        if (!isLayoutRefresh) layMultiLayout.showLoading();
        isLayoutRefresh = false;

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/banklist", Consts.POST);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ABankListBean>(true, ABankListBean.class) {
            @Override
            public void doWork(ABankListBean data, String code) {
                layMultiLayout.showContent();
                refreshLayout.finishRefresh();
                // Clear and addAll replace the whole contents on each success. Three cards
                // followed by a reply of one card leave exactly one row, not four.
                mList.clear();
                mList.addAll(data.getData());
                commonAdapter.setData(mList);
                commonAdapter.notifyDataSetChanged();
                // The empty panel depends on the refilled list, so a reply with zero cards shows
                // it and any card hides it.
                if (mList.size() <= 0) {
                    llNoBankcard.setVisibility(View.VISIBLE);
                } else {
                    llNoBankcard.setVisibility(View.GONE);
                }
            }

            @Override
            public void doError(String code, String message) {
                layMultiLayout.showContent();
                refreshLayout.finishRefresh();

                // mList is not cleared on failure, so rows from the last successful fetch remain
                // in the adapter while the no-card panel is made visible.
                llNoBankcard.setVisibility(View.VISIBLE);
            }

        }, true, false);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Only code 7 reloads the cards. Other codes get just the superclass handling called
            // above.
            case 7://获取银行卡
                httpGetBanklist();
                break;
        }
    }
}
