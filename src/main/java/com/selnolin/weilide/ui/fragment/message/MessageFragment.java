/*
 * Shows the server's notice categories in a list and opens a detail screen for each category.
 * initData wires the refresh header, builds the adapter over mList and sends the first POST to
 * v1/user/noticelist. The response replaces mList's contents in place and notifies the adapter.
 * Pull-to-refresh and event code 15 repeat the same request. Tapping a row reads its c_type, puts
 * it in a bundle under "type" and starts the matching activity.
 */
package com.selnolin.weilide.ui.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.base.MessageFragmentBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.message.AttentionReminderActivity;
import com.selnolin.weilide.ui.activity.message.BangdingShangbangActivity;
import com.selnolin.weilide.ui.activity.message.FeedBackListActivity;
import com.selnolin.weilide.ui.activity.message.FriendsRequestActivity;
import com.selnolin.weilide.ui.activity.message.HaoyouZhuliActivity;
import com.selnolin.weilide.ui.activity.message.InvitationVoteActivity;
import com.selnolin.weilide.ui.activity.message.LeaveMessageActivity;
import com.selnolin.weilide.ui.activity.message.LiwuZengsongActivity;
import com.selnolin.weilide.ui.activity.message.QunzhuActivity;
import com.selnolin.weilide.ui.activity.message.ReplyActivity;
import com.selnolin.weilide.ui.activity.message.RewardAwardActivity;
import com.selnolin.weilide.ui.activity.message.RewardRefundActivity;
import com.selnolin.weilide.ui.activity.message.RuQunActivity;
import com.selnolin.weilide.ui.activity.message.RuQunyyaoqingActivity;
import com.selnolin.weilide.ui.activity.message.SystemActivity;
import com.selnolin.weilide.ui.activity.message.ZanActivity;
import com.selnolin.weilide.ui.activity.message.ZhuanfaActivity;
import com.selnolin.weilide.ui.adapter.MsgFragmentAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private static final String TAG = "MessageFragment";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rclViewMessage;
    private MsgFragmentAdapter msgFragmentAdapter;
    /**
     * Shared backing list: the adapter holds this same instance, so it is only cleared and
     * refilled, never reassigned, or the adapter would keep its reference to the old list.
     */
    private List<MessageFragmentBean.DataBean> mList = new ArrayList<>();

    public static MessageFragment newInstance() {
        MessageFragment newFragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {

        refreshLayout = view.findViewById(R.id.refreshLayout);
        rclViewMessage = view.findViewById(R.id.rcl_view_message);
    }

    @Override
    public void initData() {

        // Everything, including the first fetch, starts from initRefresh, so it depends on
        // refreshLayout and rclViewMessage having been set in initView.
        initRefresh();
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        initLayoutRefresh(refreshLayout);
        // Only pull-down refresh is used; the list is not paged.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                httpGetNoticelist();
            }
        });

        //初始化适配器
        initRclAdapter();

        httpGetNoticelist();

    }

    private void initRclAdapter() {
        rclViewMessage.setLayoutManager(new LinearLayoutManager(mContext));
        msgFragmentAdapter = new MsgFragmentAdapter(mContext, R.layout.item_message_fragment, mList);
        // Hands the adapter the same list already passed to the constructor, so both references
        // point at mList.
        msgFragmentAdapter.setData(mList);
        rclViewMessage.setAdapter(msgFragmentAdapter);
        // Removes item animations, so the full rebind in doWork redraws rows without change
        // animations.
        rclViewMessage.setItemAnimator(null);

        msgFragmentAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Bundle bundle = new Bundle();
                // The category code is forwarded as an int under "type" so the opened screen
                // receives it; position must be within mList.
                bundle.putInt("type", mList.get(position).getC_type());
                Log.e(TAG, "type: " + mList.get(position).getC_type());

                // 按消息类型打开对应的消息列表
                switch (mList.get(position).getC_type()) {

                    case 0:
                        startBundleActivity(SystemActivity.class, bundle);
                        break;

                    case 1:
                        startBundleActivity(FeedBackListActivity.class, bundle);
                        break;

                    case 2:
                        startBundleActivity(FriendsRequestActivity.class, bundle);
                        break;

                    case 3:
                        startBundleActivity(HaoyouZhuliActivity.class, bundle);
                        break;

                    case 4:
                        startBundleActivity(LeaveMessageActivity.class, bundle);
                        break;

                    case 5:
                        startBundleActivity(ZanActivity.class, bundle);
                        break;

                    case 6:
                        startBundleActivity(ZhuanfaActivity.class, bundle);
                        break;

                    case 7:
                        startBundleActivity(RewardAwardActivity.class, bundle);
                        break;

                    case 8:
                        startBundleActivity(InvitationVoteActivity.class, bundle);
                        break;

                    case 9:
                        startBundleActivity(RewardRefundActivity.class, bundle);
                        break;

                    case 10:
                        startBundleActivity(AttentionReminderActivity.class, bundle);
                        break;

                    case 11:
                        startBundleActivity(LiwuZengsongActivity.class, bundle);
                        break;

                    case 12:
                        startBundleActivity(BangdingShangbangActivity.class, bundle);
                        break;

                    case 13:
                        startBundleActivity(ReplyActivity.class, bundle);
                        break;

                    case 14:
                        startBundleActivity(QunzhuActivity.class, bundle);
                        break;

                    case 15:
                        startBundleActivity(RuQunActivity.class, bundle);
                        break;

                    case 16:
                        startBundleActivity(RuQunyyaoqingActivity.class, bundle);
                        break;
                    default:

                        break;
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    private void httpGetNoticelist() {
        // The request is stored in the inherited mRequest field before being queued.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/noticelist", Consts.POST);

        // Both doWork and doError close the refresh header, so either callback stops the spinner
        // started by a pull.
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<MessageFragmentBean>(true, MessageFragmentBean.class, true) {
            @Override
            public void doWork(MessageFragmentBean data, String code) {

                // The header is closed first, so it stops spinning even if the list update below
                // throws.
                refreshLayout.finishRefresh(true);

                // Clearing then adding keeps mList the same instance the adapter reads; an empty
                // response leaves an empty list, and getData() must not be null since addAll
                // rejects null.
                mList.clear();
                mList.addAll(data.getData());
                msgFragmentAdapter.notifyDataSetChanged();

            }

            @Override
            public void doError(String code, String message) {
                // On failure only the header is closed, marked unsuccessful; mList keeps its
                // previous rows.
                refreshLayout.finishRefresh(false);
            }
        }, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);

        switch (event.getCode()) {

            // Code 15 repeats the same request used by pull-to-refresh; other codes are ignored
            // here after the base handler has seen them.
            case 15:
                // 刷新消息列表
                httpGetNoticelist();
                break;

            default:

                break;
        }
    }
}
