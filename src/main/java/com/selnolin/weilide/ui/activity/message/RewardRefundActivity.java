/*
 * Shows a paged list of notices titled as bounty refunds, with pull-to-refresh and load-more, and
 * draws each row with the refund item layout. initRefresh sets the empty-state text, attaches the
 * refresh listener and adapter, and then starts the first request. httpMessagelist sends the
 * current page and type, and its callbacks pass through refreshSuccess, refreshNoData or
 * refreshError to update the list, the indicator and the status view. The fields page and
 * isLayoutRefresh are shared between the listener and those callbacks. Tapping an item's details
 * opens a group chat for its need id.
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
import com.selnolin.weilide.bean.MessageZhiliListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MsgRewardAwradAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RewardRefundActivity extends BaseActivity {
    /**
     * Rows shown by the adapter; cleared on a page-1 success and extended by each later page.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Page sent with the next request; it starts at 1, is reset by onRefresh and raised by
     * onLoadMore.
     */
    private int page = 1;
    /**
     * True after a pull-to-refresh, so a page-1 request skips the loading status view; onLoadMore
     * sets it back to false.
     */
    private boolean isLayoutRefresh = false;
    private MsgRewardAwradAdapter commonAdapter;

    /**
     * 根布局
     */
    private LinearLayout llRoot;
    /**
     * 刷新控件
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 多种状态布局
     */
    private MultipleStatusView layMultiLayout;
    private RecyclerView rvInfo;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;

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

        changeTitle("赏金退回");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    /**
     * 初始化多种嵌套情况下的刷新
     */
    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无赏金退回哦~~"); // 不设置显示默认字符串
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty); // 不设置显示默认图片

        initLayoutRefresh(refreshLayout);

        /**
         * 刷新加载控件
         */
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Lifts a previous no-more-data lock on the footer so paging can resume after a
                // refresh.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Incremented before the request is sent; for example, page 4 follows a loaded
                // page 3.
                page++;
                httpMessagelist();
            }
        });

        // The adapter is created before the first request, since the response callback calls
        // methods on it.
        initRclAdapter();

        // Initial load: page 1 and isLayoutRefresh false, so the loading view is shown first.
        httpMessagelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgRewardAwradAdapter(mContext, R.layout.item_msg_reward_refund, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);
        commonAdapter.setOnViewClickListener(new MsgRewardAwradAdapter.OnViewClickListener() {
            @Override
            public void detailsClick(int position) {
                // Starts a group chat whose id is the need id from the tapped row's extra content,
                // passing an empty title.
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP,
                        mList.get(position).getExtra_content().getNeed_id(), "", null);
            }
        });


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
     * On page 1 it finishes the pull header, shows content and clears mList so the fresh rows
     * replace the old; on later pages it only finishes the load-more footer.
     */
    private void refreshSuccess() {
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true); // 加载成功
        }
    }

    /**
     * Empty result: page 1 swaps to the empty view, while a later page marks the footer as having
     * no more data.
     */
    private void refreshNoData() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty(); // show empty view
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * A failed later page is undone here: after a failed page 3, page returns to 2 and the next
     * load-more requests 3 again; a failed page 1 shows the error view.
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

    private void httpMessagelist() {
        // Loading view only on a page-1 request that is not a pull-to-refresh.
        if (!isLayoutRefresh) if (page == 1) layMultiLayout.showLoading(); // show Loading view

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // Type is read from the launching intent, with 0 when the extra is missing.
        mRequest.add("type", getIntent().getIntExtra("type", 0));

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageZhiliListBean>(true, MessageZhiliListBean.class) {
            @Override
            public void doWork(MessageZhiliListBean data, String code) {
                refreshSuccess();
                // An Event with code 15 is posted on each successful response.
                EventBusUtil.sendEvent(new Event<>(15));

                List<MessageZhiliListBean.DataBeanX.DataBean> dataList = data.getData().getData();

                // An empty page is still a success, so on page 1 mList is already cleared before
                // refreshNoData shows the empty view.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }

                // The adapter is refreshed even when no rows arrived, so a cleared list is
                // redrawn.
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
