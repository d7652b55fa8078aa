// Stand-in for RongCloud IMKit's ConversationListFragment: the current user's conversations,
// newest first, each with portrait, name, the summary of its latest message (from the message
// providers), time and unread count. setUri("rong://<package>/conversationlist?private=false&...")
// picks the types shown: those named as query parameters, or all types when none is named (the
// "aggregate" values are not used: every conversation has a row of its own). A click opens the
// conversation, a long click offers to remove it. The list follows the store.
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongKit;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];
    private final List<Conversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView emptyView;
    private boolean listening;

    private boolean refreshPosted;

    /** Store changes are applied in a later main-loop turn (several at once become one reload). */
    private final InMemoryIMStore.ChangeListener storeListener = new InMemoryIMStore.ChangeListener() {
        @Override
        public void onStoreChanged() {
            synchronized (ConversationListFragment.this) {
                if (refreshPosted) {
                    return;
                }
                refreshPosted = true;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (ConversationListFragment.this) {
                        refreshPosted = false;
                    }
                    refresh();
                }
            });
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
        List<Conversation.ConversationType> list = new ArrayList<>();
        if (uri != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (uri.getQueryParameter(type.getName()) != null) {
                    list.add(type);
                }
            }
        }
        types = list.toArray(new Conversation.ConversationType[0]);
        refresh();
    }

    public Uri getUri() {
        return uri;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(parent.getContext(), conversation.getConversationType(),
                        conversation.getTargetId(), titleOf(conversation));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Conversation conversation = conversations.get(position);
                // The menu offers only removal, while IMKit's list also offers to pin the
                // conversation to the top from here.
                new AlertDialog.Builder(parent.getContext())
                        .setItems(new String[]{"删除会话"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RongIM.getInstance().removeConversation(conversation.getConversationType(),
                                        conversation.getTargetId());
                            }
                        })
                        .show();
                return true;
            }
        });
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!listening) {
            listening = true;
            InMemoryIMStore.getInstance().addChangeListener(storeListener);
        }
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        listening = false;
        InMemoryIMStore.getInstance().removeChangeListener(storeListener);
    }

    private void refresh() {
        conversations.clear();
        String me = RongIM.getInstance().getCurrentUserId();
        if (me != null) {
            conversations.addAll(InMemoryIMStore.getInstance().getConversations(me, types));
        }
        adapter.notifyDataSetChanged();
    }

    private static boolean oneToOne(Conversation.ConversationType type) {
        return type != Conversation.ConversationType.GROUP
                && type != Conversation.ConversationType.DISCUSSION
                && type != Conversation.ConversationType.CHATROOM;
    }

    private static String titleOf(Conversation conversation) {
        if (oneToOne(conversation.getConversationType())) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            return user == null || TextUtils.isEmpty(user.getName()) ? conversation.getTargetId() : user.getName();
        }
        Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
        return group == null || TextUtils.isEmpty(group.getName()) ? conversation.getTargetId() : group.getName();
    }

    private static Uri portraitOf(Conversation conversation) {
        if (oneToOne(conversation.getConversationType())) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            return user == null ? null : user.getPortraitUri();
        }
        Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
        return group == null ? null : group.getPortraitUri();
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Conversation conversation = conversations.get(position);
            int padding = RongUtils.dip2px(10);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            AsyncImageView portrait = new AsyncImageView(context);
            portrait.setBackgroundColor(0xFFDDDDDD);
            Uri portraitUri = portraitOf(conversation);
            portrait.setAvatar(portraitUri == null ? null : portraitUri.toString(), 0);
            int size = RongUtils.dip2px(48);
            row.addView(portrait, new LinearLayout.LayoutParams(size, size));

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            columnParams.leftMargin = padding;
            row.addView(column, columnParams);

            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            TextView title = new TextView(context);
            title.setTextSize(16);
            title.setTextColor(Color.BLACK);
            title.setSingleLine(true);
            title.setText(titleOf(conversation));
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(Color.GRAY);
            time.setText(RongDateUtils.getConversationFormatDate(conversation.getSentTime(), context));
            top.addView(time);
            column.addView(top);

            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            TextView summary = new TextView(context);
            summary.setTextSize(14);
            summary.setTextColor(Color.GRAY);
            summary.setSingleLine(true);
            // The latest message's summary is always shown here, while IMKit's list puts a saved
            // draft in its place when one exists.
            summary.setText(RongKit.getSummary(context, conversation.getLatestMessageContent()));
            bottom.addView(summary, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unread = new TextView(context);
            unread.setTextSize(12);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(padding / 2, 0, padding / 2, 0);
            int count = conversation.getUnreadMessageCount();
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            bottom.addView(unread);
            column.addView(bottom);
            return row;
        }
    }
}
