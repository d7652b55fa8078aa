package com.selnolin.weilide.ui.fragment.message;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.ui.fragment.ConversationListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class ConversationFragment extends BaseFragment {

    private static final String TAG = "ConversationFragment";

    private SmartRefreshLayout refreshLayout;

    public static ConversationFragment newInstance() {
        ConversationFragment newFragment = new ConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {

        // Must run before initData, since initRefresh dereferences this field.
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void initData() {

        initRefresh();
        initConversationListFragment();
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        initLayoutRefresh(refreshLayout);
        // Only pull-down is used; the conversation list is not paged.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                initConversationListFragment();

                // The rebuild gives no completion signal, so the header is closed after a fixed
                // 1000 ms whatever the outcome; new Handler() posts on the calling thread's
                // Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh(true);
                    }
                }, 1 * 1000);

            }
        });
    }

    private void initConversationListFragment() {
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                // 普通会话显示方式
                .appendPath("conversationlist")

                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示

                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示

                .build();

        conversationListFragment.setUri(uri);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in rong_content, so repeated rebuilds leave
        // one list rather than stacking them; commit is applied asynchronously.
        transaction.replace(R.id.rong_content, conversationListFragment);
        transaction.commit();


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);

        switch (event.getCode()) {
            case 21:
                // 刷新会话列表
                initConversationListFragment();
                break;

            case 28:
                // 退群
                String group_id = (String) event.getData();
                Log.e(TAG, "退组: " + group_id);
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, group_id);
                break;

            default:
                break;
        }
    }
}
