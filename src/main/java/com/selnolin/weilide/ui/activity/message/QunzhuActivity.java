/*
 * Shows a paged notice list in a RecyclerView with pull-to-refresh and load-more. The list is
 * fetched from usernoticelist using the "type" extra of the launching intent (default 0). The page
 * and isLayoutRefresh fields are shared between the refresh listener and the request method. Each
 * response is settled through refreshSuccess, refreshNoData or refreshError, which branch on
 * whether page is 1. Every successful response also posts an Event with code 15.
 */
package com.selnolin.weilide.ui.activity.message;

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
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MessageQunzhuListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MsgQunzhuAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class QunzhuActivity extends BaseActivity {
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rvInfo;
    private MsgQunzhuAdapter commonAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    /**
     * The same list instance is given to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    private List<MessageQunzhuListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * The page number is 1-based. A refresh resets it to 1, and a failed load-more rolls it back
     * so the same page is requested again.
     */
    private int page = 1;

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
        rvInfo = (RecyclerView) findViewById(R.id.rv_guanzhu);
        changeTitle("选为群主");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无选为群主信息哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Marking a pull refresh stops httpMessagelist from also showing the full-screen
                // loading view. setNoMoreData(false) re-enables load-more after an earlier
                // end-of-data.
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                page++;
                httpMessagelist();
            }
        });
        initRclAdapter();
        // The first load runs with isLayoutRefresh false and page 1, so the loading view is shown.
        httpMessagelist();
    }

    /**
     * True only while the current request came from a pull refresh. It is read only by
     * httpMessagelist.
     */
    private boolean isLayoutRefresh = false;//是否布局刷新中

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgQunzhuAdapter(mContext, R.layout.item_msg_qunzhu, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void refreshSuccess() {
        // On page 1 the old items are cleared here, before doWork appends the new ones, so a
        // refresh replaces the list instead of growing it.
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    private void refreshNoData() {
        // An empty response on page 1 shows the empty view. On a later page the footer is marked
        // as having no more data, which stops further load-more until a refresh resets it.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            // Example: loading page 3 fails, so page returns to 2 and the next load-more asks for
            // 3 again.
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * 获取通知列表
     */
    private void httpMessagelist() {
        // The loading view is shown only for a first-page load not started by a pull gesture, that
        // is, the initial load.
        if (!isLayoutRefresh) {
            if (page == 1) {
                layMultiLayout.showLoading();
            }
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("type", getIntent().getIntExtra("type", 0));
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MessageQunzhuListBean>(true, MessageQunzhuListBean.class) {
                    @Override
                    public void doWork(MessageQunzhuListBean data, String code) {
                        refreshSuccess();
                        // The event is sent on every successful response, even one with an empty
                        // page.
                        EventBusUtil.sendEvent(new Event<>(15));
                        List<MessageQunzhuListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                        // Empty pages add nothing and fall into refreshNoData, after
                        // refreshSuccess has already run for this response.
                        if (dataList.size() > 0)
                            mList.addAll(dataList);
                        else {
                            refreshNoData();
                        }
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
