/*
 * Shows a paged list of group-join request notices, with pull-to-refresh and load-more, and opens
 * a details screen when a row is tapped. initRefresh wires the refresh listener and the adapter,
 * then sends the first request. httpMessagelist's callbacks use refreshSuccess, refreshNoData and
 * refreshError to replace or append rows and to finish the right indicator. page and
 * isLayoutRefresh are shared across these steps. The details screen receives the row's position
 * along with the row itself. An event with code 38 carrying a position marks that row's join
 * status as 1 and redraws only that row.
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
import com.selnolin.weilide.bean.MessageRuqunListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MsgRuQunAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuQunActivity extends BaseActivity {
    /**
     * Rows shared with the adapter and indexed by the positions passed to the details screen and
     * read from event 38.
     */
    private List<MessageRuqunListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Page sent with the next request; starts at 1, reset by onRefresh, raised by onLoadMore and
     * lowered again when a later page fails.
     */
    private int page = 1;
    /**
     * Set by onRefresh and cleared by onLoadMore; while true, a page-1 request does not show the
     * loading view.
     */
    private boolean isLayoutRefresh = false;
    private MsgRuQunAdapter commonAdapter;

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
    /**
     * Rebuilt on every item tap to carry that row's arguments to the details screen.
     */
    private Bundle bundle;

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

        changeTitle("申请入群通知");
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
        layMultiLayout.setStrEmpty("暂无入群信息哦~~"); // 不设置显示默认字符串
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty); // 不设置显示默认图片

        initLayoutRefresh(refreshLayout);

        /**
         * 刷新加载控件
         */
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Clears the footer's no-more-data state so paging can resume after the refresh.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Incremented before requesting, so page 2 is followed by page 3.
                page++;
                httpMessagelist();
            }
        });

        // The adapter must exist before the first request, because doWork calls setData and
        // notifyDataSetChanged on it.
        initRclAdapter();

        // First load with page 1 and isLayoutRefresh false, so the full-screen loading view is
        // shown.
        httpMessagelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgRuQunAdapter(mContext, R.layout.item_msg_ruqun, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        // Disables item animations, so changes to a single row with notifyItemChanged are redrawn
        // without the default change animation.
        rvInfo.setItemAnimator(null);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                bundle = new Bundle();
                // The position is sent along with the row, giving the details screen an index into
                // this list.
                bundle.putInt("position",position);
                // The cast requires the row bean to be Serializable; a bean that is not would
                // throw ClassCastException when the row is tapped.
                bundle.putSerializable("messageRuqunListBean",(Serializable) mList.get(position));
                startBundleActivity(RuqunDetailsActivity.class,bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 38:
                // The event data must be an Integer index into mList; the cast unboxes it, so null
                // data would throw, and so would an index outside the list.
                int position = (int) event.getData();
                // Only the row's extra content changes; notifyItemChanged redraws that one row
                // instead of the whole list.
                mList.get(position).getExtra_content().setJoin_status(1);
                commonAdapter.notifyItemChanged(position);
                break;
        }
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
     * On page 1 it finishes the pull header, shows content and clears mList so the new rows
     * replace the old ones; on later pages it only finishes the load-more footer.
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
     * An empty page 1 shows the empty view; an empty later page marks the footer as having no more
     * data until the next refresh.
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
     * A failed page 1 shows the error view and keeps the old rows; a failed later page steps page
     * back, so failing on page 3 leaves 2 and the next load-more retries 3.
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

    private void httpMessagelist() {
        // The loading view appears only for a page-1 request not started by pull-to-refresh.
        if (!isLayoutRefresh) if (page == 1) layMultiLayout.showLoading(); // show Loading view

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // Type is taken from the launching intent and is 0 when the extra is absent.
        mRequest.add("type", getIntent().getIntExtra("type", 0));

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageRuqunListBean>(true, MessageRuqunListBean.class) {
            @Override
            public void doWork(MessageRuqunListBean data, String code) {
                refreshSuccess();
                // An Event with code 15 is posted after each successful response.
                EventBusUtil.sendEvent(new Event<>(15));

                List<MessageRuqunListBean.DataBeanX.DataBean> dataList = data.getData().getData();

                // A success with no rows still clears mList on page 1, via refreshSuccess, before
                // refreshNoData shows the empty view.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }

                // Called after every success, so both appended pages and a cleared list are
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
