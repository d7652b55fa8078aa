/*
 * Shows a chat room's details for the room id passed in the bundle, on two tabs: a letter-indexed,
 * searchable member list and a discussion-group list filtered by category. One request,
 * httpChatRoomList, fills both tabs, the tab counts and the caller's role. The role decides
 * whether the dissolve button is shown, whether swipe removal of members is allowed and which exit
 * path is taken. Removing a member, joining a group and leaving the room each send their own POST
 * and then update local lists or close screens. The activity's fields carry state between the
 * listeners and the network callbacks: role, memberCount, showType, type and isLayoutRefresh.
 */
package com.selnolin.weilide.ui.activity.message;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.ChatRoomListBean;
import com.selnolin.weilide.bean.EmptyBean;
import com.selnolin.weilide.bean.Event;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.nohttp.CallServer;
import com.selnolin.weilide.nohttp.CustomHttpListener;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.rong.ConversationActivity;
import com.selnolin.weilide.ui.adapter.ChatRoomListAdapter;
import com.selnolin.weilide.ui.adapter.MsgDiscussionGroupAdapter;
import com.selnolin.weilide.ui.dialog.ConfirmDelChatDialog;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.ConfirmSingleDialog;
import com.selnolin.weilide.utils.EventBusUtil;
import com.selnolin.weilide.utils.LogUtils;
import com.selnolin.weilide.utils.RongChatUtils;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.view.MultipleStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout2;

/**
 * Screen that lists the members and discussion groups of one chat room and lets the user join
 * groups, remove members or leave.
 */
public class MsgChatRoomActivity extends BaseActivity {

    private ImageView ivBack, ivClear;
    private RadioGroup rgGroup, rgGroupZu;
    private RadioButton rb1, rb2, rbZu1, rbZu2, rbZu3;
    private LinearLayout llQun, llSearch, llZu;
    private MultipleStatusView layMultiLayout, layMultiLayoutZu;
    private EditText etSearch;
    private SmartRefreshLayout refreshLayout, refreshLayoutZu;
    private IndexableLayout2 indexableLayout;
    private RecyclerView rclViewZu;
    private TextView tvJieSan, tvExit;

    //查询条件
    private String keyword;
    private Bundle bundle;

    /**
     * Full member list from the server; the search filter always reads from this copy and never
     * changes it.
     */
    private List<ChatRoomListBean.DataBean.MemberListBean> chatRoomListAll = new ArrayList<>();//所有的数据
    /**
     * Filtered members shown by chatRoomListAdapter; click and swipe positions are indexes into
     * this list, so it must stay in step with the adapter's data.
     */
    private List<ChatRoomListBean.DataBean.MemberListBean> chatRoomList = new ArrayList<>();//用于搜索返回
    private ChatRoomListAdapter chatRoomListAdapter;
    /**
     * Discussion groups for the selected category, shared by reference with
     * msgDiscussionGroupAdapter.
     */
    private List<ChatRoomListBean.DataBean.DiscussListBean> zuList = new ArrayList<>();
    private MsgDiscussionGroupAdapter msgDiscussionGroupAdapter;

    private ConfirmSingleDialog confirmDialog, jiesanDialog;
    private ConfirmDialog exitDialog, exitMasterDialog, ruQunDialog;
    private ConfirmDelChatDialog confirmDelChatDialog;

    private String need_id = "";
    private String group_id = "";
    /**
     * True while a pull-to-refresh is running, so the request does not also swap the status view
     * to its loading state; both response paths reset it.
     */
    private boolean isLayoutRefresh = false;
    /**
     * Also picks which status view shows loading when a request starts.
     */
    private String showType = "0";//群成员0，讨论组1
    /**
     * Compared with "0" and "1" elsewhere before the first response arrives, so it starts as an
     * empty string rather than null.
     */
    private String role = "";//角色0普通用户 1群主
    /**
     * Sent as the type parameter of getneedgroupuser; set by the category buttons on the
     * discussion tab.
     */
    private String type = "0";//讨论组列表分类

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_chat_room;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rb1 = (RadioButton) findViewById(R.id.rb_1);
        rb2 = (RadioButton) findViewById(R.id.rb_2);
        llQun = (LinearLayout) findViewById(R.id.ll_qun);
        layMultiLayout = (MultipleStatusView) findViewById(R.id.lay_multi_layout);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        indexableLayout = (IndexableLayout2) findViewById(R.id.indexableLayout);
        tvJieSan = (TextView) findViewById(R.id.tv_jiesan);
        tvExit = (TextView) findViewById(R.id.tv_exit);

        llZu = (LinearLayout) findViewById(R.id.ll_zu);
        rgGroupZu = (RadioGroup) findViewById(R.id.rg_group_zu);
        rbZu1 = (RadioButton) findViewById(R.id.rb_zu_1);
        rbZu2 = (RadioButton) findViewById(R.id.rb_zu_2);
        rbZu3 = (RadioButton) findViewById(R.id.rb_zu_3);
        refreshLayoutZu = (SmartRefreshLayout) findViewById(R.id.refreshLayout_zu);
        layMultiLayoutZu = (MultipleStatusView) findViewById(R.id.lay_multi_layout_zu);
        rclViewZu = (RecyclerView) findViewById(R.id.rcl_view_zu);

        // Assumes the caller always supplies a bundle; need_id is the room id sent with every
        // request and used as the group conversation target when leaving.
        bundle = getBundle();
        need_id = bundle.getString("ID");
        group_id = bundle.getString("Group_ID");

        changeTitle("聊天室信息");
        // Both exit dialogs get their confirm listeners here, so onClick normally finds them
        // already built and ready to call exitGroup.
        exitMasterDialog = new ConfirmDialog(mContext, R.style.dialog, "亲爱的群主，是否确认退出？退出后系统将自动转移群主权限到聊天室排行榜第一名的用户");
        exitMasterDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
            @Override
            public void sureClick() {
                exitGroup();
            }
        });
        exitDialog = new ConfirmDialog(mContext, R.style.dialog, "是否确认退出聊天室？");
        exitDialog.setDialogViewListener(new ConfirmDialog.DialogViewListener() {
            @Override
            public void sureClick() {
                exitGroup();
            }
        });
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both tabs are first reset to the plain style, then only the checked tab is
                // restyled as active.
                resetView();
                switch (checkedId) {
                    case R.id.rb_1:
                        showType = "0";
                        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        rb1.setTextColor(getResources().getColor(R.color.black));
                        rb1.setTextSize(18);
                        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        llQun.setVisibility(View.VISIBLE);
                        llZu.setVisibility(View.GONE);
                        break;
                    case R.id.rb_2:
                        showType = "1";
                        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        rb2.setTextColor(getResources().getColor(R.color.black));
                        rb2.setTextSize(18);
                        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        llQun.setVisibility(View.GONE);
                        llZu.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Picking a category reloads the whole room, including members and counts, with the new
        // type value.
        rgGroupZu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_zu_1:
                        type = "0";
                        break;
                    case R.id.rb_zu_2:
                        type = "1";
                        break;
                    case R.id.rb_zu_3:
                        type = "2";
                        break;
                }
                httpChatRoomList();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filtering is a case-sensitive substring match on the member name; for example
                // keyword "an" keeps "Dan" but not "AN", and an empty keyword puts every member
                // back.
                keyword = charSequence.toString();
                ivClear.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);

                chatRoomList.clear();
                if (!TextUtils.isEmpty(keyword)) {
                    for (ChatRoomListBean.DataBean.MemberListBean dataBean : chatRoomListAll) {
                        if (dataBean.getName().contains(keyword)) {
                            chatRoomList.add(dataBean);
                        }
                    }
                } else {
                    chatRoomList.addAll(chatRoomListAll);
                }

                // The adapter receives the keyword as well as the refreshed data set.
                chatRoomListAdapter.changeText(keyword);
                chatRoomListAdapter.notifyDataSetChanged();
                // When no member matches, the index layout is hidden rather than showing an empty
                // list.
                if (chatRoomList.size() > 0) {
                    indexableLayout.setVisibility(View.VISIBLE);
                } else {
                    indexableLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivBack.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvJieSan.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Member setup runs first and starts the initial request; the discussion adapter it also
        // fills is created right after in initRefreshZu.
        initRefreshQun();
        initRefreshZu();
    }

    /**
     * Sets up the member tab's status view, pull-to-refresh and indexed adapter, then loads the
     * room.
     */
    private void initRefreshQun() {
        layMultiLayout.setStrEmpty("暂无群成员哦~~");
        layMultiLayout.setIconEmptyResources(R.mipmap.view_statues_empty);
        initLayoutRefresh(refreshLayout);
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks the load as a pull-to-refresh so the loading view is not shown over the
                // refresh header.
                isLayoutRefresh = true;
                httpChatRoomList();
            }
        });
        initIndexCityAdapter();
        httpChatRoomList();
    }

    /**
     * Sets up the discussion tab the same way, but starts no request of its own; both tabs share
     * one request.
     */
    private void initRefreshZu() {
        layMultiLayoutZu.setStrEmpty("暂无讨论组哦~~");
        layMultiLayoutZu.setIconEmptyResources(R.mipmap.view_statues_empty);

        initLayoutRefresh(refreshLayoutZu);
        refreshLayoutZu.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayoutZu.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Either tab's pull-to-refresh reloads data for both tabs.
                isLayoutRefresh = true;
                httpChatRoomList();
            }
        });
        initRclAdapter();
    }

    //给IndexableListView设置adapter
    private void initIndexCityAdapter() {
        //设置RecyclerView管理器
        indexableLayout.setLayoutManager(new LinearLayoutManager(mContext));
        //加载地名库以供搜索
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(mContext)));
        //设置比较模式
        indexableLayout.setCompareMode(0);
        //设置是否显示全部字母
        indexableLayout.showAllLetter(false);
        //设置adapter
        chatRoomListAdapter = new ChatRoomListAdapter(mContext, -1);

        // The adapter is attached empty; rows arrive through setDatas once the response is
        // handled.
        indexableLayout.setAdapter(chatRoomListAdapter);
        //索引提示样式居中
        indexableLayout.setOverlayStyle_Center();
        //设置索引栏布局参数
        indexableLayout.setmIndexBarLayoutParams(30, 53);
        //设置item点击事件监听
        chatRoomListAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ChatRoomListBean.DataBean.MemberListBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ChatRoomListBean.DataBean.MemberListBean entity) {
                // originalPosition indexes the filtered chatRoomList, which is why the member id
                // is read from that list.
                Log.e("OnItemMenuClickListener", "onItemClick: " + originalPosition);
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "2");
                bundle.putString("UID", chatRoomList.get(originalPosition).getId());
                startBundleActivity(OtherUserMainActivity.class, bundle);
            }
        });

        // Swipe delete: role "0" only sees a toast, and the caller cannot remove their own entry,
        // matched against the stored userId.
        indexableLayout.setOnSwipViewClick(new IndexableLayout2.OnSwipViewClick() {
            @Override
            public void deleteClick(int position) {
                if (role.equals("0")) {
                    showToast("只有群主才可以移除群成员");
                } else {
                    // The position counts rows in the real adapter, index rows included, so the
                    // wrapper's original position is used to reach the member in chatRoomList.
                    ArrayList<EntityWrapper> list = indexableLayout.getmRealAdapter().getItems();
                    final EntityWrapper<ChatRoomListBean.DataBean.MemberListBean> wrapper = list.get(position);
                    LogUtils.e("索引：" + position + "==" + wrapper.getOriginalPosition() + "==" + chatRoomList.size());

                    if (chatRoomList.get(wrapper.getOriginalPosition()).getId().equals(SpUtils.getString(mContext, "userId", ""))) {
                        showToast("不能移除自己");
                    } else {
                        // The confirm dialog is built fresh for each swipe and shows the member's
                        // name; removal runs only on confirm.
                        ConfirmDelChatDialog confirmDelChatDialog = new ConfirmDelChatDialog(mContext, R.style.dialog, chatRoomList.get(wrapper.getOriginalPosition()).getName());
                        confirmDelChatDialog.show();
                        confirmDelChatDialog.setDialogViewListener(new ConfirmDelChatDialog.DialogViewListener() {
                            @Override
                            public void sureClick() {
                                LogUtils.e("移除：" + need_id + "==" + chatRoomList.get(wrapper.getOriginalPosition()).getId());
                                removeMember(wrapper.getOriginalPosition());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the remove request for the member at this chatRoomList position and, on success, drops
     * that member from both local lists and the counter.
     */
    private void removeMember(final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/movemember", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("group_id", "0");
        // The uid is read before the request is sent, so the success handler matches by id and
        // does not depend on positions that may change meanwhile.
        final String uid = chatRoomList.get(position).getId();
        mRequest.add("uid", uid);

        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                // Both loops run backward so removing an entry does not shift items that have not
                // been checked yet; every entry with the uid goes, duplicates included.
                for (int i = chatRoomListAll.size() - 1; i >= 0; i--) {
                    if(chatRoomListAll.get(i).getId().equals(uid)){
                        chatRoomListAll.remove(chatRoomListAll.get(i));
                    }
                }
                for (int i = chatRoomList.size() - 1; i >= 0; i--) {
                    if(chatRoomList.get(i).getId().equals(uid)){
                        chatRoomList.remove(i);
                    }
                }
                chatRoomListAdapter.setDatas(chatRoomList);
                chatRoomListAdapter.notifyDataSetChanged();

                // The counter stops at zero; for example 3 becomes 2 and the tab reads "群成员(2)",
                // while 0 stays 0.
                if (memberCount > 0) {
                    memberCount--;
                }
                rb1.setText("群成员(" + memberCount + ")");

                // Tells other screens through the event bus that membership changed.
                EventBusUtil.sendEvent(new Event<>(34));
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * Builds the discussion list once; zuList is cleared first and then filled in place by later
     * responses.
     */
    private void initRclAdapter() {
        zuList.clear();
        rclViewZu.setLayoutManager(new LinearLayoutManager(mContext));
        msgDiscussionGroupAdapter = new MsgDiscussionGroupAdapter(mContext, R.layout.item_discussion_group, zuList);
        msgDiscussionGroupAdapter.setData(zuList);
        rclViewZu.setAdapter(msgDiscussionGroupAdapter);
        // Animations are turned off, so a full notifyDataSetChanged simply redraws rows without
        // animating them.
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

    /**
     * The server's type string for a group picks the action: "1" opens the group chat, "2" joins
     * at once and opens it, "3" shows the cannot-join notice, "4" asks before sending a join
     * request; any other value does nothing.
     */
    private void jump(final int position) {
        switch (zuList.get(position).getType()) {
            case "1":
                RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, zuList.get(position).getGroupid(), "", null);
                break;
            case "2":
                joindiscuss(0, position);
                break;
            case "3":
                initDialog();
                break;
            case "4":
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

    /**
     * The type parameter here hides the category field: 0 means join and open the chat now, and
     * any other value means a request that waits for the owner's approval.
     */
    private void joindiscuss(final int type, final int position) {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/joindiscuss", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("group_id", zuList.get(position).getId());
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                if (type == 0) {
                    // Marking the item "1" makes a later tap open the chat directly through jump
                    // instead of joining again.
                    zuList.get(position).setType("1");
                    RongChatUtils.chatRongIM(mContext, Conversation.ConversationType.GROUP, zuList.get(position).getGroupid(), "", null);
                } else {
                    showToast("申请入群成功，请等待群主同意");
                }
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

    /**
     * The notice dialog is created on first use and reused after that.
     */
    private void initDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmSingleDialog(mContext, R.style.dialog, "抱歉！您不符合入群条件，\n暂时无法加入", "知道了");
        }
        confirmDialog.show();
    }

    /**
     * Loads role, counts, members and discussion groups for need_id and the current category, then
     * updates both tabs.
     */
    private void httpChatRoomList() {
        if (!isLayoutRefresh) {
            if (showType.equals("0")) {
                layMultiLayout.showLoading();
            } else {
                layMultiLayoutZu.showLoading();
            }
        }

        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/getneedgroupuser", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("type", type);
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<ChatRoomListBean>(true, ChatRoomListBean.class, true) {
            @Override
            public void doWork(ChatRoomListBean data, String code) {
                // Role "0" hides the dissolve button and turns off swipe menus for the whole list,
                // so only other roles can reach deleteClick.
                role = data.getData().getRole();
                if (role.equals("0")) {
                    tvJieSan.setVisibility(View.GONE);
                    indexableLayout.getRecyclerView().setSwipeItemMenuEnabled(false);
                } else {
                    tvJieSan.setVisibility(View.VISIBLE);
                }

                // memberCount is kept in a field because removeMember and the dissolve check both
                // read it later.
                memberCount = data.getData().getMember_count();
                rb1.setText("群成员(" + memberCount + ")");
                rb2.setText("讨论组(" + data.getData().getDiscuss_count() + ")");

                isLayoutRefresh = false;
                // Both refresh layouts and status views are settled whichever tab started the
                // request, since one response serves both.
                refreshLayout.finishRefresh();
                layMultiLayout.showContent();
                refreshLayoutZu.finishRefresh();
                layMultiLayoutZu.showContent();

                // Members are copied only while the full list is empty, so later reloads update
                // counts and groups but keep the member entries already held.
                if (chatRoomListAll.size() == 0) {
                    chatRoomListAll.addAll(data.getData().getMember_list());
                    chatRoomList.addAll(chatRoomListAll);
                }

                if (chatRoomList.size() > 0) {
                    chatRoomListAdapter.setDatas(chatRoomList);
                    chatRoomListAdapter.notifyDataSetChanged();
                } else {
                    layMultiLayout.showEmpty();
                }

                // The group list is replaced on every response, unlike the member list.
                zuList.clear();
                zuList.addAll(data.getData().getDiscuss_list());
                msgDiscussionGroupAdapter.setData(zuList);
                msgDiscussionGroupAdapter.notifyDataSetChanged();
                if (zuList.size() == 0) {
                    layMultiLayoutZu.showEmpty();
                }

                // 延迟后禁止索引标题行的侧滑菜单
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Walks the real adapter's rows and turns off the swipe menu for those
                        // whose item type equals the constant below, but only when their view is
                        // already laid out; the delay gives the list time to lay out first.
                        ArrayList<EntityWrapper> list = indexableLayout.getmRealAdapter().getItems();
                        Log.e("OnItemMenuClickListener", "listsize: " + list.size());
                        for (int i = 0; i < list.size(); i++) {
                            EntityWrapper<ChatRoomListBean.DataBean.MemberListBean> wrapper = list.get(i);
                            View nextTitleView = indexableLayout.getmLayoutManager().findViewByPosition(i);
                            if (nextTitleView != null && wrapper.getItemType() == 2147483646) {
                                Log.e("OnItemMenuClickListener", "doWork: " + nextTitleView);
                                indexableLayout.getRecyclerView().setSwipeItemMenuEnabled(i, false);
                            }
                        }
                    }
                }, 300);
            }

            @Override
            public void doError(String code, String message) {
                // On failure both tabs show their error view and stop refreshing, and the loading
                // flag is cleared so the next manual load shows loading again.
                isLayoutRefresh = false;
                layMultiLayout.showError();
                refreshLayout.finishRefresh();
                layMultiLayoutZu.showError();
                refreshLayoutZu.finishRefresh();
            }
        }, true, false);
    }

    /**
     * Puts both tab buttons in the inactive style: gray, 14, normal weight.
     */
    private void resetView() {
        rb1.setTextColor(getResources().getColor(R.color.gray_b4));
        rb2.setTextColor(getResources().getColor(R.color.gray_b4));
        rb1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rb1.setTextSize(14);
        rb2.setTextSize(14);
    }

    /**
     * Member total from the last response, lowered by one for each successful removal; the
     * dissolve check reads it.
     */
    private int memberCount;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_clear:
                keyword = "";
                // Clearing the text fires the watcher, which restores the full member list and
                // hides the clear icon.
                etSearch.setText("");
                break;

            case R.id.tv_exit:
                // Role "1" gets the owner wording about handing over ownership; every other role
                // gets the plain exit prompt.
                if (role.equals("1")) {
                    if (exitMasterDialog == null) {
                        exitMasterDialog = new ConfirmDialog(mContext, R.style.dialog, "亲爱的群主，是否确认退出？退出后系统将自动转移群主权限到聊天室排行榜第一名的用户");
                    }
                    exitMasterDialog.show();
                } else {
                    if (exitDialog == null) {
                        exitDialog = new ConfirmDialog(mContext, R.style.dialog, "是否确认退出聊天室？");
                    }
                    exitDialog.show();
                }
                break;

            case R.id.tv_jiesan:
                // Dissolving is allowed only when memberCount is 1 or less; with 2 members the
                // notice is shown, with 1 exitGroup runs at once without a confirm step.
                if (memberCount > 1) {
                    if (jiesanDialog == null) {
                        jiesanDialog = new ConfirmSingleDialog(mContext, R.style.dialog, "无法解散聊天室！仅群成员剩余自己可解散", "知道了");
                    }
                    jiesanDialog.show();
                } else {
                    exitGroup();
                }
                break;
        }
    }

    /**
     * Leaves the room and sends the current role as is_master, so the same request serves both
     * leaving and dissolving.
     */
    private void exitGroup() {
        mRequest = HttpIP.HttpRequestHeader(HttpIP.IP + "v1/user/exitgroup", Consts.POST);
        mRequest.add("need_id", need_id);
        mRequest.add("group_id", "0");
        mRequest.add("is_master", role);//是否群主0否1是
        CallServer.getRequestInstance().add(mContext, 0, mRequest, new CustomHttpListener<EmptyBean>(true, EmptyBean.class, true) {
            @Override
            public void doWork(EmptyBean data, String code) {
                // On success the local group conversation for this room is removed, the open
                // conversation screen is popped from the activity stack and this screen finishes,
                // so the user does not land back in a room they left.
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, need_id);
                ActivityStack.getScreenManager().popOneActivity(ConversationActivity.class);
                finish();
            }

            @Override
            public void doError(String code, String message) {

            }
        }, true, true);
    }

}
