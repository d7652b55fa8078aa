/*
 * Runs a privacy screen with two parts: a switch for the "friend_action" preference and a paged
 * blacklist with pull-to-refresh and load-more. The switch starts from the value saved in SpUtils,
 * where "0" means checked. Each user toggle posts the new value to v1/user/setfriendaction. The
 * value is saved only when the server accepts it; on an error the switch is reset from the saved
 * value. The list fetches pages from v1/user/backlist into mList, which the adapter shares. The
 * page and isLayoutRefresh fields decide whether a reply replaces or extends the list and which
 * refresh-finish call runs. Removing a row asks for confirmation, then posts that user's uid to
 * v1/user/delbacklist.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.BlacklistBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MyBlacklistAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.PrivacyLimitDialog;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私设置
 */

public class PrivacySettingActivity extends BaseActivity {

    /**
     * Holds the friend_action value waiting to be sent or last saved: "0" goes with a checked
     * switch, and the listener writes "1" for unchecked.
     */
    private String if_notice;
    /**
     * Set to true only while doError resets the switch, so the change listener returns early
     * instead of sending another request.
     */
    private boolean isRevertingSwitch = false;

    private LinearLayout llRoot;
    private ImageView ivTitleRight;
    private RelativeLayout rlBack;

    private Switch switchStatuesMessage;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private TextView tvTitleRight;
    private MultipleStatusView layMultiLayout;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rclView;
    /**
     * This single list instance is handed to the adapter, so it is edited in place rather than
     * replaced: it is cleared on a successful page-1 reply and appended to afterwards.
     */
    private List<BlacklistBean.DataBean> mList = new ArrayList<>();
    /**
     * The 1-based page sent to the server: load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * True when a pull-down started the fetch, which hides the full-screen loading view because
     * the refresh header already shows progress.
     */
    private boolean isLayoutRefresh = false;
    private MyBlacklistAdapter commonAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_backlist;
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
        switchStatuesMessage = (Switch) findViewById(R.id.switch_statues_message);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        changeTitle("隐私设置");

        // With nothing saved the default is "0", so on first use the switch shows checked.
        if_notice = (String) SpUtils.getData(mContext, "friend_action", "0");
        if (if_notice.equals("0")) {
            switchStatuesMessage.setChecked(true);
        } else {
            switchStatuesMessage.setChecked(false);
        }

        // The listener is attached after the initial setChecked calls, so restoring the saved
        // state does not send a request.
        switchStatuesMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isRevertingSwitch) {
                    return;
                }
                if (isChecked) {
                    if_notice = "0";
                } else {
                    if_notice = "1";
                }
                // For example, unchecking sets if_notice to "1" and posts it, while the saved
                // value stays at the old setting until the server replies with success.
                setfriendaction();
            }
        });
    }

    private void setfriendaction() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/setfriendaction", Consts.POST);
        mRequest.add("friend_action", if_notice);
        CallServer.getRequestInstance().add(mContext, 0,
                mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        // Setting the switch to the state it already has does not notify the
                        // listener, so this line only aligns the switch with if_notice without
                        // starting a new request.
                        if (if_notice.equals("0")) {
                            switchStatuesMessage.setChecked(true);
                        } else {
                            switchStatuesMessage.setChecked(false);
                        }

                        // Saving only here keeps the stored value equal to the last setting the
                        // server accepted, which doError reads back.
                        SpUtils.putData(mContext, "friend_action", if_notice);
                    }

                    @Override
                    public void doError(String code, String message) {
                        // Rereads the last accepted value, discarding the rejected one held in
                        // if_notice.
                        if_notice = (String) SpUtils.getData(mContext, "friend_action", "0");
                        isRevertingSwitch = true;
                        switchStatuesMessage.setChecked(if_notice.equals("0"));
                        isRevertingSwitch = false;
                    }
                }, true, false);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    /**
     * 初始化加载控件
     */
    private void initRefresh() {
        // Sets the text and icon the status view shows when the first page comes back empty.
        layMultiLayout.setStrEmpty("暂无黑名单哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayout.setFooterHeight(Consts.REFRESHFOOTERHEIGHT);     //设置加载高度Footer
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;

                // Clears any no-more-data state left by an earlier load-more, so paging works
                // again after a refresh.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpBacklist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;

                // The page is raised before the request, so refreshError can undo it; for example,
                // a failed load of page 3 returns page to 2, and the next load-more asks for page
                // 3 again.
                page++;
                httpBacklist();
            }
        });

        // The adapter must exist before the first fetch, because doWork calls commonAdapter as
        // soon as a reply arrives.
        initRclAdapter();
        httpBacklist();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MyBlacklistAdapter(mContext, R.layout.item_my_guanzhu, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        // Removing the item animator stops default change animations when notifyDataSetChanged
        // redraws the list.
        rclView.setItemAnimator(null);
        rclView.setNestedScrollingEnabled(false);

        commonAdapter.setOnViewClickListener(new MyBlacklistAdapter.OnViewClickListener() {
            @Override
            public void deleteClich(final int position) {
                // The position is captured when the dialog opens; the uid is read from mList at
                // that position only after the user confirms.
                final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, "是否移除该黑名单？");
                confirmDialog.show();
                confirmDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        httpDelbacklist(position);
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
            case R.id.tv_privacy_limit:
                PrivacyLimitDialog privacyLimitDialog = new PrivacyLimitDialog(mContext, R.style.dialog);
                privacyLimitDialog.show();
                break;
        }
    }

    /**
     * 下拉刷新和加载更多完成_刷新成功
     */
    private void refreshSuccess() {
        // On page 1 the old rows are cleared here, inside the success path only, so a failed
        // refresh keeps the rows already shown; doWork then appends the new page.
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();

            mList.clear();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * 下拉刷新和加载更多完成_无数据
     */
    private void refreshNoData() {
        // An empty first page switches to the empty view, while an empty later page marks the
        // footer as having no more data so load-more stops.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 下拉刷新和加载更多完成_出错
     */
    private void refreshError() {
        // The error view replaces the list only for page 1; a failed later page keeps the rows
        // already shown.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * 黑名单列表
     */
    private void httpBacklist() {
        // The full-screen loading view appears only on the initial load: pull-down sets
        // isLayoutRefresh, and load-more always has page above 1.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/backlist", Consts.POST);
        mRequest.add("page", page);

        CallServer.getRequestInstance().add(mContext, 0,
                mRequest, new CustomHttpListener<BlacklistBean>(true, BlacklistBean.class) {
                    @Override
                    public void doWork(BlacklistBean data, String code) {
                        // When page 1 comes back empty, this shows the content view and clears the
                        // list, and refreshNoData below then switches to the empty view.
                        refreshSuccess();

                        List<BlacklistBean.DataBean> dataList = data.getData();
                        if (dataList.size() > 0) {
                            mList.addAll(dataList);
                        } else {
                            refreshNoData();
                        }

                        // Re-passes the same shared list and redraws every row, covering both the
                        // cleared and the appended cases.
                        commonAdapter.setData(mList);
                        commonAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doError(String code, String message) {
                        refreshError();
                    }
                }, true, false);
    }

    /**
     * 移除黑名单
     */
    private void httpDelbacklist(final int position) {
        // The try covers building the request and reading the row, so an exception there, such as
        // a position that is out of range, shows the failure toast instead of sending.
        try {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/delbacklist", Consts.POST);
        // The uid is fixed now, so the reply removes rows by user even if the list has been
        // reloaded or reordered in the meantime.
        final String uid = mList.get(position).getUid();
        mRequest.add("uid", uid);

        CallServer.getRequestInstance().add(mContext, 0,
                mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class) {
                    @Override
                    public void doWork(EmptyBean data, String code) {
                        // This removes that user's rows, wherever they sit when the reply arrives.
                        for (int i = mList.size() - 1; i >= 0; i--) {
                            if (uid.equals(mList.get(i).getUid())) {
                                // Walking from the end means removing index i never shifts rows
                                // that have not been checked yet, so each matching row is found
                                // and each notifyItemRemoved gets its current index.
                                mList.remove(i);
                                commonAdapter.notifyItemRemoved(i);
                            }
                        }
                        // An emptied list shows the empty view whatever page was loaded last.
                        if (mList.size() <= 0) {
                            layMultiLayout.showEmpty();
                        }
                    }

                    @Override
                    public void doError(String code, String message) {
                    }
                }, true, true);
        } catch (Exception e) {
            showToast("移除失败");
        }
    }
}
