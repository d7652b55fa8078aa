/*
 * Shows a paged ranking of users by popularity from v1/need/focuslist, with the current user's
 * photo, rank and popularity count above the list. initData sets up the refresh and load-more
 * callbacks, binds the adapter to mRenQiList and sends the first request through httpGetRenQi,
 * which tracks the page in renqiPage and the last successful page in renqiLoadedPage. Each row can
 * open that user's profile or toggle following through guanzhu. guanzhu calls delfocus or addfocus
 * depending on the row's current state, updates every matching row and posts an event with code
 * 36. onEventBusCome applies code 36 events to the matching rows.
 */
package com.selnolin.weilide.ui.fragment.bangdan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.BangDanRenQiListBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.adapter.HomeBangDanRenQiAdapter;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：人气榜
 */
public class ReqiBangFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayoutRenqi;
    private MultipleStatusView layMultiLayoutRenqi;
    private RecyclerView rvRenqi;

    private HomeBangDanRenQiAdapter homeBangDanRenQiAdapter;
    /**
     * Shared with the adapter; responses and follow changes modify it in place and then notify the
     * adapter.
     */
    private List<BangDanRenQiListBean.DataBeanX.ListBean.DataBean> mRenQiList = new ArrayList<>();
    /**
     * Page number of the next or current request; reset to 1 by pull-to-refresh and raised by
     * load-more.
     */
    private int renqiPage = 1;
    /**
     * Last page that loaded successfully. A failed request returns the page counter to it.
     */
    private int renqiLoadedPage = 1;
    /**
     * True while a pull-to-refresh request runs, so httpGetRenQi skips the full-screen loading
     * view.
     */
    private boolean isLayoutRefreshRenQi = false;
    private CircleImageView civMyHead;
    private TextView tvMyMingci;
    private TextView tvMyRenqi;
    private LinearLayout llRenqi;
    /**
     * Holds the payload of the last code 36 event handled in onEventBusCome.
     */
    private NeedEventBean needEventBean;
    private Bundle bundle;
    private int type = 0;

    public static ReqiBangFragment newInstance() {
        ReqiBangFragment newFragment = new ReqiBangFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bangdan_renqi;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        llRenqi = view.findViewById(R.id.ll_renqi);
        refreshLayoutRenqi = view.findViewById(R.id.refreshLayout_renqi);
        layMultiLayoutRenqi = view.findViewById(R.id.lay_multi_layout_renqi);
        rvRenqi = view.findViewById(R.id.rv_renqi);

        civMyHead = view.findViewById(R.id.civ_my_head);
        tvMyMingci = view.findViewById(R.id.tv_my_mingci);
        tvMyRenqi = view.findViewById(R.id.tv_my_renqi);

    }

    @Override
    public void initData() {
        initRefreshRenQi();

    }

    @Override
    public void onClick(View v) {

    }

    private void initRefreshRenQi() {

        layMultiLayoutRenqi.setStrEmpty("暂无需求哦~~");
        layMultiLayoutRenqi.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayoutRenqi);
        refreshLayoutRenqi.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefreshRenQi = true;
                // Clearing the no-more-data state lets load-more work again after an earlier empty
                // page; page 1 makes the response replace the list and the header.
                refreshLayout.setNoMoreData(false);
                renqiPage = 1;
                httpGetRenQi();

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefreshRenQi = false;
                // The counter is raised before the request; on failure doError sets it back to
                // renqiLoadedPage.
                renqiPage++;
                httpGetRenQi();

            }
        });

        initBangDanRenQiAdapter();
        httpGetRenQi();

    }

    private void initBangDanRenQiAdapter() {
        rvRenqi.setLayoutManager(new LinearLayoutManager(mContext));
        homeBangDanRenQiAdapter = new HomeBangDanRenQiAdapter(mContext, R.layout.item_home_bangdan_renqi, mRenQiList);
        homeBangDanRenQiAdapter.setData(mRenQiList);
        rvRenqi.setAdapter(homeBangDanRenQiAdapter);
        rvRenqi.setItemAnimator(null);

        homeBangDanRenQiAdapter.setOnViewClickListener(new HomeBangDanRenQiAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(int position) {
                bundle = new Bundle();
                bundle.putString("TYPE","1");
                // UID is the clicked row's id; the position indexes mRenQiList directly because
                // the adapter holds the same list.
                bundle.putString("UID",mRenQiList.get(position).getId());
                startBundleActivity(OtherUserMainActivity.class,bundle);
            }

            @Override
            public void onGuanZhu(int position) {
                guanzhu(position);
            }
        });


    }

    /**
     * Toggles following for the user in the given row. A current if_focus of "1" selects the
     * unfollow endpoint, and any other value selects the follow endpoint. The uid is captured
     * before the request, so the response is matched by id rather than by position.
     */
    private void guanzhu(final int position) {
        if (mRenQiList.get(position).getIf_focus().equals("1")){
            mRequest= HttpIP.HttpRequestHeader(HttpIP.IP+"v1/user/delfocus",Consts.POST);
        }else{
            mRequest= HttpIP.HttpRequestHeader(HttpIP.IP+"v1/user/addfocus",Consts.POST);
        }
        final String uid = mRenQiList.get(position).getId();
        mRequest.add("uid",uid);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class,true) {
            @Override
            public void doWork(EmptyStrBean data, String code) {
                showToast(data.getMsg());
                // Every row with the matching id, not only the clicked position, takes the new
                // follow state that the server returns in data.
                for (int i=0;i<mRenQiList.size();i++){
                    if (mRenQiList.get(i).getId().equals(uid)){
                        mRenQiList.get(i).setIf_focus(data.getData());
                    }
                }
                homeBangDanRenQiAdapter.setData(mRenQiList);
                homeBangDanRenQiAdapter.notifyDataSetChanged();
                // The event carries the uid and the new state parsed with Integer.valueOf, so the
                // server's data must be a numeric string; onEventBusCome turns it back into a
                // string for the rows.
                EventBusUtil.sendEvent(new Event<NeedEventBean>(36,new NeedEventBean(uid, Integer.valueOf(data.getData()))));
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }

    private void refreshSuccess(int page, SmartRefreshLayout refreshLayout, MultipleStatusView layMultiLayout) {
        // Page 1 finishes the header and shows the content view; later pages finish the footer.
        if (page == 1) {
            refreshLayout.finishRefresh(true);
            layMultiLayout.showContent();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Runs after refreshSuccess for an empty page. Page 1 shows the empty view, and later pages
     * mark the footer as having no more data so load-more stops.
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
        // A failure on page 1 shows the error view; on later pages it only ends the footer with a
        // failure.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    private void httpGetRenQi() {
        // The full-screen loading view appears only on the initial load, meaning page 1 with no
        // pull-refresh running.
        if (!isLayoutRefreshRenQi && renqiPage == 1) {
            layMultiLayoutRenqi.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/need/focuslist", Consts.POST);
        mRequest.add("page", renqiPage);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<BangDanRenQiListBean>(true, BangDanRenQiListBean.class) {
            @Override
            public void doWork(BangDanRenQiListBean data, String code) {
                // Page 1 also refreshes the current user's header: the photo, the rank text from
                // px, and the popularity count after its label.
                if (renqiPage == 1) {
                    mRenQiList.clear();
                    GlideUtils.loadImageViewUser(mContext,data.getData().getMyinfo().getPhoto(),civMyHead);
                    tvMyMingci.setText(data.getData().getMyinfo().getPx());
                    tvMyRenqi.setText("人气："+data.getData().getMyinfo().getFocus());
                }
                // Recorded once a response is accepted, even when its page is empty, so a later
                // failure returns to this page.
                renqiLoadedPage = renqiPage;
                refreshSuccess(renqiPage, refreshLayoutRenqi, layMultiLayoutRenqi);
                List<BangDanRenQiListBean.DataBeanX.ListBean.DataBean> dataList = data.getData().getList().getData();
                if (dataList.size() > 0) {
                    mRenQiList.addAll(dataList);
                } else {
                    // On page 1 this replaces the content view that refreshSuccess just showed
                    // with the empty view.
                    refreshNoData(renqiPage, refreshLayoutRenqi, layMultiLayoutRenqi);
                }
                homeBangDanRenQiAdapter.setData(mRenQiList);
                homeBangDanRenQiAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError(renqiPage, refreshLayoutRenqi, layMultiLayoutRenqi);
                // For example, with pages 1 to 3 loaded, a failed load-more for page 4 returns
                // renqiPage to 3, and the next load-more requests 4 again. A failed
                // pull-to-refresh likewise returns the counter to the last loaded page, which
                // matches the rows still on screen.
                renqiPage = renqiLoadedPage;
            }
        }, true, false);
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        // Code 36 carries a NeedEventBean with a user id and a follow state. Every row with that
        // id gets the state as a string, so follow changes posted on the event bus show in this
        // list.
        switch (event.getCode()) {
            //关注状态变更
            case 36:
                needEventBean = (NeedEventBean) event.getData();
                for (int i=0;i<mRenQiList.size();i++){
                    if (mRenQiList.get(i).getId().equals(needEventBean.id)){
                        mRenQiList.get(i).setIf_focus(String.valueOf(needEventBean.num));
                    }
                }
                homeBangDanRenQiAdapter.setData(mRenQiList);
                homeBangDanRenQiAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}
