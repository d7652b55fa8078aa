/*
 * Shows a paged list of notices loaded from the user notice-list endpoint, with the notice type
 * taken from the launching intent's "type" extra. The first load, pull-to-refresh and load-more
 * all go through httpMessagelist, with page and isLayoutRefresh set beforehand so the shared
 * callbacks can tell a first page from a later one. On success, refreshSuccess runs before the new
 * items are appended, so that a first page replaces the list instead of growing it. mList is the
 * same list the adapter draws from, and tapping a row opens a group chat keyed by that row's
 * need_id.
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
import com.selnolin.weilide.ui.adapter.MsgZhuaunfaAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/** 转发
 */
public class ZhuanfaActivity extends BaseActivity {

    private MultipleStatusView layMultiLayout;
    private RecyclerView rvInfo;

    private LinearLayout llRoot, llTitleRight;
    private RelativeLayout rlBack;
    private ImageView ivBack, ivTitleRight;
    private TextView tvHeadTitle, tvTitleRight;
    private SmartRefreshLayout refreshLayout;

    /**
     * Shared with the adapter: the list is filled in place and then the adapter is notified, so
     * its reference must not be replaced.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgZhuaunfaAdapter commonAdapter;
    /**
     * Page numbers start at 1. page == 1 selects the refresh branch of refreshSuccess,
     * refreshNoData and refreshError, and any other value selects the load-more branch.
     */
    private int page = 1;
    /**
     * True only for a pull-down refresh. It keeps the full-screen loading view from covering a
     * list the user is already looking at.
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

        changeTitle("转发");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无转发哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // A refresh clears any earlier no-more-data state, so load-more works again after
                // an empty page had switched it off.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // The page is raised before the request is sent. If the request fails,
                // refreshError lowers it again.
                page++;
                httpMessagelist();
            }
        });

        initRclAdapter();

        // The first load runs with page 1 and isLayoutRefresh false, so httpMessagelist shows the
        // loading view.
        httpMessagelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgZhuaunfaAdapter(mContext, R.layout.item_msg_zhuangfa, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);

        commonAdapter.setOnViewClickListener(new MsgZhuaunfaAdapter.OnViewClickListener() {
            @Override
            public void detailsClick(int position) {
                // The position indexes mList directly, which holds because the adapter was built
                // on this same list. The row's need_id is passed as the group conversation's
                // target.
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP,
                        mList.get(position).getExtra_content().getNeed_id(), "", null);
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
     * On page 1 this clears mList before doWork appends, so a refresh replaces the list. For
     * example, after loading pages 1 to 3 and then pulling down, only page 1's items remain.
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
     * Called after refreshSuccess. On page 1 the list has already been cleared, so the empty view
     * replaces the content view. On a later page the footer is marked as having no more data,
     * which blocks further load-more until a refresh.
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
     * A failed first page switches to the error view; a failed later page stops the footer,
     * steps page back so the next load-more asks for it again, and keeps the items already loaded.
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
        // Only the initial load shows the loading view. Refresh and load-more rely on the header
        // or footer spinner instead.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // Defaults to 0 when the launching intent carries no "type" extra.
        mRequest.add("type", getIntent().getIntExtra("type", 0));
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MessageZhiliListBean>(true, MessageZhiliListBean.class) {
                    @Override
                    public void doWork(MessageZhiliListBean data, String code) {
                        refreshSuccess();

                        // Event 15 is posted on every successful response, whether or not the page
                        // held any items.
                        EventBusUtil.sendEvent(new Event<>(15));

                        List<MessageZhiliListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                        if (dataList.size() > 0) {
                            mList.addAll(dataList);
                        } else {
                            refreshNoData();
                        }
                        // Runs on both branches, so an empty first page also redraws the list
                        // after it was cleared.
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
