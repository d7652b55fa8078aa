/*
 * Shows the user's level and experience progress, plus a paged list of experience records. Level,
 * rate and experience values come from a UserInfoBean passed as the "userInfoBean" intent extra.
 * The progress bar is sized only after its container has been laid out: a posted runnable measures
 * the container and then signals the handler. Records load page by page from v1/user/exprecord.
 * Pull-to-refresh restarts at page 1, load-more advances the page, and the three refresh* helpers
 * close the header or footer and set the status view according to the current page.
 */
package com.selnolin.weilide.ui.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.ExpRecordBean;
import com.selnolin.weilide.bean.UserInfoBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MyRankAdapter;
import com.selnolin.weilide.ui.dialog.MyRuleDialog;
import com.selnolin.weilide.utils.ScreenUtils;
import com.selnolin.weilide.view.MultipleStatusView2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyRankActivity extends BaseActivity {


    private static final String TAG = "MyRankActivity";
    private MultipleStatusView2 layMultiLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rclView;
    private MyRankAdapter commonAdapter;
    /**
     * Backing list for the adapter; a page-1 response clears it and every non-empty response
     * appends to it, so it holds all pages loaded since the last refresh.
     */
    private List<ExpRecordBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * 1-based page sent with each request; load-more increments it before requesting and
     * refreshError steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * True while a pull-to-refresh drives the request; together with page 1 it decides whether the
     * full-screen loading view is shown.
     */
    private boolean isLayoutRefresh = false;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llTitleRight;
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private TextView tvLevel;
    private TextView tvUserProgress;
    private UserInfoBean.DataBean userInfoBean;
    private RelativeLayout rlProgressBgLayout;
    /**
     * Container width in pixels, set by the runnable posted in initView and read by the handler to
     * scale the bar.
     */
    private int totalWidth;
    private TextView tvRate;
    private View viewUserProgressBg;


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_rank;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refreshLayout);
        tvLevel = findViewById(R.id.tv_level);
        tvUserProgress = findViewById(R.id.tv_user_progress);
        layMultiLayout = (MultipleStatusView2) findViewById(R.id.lay_multi_layout);
        rclView = findViewById(R.id.rcl_view);
        llRoot = findViewById(R.id.ll_root);
        rlBack = findViewById(R.id.rl_back);
        ivBack = findViewById(R.id.iv_back);
        tvHeadTitle = findViewById(R.id.tv_head_title);
        llTitleRight = findViewById(R.id.ll_title_right);
        ivTitleRight = findViewById(R.id.iv_title_right);
        tvTitleRight = findViewById(R.id.tv_title_right);
        rlProgressBgLayout = findViewById(R.id.rl_progress_bg_layout);
        tvRate = findViewById(R.id.tv_rate);
        viewUserProgressBg = findViewById(R.id.view_user_progress_bg);
        changeTitle("我的等级");
        ivTitleRight.setImageResource(R.mipmap.question_icon_white);
        // Without this extra, the level, rate and bar stay as laid out and the handler is never
        // signalled.
        userInfoBean = (UserInfoBean.DataBean) getIntent().getSerializableExtra("userInfoBean");
        if (userInfoBean!=null){
            tvLevel.setText(userInfoBean.getLevel());
            tvRate.setText(userInfoBean.getRate() + "%");
            // Posting defers the measurement until after layout, when getWidth() returns the real
            // size instead of 0.
            rlProgressBgLayout.post(new Runnable() {
                @Override
                public void run() {
                    totalWidth = rlProgressBgLayout.getWidth();
                    int height = rlProgressBgLayout.getHeight();
                    Log.i(TAG, "width:" + totalWidth + ", height:" + height);
                    handler.sendEmptyMessage(1);
                }
            });
        }

    }

    /**
     * Message 1 is sent only from the runnable above, which is posted only when userInfoBean is
     * non-null and after totalWidth is set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // getExp() is a string parsed as a decimal integer; the label reads exp/levelnum,
                // e.g. "120/300".
                int exp = Integer.parseInt(userInfoBean.getExp());
                int rete = userInfoBean.getRate();
                tvUserProgress.setText(exp + "/" + userInfoBean.getLevelnum());

                ViewGroup.LayoutParams layoutParams2 = viewUserProgressBg.getLayoutParams();
                // The width is the rate percentage of the container: rate 50 on a 600 px container
                // gives (int)(0.5 × 600) = 300 px.
                layoutParams2.width = (int) (rete / 100F * totalWidth);
                // Negative results, e.g. from a negative rate, are raised to the dip2px(mContext,
                // 0) floor.
                if (layoutParams2.width < ScreenUtils.dip2px(mContext, 0)) {
                    layoutParams2.width = ScreenUtils.dip2px(mContext, 0);
                }
                viewUserProgressBg.setLayoutParams(layoutParams2);
            }

        }
    };

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        llTitleRight.setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无经验值哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                page++;
                httpExprecord();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // The no-more-data state is cleared so load-more works again after a refresh; page
                // 1's success then clears mList.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpExprecord();
            }
        });

        initRclAdapter();
        // First load: page is 1 and isLayoutRefresh is false, so the loading view appears.
        httpExprecord();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));

        commonAdapter = new MyRankAdapter(mContext, R.layout.item_my_rank, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setNestedScrollingEnabled(false);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        rclView.setItemAnimator(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_title_right:
                MyRuleDialog myRuleDialog = new MyRuleDialog(mContext, R.style.dialog,3);
                myRuleDialog.show();
                break;
        }
    }

    /**
     * Runs before new items are added. On page 1 it ends the refresh, shows content and clears
     * mList, so the new first page replaces the old data; on later pages it only ends the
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
     * Runs after refreshSuccess when a page is empty. On page 1 the empty view replaces the
     * content just shown; on later pages the footer is marked as having no more data until the
     * next refresh.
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
     * Stepping the page back makes the next load-more ask for the same page again: a failure on
     * page 3 leaves page at 2, and load-more requests 3 again.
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


    private void httpExprecord() {
        // Pull-to-refresh and load-more skip this because their header or footer already shows
        // progress.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/exprecord", Consts.POST);
        mRequest.add("page", page);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ExpRecordBean>(true, ExpRecordBean.class) {
            @Override
            public void doWork(ExpRecordBean data, String code) {
                refreshSuccess();
                // Both branches pass through refreshSuccess first, so on page 1 the old list is
                // already cleared before new items are added or the empty view is shown.
                List<ExpRecordBean.DataBeanX.DataBean> dataList = data.getData().getData();
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                // Called in both cases so a cleared page-1 list also disappears from the screen.
                commonAdapter.setData(mList);
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                // A failure leaves mList unchanged; refreshError either shows the error view or
                // rolls back the page.
                refreshError();
            }
        }, true, false);
    }
}
