/*
 * Lists chat groups from the allneedgroup endpoint with type "1", one server page at a time, and
 * sends a share of the current need into the group the user picks. The page counter drives every
 * request. A refresh sets it to 1 and a load-more increments it, and the shared callback decides
 * whether the response replaces mList, extends it, ends the list or rolls the counter back. The
 * adapter is bound to mList itself, so each response mutates that list and then redraws. A
 * confirmed pick sends a rich message to the group. Only a delivered message leads to the share
 * count, the group chat and finishing the activity.
 */
package com.selnolin.weilide.ui.fragment.shareroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseFragment;
import com.selnolin.weilide.bean.ChatGroupListBean;
import com.selnolin.weilide.bean.EmptyStrBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.bean.NeedEventBean;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.rongextension.messageandprovider.RichContactMessage;
import com.selnolin.weilide.ui.adapter.ChatGroupListAdapter;
import com.selnolin.weilide.ui.dialog.ShareChatroomDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupListFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView layMultiLayout;
    private RecyclerView rvGuanzhu;
    /**
     * Same instance the adapter displays. It is cleared only when a page-1 response succeeds, so
     * old rows stay visible while a refresh is in flight.
     */
    private List<ChatGroupListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private ChatGroupListAdapter chatGroupListAdapter;
    /**
     * Counts from 1. After a failed load-more of page 4, refreshError brings it back to 3, and the
     * next load-more retries page 4.
     */
    private int page = 1;
    /**
     * Set during pull-to-refresh only, so the full-screen loading view is reserved for the very
     * first load.
     */
    private boolean isLayoutRefresh = false;

    public static ChatGroupListFragment newInstance() {
        ChatGroupListFragment newFragment = new ChatGroupListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chatroom_list;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // All three views are needed by initRefresh, so they must be bound before initData runs.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        layMultiLayout = (MultipleStatusView) view.findViewById(R.id.lay_multi_layout);
        rvGuanzhu = view.findViewById(R.id.rv_guanzhu);
    }

    @Override
    public void initData() {
        initRefresh();
    }

    @Override
    public void onClick(View v) {

    }

    private void initRefresh() {

        layMultiLayout.setStrEmpty("暂无聊天室哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLayoutRefresh = true;
                // An earlier empty page leaves the footer in no-more-data. This re-enables
                // load-more for the fresh list.
                refreshLayout.setNoMoreData(false);
                page = 1;
                httpChatGroupList();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLayoutRefresh = false;
                page++;
                httpChatGroupList();
            }
        });

        // The adapter has to exist before the first request returns, since its callback updates
        // it.
        initRclAdapter();
        httpChatGroupList();
    }

    private void initRclAdapter() {
        rvGuanzhu.setLayoutManager(new LinearLayoutManager(mContext));
        chatGroupListAdapter = new ChatGroupListAdapter(mContext, R.layout.item_discussion_group, mList);
        chatGroupListAdapter.setData(mList);
        rvGuanzhu.setAdapter(chatGroupListAdapter);
        rvGuanzhu.setItemAnimator(null);

        chatGroupListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Valid because mList is the adapter's own list, so adapter positions index it
                // directly.
                final ChatGroupListBean.DataBeanX.DataBean clickedGroup = mList.get(position);
                ShareChatroomDialog shareChatroomDialog = new ShareChatroomDialog(mContext, R.style.dialog, clickedGroup);
                shareChatroomDialog.show();
                shareChatroomDialog.setDialogViewListener(new ShareChatroomDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        Log.e("sendMessageRich", Consts.share_need_id + "----" + Consts.shareTitle);
                        String userId = RongIMClient.getInstance().getCurrentUserId();
                        String userName =  SpUtils.getString(mContext, "userName", "");
                        // Title, content and need id come from Consts, not from the row. The row
                        // only names the target group.
                        RichContactMessage content = RichContactMessage.obtain(Consts.share_need_id, Consts.shareTitle, Consts.shareContent, "", userId, userName, "");
                        // The group conversation id is the row's need id. The row captured at
                        // click time is read again in the async callback.
                        RongChatUtils.sendMessageRich(clickedGroup.getNeed_id(), Conversation.ConversationType.GROUP, content, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                                // Reached only after delivery. A send error leaves everything as
                                // it was.
                                shareCount(Consts.share_need_id);
                                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, clickedGroup.getNeed_id(), "", null);
                                mContext.finish();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    //分享计数
    private void shareCount(String need_Id) {
        // Counts one share of this need with type "1". The request is stored in the inherited
        // mRequest field.
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/shareneed", Consts.POST);
        mRequest.add("need_id", need_Id);
        mRequest.add("type", "1");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyStrBean>(true, EmptyStrBean.class, true) {

            @Override
            public void doWork(EmptyStrBean data, String code) {
                // Parses the response data with Integer.valueOf, which throws
                // NumberFormatException unless it is a decimal integer string.
                EventBusUtil.sendEvent(new Event<NeedEventBean>(33, new NeedEventBean(Consts.share_need_id, Integer.valueOf(data.getData()))));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, false);
    }

    /**
     * For page 1 it also clears mList, so the incoming page replaces the list rather than being
     * appended.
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
     * Called after refreshSuccess for an empty page. On page 1 the empty view replaces the
     * content. On later pages the footer shows no-more-data and page is not rolled back.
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
     * A page-1 failure shows the error view and keeps page at 1. A later failure steps page back
     * before closing the load-more.
     */
    private void refreshError() {
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            layMultiLayout.showError();
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    private void httpChatGroupList() {
        // Example: the first load (page 1, not a pull) shows the loading view, but a
        // pull-to-refresh or page 2 does not.
        if (!isLayoutRefresh && page == 1) {
            layMultiLayout.showLoading();
        }
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/allneedgroup", Consts.POST);
        mRequest.add("page", page);
        mRequest.add("type", "1");
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ChatGroupListBean>
                (true, ChatGroupListBean.class) {
            @Override
            public void doWork(ChatGroupListBean data, String code) {
                // Must precede the size check, so that page 1 clears mList before the new rows are
                // added.
                refreshSuccess();
                EventBusUtil.sendEvent(new Event<String>(15));
                List<ChatGroupListBean.DataBeanX.DataBean> dataList = data.getData().getData();
                // An empty result adds nothing. On page 1 it switches the view to empty, and on
                // later pages it ends paging.
                if (dataList.size() > 0) {
                    mList.addAll(dataList);
                } else {
                    refreshNoData();
                }
                chatGroupListAdapter.setData(mList);
                chatGroupListAdapter.notifyDataSetChanged();
            }

            @Override
            public void doError(String code, String message) {
                refreshError();
            }
        }, true, false);
    }


}
