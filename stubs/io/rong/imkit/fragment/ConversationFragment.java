// Stand-in for RongCloud IMKit's ConversationFragment: the messages of one conversation, drawn in
// a list by the registered message providers, with the input bar (RongExtension) below. The
// conversation comes from setUri("rong://<package>/conversation/<type>?targetId=<id>"). Showing it
// marks its messages read for the current user; the list follows the store as messages arrive.
// Clicks go to the ConversationClickListener the app set first, then to the provider.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongKit;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;

    private ListView listView;
    private RongExtension extension;
    private final List<Message> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean listening;

    private boolean refreshPosted;

    /** Store changes are applied in a later main-loop turn (several at once become one reload). */
    private final InMemoryIMStore.ChangeListener storeListener = new InMemoryIMStore.ChangeListener() {
        @Override
        public void onStoreChanged() {
            synchronized (ConversationFragment.this) {
                if (refreshPosted) {
                    return;
                }
                refreshPosted = true;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (ConversationFragment.this) {
                        refreshPosted = false;
                    }
                    refresh();
                }
            });
        }
    };

    /** A Message posted on the kit's bus (e.g. with a new extra) redraws that message. */
    private final EventBus.Subscriber busSubscriber = new EventBus.Subscriber() {
        @Override
        public void onEvent(Object event) {
            if (!(event instanceof Message)) {
                return;
            }
            final Message changed = (Message) event;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (Message message : messages) {
                        if (message.getMessageId() == changed.getMessageId()) {
                            message.setExtra(changed.getExtra());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    };

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Shows the conversation named by uri (see the file comment); an unknown type is ignored. */
    public void setUri(Uri uri) {
        this.uri = uri;
        conversationType = null;
        targetId = null;
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            String segment = uri.getLastPathSegment();
            if (segment != null) {
                try {
                    conversationType = Conversation.ConversationType.valueOf(segment.toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    conversationType = null;
                }
            }
        }
        if (extension != null) {
            extension.setConversation(this, conversationType, targetId);
        }
        refresh();
    }

    public Uri getUri() {
        return uri;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Whether the fragment handled the back key itself (it never does). */
    public boolean onBackPressed() {
        return false;
    }

    /** The stand-in offers no real-time location sharing. */
    public boolean isLocationSharing() {
        return false;
    }

    /** Asks whether to leave the location sharing; "确定" finishes the activity. */
    public void showQuitLocationSharingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("退出当前会话将结束位置共享，确定退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only finishes the activity; IMKit's own dialog also ends the
                        // running location share before leaving.
                        activity.finish();
                    }
                })
                .show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        extension = new RongExtension(context);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (conversationType != null) {
            extension.setConversation(this, conversationType, targetId);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!listening) {
            listening = true;
            InMemoryIMStore.getInstance().addChangeListener(storeListener);
            RongContext.getInstance().getEventBus().register(busSubscriber);
        }
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        listening = false;
        InMemoryIMStore.getInstance().removeChangeListener(storeListener);
        RongContext.getInstance().getEventBus().unregister(busSubscriber);
    }

    @Override
    public void onDestroyView() {
        if (extension != null) {
            extension.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Reloads the messages and, while shown, marks them read. */
    private void refresh() {
        // Each refresh reads the whole conversation from the in-memory store at once, while
        // IMKit's fragment loads history in pages and fetches older messages when the list is
        // pulled down.
        String me = RongIM.getInstance().getCurrentUserId();
        boolean valid = me != null && conversationType != null && targetId != null;
        if (valid && listening) {
            InMemoryIMStore.getInstance().markRead(me, conversationType, targetId);
        }
        messages.clear();
        if (valid) {
            messages.addAll(InMemoryIMStore.getInstance().getMessages(me, conversationType, targetId));
        }
        adapter.notifyDataSetChanged();
        if (listView != null && !messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        /** Rows are built anew for each bind, so each provider gets a view of its own. */
        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final Message message = messages.get(position);
            final UIMessage uiMessage = UIMessage.obtain(message);
            final IContainerItemProvider.MessageProvider provider = RongKit.getProvider(message.getContent());
            ProviderTag tag = RongKit.getProviderTag(provider);
            boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int padding = RongUtils.dip2px(8);
            row.setPadding(padding, padding, padding, padding);

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);

            final View contentView = provider.newView(context, column);
            provider.bindView(contentView, position, uiMessage);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationClickListener listener = RongKit.getConversationClickListener();
                    if (listener == null || !listener.onMessageClick(context, v, message)) {
                        provider.onItemClick(v, position, message.getContent(), uiMessage);
                    }
                }
            });
            contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationClickListener listener = RongKit.getConversationClickListener();
                    if (listener == null || !listener.onMessageLongClick(context, v, message)) {
                        provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                    }
                    return true;
                }
            });

            // Of the tag, only showPortrait and centerInHorizontal are read here. showReadState
            // and showProgress, which IMKit uses for the read mark and send progress beside a row,
            // have no effect, and no resend button is drawn for a failed message.
            boolean showPortrait = tag == null || tag.showPortrait();
            if (!showPortrait || (tag != null && tag.centerInHorizontal())) {
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                column.setGravity(Gravity.CENTER_HORIZONTAL);
                column.addView(contentView);
                row.addView(column);
                return row;
            }

            final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (!send && conversationType != Conversation.ConversationType.PRIVATE) {
                TextView name = new TextView(context);
                name.setTextSize(12);
                name.setTextColor(Color.GRAY);
                GroupUserInfo groupUser = RongUserInfoManager.getInstance()
                        .getGroupUserInfo(message.getTargetId(), message.getSenderUserId());
                name.setText(groupUser != null && !TextUtils.isEmpty(groupUser.getNickname())
                        ? groupUser.getNickname() : sender == null ? "" : sender.getName());
                column.addView(name);
            }
            column.addView(contentView);
            column.setGravity(send ? Gravity.END : Gravity.START);

            AsyncImageView portrait = new AsyncImageView(context);
            portrait.setBackgroundColor(0xFFDDDDDD);
            portrait.setAvatar(sender == null || sender.getPortraitUri() == null ? null
                    : sender.getPortraitUri().toString(), 0);
            portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationClickListener listener = RongKit.getConversationClickListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(context, conversationType, sender, targetId);
                    }
                }
            });
            portrait.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationClickListener listener = RongKit.getConversationClickListener();
                    return listener != null && listener.onUserPortraitLongClick(context, conversationType, sender, targetId);
                }
            });
            int size = RongUtils.dip2px(40);
            LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(size, size);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            columnParams.leftMargin = padding;
            columnParams.rightMargin = padding;
            if (send) {
                row.addView(column, columnParams);
                row.addView(portrait, portraitParams);
            } else {
                row.addView(portrait, portraitParams);
                row.addView(column, columnParams);
            }
            return row;
        }
    }
}
