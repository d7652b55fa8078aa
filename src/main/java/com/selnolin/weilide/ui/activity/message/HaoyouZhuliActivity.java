/*
 * Shows the paged friend-assist notices from v1/user/usernoticelist, with the list kind taken from
 * the intent's "type" extra, and opens the related group chat when a row's details button is
 * tapped. initData wires the back button and calls initRefresh, which installs the
 * refresh/load-more listener, builds the adapter over mList and sends the first request. The page
 * and isLayoutRefresh fields are shared by that listener, httpMessagelist and the refresh*
 * helpers: page 1 replaces the list, higher pages append, and a failed later page rolls page back.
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
import com.selnolin.weilide.ui.adapter.MsgHaoyouZhuliAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

// 消息中心 -> 好友助力
public class HaoyouZhuliActivity extends BaseActivity {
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
     * Shared with the adapter by reference, so positions from click callbacks index straight into
     * it.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgHaoyouZhuliAdapter commonAdapter;

    /**
     * 1-based page of the current request; when a response succeeds, 1 replaces the list and
     * higher values append to it.
     */
    private int page = 1;
    /**
     * Set only by pull-to-refresh, so the full-screen loading view is skipped while the header
     * already shows progress.
     */
    private boolean isLayoutRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llRoot = findViewById(R.id.ll_root);
        rlBack = findViewById(R.id.rl_back);
        ivBack = findViewById(R.id.iv_back);
        tvHeadTitle = findViewById(R.id.tv_head_title);
        llTitleRight = findViewById(R.id.ll_title_right);
        ivTitleRight = findViewById(R.id.iv_title_right);
        tvTitleRight = findViewById(R.id.tv_title_right);
        refreshLayout = findViewById(R.id.refreshLayout);
        layMultiLayout = findViewById(R.id.lay_multi_layout);
        rvInfo = findViewById(R.id.rv_guanzhu);

        changeTitle("好友助力");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无好友助力哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);
        // Refresh resets page to 1 and clears the no-more-data mark; load-more increments page
        // before requesting, e.g. from 1 to 2.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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

        // The adapter is built before the first request because the response handler notifies it.
        initRclAdapter();
        httpMessagelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgHaoyouZhuliAdapter(mContext, R.layout.item_msg_haoyou_zhuli, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);

        commonAdapter.setOnViewClickListener(new MsgHaoyouZhuliAdapter.OnViewClickListener() {
            @Override
            public void detailsClick(int position) {
                // The row's need_id is used as the target of a RongIM group conversation, so the
                // details button opens that group's chat with an empty title.
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, mList.get(position).getExtra_content().getNeed_id(), "", null);
            }
        });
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
     * Runs before rows are appended; on page 1 it clears mList so a refresh replaces the rows
     * instead of duplicating them.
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
     * An empty page 1 shows the empty view; an empty later page marks no more data, which blocks
     * load-more until the next refresh.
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
     * Only a page 1 failure hides the list behind the error view; later pages keep the rows
     * already loaded.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);

            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    private void httpMessagelist() {
        // The loading view appears only on the first load, because refresh sets isLayoutRefresh
        // and load-more has a page above 1.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("type", getIntent().getIntExtra("type", 0));

        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MessageZhiliListBean>(true, MessageZhiliListBean.class) {
                    @Override
                    public void doWork(MessageZhiliListBean data, String code) {
                        refreshSuccess();
                        // Event 15 is posted after every successful load, even for an empty page.
                        EventBusUtil.sendEvent(new Event<>(15));
                        List<MessageZhiliListBean.DataBeanX.DataBean> dataList = data.getData().getData();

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
                        // Rolls back the load-more increment so a retry requests the same page,
                        // e.g. a failed page 2 returns page to 1 and the next load-more asks for 2
                        // again.
                        if (page > 1) {
                            page--;
                        }
                    }
                }, true, false);
    }
}
