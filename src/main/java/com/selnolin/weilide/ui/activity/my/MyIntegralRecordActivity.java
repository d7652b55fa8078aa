/*
 * Shows the user's paged points records, fetched by POST from v1/user/coinflow with a page number
 * and a type code. The radio group picks the type (0, 1 or 2), clears the list and reloads from
 * page 1. Pull-to-refresh also restarts at page 1, and load-more asks for the next page. The three
 * refresh* helpers close the refresh or load-more animation and switch the status view, choosing
 * by whether page is 1. mList is shared with the adapter, and page, type and isLayoutRefresh hold
 * the state between requests.
 */
package com.selnolin.weilide.ui.activity.my;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.MyIntegralRecordBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MyIntegralRecordAdapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

// 我的  积分明细
public class MyIntegralRecordActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private RadioGroup rgGroup;
    private RadioButton rb1, rb2, rb3;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;

    /**
     * The same list instance is handed to the adapter, so the activity changes it in place and
     * then notifies the adapter instead of replacing it.
     */
    private List<MyIntegralRecordBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private MyIntegralRecordAdapter commonAdapter;
    /**
     * Sent as the "type" parameter: rb_1 sets 0, rb_2 sets 1 and rb_all sets 2. It starts at 0 to
     * match the tab highlighted in initView.
     */
    private int type = 0;
    /**
     * One-based page index sent with each request; page 1 means the list is being replaced rather
     * than appended to.
     */
    private int page = 1;
    /**
     * True only for a pull-to-refresh, so httpIntegralRecord skips the full-screen loading view
     * while the pull animation is already showing.
     */
    private boolean isLayoutRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_integral_record;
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
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        rb3 = (RadioButton) findViewById(R.id.rb_all);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        changeTitle("积分明细");

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every button is first set back to gray, normal weight and 14sp, so only the
                // newly checked one ends up black, bold and 18sp.
                resetView();
                switch (checkedId) {
                    case R.id.rb_1:
                        type = 0;
                        rb1.setTextColor(getResources().getColor(R.color.black));
                        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        rb1.setTextSize(18);
                        break;
                    case R.id.rb_2:
                        type = 1;
                        rb2.setTextColor(getResources().getColor(R.color.black));
                        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        rb2.setTextSize(18);
                        break;
                    case R.id.rb_all:
                        type = 2;
                        rb3.setTextColor(getResources().getColor(R.color.black));
                        rb3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        rb3.setTextSize(18);
                        break;
                }

                // Switching type starts again: the old rows are cleared at once, no-more-data is
                // lifted so load-more works again after an earlier end of list, and the loading
                // view is shown for page 1.
                mList.clear();
                commonAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                isLayoutRefresh = false;
                page = 1;
                httpIntegralRecord();
            }
        });

        // The checked-change listener does not run for the initial state, so the default tab (type
        // 0) gets its highlight here.
        rb1.setTextColor(getResources().getColor(R.color.black));
        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rb1.setTextSize(18);
    }

    private void resetView() {
        rb1.setTextColor(getResources().getColor(R.color.gray_b4));
        rb2.setTextColor(getResources().getColor(R.color.gray_b4));
        rb3.setTextColor(getResources().getColor(R.color.gray_b4));
        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb1.setTextSize(14);
        rb2.setTextSize(14);
        rb3.setTextSize(14);
    }


    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        initRefresh();
    }

    // 全部刷新控制
    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无积分明细哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpIntegralRecord();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                page++;
                httpIntegralRecord();
            }
        });

        // The adapter must exist before the first request, because doWork and the radio listener
        // both call commonAdapter.
        initRclAdapter();
        httpIntegralRecord();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MyIntegralRecordAdapter(mContext, R.layout.item_my_integral_record, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        rclView.setItemAnimator(null);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

        }
    }

    /**
     * On page 1 it clears mList just before the new rows are added, so a refresh replaces the old
     * rows; later pages keep them and append.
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
     * An empty first page shows the empty view with the text set in initRefresh; an empty later
     * page marks the end so load-more stops firing.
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
     * If a later page fails, page is stepped back, so the next load-more asks for the same page
     * again. For example, page 3 fails, page returns to 2, and the next load-more requests 3.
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

    private void httpIntegralRecord() {
        // A full-screen loading view is shown only for a first page that was not started by a
        // pull, such as the initial load or a tab switch.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/coinflow", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("type", type);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyIntegralRecordBean>(true, MyIntegralRecordBean.class) {
            @Override
            public void doWork(MyIntegralRecordBean data, String code) {
                // refreshSuccess runs before the rows are added so that on page 1 it can clear the
                // old rows first.
                refreshSuccess();
                List<MyIntegralRecordBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty result goes to refreshNoData. On page 1 that shows the empty view; on a
                // later page it ends loading.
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
