/*
 * Lists notices from the v1/user/usernoticelist endpoint in pages, using a SmartRefreshLayout for
 * pull-to-refresh and load-more and a MultipleStatusView for the loading, empty and error states.
 * The refresh listener sets the shared page counter and calls httpMessagelist. Its reply handlers
 * pick a finishing helper by whether page is 1 and then append the results to mList, the list the
 * adapter renders. A view inside each row opens a group conversation through RongChatUtils for
 * that notice's need_id.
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
import com.selnolin.weilide.ui.adapter.MsgBangdanShangbangAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class BangdingShangbangActivity extends BaseActivity {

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
     * The adapter renders this same list, and detailsClick indexes into it by the position the
     * adapter reports.
     */
    private List<MessageZhiliListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgBangdanShangbangAdapter commonAdapter;

    /**
     * Page counter shared by the listener and the reply handlers; a value of 1 means the list is
     * being replaced rather than extended.
     */
    private int page = 1;
    /**
     * Set only by pull-to-refresh, so that path skips the full loading view.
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
        changeTitle("榜单上榜");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        // Empty-state text and icon are ready before the first request can come back empty.
        layMultiLayout.setStrEmpty("暂无榜单上榜哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Re-enables load-more after an earlier empty page ended it.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMessagelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // The page is raised before httpMessagelist reads it.
                page++;
                httpMessagelist();
            }
        });
        // The adapter must be built before the first reply reaches doWork.
        initRclAdapter();
        httpMessagelist();
    }

    // 初始化适配器
    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on mList and setData passes the same list again, so the positions
        // it reports line up with mList.
        commonAdapter = new MsgBangdanShangbangAdapter(mContext, R.layout.item_msg_bangdan_shangbang, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        rvInfo.setItemAnimator(null);
        // This listener fires from a view inside the row and receives its position. It opens a
        // group conversation keyed by the notice's need_id, passing an empty string and null as
        // the remaining arguments.
        commonAdapter.setOnViewClickListener(new MsgBangdanShangbangAdapter.OnViewClickListener() {
            @Override
            public void detailsClick(int pos) {
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, mList.get(pos).getExtra_content().getNeed_id(), "", null);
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
     * On page 1 the old rows are cleared here, before doWork appends the new ones.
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
     * A later empty page marks the end of the data, which blocks load-more until onRefresh clears
     * the flag.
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
     * Leaves page unchanged; doError steps it back afterwards for later pages.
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
        // Pull-to-refresh and load-more show progress in the header or footer instead.
        if (!isLayoutRefresh && page == 1)
            layMultiLayout.showLoading();
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // The type comes from the launching intent and defaults to 0.
        mRequest.add("type", getIntent().getIntExtra("type", 0));
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageZhiliListBean>(true, MessageZhiliListBean.class) {
            @Override
            public void doWork(MessageZhiliListBean data, String code) {
                refreshSuccess();
                // Event 15 is posted on every successful reply, whether or not it has items.
                EventBusUtil.sendEvent(new Event<>(15));
                List<MessageZhiliListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // With no items, a first page ends on the empty view after refreshSuccess has
                // cleared the list.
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
                // On a later page, a failure keeps the loaded items, ends the load-more and steps the
                // page back.
                refreshError();
                // Checked after refreshError, which still needs the failed page number to choose
                // between the error view and ending load-more. For example, a failed page 4 ends
                // load-more and leaves page at 3.
                if (page > 1) {
                    page--;
                }
            }
        }, true, false);
    }

}
