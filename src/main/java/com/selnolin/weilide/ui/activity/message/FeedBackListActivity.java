/*
 * Shows a paged list of notices from the usernoticelist endpoint, filtered by a type supplied in
 * the launching intent. initData wires the back button and calls initRefresh. initRefresh sets the
 * empty-state text, hooks pull-to-refresh and load-more, builds the adapter and requests page 1.
 * Each request's callbacks route through refreshSuccess, refreshNoData or refreshError. Those
 * share the page counter with the refresh callbacks and decide whether mList is replaced or
 * appended to.
 */
package com.selnolin.weilide.ui.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MessageFeedBackListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MsgFeedbackAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 意见反馈
 */
public class FeedBackListActivity extends BaseActivity {

    private static final String TAG = "FeedBackListActivity";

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

    /**
     * Next page to request, counting from 1. It is raised before a load-more and lowered again by
     * refreshError when that load fails.
     */
    private int page = 1;
    /**
     * True only during a pull-to-refresh, so httpMessagelist does not cover the screen with the
     * loading view.
     */
    private boolean isLayoutRefresh = false;

    /**
     * Backing list passed to the adapter: replaced on page 1 and appended to on later pages.
     */
    private List<MessageFeedBackListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgFeedbackAdapter commonAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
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
        rvInfo = (RecyclerView) findViewById(R.id.rv_guanzhu);

        changeTitle("意见反馈");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    /**
     * 是否开启自动加载下拉刷新
     */
    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无意见反馈哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        // The shared refresh-layout setup comes from BaseActivity; only the listener is attached
        // here.
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Re-enables the footer after an earlier empty page marked the list as finished.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Advance before requesting: with pages 1 and 2 shown, this asks for page 3.
                page++;
                httpMessagelist();
            }
        });

        // The adapter must exist before the first response arrives, because doWork calls setData
        // on it.
        initRclAdapter();
        httpMessagelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgFeedbackAdapter(mContext, R.layout.item_msg_feedback, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Closes the header for page 1 or the footer for later pages. Clearing mList only on page 1
     * makes a refresh replace the old rows.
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

    private void refreshNoData() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * A failed page 1 shows the error view. A failed load-more steps the counter back, so failing
     * on page 3 leaves page at 2 and the next pull retries 3.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
            page--;
        }
    }

    /**
     * 获取消息列表
     */
    private void httpMessagelist() {
        // The loading view appears only for the initial load, not for pull-to-refresh or
        // load-more.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);

        mRequest.add("page", page);
        // type is read from the intent on every call with 0 as the default, so all pages of one
        // screen use the same filter.
        mRequest.add("type", getIntent().getIntExtra("type", 0));

        Log.e(TAG, "type: " + getIntent().getIntExtra("type", 0) );

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageFeedBackListBean>(true, MessageFeedBackListBean.class) {
            @Override
            public void doWork(MessageFeedBackListBean data, String code) {
                // Must run before the append so that page 1 clears the previous rows. An empty
                // page then overrides the content view through refreshNoData.
                refreshSuccess();

                // Posts event code 15 after every successful load, including empty pages and
                // load-more pages.
                EventBusUtil.sendEvent(new Event<>(15));

                List<MessageFeedBackListBean.DataBeanX.DataBean> dataList = data.getData().getData();

                // An empty page shows the empty view on page 1, or marks the footer as having no
                // more data on later pages.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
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
