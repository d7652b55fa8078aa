/*
 * Searches the message history of one chat as the user types and lists the matches; tapping a
 * match opens that chat. The "chatType" extra picks a private (0) or group (1) chat, and the
 * matching Rong user or group info supplies the portrait shown on each result. Each keystroke with
 * text starts RongIMClient.searchMessages for at most 50 messages. The callbacks compare their
 * captured query with the current keyWord and drop stale results. The text watcher registered in
 * initView uses commonAdapter, which initData creates.
 */
package com.selnolin.weilide.ui.activity.rong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.ui.adapter.MsgSearchAdapter;
import com.selnolin.weilide.view.EditTextClearable;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationActivity extends BaseActivity {
    private static final String TAG = "SearchConversationActiv";

    private TextView tvHeadTitle;
    private EditTextClearable etSearch;
    private ImageView ivClear;
    private RecyclerView rclView;

    /**
     * Left null when chatType is neither 0 nor 1, because the switch in initView has no default.
     */
    Conversation.ConversationType conversationType;
    private LinearLayout llSearch;
    private ImageView ivBack;
    /**
     * The latest text in the search box; the callbacks compare their own query against it to tell
     * whether their results are still current.
     */
    private String keyWord;
    int chatType;
    private MsgSearchAdapter commonAdapter;
    /**
     * Backs the adapter; each search replaces its whole contents.
     */
    private List<SearchMessageModelSearch> mList = new ArrayList<>();
    String name;
    String portrait;
    String targetId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_conversation;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        etSearch = (EditTextClearable) findViewById(R.id.et_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        rclView = (RecyclerView) findViewById(R.id.rcl_view);

        targetId = getIntent().getStringExtra("targetId");
        name = getIntent().getStringExtra("name");
        chatType = getIntent().getIntExtra("chatType", 0);

        // A missing extra defaults to 0 and is treated as a private chat. Any other value leaves
        // both conversationType and portrait unset.
        switch (chatType) {// 聊天类型  0私聊 1群聊
            case 0:
                conversationType = Conversation.ConversationType.PRIVATE;
                portrait = RongUserInfoManager.getInstance().getUserInfo(targetId).getPortraitUri().toString();
                break;
            case 1:
                conversationType = Conversation.ConversationType.GROUP;
                portrait = RongUserInfoManager.getInstance().getGroupInfo(targetId).getPortraitUri().toString();
                break;
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box empties the list without running a search.
                keyWord = s.toString();
                if (!TextUtils.isEmpty(keyWord)){
                    searchIMClientMessage();
                } else {
                    mList.clear();
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void initData() {
        ivBack.setOnClickListener(this);

        initRclAdapter();
    }

    private void initRclAdapter() {
        rclView.setLayoutManager(new LinearLayoutManager(mContext));
        commonAdapter = new MsgSearchAdapter(mContext, R.layout.search_fragment_recycler_chatting_records_list, mList);
        commonAdapter.setData(mList);
        rclView.setAdapter(commonAdapter);
        rclView.setItemAnimator(null);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                hideSoftKeyBoard();
                // position indexes mList because the adapter was built on this same list.
                Message message = mList.get(position).getBean();
                // Passes the matched message's conversation type, target and sent time, along with
                // the name shown in the row.
                RongIM.getInstance().startConversation(mContext, message.getConversationType(), message.getTargetId(), mList.get(position).getName(), message.getSentTime());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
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

    private void searchIMClientMessage() {
        final String query = keyWord;
        Log.e(TAG, "searchIMClientMessage() match = " + query);
        // The results keep the arrival order from the SDK, and each result is wrapped with the
        // chat's name, the portrait and the query used.
        RongIMClient.getInstance().searchMessages(conversationType, targetId, query, 50, 0L, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Searches can finish out of order. If the user types "ab", the result for "a"
                // arrives after keyWord is already "ab", so it is ignored instead of overwriting
                // the newer list.
                if (!query.equals(keyWord)) {
                    return;
                }
                Log.e(TAG, "searchIMClientMessage()  onSuccess size = " + messages.size());
                mList.clear();
                for (Message message : messages) {
                    SearchMessageModelSearch searchMessageModel = new SearchMessageModelSearch(message, R.layout.search_fragment_recycler_chatting_records_list, name, portrait, query);
                    mList.add(searchMessageModel);
                }
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (!query.equals(keyWord)) {
                    return;
                }
                Log.e(TAG, "searchIMClientMessage()  onError " + errorCode);
                // A failed search for the current text shows an empty list rather than results for
                // earlier text.
                mList.clear();
                commonAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground, including when a result
        // opens the conversation.
        hideSoftKeyBoard();
    }
}
