/*
 * Lists friend requests from the paged v1/user/usernoticelist endpoint and lets the user accept
 * them. initData wires the back button and calls initRefresh, which installs the refresh/load-more
 * listener, builds the adapter over mList and sends the first request. The page and
 * isLayoutRefresh fields are shared by that listener, httpUsernoticelist and the refresh* helpers:
 * page 1 replaces the list, and higher pages append to it. Accepting a request goes through
 * UserRemarksDialog to httpAgreefriend, which updates the row in place and pushes the requester's
 * profile into the RongIM user cache.
 */
package com.selnolin.weilide.ui.activity.message;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MessageFriendsRequestListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.MsgFriendsRequestAdapter;
import com.selnolin.weilide.ui.dialog.UserRemarksDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.ToastUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

// 消息中心 -> 好友请求
public class FriendsRequestActivity extends BaseActivity {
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
     * The same list instance is handed to the adapter, so clearing or appending here and then
     * notifying is what changes the rows, and positions from adapter callbacks index into it.
     */
    private List<MessageFriendsRequestListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MsgFriendsRequestAdapter commonAdapter;

    /**
     * 1-based page of the current request; when a response succeeds, 1 means the list is replaced
     * and anything higher means it is appended.
     */
    private int page = 1;
    /**
     * True only for a pull-to-refresh, so the full-screen loading view is skipped while the
     * refresh header already shows progress.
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

        changeTitle("好友请求");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无好友请求哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);
        // Refresh restarts at page 1 and clears an earlier no-more-data mark; load-more bumps page
        // first, e.g. from 2 to 3, so the request asks for the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpUsernoticelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                page++;
                httpUsernoticelist();
            }
        });

        // The adapter must exist before the first request, because the response handler notifies
        // it.
        initRclAdapter();
        httpUsernoticelist();
    }

    private void initRclAdapter() {
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgFriendsRequestAdapter(mContext, R.layout.item_msg_friend_request, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        // With no item animator, notifyItemChanged after accepting redraws the row without the
        // default change animation.
        rvInfo.setItemAnimator(null);

        commonAdapter.setOnViewClickListener(new MsgFriendsRequestAdapter.OnViewClickListener() {
            @Override
            public void agreefriendClick(int position) {
                // Status 1 is what httpAgreefriend sets on success, so a request that is already
                // accepted ignores further taps and sends no second request.
                if (mList.get(position).getExtra_content().getStatus() != 1) {
                    UserRemarksDialog userRemarksDialog = new UserRemarksDialog(mContext, R.style.dialog,
                            mList.get(position).getExtra_content().getNick_name());
                    userRemarksDialog.show();

                    userRemarksDialog.setDialogViewListener(new UserRemarksDialog.DialogViewListener() {
                        @Override
                        public void setSureClick(String remark) {
                            // The remark typed in the dialog may be empty; it is sent as is, and
                            // it is only stored locally when it is non-empty.
                            httpAgreefriend(position, remark);
                        }
                    });
                }
            }
        });

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // Opens the requester's profile by uid, with TYPE passed as the fixed string "2".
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
        // Only the back icon registers this activity as its click listener, so it is the one case
        // handled.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Runs first on every successful response; on page 1 it clears mList so the new page replaces
     * the old rows instead of being added after them.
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
     * An empty page 1 switches to the empty view set up in initRefresh; an empty later page marks
     * no more data, which stops load-more until a refresh resets it.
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
     * A page 1 failure replaces the list with the error view; a later-page failure only ends the
     * load-more spinner and keeps the rows already shown.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);

            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    private void httpUsernoticelist() {
        // The loading view appears only on the first load, because a pull-to-refresh sets
        // isLayoutRefresh and a load-more has a page above 1.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/usernoticelist", Consts.POST);
        mRequest.add("page", page);
        // The list kind comes from the launching intent's "type" extra, or 0 if the extra is
        // absent.
        mRequest.add("type", getIntent().getIntExtra("type", 0));

        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<MessageFriendsRequestListBean>(true, MessageFriendsRequestListBean.class) {
                    @Override
                    public void doWork(MessageFriendsRequestListBean data, String code) {
                        refreshSuccess();
                        // Event 15 is posted after every successful load, whether or not the page
                        // had rows.
                        EventBusUtil.sendEvent(new Event<>(15));
                        List<MessageFriendsRequestListBean.DataBeanX.DataBean> dataList = data.getData().getData();

                        // On an empty page 1, refreshSuccess has already cleared the list and
                        // shown content, and refreshNoData then switches to the empty view.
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
                        // Undoes the load-more increment so the next load-more asks for the same
                        // page, e.g. a failed page 3 leaves page at 2 and the retry requests 3
                        // again.
                        if (page > 1) {
                            page--;
                        }
                    }
                }, true, false);
    }

    // 同意好友请求
    private void httpAgreefriend(final int position, final String remark) {
        // Accepts the request at the given position, sending the requester's uid as friend
        // together with the remark.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/agreefriend", Consts.POST);
        mRequest.add("friend", mList.get(position).getExtra_content().getUid());
        mRequest.add("remark", remark);

        CallServer.getRequestInstance().add(mContext, 0, mRequest,
                new CustomHttpListener<EmptyBean>(true, EmptyBean.class) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        ToastUtil.showToast(mContext, "已同意");

                        // Setting status 1 locally keeps the row current without reloading the
                        // list, and the check in agreefriendClick then blocks a repeat accept.
                        mList.get(position).getExtra_content().setStatus(1);
                        if (!TextUtils.isEmpty(remark)) {
                            mList.get(position).getExtra_content().setRemark(remark);
                        }
                        commonAdapter.notifyItemChanged(position);

                        // Event 23 is posted, and the RongIM cache gets the new friend's uid,
                        // nickname and photo so chat screens can show them.
                        EventBusUtil.sendEvent(new Event<>(23));
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(mList.get(position).getExtra_content().getUid(),
                                mList.get(position).getExtra_content().getNick_name(), Uri.parse(mList.get(position).getExtra_content().getPhoto())));
                    }

                    // A failure leaves the row unchanged, so the accept button still opens the
                    // dialog again.
                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, true);
    }
}
