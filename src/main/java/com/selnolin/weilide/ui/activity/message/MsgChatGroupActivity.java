/*
 * Lists the discussion groups for the id passed in under "ID" and lets the user open or join them.
 * httpChatRoomList fetches the groups into zuList, which the adapter displays. A tapped row is
 * handled by its type: "1" opens the group chat, "2" joins at once and then opens the chat, "3"
 * shows a not-eligible notice, and "4" asks for confirmation and then sends a join application.
 * The title-right button opens TongXunLuActivity with the same id and Type 2. Events 28 and 44, as
 * well as pull-to-refresh, reload the list.
 */
package com.selnolin.weilide.ui.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.ChatRoomListBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.adapter.ChatRoomListAdapter;
import com.selnolin.weilide.ui.adapter.MsgDiscussionGroupAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.ConfirmSingleDialog;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MsgChatGroupActivity extends BaseActivity {

    private ImageView ivBack, ivTitleRight;
    private SmartRefreshLayout refreshLayoutZu;
    private MultipleStatusView layMultiLayoutZu;
    private RecyclerView rclViewZu;
    private Bundle bundle;
    private ChatRoomListAdapter chatRoomListAdapter;
    private ConfirmSingleDialog confirmDialog;
    private ConfirmDialog ruQunDialog;
    private List<ChatRoomListBean.DataBean.MemberListBean> chatRoomListAll = new ArrayList<>();
    private List<ChatRoomListBean.DataBean.MemberListBean> chatRoomList = new ArrayList<>();
    /**
     * The same instance backs the adapter; loads clear and refill it in place instead of replacing
     * the reference.
     */
    private List<ChatRoomListBean.DataBean.DiscussListBean> zuList = new ArrayList<>();
    private MsgDiscussionGroupAdapter msgDiscussionGroupAdapter;
    /**
     * Read from the incoming bundle, then sent with every request and passed on to
     * TongXunLuActivity.
     */
    private String need_id = "";
    /**
     * True only from a pull-to-refresh until its response or error arrives; while it is set,
     * httpChatRoomList skips the full-screen loading view so the pull animation stays visible.
     */
    private boolean isLayoutRefresh = false;
    private String keyword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_chat_group;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        refreshLayoutZu = (SmartRefreshLayout) findViewById(R.id.refreshLayout_zu);
        layMultiLayoutZu = (MultipleStatusView) findViewById(R.id.lay_multi_layout_zu);
        rclViewZu = (RecyclerView) findViewById(R.id.rcl_view_zu);

        bundle = getBundle();
        need_id = bundle.getString("ID");

        changeTitle("讨论组");
        ivTitleRight.setImageResource(R.mipmap.msg_icon_add_chat);

        ivBack.setOnClickListener(this);
        ivTitleRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRefreshZu();
    }

    private void initRefreshZu() {
        layMultiLayoutZu.setStrEmpty("暂无讨论组哦~~");
        layMultiLayoutZu.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayoutZu);
        // Paging is off; a single request returns the whole group list.
        refreshLayoutZu.setEnableLoadMore(false);

        refreshLayoutZu.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Set before the request so httpChatRoomList does not replace the content with the
                // loading state.
                isLayoutRefresh = true;
                httpChatRoomList();
            }
        });

        // The adapter has to exist before the first request, because the success callback calls
        // msgDiscussionGroupAdapter.
        initRclAdapter();
        httpChatRoomList();
    }

    private void initRclAdapter() {
        zuList.clear();
        rclViewZu.setLayoutManager(new LinearLayoutManager(mContext));
        msgDiscussionGroupAdapter = new MsgDiscussionGroupAdapter(mContext, R.layout.item_discussion_group, zuList);
        msgDiscussionGroupAdapter.setData(zuList);
        rclViewZu.setAdapter(msgDiscussionGroupAdapter);
        rclViewZu.setItemAnimator(null);
        msgDiscussionGroupAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                jump(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void jump(final int position) {
        // The type string decides the action; a value other than "1" to "4" makes the tap do
        // nothing.
        switch (zuList.get(position).getType()) {
            case "1": //在群内
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, zuList.get(position).getGroupid(), "", null);
                break;
            case "2"://直接加入，进入聊天
                // Type 0 tells joindiscuss to open the chat on success; the application path
                // passes 1 and only shows a toast.
                joindiscuss(0, position);
                break;
            case "3"://不符合入群条件
                initDialog();
                break;
            case "4"://申请入群，等待群主同意
                // A new dialog is built on each tap so that its listener captures the current
                // position.
                ruQunDialog = new ConfirmDialog(mContext, R.style.dialog, "确定加入该群？");
                ruQunDialog.show();
                ruQunDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
                    @Override
                    public void sureClick() {
                        joindiscuss(1, position);
                    }
                });
                break;
        }
    }

    private void joindiscuss(final int type, final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/joindiscuss", Consts.POST);
        mRequest.add("need_id", need_id);
        // The row object is captured before the request, so the callback updates that object even
        // if a reload swaps zuList's contents before the response arrives.
        final ChatRoomListBean.DataBean.DiscussListBean item = zuList.get(position);
        mRequest.add("group_id", item.getId());

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                if (type == 0) {
                    // Marking the row as "1" makes the next tap open the chat directly without
                    // another join request, until a reload replaces the row.
                    item.setType("1");
                    RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, item.getGroupid(), "", null);
                } else {
                    showToast("申请入群成功，请等待群主同意");
                }
            }

            @Override
            public void doError(String code, String message) {
            }
        }, true, true);
    }

    private void initDialog() {
        // Created once on first use and reused for later taps.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmSingleDialog(mContext, R.style.dialog, "抱歉！您不符合入群条件，\n暂时无法加入", "知道了");
        }
        confirmDialog.show();
    }

    private void httpChatRoomList() {
        if (!isLayoutRefresh) {
            layMultiLayoutZu.showLoading();
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/getneedgroupuser", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("type", "0");

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ChatRoomListBean>(true, ChatRoomListBean.class, true) {
            @Override
            public void doWork(ChatRoomListBean data, String code) {
                isLayoutRefresh = false;
                refreshLayoutZu.finishRefresh();
                // The content view is shown first; when the response has no groups it switches to
                // the empty view just below.
                layMultiLayoutZu.showContent();

                zuList.clear();
                zuList.addAll(data.getData().getDiscuss_list());
                msgDiscussionGroupAdapter.setData(zuList);
                msgDiscussionGroupAdapter.notifyDataSetChanged();

                if (zuList.size() == 0) {
                    layMultiLayoutZu.showEmpty();
                }
            }

            @Override
            public void doError(String code, String message) {
                isLayoutRefresh = false;
                // On failure zuList keeps its previous contents, but the error view covers them.
                layMultiLayoutZu.showError();
                refreshLayoutZu.finishRefresh();
            }
        }, true, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_title_right:// 添加讨论组
                // Replaces the bundle field with a new one, so the data passed on holds only ID
                // and Type.
                bundle = new Bundle();
                bundle.putString("ID", need_id);
                bundle.putInt("Type", 2);
                startBundleActivity(TongXunLuActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onEventBusCome(Event event) {
        super.onEventBusCome(event);
        switch (event.getCode()) {
            // Codes 28 and 44 both trigger a full reload; the base class handles every code before
            // this switch.
            case 28:
            case 44:
                httpChatRoomList();
                break;
        }
    }

}
