/*
 * Shows a reply list in the shared refresh-plus-RecyclerView layout, filled from fixed sample
 * strings rather than a network request. initRclAdapter preloads four entries, so content is
 * visible at once. Refresh and load-more each post a Runnable delayed 1000 ms: refresh replaces
 * the list with the four entries, and load-more appends four more. The adapter shares mList, so
 * each change is followed by notifyDataSetChanged.
 */
package com.selnolin.weilide.ui.activity.message;

import android.os.Bundle;
import android.os.Handler;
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
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.adapter.MsgReplyAdapter;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends BaseActivity {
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
    private MsgReplyAdapter commonAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    /**
     * This list instance is shared with MsgReplyAdapter and changed in place.
     */
    private List<String> mList = new ArrayList<>();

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
        rvInfo = (RecyclerView) findViewById(R.id.rv_guanzhu);
        changeTitle("回复");
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);
        initRefresh();
    }

    private void initRefresh() {
        layMultiLayout.setStrEmpty("暂无回复哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // new Handler() binds to the looper of the calling thread, which here is the UI
                // thread running the refresh callback, so the delayed runnable can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both the header and the footer are finished, so neither indicator stays
                        // stuck after the delay.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        mList.clear();
                        mList.add("阿Ccc");
                        mList.add("孙大圣");
                        mList.add("猪八戒");
                        mList.add("阿Ccc");
                        commonAdapter.notifyDataSetChanged();
                        // Chooses between the empty view and the content view from the list size.
                        // With four entries just added it shows content.
                        if (mList.size() <= 0) {
                            layMultiLayout.showEmpty();
                        } else {
                            layMultiLayout.showContent();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore(Consts.FINISHLOADMORE);
                        // Each load-more appends four entries with no end condition, so the list
                        // grows 4 → 8 → 12.
                        mList.add("阿Ccc");
                        mList.add("孙大圣");
                        mList.add("猪八戒");
                        mList.add("阿Ccc");
                        commonAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        });
        initRclAdapter();
    }

    private void initRclAdapter() {
        // Cleared first so the list always starts from exactly four entries before the adapter is
        // attached.
        mList.clear();
        mList.add("阿Ccc");
        mList.add("孙大圣");
        mList.add("猪八戒");
        mList.add("阿Ccc");
        rvInfo.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgReplyAdapter(mContext, R.layout.item_message_reply, mList);
        commonAdapter.setData(mList);
        rvInfo.setAdapter(commonAdapter);
        // Item animations are turned off so full notifyDataSetChanged refreshes don't animate
        // every row.
        rvInfo.setItemAnimator(null);
        commonAdapter.setOnViewClickListener(new MsgReplyAdapter.OnViewClickListener() {

            @Override
            public void detailsClick(int pos) {
                Bundle bundle = new Bundle();
            }
        });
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
