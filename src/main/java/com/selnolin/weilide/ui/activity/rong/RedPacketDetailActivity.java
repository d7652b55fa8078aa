/*
 * Shows the details of one red packet, identified by the "packet_id" intent extra. One
 * "packetinfo" request fills the header: avatar, nickname, message, amount and a status line. A
 * paged "receivelist" request fills a list of records that supports pull-to-refresh and load-more.
 * The two refresh callbacks and the list request share page, isLayoutRefresh and mList, and the
 * refreshSuccess, refreshNoData and refreshError helpers branch on whether page is 1. A
 * conversationType extra of 1 hides the received-amount block; any other value shows it, and the
 * packet-info response may hide it again.
 */
package com.selnolin.weilide.ui.activity.rong;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.RedDetailsBean;
import com.selnolin.weilide.bean.RedOpenBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.my.MyWalletActivity;
import com.selnolin.weilide.ui.adapter.RedDetailsAdapter;
import com.selnolin.weilide.utils.GlideUtils;
import com.selnolin.weilide.view.MultipleStatusView2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailActivity extends BaseActivity {
    private static final String TAG = "RedPacketDetailActivity";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rclView;
    private RoundedImageView ivAvater;
    private TextView tvNickname;
    private TextView tvMsg;
    private LinearLayout llSingleRedpack;
    private TextView tvGetPrice;
    private ImageView ivNext;
    private ImageView ivTitleRight;
    private TextView tvTitleRight;
    private LinearLayout llGetDetail;
    private TextView tvGetStatues;
    private LinearLayout llTitleRight;
    private ImageView ivBack;
    private TextView tvHeadTitle;
    private RelativeLayout rlBack;
    private LinearLayout llRoot;
    private TextView tvAccountWallet;
    private MultipleStatusView2 layMultiLayout;
    /**
     * Read from the intent in initView and sent as "packet_id" with both requests, so initView
     * must run before initData starts them.
     */
    private String packet_id;

    /**
     * Holds the list rows and is the list handed to the adapter; page-1 success clears it and each
     * non-empty page is appended to it.
     */
    private List<RedDetailsBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private RedDetailsAdapter commonAdapter;
    /**
     * One-based page number sent with the list request; load-more increments it before the request
     * and a failed load-more decrements it.
     */
    private int page = 1;
    /**
     * True only while a pull-to-refresh request is running, so that request does not replace the
     * screen with the loading view.
     */
    private boolean isLayoutRefresh = false;
    /**
     * -1 when the extra is missing, which takes the same path as every value other than 1.
     */
    private int conversationType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_redpack_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ivAvater = (RoundedImageView) findViewById(R.id.iv_avater);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        llSingleRedpack = (LinearLayout) findViewById(R.id.ll_single_redpack);
        tvGetPrice = (TextView) findViewById(R.id.tv_get_price);
        tvAccountWallet = (TextView) findViewById(R.id.tv_account_wallet);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        llGetDetail = (LinearLayout) findViewById(R.id.ll_get_detail);
        tvGetStatues = (TextView) findViewById(R.id.tv_get_statues);
        layMultiLayout = (MultipleStatusView2) findViewById(R.id.lay_multi_layout);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTitleRight = (LinearLayout) findViewById(R.id.ll_title_right);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        ivNext.setColorFilter(Color.parseColor("#ebcd99"));
        changeTitle("红包");

        packet_id = getIntent().getStringExtra("packet_id");
        conversationType = getIntent().getIntExtra("conversationType", -1);
        Log.e(TAG, "conversationType: " + conversationType);
        // Sets the initial visibility only; httpPacketinfo sets it again once the response
        // arrives.
        if (conversationType == 1) {
            llSingleRedpack.setVisibility(View.GONE);
        } else {
            llSingleRedpack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        tvAccountWallet.setOnClickListener(this);

        // Packet info is fetched once here; pull-to-refresh reloads only the records list, not the
        // header.
        httpPacketinfo();

        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无红包记录~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // A load-more that earlier hit an empty page called finishLoadMoreWithNoMoreData;
                // clearing that flag lets load-more work again after a refresh.
                refreshLayout.setNoMoreData(false);
                // Resetting to 1 makes refreshSuccess clear mList, so the refreshed first page
                // replaces the rows instead of being appended to them.
                page = 1;
                httpReceivelist();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                // Incremented before the request; if the request fails, doError decrements it so
                // the next load-more asks for the same page again.
                page++;
                httpReceivelist();
            }
        });

        initRclAdapter();
        // The first load runs with isLayoutRefresh false and page 1, so httpReceivelist shows the
        // loading view.
        httpReceivelist();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new RedDetailsAdapter(mContext, R.layout.item_redpack_record, mList);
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
            case R.id.tv_account_wallet://账户余额
                startActivity(MyWalletActivity.class);
                break;
        }
    }

    /**
     * Called first in every successful list response, before the rows are added. With page 1, for
     * example after a pull-to-refresh that follows three loaded pages, it clears mList so only the
     * new first page remains.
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
     * An empty first page shows the empty view with the text set in initRefresh. An empty later
     * page marks the layout as having no more data, which stops load-more until the next refresh.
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
     * A page-1 failure replaces the list with the error view; a later-page failure only ends the
     * load-more animation and keeps the rows already shown.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Builds the status line from the response fields. When ifhas is 0 it adds a waiting text;
     * otherwise type 1, 2 or 3 adds received, all taken or expired-and-refunded, and any other
     * type adds no suffix.
     */
    private void httpPacketinfo() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/packetinfo", Consts.POST);
        mRequest.add("packet_id", packet_id);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RedOpenBean>(true,RedOpenBean.class) {
            @Override
            public void doWork(RedOpenBean data, String code) {
                if (conversationType == 1) {
                    llSingleRedpack.setVisibility(View.GONE);

                    // For example, a total of 5 with ifhas 0 gives "红包金额5元，等待对方领取".
                    StringBuffer stringBuffer = new StringBuffer("红包金额" + data.getData().getTotal() + "元");

                    if (data.getData().getIfhas() == 0) {
                        stringBuffer.append("，等待对方领取");
                    } else {
                        switch (data.getData().getType()) {
                            case 3:
                                stringBuffer.append("，已过期，余额已退回");
                                break;
                            case 2:
                                stringBuffer.append("，已领完");
                                break;
                            case 1:
                                stringBuffer.append("，已领取");
                                break;
                        }
                    }
                    tvGetStatues.setText(stringBuffer);
                } else {
                    llSingleRedpack.setVisibility(View.VISIBLE);

                    // For example, num 3 with ifhas 1 and type 2 gives "共3个红包，已领完", and the amount
                    // block is hidden.
                    StringBuffer stringBuffer = new StringBuffer("共" + data.getData().getNum() + "个红包");

                    if (data.getData().getIfhas() == 0) {
                        stringBuffer.append("，等待领取");
                    } else {
                        switch (data.getData().getType()) {
                            case 3:
                                // For a group packet, only type 1 keeps the received-amount block.
                                // Expired and fully taken both hide it.
                                llSingleRedpack.setVisibility(View.GONE);
                                stringBuffer.append("，已过期，余额已退回");
                                break;
                            case 2:
                                llSingleRedpack.setVisibility(View.GONE);
                                stringBuffer.append("，已领完");
                                break;
                            case 1:
                                llSingleRedpack.setVisibility(View.VISIBLE);
                                stringBuffer.append("，已领取");
                                break;
                        }
                    }
                    tvGetStatues.setText(stringBuffer);
                }

                GlideUtils.loadImageView(mContext, data.getData().getPhoto(), ivAvater);
                tvNickname.setText(data.getData().getNick_name() + "的红包");
                tvMsg.setText(data.getData().getMark());
                tvGetPrice.setText(data.getData().getMoney());
            }

            @Override
            public void doError(String code, String message) {
                // Packet-info errors go through the list's error handling, so while page is 1 they
                // switch the list area to the error view.
                refreshError();
            }
        }, true, true);
    }

    private void httpReceivelist() {
        // Only the initial load shows the full loading view. Pull-to-refresh and load-more rely on
        // the refresh layout's own indicators.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/receivelist", Consts.POST);
        mRequest.add("packet_id", packet_id);
        mRequest.add("page", page);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<RedDetailsBean>(true,RedDetailsBean.class) {
            @Override
            public void doWork(RedDetailsBean data, String code) {
                refreshSuccess();
                List<RedDetailsBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty page leaves mList unchanged. After refreshSuccess has cleared it on
                // page 1, that empty list ends in the empty view.
                if (dataList.size() > 0){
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
                // The check keeps page at 1 or more. A failed first page stays at 1, and a failed
                // load-more from page 3 goes back to 2.
                if (page > 1) {
                    page--;
                }
            }
        }, true, false);
    }
}
