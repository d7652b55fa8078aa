/*
 * Shows a paged list of user notices from v1/user/usernoticelist, filtered by the "type" intent
 * extra, in a pull-to-refresh RecyclerView. initData wires the refresh/load-more listener, builds
 * the adapter over mList and makes the first request. Each response runs refreshSuccess,
 * refreshNoData or refreshError, which branch on the shared page counter. Tapping a row opens
 * OtherUserMainActivity for the notice's uid, and the adapter's detail callback opens a group chat
 * keyed by the notice's need_id. Each successful response also posts event code 15 with no data.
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
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.MsgZanAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ZanActivity extends BaseActivity {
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
     * Backing list shared with the adapter. It is cleared on a page-1 response and appended to for
     * later pages, so adapter positions index straight into it.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * 1-based page number sent with each request. It is reset on pull-to-refresh, incremented on
     * load-more, and rolled back in doError when a load-more fails.
     */
    private int page = 1;
    private MsgZanAdapter commonAdapter;
    /**
     * True only during a pull-to-refresh, which keeps the full-screen loading view hidden because
     * the refresh header already shows progress.
     */
    private boolean isLayoutRefresh = false;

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

        changeTitle("赞");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无赞哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Clearing the no-more-data flag lets load-more work again after a previous empty
                // page disabled it.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Incremented before the request so the callbacks know this is a load-more; for
                // example, page 2 makes refreshSuccess call finishLoadMore.
                page++;
                httpMessagelist();
            }
        });

        initRclAdapter();
        // The first load runs with page 1 and isLayoutRefresh false, so the loading view is shown.
        httpMessagelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgZanAdapter(mContext, R.layout.item_msg_zan, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);
        commonAdapter.setOnViewClickListener(new MsgZanAdapter.OnViewClickListener() {
            @Override
            public void detailsClick(int position) {
                // The need_id from the notice's extra content is used as the group conversation
                // target, with an empty title.
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP,
                        mList.get(position).getExtra_content().getNeed_id(), "", null);
            }
        });
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // Passes TYPE "2" and the uid from the notice's extra content to
                // OtherUserMainActivity.
                bundle.putString("TYPE", "2");
                bundle.putString("UID", mList.get(position).getExtra_content().getUid());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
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
     * Runs first on every successful response. Page 1 ends the refresh, shows content and clears
     * mList so the new page replaces the old rows; later pages just end the load-more.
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
     * Called after refreshSuccess for an empty page. Page 1 switches to the empty view; later
     * pages end load-more with no more data.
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
     * Only ends the refresh or load-more as failed and shows the error view for page 1; the page
     * rollback happens afterwards in doError.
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
        if (!isLayoutRefresh && page == 1) layMultiLayout.showLoading();

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // The list is filtered by the integer "type" extra, sent as 0 when the intent lacks it.
        mRequest.add("type", getIntent().getIntExtra("type", 0));
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MessageZhiliListBean>(true, MessageZhiliListBean.class) {
                    @Override
                    public void doWork(MessageZhiliListBean data, String code) {
                        refreshSuccess();
                        // Posted on every successful page before the list is updated, carrying
                        // only code 15 and no data.
                        EventBusUtil.sendEvent(new Event<>(15));

                        List<MessageZhiliListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                        // On an empty first page, mList stays empty after refreshSuccess cleared
                        // it, and the empty view covers the list.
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
                        // Runs after refreshError has already acted on the current page. For
                        // example, a failed page 3 ends the load-more, then page drops to 2 so the
                        // next load-more retries page 3.
                        if (page > 1) page--;
                    }
                }, true, false);
    }
}
