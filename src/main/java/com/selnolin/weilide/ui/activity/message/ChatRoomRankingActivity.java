/*
 * Shows a paged ranking list for a chat room, fetched from the grouprank endpoint. initView reads
 * the ID passed in the bundle. initData then wires the pull-to-refresh and load-more callbacks,
 * builds the adapter and sends the first request. Every request goes through httpChatInfo, whose
 * callbacks hand off to refreshSuccess, refreshNoData or refreshError. Those three share the page
 * counter with the refresh callbacks and decide whether mList is replaced or appended to. Tapping
 * a row opens that user's profile screen.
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
import com.selnolin.weilide.bean.ChatInfoListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.MsgChatroomRankAdapter;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 聊天室排行
 */
public class ChatRoomRankingActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;

    /**
     * Backing list shared by reference with the adapter: page 1 results replace its contents and
     * later pages are appended to it.
     */
    private List<ChatInfoListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgChatroomRankAdapter msgChatroomRankAdapter;
    /**
     * Next page to request, counting from 1. It is incremented before a load-more and rolled back
     * by refreshError if that load fails.
     */
    private int page = 1;
    /**
     * True only while a pull-to-refresh is running, so httpChatInfo skips the full-screen loading
     * view and the refresh header shows progress instead.
     */
    private boolean isLayoutRefresh = false;

    private Bundle bundle;
    private String need_id = "";
    private String group_id = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatroom_ranking;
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
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        bundle = getBundle();
        // need_id is sent with every ranking request built in httpChatInfo.
        need_id = bundle.getString("ID");
        group_id = bundle.getString("GroupId");

        changeTitle("聊天室排行");

        ivBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    /**
     * 是否开启自动加载下拉刷新
     */
    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无排行哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // Restart from page 1. Clearing the no-more-data flag re-enables the footer after
                // an earlier empty page called finishLoadMoreWithNoMoreData.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpChatInfo();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Advance before requesting: with pages 1 and 2 already shown, this sends page 3.
                page++;
                httpChatInfo();
            }
        });

        // The adapter has to exist before the first request, because doWork calls setData on it.
        initRclAdapter();
        httpChatInfo();
    }

    private void initRclAdapter() {
        mList.clear();
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        msgChatroomRankAdapter = new MsgChatroomRankAdapter(mContext, R.layout.item_msg_chatroom_rank, mList);
        msgChatroomRankAdapter.setData(mList);
        rclView.setAdapter(msgChatroomRankAdapter);
        rclView.setItemAnimator(null);
        rclView.setNestedScrollingEnabled(false);

        msgChatroomRankAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "2");
                // position indexes mList directly because the adapter was built on that same list.
                // The profile screen receives TYPE "2" and the row's id as UID.
                bundle.putString("UID", mList.get(position).getId());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }
        });
    }

    /**
     * 聊天室排行接口
     */
    private void httpChatInfo() {
        // The full-screen loading state appears only for the first load when the screen opens.
        // Pull-to-refresh and load-more rely on the header or footer instead.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/grouprank", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("need_id", need_id);
        mRequest.add("group_id", "0");

        LogUtils.e("page:" + page + ",need_id:" + need_id );

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ChatInfoListBean>(true, ChatInfoListBean.class) {
            @Override
            public void doWork(ChatInfoListBean data, String code) {
                // refreshSuccess runs before the append so that page 1 clears the old rows first.
                // If the page turns out empty, refreshNoData then replaces the content view with
                // the empty view.
                refreshSuccess();

                List<ChatInfoListBean.DataBeanX.DataBean> dataList = data.getData().getData();

                // An empty page ends paging. On page 1 the empty view shows; on later pages the
                // footer switches to no-more-data and mList keeps the rows it already has.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }

                msgChatroomRankAdapter.setData(mList);
                msgChatroomRankAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError();
            }
        }, true, true);
    }

    /**
     * Closes whichever indicator the current page started: the header for page 1, the footer
     * otherwise. Clearing mList here, and only for page 1, is what makes a refresh replace the
     * list instead of appending.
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
     * Called only when a successful response carries zero rows.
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
     * A failed page 1 shows the error view. A failed load-more rolls the counter back so the next
     * pull retries the same page: failing on page 3 leaves page at 2, and the next onLoadMore asks
     * for 3 again.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
