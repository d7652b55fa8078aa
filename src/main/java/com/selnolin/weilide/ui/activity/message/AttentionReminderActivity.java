/*
 * Shows notices from the v1/user/usernoticelist endpoint as a paged list, with pull-to-refresh and
 * load-more handled by a SmartRefreshLayout and the loading, empty and error states shown through
 * a MultipleStatusView. Every request goes through httpMessagelist, which reads the shared page
 * counter; the refresh listener resets that counter to 1, and load-more advances it before
 * calling. On a reply, refreshSuccess, refreshNoData or refreshError ends the spinner and picks
 * the view state by whether page is 1, and new items are appended to mList, the same list the
 * adapter draws. Tapping a row opens that notice's user profile.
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
import com.selnolin.weilide.ui.adapter.MsgAttentionReminderAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AttentionReminderActivity extends BaseActivity {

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
     * Backing list for the adapter, which is given this very list, so a click position indexes
     * straight into it. It is cleared only when a first page succeeds.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgAttentionReminderAdapter commonAdapter;

    /**
     * One-based page number sent with each request. Load-more raises it before the call and a
     * failed later page lowers it, so after page 3 fails the counter is 2 and the next load-more
     * asks for page 3 again.
     */
    private int page = 1;
    /**
     * True only during a pull-to-refresh; it stops httpMessagelist from covering the list with the
     * loading view while the refresh header already shows progress.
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
        changeTitle("关注提醒");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        // The empty text and icon are set before any request, so a first reply with no items can
        // already use them.
        layMultiLayout.setStrEmpty("暂无关注提醒哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Clearing the no-more-data flag re-enables load-more after an earlier empty page
                // switched it off.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request reads it, and the flag is false so only
                // the footer shows progress.
                isLayoutRefresh = false;
                page++;
                httpMessagelist();
            }
        });
        // The adapter must exist before the first request, because doWork calls commonAdapter.
        initRclAdapter();
        // Initial load: page is 1 and isLayoutRefresh is false, so the full loading view is shown.
        httpMessagelist();
    }

    // 初始化适配器
    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgAttentionReminderAdapter(mContext, R.layout.item_msg_attention_reminder, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // TYPE is passed as the string "2" and UID is the user id taken from the clicked
                // notice's extra content.
                bundle.putString("TYPE", "2");
                bundle.putString("UID", mList.get(position).getExtra_content().getUid());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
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
            default:
                break;
        }
    }

    /**
     * Runs first on every successful reply. On page 1 it ends the refresh, shows content and
     * empties mList, so the new page replaces the old rows; on later pages it only ends load-more
     * and keeps the rows.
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
     * Runs when a reply holds no items. Page 1 switches to the empty view; a later page marks the
     * end of the data, which keeps load-more off until onRefresh clears the flag.
     */
    private void refreshNoData() {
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
            refreshLayout.finishLoadMore(false);
            page--;
        }
    }

    private void httpMessagelist() {
        // Only the initial load shows the full loading view; pull-to-refresh and load-more rely on
        // the layout's own header and footer.
        if (!isLayoutRefresh && page == 1)
            layMultiLayout.showLoading();
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // The type filter comes from the launching intent, with 0 when the extra is absent.
        mRequest.add("type", getIntent().getIntExtra("type", 0));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageZhiliListBean>(true, MessageZhiliListBean.class) {
            @Override
            public void doWork(MessageZhiliListBean data, String code) {
                // refreshSuccess runs before the items are added, so on page 1 the old rows are
                // cleared first rather than after the new ones arrive.
                refreshSuccess();
                // Event 15 is posted on every successful reply, including empty ones.
                EventBusUtil.sendEvent(new Event<>(15));
                List<MessageZhiliListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty first page ends in the empty view: refreshSuccess has already shown
                // content and cleared the list, and refreshNoData then switches to the empty
                // state.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                // The full notify redraws the list after both appends and clears.
                commonAdapter.setData(mList);
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                // A failed first page shows the error view. A failed later page stops the
                // load-more spinner and steps the page back, and the items already shown stay.
                refreshError();
            }
        }, true, false);
    }

}
