/*
 * Shows the user's transaction records as a paged list, fetched by POST from "v1/user/accountflow"
 * one page at a time. It supports pull-to-refresh and load-more. The fields page, isLayoutRefresh
 * and mList are shared by the refresh listener, httpAccountflow and the three refresh* helpers.
 * The response callbacks pick what to do from the current page value: page 1 replaces the list and
 * drives the full-screen status view, while later pages append and only end the load-more footer.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.BusinessRecordBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MyBusinessRecordAdapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain：交易记录
 */

public class BusinessRecordeActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private RelativeLayout rlBack;
    private LinearLayout llRoot;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;
    private MyBusinessRecordAdapter commonAdapter;
    /**
     * This is the same list instance the adapter holds. It is cleared when page 1 succeeds and
     * appended to for every later page.
     */
    private List<BusinessRecordBean.DataBean> mList = new ArrayList<>();
    /**
     * Page number sent to the server. Refresh resets it to 1 and load-more increments it. If a
     * load-more fails, refreshError steps it back.
     */
    private int page = 1;
    /**
     * True only while a pull-to-refresh is running. It stops httpAccountflow from covering the
     * list with the full-screen loading view, because the refresh header already shows progress.
     */
    private boolean isLayoutRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_record;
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
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);
        changeTitle("交易记录");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无交易记录哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefresh = true;
                // An earlier load-more may have hit the end of the data. This clears that flag so
                // load-more works again after a refresh.
                refreshlayout.setNoMoreData(false);
                page = 1;
                httpAccountflow();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLayoutRefresh = false;
                // The page is advanced before the request. If the request fails, refreshError
                // undoes this, so the next load-more asks for the same page again.
                page++;
                httpAccountflow();
            }
        });
        // The adapter is created before the first request, because doWork calls commonAdapter as
        // soon as a response arrives.
        initRclAdapter();
        httpAccountflow();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MyBusinessRecordAdapter(mContext, R.layout.item_msg_business_record, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setItemAnimator(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Called first on every successful response. For page 1 it clears mList so the new results
     * replace the old ones. For later pages it only ends the load-more footer.
     */
    private void refreshSuccess() {
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Handles a page that came back empty. On page 1 it shows the empty view with the text set in
     * initRefresh. On a later page it ends load-more and marks that there is no more data.
     */
    private void refreshNoData() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Example: a load-more moves page from 2 to 3 and the request fails. page returns to 2, so the
     * next load-more requests page 3 again. A failure on page 1 shows the error view instead.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    //    交易记录
    private void httpAccountflow() {
        // The full-screen loading view appears only for the first load, when isLayoutRefresh is
        // false and page is 1. A pull-to-refresh or a load-more of page 2 or higher skips it.
        if (!isLayoutRefresh) {
            if (page == 1) {
                layMultiLayout.showLoading();
            }
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/accountflow", Consts.POST);
        mRequest.add("page", page);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<BusinessRecordBean>(true, BusinessRecordBean.class) {
                    @Override
                    public void doWork(BusinessRecordBean businessRecordBean, String code) {
                        refreshSuccess();
                        List<BusinessRecordBean.DataBean> dataList = businessRecordBean.getData();
                        // A page with no rows does not change mList. It only switches the view
                        // state through refreshNoData.
                        if (dataList.size() > 0) {
                            mList.addAll(dataList);
                        } else {
                            refreshNoData();
                        }
                        // mList is already the adapter's list. The full notify redraws it after
                        // the clear or append above.
                        commonAdapter.setData(mList);
                        commonAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String message) {
                        refreshError();
                    }
                }, true, false);
    }
}
