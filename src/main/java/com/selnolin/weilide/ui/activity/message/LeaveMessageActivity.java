/*
 * Lists message notices page by page from v1/user/usernoticelist, forwarding the "type" extra of
 * the launching intent with each request. initData wires the back button, the refresh and
 * load-more callbacks and the adapter over mList, then requests page 1. Every response goes
 * through doWork or doError. Their helpers close the SmartRefreshLayout header or footer and
 * switch the MultipleStatusView among loading, content, empty and error. Tapping a row opens a
 * group chat through RongChatUtils, keyed by that row's need id.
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
import com.selnolin.weilide.ui.adapter.MsgLeaveMessageAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageActivity extends BaseActivity {
    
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
     * The adapter holds this same list; doWork clears it for page 1 and appends for later pages,
     * then tells the adapter to redraw.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgLeaveMessageAdapter commonAdapter;
    /**
     * Starts at 1; onRefresh resets it, onLoadMore increments it before requesting, and a failed
     * later page decrements it.
     */
    private int page = 1;
    /**
     * Set by onRefresh and cleared by onLoadMore; it only decides whether the first page shows the
     * full-screen loading view.
     */
    private boolean isLayoutRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout)findViewById(R.id.ll_root);
        rlBack = (RelativeLayout)findViewById(R.id.rl_back);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvHeadTitle = (TextView)findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout)findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView)findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView)findViewById(R.id.tv_title_right);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView)findViewById(R.id.lay_multi_layout);
        rvInfo = (RecyclerView)findViewById(R.id.rv_guanzhu);

        changeTitle("留言");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无留言哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefresh = true;
                // A pull refresh re-enables load-more after an earlier page came back empty.
                refreshlayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more never gets the loading view, since page is already above 1 when
                // httpMessagelist checks it.
                isLayoutRefresh = false;
                page++;
                httpMessagelist();
            }
        });

        // Built before the first request so doWork never reaches a null adapter.
        initRclAdapter();
        httpMessagelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgLeaveMessageAdapter(mContext, R.layout.item_msg_leaving_message, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);
        commonAdapter.setOnViewClickListener(new MsgLeaveMessageAdapter.OnViewClickListener() {
            @Override
            public void detailsClick(int position) {
                // The row's need id is used as the group conversation's target id; position
                // indexes mList as it stands when tapped.
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, mList.get(position).getExtra_content().getNeed_id(), "", null);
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

    //根据请求结果ui处理
    private void refreshSuccess() {
        // Page 1 success clears mList here, before doWork adds the new rows, so a refresh replaces
        // the list rather than duplicating it.
        if(page == 1){
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
        }else{
            refreshLayout.finishLoadMore(true);
        }
    }

    private void refreshNoData() {
        // Example: an empty first page is first shown as content by refreshSuccess, then switched
        // to the empty view here; an empty page 4 puts the footer in its no-more-data state.
        if(page == 1){
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        }else{
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refreshError() {
        // If page 1 fails, the error view covers the list. If a later page fails, the footer is
        // closed, the page steps back and the rows already shown remain.
        if(page == 1){
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        }else {
            refreshLayout.finishLoadMore(false);
            page--;
        }
    }

    /*** 留言列表 接口 */
    private void httpMessagelist() {
        // Only the initial load reaches showLoading, because a pull refresh sets isLayoutRefresh
        // and load-more has page above 1.
        if (!isLayoutRefresh && page == 1) layMultiLayout.showLoading();
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("type", getIntent().getIntExtra("type", 0));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageZhiliListBean>(true, MessageZhiliListBean.class) {
            @Override
            public void doWork(MessageZhiliListBean objectBean, String code) {
                // Runs first because it empties mList on page 1; adding first would lose the new
                // rows.
                refreshSuccess();
                // Sent on every successful response, empty or not.
                EventBusUtil.sendEvent(new Event<String>(15));
                List<MessageZhiliListBean.DataBeanX.DataBean> dataList = objectBean.getData().getData();
                // Example: page 2 with 15 rows after 20 on page 1 leaves 35 rows; page 2 with none
                // leaves 20 and stops load-more.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                }else{
                    refreshNoData();
                }
                commonAdapter.setData(mList);
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                // Failure handling depends only on page; code and message are not used here.
                refreshError();
            }
        }, true, false);
    }
}
