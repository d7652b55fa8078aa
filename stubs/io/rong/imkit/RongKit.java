// Part of the stand-in for RongCloud IMKit (no counterpart in the real SDK): the kit's shared
// state - the providers and listeners the app set through RongIM, the message providers
// registered per content class (with built-in ones for the io.rong.message types), and the unread
// observers, which it tells the current user's unread count whenever the store changes.
package io.rong.imkit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.BuiltInMessageProviders;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RongKit {

    private static RongIM.UserInfoProvider userInfoProvider;
    private static RongIM.GroupInfoProvider groupInfoProvider;
    private static RongIM.GroupUserInfoProvider groupUserInfoProvider;
    private static RongIM.ConversationClickListener conversationClickListener;
    private static RongIMClient.OnReceiveMessageListener appReceiveListener;

    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> PROVIDERS =
            new LinkedHashMap<>();

    private static final class ObserverEntry {
        final Conversation.ConversationType[] types;
        int lastCount = -1;

        ObserverEntry(Conversation.ConversationType[] types) {
            this.types = types;
        }
    }

    private static final Map<IUnReadMessageObserver, ObserverEntry> OBSERVERS = new LinkedHashMap<>();

    static {
        InMemoryIMStore store = InMemoryIMStore.getInstance();
        store.registerType(TextMessage.class);
        store.registerType(ImageMessage.class);
        store.registerType(VoiceMessage.class);
        store.registerType(FileMessage.class);
        store.registerType(LocationMessage.class);
        for (IContainerItemProvider.MessageProvider provider : BuiltInMessageProviders.all()) {
            registerProvider(provider);
        }
        store.addChangeListener(new InMemoryIMStore.ChangeListener() {
            @Override
            public void onStoreChanged() {
                notifyUnreadObservers(false);
            }
        });
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    module.onReceivedMessage(message);
                }
                return appReceiveListener != null && appReceiveListener.onReceived(message, left);
            }
        });
    }

    private RongKit() {
    }

    /** Runs the static set-up (built-in types and providers, listeners). */
    static void ensureInit() {
    }

    static void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    static void setGroupInfoProvider(RongIM.GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    static void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider) {
        groupUserInfoProvider = provider;
    }

    static void setConversationClickListener(RongIM.ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    static void setAppReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        appReceiveListener = listener;
    }

    public static RongIM.UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static RongIM.GroupInfoProvider getGroupInfoProvider() {
        return groupInfoProvider;
    }

    public static RongIM.GroupUserInfoProvider getGroupUserInfoProvider() {
        return groupUserInfoProvider;
    }

    public static RongIM.ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    /** Registers a provider under the content class of its @ProviderTag (a later one wins). */
    static synchronized void registerProvider(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            PROVIDERS.put(tag.messageContent(), provider);
        }
    }

    /** The provider for a content (the built-in fallback for unknown types). */
    public static synchronized IContainerItemProvider.MessageProvider getProvider(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = content == null ? null : PROVIDERS.get(content.getClass());
        return provider != null ? provider : BuiltInMessageProviders.fallback();
    }

    public static ProviderTag getProviderTag(IContainerItemProvider.MessageProvider provider) {
        return provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** The conversation-list summary of a content, never null. */
    @SuppressWarnings("unchecked")
    public static Spannable getSummary(Context context, MessageContent content) {
        if (content == null) {
            return new SpannableString("");
        }
        Spannable summary = null;
        try {
            summary = getProvider(content).getContentSummary(context, content);
        } catch (RuntimeException e) {
            // a provider that cannot summarise this content
        }
        return summary != null ? summary : new SpannableString("");
    }

    static void addObserver(IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
        synchronized (OBSERVERS) {
            OBSERVERS.put(observer, new ObserverEntry(types));
        }
        notifyUnreadObservers(false);
    }

    static void removeObserver(IUnReadMessageObserver observer) {
        synchronized (OBSERVERS) {
            OBSERVERS.remove(observer);
        }
    }

    /** Tells each observer the current user's unread count when it changed (or always). */
    static void notifyUnreadObservers(boolean always) {
        String me = RongIMClient.getInstance().getCurrentUserId();
        Map<IUnReadMessageObserver, Integer> toTell = new LinkedHashMap<>();
        synchronized (OBSERVERS) {
            for (Map.Entry<IUnReadMessageObserver, ObserverEntry> entry : OBSERVERS.entrySet()) {
                ObserverEntry observerEntry = entry.getValue();
                int count = me == null ? 0 : InMemoryIMStore.getInstance().getUnreadCount(me, observerEntry.types);
                if (always || count != observerEntry.lastCount) {
                    observerEntry.lastCount = count;
                    toTell.put(entry.getKey(), count);
                }
            }
        }
        for (Map.Entry<IUnReadMessageObserver, Integer> entry : toTell.entrySet()) {
            entry.getKey().onCountChanged(entry.getValue());
        }
    }
}
