/*
 * Shows the user's gifts in a paged, pull-to-refresh list with two tabs, fetching each page from
 * v1/user/mypresent with the selected tab's type. The tab listener, the refresh and load-more
 * callbacks and the first load share the page, type and isLayoutRefresh fields. Each sets them
 * before calling httpGetMyGift. A successful reply first passes through refreshSuccess, which on
 * page 1 clears mList, and then either appends rows or calls refreshNoData; a failed one goes to
 * refreshError. initRefresh, reached from initData, relies on the views assigned in initView.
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
import com.selnolin.weilide.bean.MyGiftBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.MyGiftAdapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物页面
 */
public class MyGiftActivity extends BaseActivity {

    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private LinearLayout llTitleRight;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private RadioGroup rgGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rclView;
    private MyGiftAdapter commonAdapter;
    /**
     * Rows from every loaded page; each reply appends here and then hands the list to the adapter
     * through setData.
     */
    private List<MyGiftBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * 1-based page number sent to the server. A tab change or pull-to-refresh resets it to 1,
     * load-more increments it, and refreshError steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * True only for a pull-to-refresh request, so httpGetMyGift skips the full-screen loading view
     * while the refresh header already shows progress.
     */
    private boolean isLayoutRefresh = false;
    private int type = 2;        //rb_1-2 rb_2-1

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gift;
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
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        changeTitle("我的礼物");

        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both tabs first go back to gray, normal weight and 14sp; then only the checked
                // one is made black, bold and 18sp.
                resetView();
                switch (checkedId) {
                    case R.id.rb_1:
                        type = 2;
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
                }

                // Ends any running refresh or load-more animation and clears the no-more-data
                // state an earlier tab may have set, so load-more works again for the new tab.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(false);
                // Page 1 with isLayoutRefresh false makes the request show the loading view, and
                // makes refreshSuccess clear the previous tab's rows before the new ones are
                // added.
                page = 1;

                isLayoutRefresh = false;
                httpGetMyGift();
            }
        });

        // Gives rb_1 the selected style up front to match the initial type of 2.
        rb1.setTextColor(getResources().getColor(R.color.black));
        rb1.setTypeface( Typeface.defaultFromStyle( Typeface.BOLD ) );
        rb1.setTextSize(18);
    }

    private void resetView() {
        rb1.setTextColor(getResources().getColor(R.color.gray_b4));
        rb2.setTextColor(getResources().getColor(R.color.gray_b4));

        rb1.setTypeface( Typeface.defaultFromStyle( Typeface.NORMAL) );
        rb2.setTypeface( Typeface.defaultFromStyle( Typeface.NORMAL) );

        rb1.setTextSize(14);
        rb2.setTextSize(14);
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
        /* 初始化MultipleStatusView--empty */
        layMultiLayout.setStrEmpty("暂无礼物哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        /* 初始化SmartRefreshLayout */
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLayoutRefresh = true;
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpGetMyGift();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLayoutRefresh = false;
                page++;
                httpGetMyGift();
            }
        });

        initRclAdapter();

        // First load: page 1 with isLayoutRefresh false, so the loading view is shown.
        httpGetMyGift();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));

        commonAdapter = new MyGiftAdapter(mContext, R.layout.item_my_gift, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setItemAnimator(null);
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
     * Called first on every successful reply. For page 1 it ends the refresh and empties mList, so
     * the reply replaces the old rows; for later pages it only ends the load-more.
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
     * Called after refreshSuccess when a reply has no rows. For example, an empty page-1 reply
     * clears mList and shows content in refreshSuccess, and then switches to the empty view here;
     * an empty page-4 reply stops further load-more instead.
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
            // Steps page back so the next load-more asks for the same page again; e.g. a failed
            // page 3 leaves page at 2, and the next pull requests 3.
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    private void httpGetMyGift() {
        // The full-screen loading view appears only for a page-1 request that is not a
        // pull-to-refresh.
        if (!isLayoutRefresh && page == 1)
            layMultiLayout.showLoading();

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/mypresent", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("type", type);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MyGiftBean>(true, MyGiftBean.class) {
            @Override
            public void doWork(MyGiftBean data, String code) {
                refreshSuccess();
                // The rows sit two levels deep: the reply's data object holds its own data list.
                List<MyGiftBean.DataBeanX.DataBean> dataList = data.getData().getData();
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                // The adapter is redrawn in full after each reply, whether rows were added or
                // mList was only cleared.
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
