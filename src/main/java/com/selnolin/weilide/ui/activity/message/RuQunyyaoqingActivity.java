/*
 * Shows a paged list of group-invitation notices fetched from the server, with pull-to-refresh and
 * load-more. The refresh listener sets page and isLayoutRefresh, then calls httpMessagelist. On
 * success the callback goes through refreshSuccess, then appends rows or falls to refreshNoData;
 * on failure it goes through refreshError. mList is the one list shared with the adapter and is
 * changed in place. Tapping a row opens RuqunYaoqingDetailsActivity with the row's position, and
 * the event with code 39 sent back from there marks that row as joined.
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
import com.selnolin.weilide.bean.MessageRuqunYaoqingListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MsgRuQunYaoqingAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class RuQunyyaoqingActivity extends BaseActivity {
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

    private Bundle bundle;
    /**
     * Backing list shared with the adapter; pages are appended in order, and it is cleared only
     * when a page-1 response succeeds.
     */
    private List<MessageRuqunYaoqingListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgRuQunYaoqingAdapter commonAdapter;
    /**
     * 1-based number of the page last requested; pull-to-refresh resets it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * True when the current request came from pull-to-refresh, so httpMessagelist skips the
     * full-screen loading view and the old rows stay visible until the reply arrives.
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

        changeTitle("邀请入群通知");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无入群信息哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Re-enables load-more, which finishLoadMoreWithNoMoreData switches off after an
                // empty later page.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // For example, with page 2 already loaded this asks for page 3; refreshError
                // brings it back to 2 if the request fails.
                page++;
                httpMessagelist();
            }
        });

        initRclAdapter();

        // First load: isLayoutRefresh is false and page is 1, so the loading view is shown.
        httpMessagelist();
    }

    /*
     * 初始化recyclerView
     * */
    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));

        commonAdapter = new MsgRuQunYaoqingAdapter(mContext, R.layout.item_msg_ruqun, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        // With no item animator, the notifyItemChanged call in onEventBusCome redraws the row in
        // place without a change animation.
        rvInfo.setItemAnimator(null);

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                bundle = new Bundle();
                bundle.putInt("position", position);
                // position is the row's index in mList; the details screen sends it back in its
                // event so the same row can be updated.
                bundle.putSerializable("messageRuqunYaoqingListBean", mList.get(position));
                startBundleActivity(RuqunYaoqingDetailsActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);

        switch (event.getCode()) {
            case 39://入群详情
                // Event 39 carries the list position sent by RuqunYaoqingDetailsActivity after a
                // successful agree; it must still be a valid index into mList.
                int position = (int) event.getData();
                // Sets join_status to 1 on the row's bean and redraws only that row, so the list
                // matches the details screen without a reload.
                mList.get(position).getExtra_content().setJoin_status(1);
                commonAdapter.notifyItemChanged(position);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /*
     * 刷新成功的操作
     * */
    private void refreshSuccess() {
        // Clearing on page 1 happens here, just before doWork appends the new rows, so a refresh
        // replaces the list instead of duplicating it.
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /*
     * 数据全部加载完毕的操作
     * */
    private void refreshNoData() {
        // On page 1 this replaces the content view that refreshSuccess has just shown with the
        // empty view; on later pages it stops further load-more.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /*
     * 刷新失败的操作
     * */
    private void refreshError() {
        // For example, if loading page 3 fails, page goes back to 2, so the next load-more asks
        // for page 3 again.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
            page--;
        }
    }

    /*
     * 入群邀请通知列表的接口
     * */
    private void httpMessagelist() {
        // Only a non-pull request for page 1 shows the full-screen loading view; load-more pages
        // never do.
        if (!isLayoutRefresh)
            if (page == 1)
                layMultiLayout.showLoading();

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // The notice type comes from the launching intent and is 0 if the extra is missing.
        mRequest.add("type", getIntent().getIntExtra("type", 0));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageRuqunYaoqingListBean>(true, MessageRuqunYaoqingListBean.class) {
            @Override
            public void doWork(MessageRuqunYaoqingListBean data, String code) {
                // Must run before addAll, because on page 1 it clears mList.
                refreshSuccess();
                EventBusUtil.sendEvent(new Event(15));

                List<MessageRuqunYaoqingListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty page appends nothing and ends paging through refreshNoData.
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
