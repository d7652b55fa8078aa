/*
 * Lists the users the current user follows, paged from v1/user/myfoucus with pull-to-refresh and
 * load-more. A row can be tapped to open that user's page, or unfollowed after a confirmation.
 * Paging uses the shared page and isLayoutRefresh fields: a reply goes through refreshSuccess,
 * which clears mList on page 1, and then appends rows or calls refreshNoData. Unfollowing posts to
 * v1/user/delfocus, removes the user's rows and sends events 19 and 36 through EventBusUtil. An
 * incoming event 36 also removes rows with a matching uid, and both removal paths fall back to
 * refreshNoData once the list is empty.
 */
package com.selnolin.weilide.ui.activity.my;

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
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.MyfoucusBean;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.MyGuanzhuAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyGuanzhuActivity extends BaseActivity {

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
    private MyGuanzhuAdapter commonAdapter;
    private List<MyfoucusBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * 1-based page sent to the server; doError steps it back after a failed later page, so the
     * next load-more repeats that page.
     */
    private int page = 1;
    /**
     * True only for a pull-to-refresh request, so httpMyfoucus skips the full-screen loading view
     * while the refresh header shows progress.
     */
    private boolean isLayoutRefresh = false;

    private Bundle bundle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_guanzhu;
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

        changeTitle("关注陌生人列表");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        /* 初始化MultipleStatusView--empty */
        layMultiLayout.setStrEmpty("暂无关注哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        /* 初始化SmartRefreshLayout */
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpMyfoucus();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLayoutRefresh = false;
                page++;
                httpMyfoucus();
            }
        });

        initRclAdapter();

        httpMyfoucus();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));

        commonAdapter = new MyGuanzhuAdapter(mContext, R.layout.item_my_guanzhu, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setItemAnimator(null);

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Rebuilt on each row tap to carry TYPE "2" and the tapped row's UID to
                // OtherUserMainActivity.
                bundle = new Bundle();
                bundle.putString("TYPE", "2");
                // The tapped position is used directly as an index into mList, the list the
                // adapter was constructed with.
                bundle.putString("UID", mList.get(position).getUid());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        commonAdapter.setOnViewClickListener(new MyGuanzhuAdapter.OnViewClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Only position is captured here; the uid is read from mList when the user taps
                // sure, so it reflects the list at that moment.
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "是否取消关注？");
                confirmDialog.show();
                confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        httpCanCelFocus(mList.get(position).getUid());
                    }
                });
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
     * Called first on every successful reply: page 1 ends the refresh and empties mList so the
     * reply replaces the old rows, while later pages only end the load-more.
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
     * Reached when a reply has no rows, or from the unfollow and event paths once mList is empty.
     * The result depends on page at that moment: page 1 shows the empty view, and any later page
     * marks load-more as finished.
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
     * Unlike the gift list, page is not changed here; doError lowers it right after this call.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    private void httpMyfoucus() {
        // The full-screen loading view appears only for a page-1 request that is not a
        // pull-to-refresh.
        if (!isLayoutRefresh && page == 1)
            layMultiLayout.showLoading();

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/myfoucus", Consts.POST);
        mRequest.add("page", page);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyfoucusBean>(true,
                MyfoucusBean.class) {
            @Override
            public void doWork(MyfoucusBean data, String code) {
                refreshSuccess();
                List<MyfoucusBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty reply leaves mList as refreshSuccess left it (cleared on page 1), and
                // refreshNoData then picks the empty view or the no-more-data state.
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
                // Only later pages are stepped back: a failed page 2 returns page to 1, and page 1
                // is never lowered to 0.
                if (page > 1) {
                    page--;
                }
            }
        }, true, false);
    }

    /**
     * Unfollows uid on the server. On success the rows carrying uid are removed, wherever they
     * sit in the list when the reply arrives.
     */
    private void httpCanCelFocus(final String uid) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/delfocus", Consts.POST);
        mRequest.add("uid", uid);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true,
                EmptyStrBean.class, true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                // Walks from the end, so removing index i does not shift rows not yet checked, and
                // each notifyItemRemoved gets the index that row had at that moment.
                for (int i = mList.size() - 1; i >= 0; i--) {
                    if (uid.equals(mList.get(i).getUid())) {
                        mList.remove(i);
                        commonAdapter.notifyItemRemoved(i);
                    }
                }
                // Once the last row is gone, the screen falls back to the empty or no-more-data
                // state through refreshNoData.
                if (mList.size() <= 0) {
                    refreshNoData();
                }
                // Event 19 carries the bare uid; event 36 carries a NeedEventBean built from the
                // uid and the reply's data parsed as an Integer.
                EventBusUtil.sendEvent(new Event<>(19, uid));
                EventBusUtil.sendEvent(new Event<>(36, new NeedEventBean(uid, Integer.valueOf(data.getData()))));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            case 36:
                NeedEventBean needEventBean = (NeedEventBean) event.getData();
                // After a removal i is decremented, so the row that moved into slot i is checked
                // too; e.g. matches at 3 and 4 are both removed.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getUid().equals(needEventBean.id)) {
                        mList.remove(i);
                        i--;
                    }
                }
                // Full redraw, because any number of rows may have been removed in the loop.
                commonAdapter.notifyDataSetChanged();

                if (mList.size() <= 0) {
                    refreshNoData();
                }
                break;
        }
    }

}
