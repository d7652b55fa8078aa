/*
 * Shows a paged list of system notices from the v1/user/sysnoticelist endpoint in a
 * pull-to-refresh RecyclerView, and opens SystemDetailsActivity when a row is tapped. initData
 * wires the refresh/load-more listener, builds the adapter over mList and makes the first request.
 * Each response goes through refreshSuccess, refreshNoData or refreshError, which branch on the
 * shared page counter to end either a refresh or a load-more. An event with code 15 that carries a
 * row position marks that row read.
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
import com.selnolin.weilide.bean.MessageSystemBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MsgSystemAdapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SystemActivity extends BaseActivity {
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
     * Backing list owned by this activity and handed to the adapter. A page-1 response clears it
     * and later pages append to it, so adapter positions index straight into it.
     */
    private List<MessageSystemBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * 1-based page number sent to the server. It is reset to 1 on pull-to-refresh, incremented on
     * load-more, and stepped back by refreshError when a load-more fails.
     */
    private int page = 1;
    private MsgSystemAdapter commonAdapter;
    /**
     * True only while a pull-to-refresh is running, so that first-page request skips the
     * full-screen loading view because the refresh header already shows progress.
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

        changeTitle("系统通知");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无系统通知哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Clearing the no-more-data flag lets load-more work again after an earlier empty
                // page ended it.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpSysnoticelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Advanced before the request so the callbacks can tell which kind of load they
                // are finishing; for example, page 2 makes refreshSuccess call finishLoadMore
                // rather than finishRefresh.
                page++;
                httpSysnoticelist();
            }
        });

        initRclAdapter();
        // Initial load: isLayoutRefresh is still false and page is 1, so the multi-status view
        // shows its loading state.
        httpSysnoticelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgSystemAdapter(mContext, R.layout.item_message_system, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        // With no item animator, notifyItemChanged from the read-mark event rebinds the row in
        // place without the default change animation.
        rvInfo.setItemAnimator(null);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The position is passed to the details screen and comes back in its code-15
                // event, so this screen can mark the same row read.
                bundle.putString("id", mList.get(position).getNid());
                bundle.putInt("position", position);
                startBundleActivity(SystemDetailsActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // "查看详情" opens the same details as the row
        commonAdapter.setOnViewClickListener(new MsgSystemAdapter.OnViewClickListener() {
            @Override
            public void detailsClick(int position) {
                // Reuses the row's click handling by performing a click on the bound row view at
                // that position.
                rvInfo.findViewHolderForAdapterPosition(position).itemView.performClick();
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
     * Runs first on every successful response. For page 1 it ends the refresh, shows content and
     * empties mList so the new page replaces the old rows; for later pages it only ends the
     * load-more.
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
     * Called after refreshSuccess when a page comes back empty. On page 1 it replaces the content
     * state with the empty view; on later pages it stops further load-more.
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
     * For page 1 it shows the error view. For a failed load-more it rolls page back, for example
     * from 3 to 2, so the next load-more asks for page 3 again.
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

    private void httpSysnoticelist() {
        // The full-screen loading state appears only for the initial first-page load, not for
        // pull-to-refresh or load-more.
        if (!isLayoutRefresh && page == 1) layMultiLayout.showLoading();

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/sysnoticelist", Consts.POST);
        mRequest.add("page", page);
        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MessageSystemBean>(true, MessageSystemBean.class) {
                    @Override
                    public void doWork(MessageSystemBean data, String code) {
                        refreshSuccess();

                        // On an empty first page, mList stays as refreshSuccess cleared it, so the
                        // adapter rebinds with no rows behind the empty view.
                        List<MessageSystemBean.DataBeanX.DataBean> dataList = data.getData().getData();
                        if (dataList.size() > 0) {
                            mList.addAll(dataList);
                        } else {
                            refreshNoData();
                        }

                        // The same list instance is passed again, and a full rebind then picks up
                        // both clears and appends.
                        commonAdapter.setData(mList);
                        commonAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void doError(String code, String message) {
                        refreshError();
                    }
                }, true, false);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 15:
                // Event code 15 carries the row position sent by SystemDetailsActivity. Setting
                // noread to 1 and rebinding only that row updates its read mark.
                int position = (int) event.getData();
                mList.get(position).setNoread(1);
                commonAdapter.notifyItemChanged(position);
                break;
        }
    }
}
