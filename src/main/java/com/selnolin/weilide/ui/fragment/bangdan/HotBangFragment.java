/*
 * Shows a paged, pull-to-refresh list of hot needs fetched from v1/need/hotlist. initData sets up
 * the refresh and load-more callbacks, binds the adapter to mHotList and sends the first request.
 * Every request goes through httpGetHot, which reads the shared hotPage counter and the
 * isLayoutRefreshHot flag. A page 1 response replaces the list and later pages append to it, while
 * refreshSuccess, refreshNoData and refreshError end the header or footer animation and switch the
 * status view. Tapping a row opens the need detail screen for that row's id.
 */
package com.selnolin.weilide.ui.fragment.bangdan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.BangDanHotListBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.adapter.HomeBangDanHotAdapter;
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
 * Describe：热需榜
 */
public class HotBangFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayoutHot;
    private MultipleStatusView layMultiLayoutHot;
    private RecyclerView rvHot;

    private HomeBangDanHotAdapter homeBangDanHotAdapter;
    /**
     * Shared with the adapter, which is given this same list; responses clear and refill it in
     * place and then notify the adapter.
     */
    private List<BangDanHotListBean.DataBeanX.DataBean> mHotList = new ArrayList<>();
    /**
     * Page number of the next or current request; starts at 1, is reset to 1 by pull-to-refresh
     * and raised by load-more.
     */
    private int hotPage = 1;
    /**
     * True while a pull-to-refresh request runs, so httpGetHot skips the full-screen loading view
     * because the header already shows progress.
     */
    private boolean isLayoutRefreshHot = false;


    public static HotBangFragment newInstance() {
        HotBangFragment newFragment = new HotBangFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bangdan_hot;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        refreshLayoutHot = view.findViewById(R.id.refreshLayout_hot);
        layMultiLayoutHot = view.findViewById(R.id.lay_multi_layout_hot);
        rvHot = view.findViewById(R.id.rv_hot);

    }

    @Override
    public void initData() {
        initRefreshHot();

    }

    @Override
    public void onClick(View v) {

    }

    private void initRefreshHot() {

        layMultiLayoutHot.setStrEmpty("暂无需求哦~~");
        layMultiLayoutHot.setIconEmptyResources(R.mipmap.view_statues_empty);

        refreshLayoutHot.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayoutHot.setRefreshFooter(new BallPulseFooter(mContext));
        refreshLayoutHot.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefreshHot = true;
                // Clearing the no-more-data state lets load-more work again after an earlier page
                // came back empty; page 1 makes the response replace the list.
                refreshLayout.setNoMoreData(false);
                hotPage = 1;
                httpGetHot();

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefreshHot = false;
                // The counter is raised before the request is sent, and doError lowers it again if
                // the request fails.
                hotPage++;
                httpGetHot();

            }
        });

        initBangDanHotAdapter();
        httpGetHot();

    }

    private void initBangDanHotAdapter() {
        rvHot.setLayoutManager(new LinearLayoutManager(mContext));
        homeBangDanHotAdapter = new HomeBangDanHotAdapter(mContext, R.layout.item_home_bangdan_hot, mHotList);
        homeBangDanHotAdapter.setData(mHotList);
        rvHot.setAdapter(homeBangDanHotAdapter);
        // With no item animator there are no change animations, since each response redraws the
        // whole list with notifyDataSetChanged.
        rvHot.setItemAnimator(null);

        homeBangDanHotAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                // The position indexes mHotList directly, which lines up with the rows because the
                // adapter holds the same list.
                bundle.putString("ID",mHotList.get(position).getId());
                startBundleActivity(NeedInfoActivity.class,bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


    }


    private void refreshSuccess(int page, SmartRefreshLayout refreshLayout, MultipleStatusView layMultiLayout) {
        // Page 1 means a first load or a pull-to-refresh, so the header is finished and the
        // content view shown; any other page finishes the footer.
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Called after refreshSuccess when a page has no rows. On page 1 the status view switches to
     * the empty text and icon set in initRefreshHot; on later pages the footer is marked as having
     * no more data, so load-more stops.
     */
    private void refreshNoData(int page, SmartRefreshLayout refreshLayout, MultipleStatusView layMultiLayout) {
        LogUtils.e("Page:" + page);
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showEmpty();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refreshError(int page, SmartRefreshLayout refreshLayout, MultipleStatusView layMultiLayout) {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    private void httpGetHot() {
        // The full-screen loading view appears only on the initial load, meaning page 1 with no
        // pull-refresh running.
        if (!isLayoutRefreshHot && hotPage == 1) {
            layMultiLayoutHot.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/hotlist", Consts.POST);
        mRequest.add("page", hotPage);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BangDanHotListBean>(true, BangDanHotListBean.class) {
            @Override
            public void doWork(BangDanHotListBean data, String code) {
                // Clearing only when the response arrives keeps the old rows on screen until the
                // new page 1 is ready.
                if (hotPage == 1) mHotList.clear();
                refreshSuccess(hotPage, refreshLayoutHot, layMultiLayoutHot);
                List<BangDanHotListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                if (dataList.size() > 0) {
                    mHotList.addAll(dataList);
                } else {
                    refreshNoData(hotPage, refreshLayoutHot, layMultiLayoutHot);
                }
                homeBangDanHotAdapter.setData(mHotList);
                homeBangDanHotAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError(hotPage, refreshLayoutHot, layMultiLayoutHot);
                // Rolls the page back so the next load-more asks for the same page again. For
                // example, a failed request for page 4 leaves hotPage at 3, and the next load-more
                // requests 4 again. Page 1 is never lowered.
                if (hotPage > 1) hotPage--;
            }
        }, true, false);
    }

}
