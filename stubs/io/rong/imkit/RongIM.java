// Stand-in for RongCloud IMKit's RongIM: the kit's entry point, in process and in memory. The
// connection and messages go through RongIMClient and io.rong.imlib.InMemoryIMStore; the
// providers and listeners the app sets are kept in RongKit; startConversation opens the app's
// conversation activity with an ACTION_VIEW Intent on
// "rong://<app package>/conversation/<type lower case>?targetId=<id>&title=<title>".
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Clicks on the conversation screen; returning true consumes the click. */
    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                    UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                        UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();

    static {
        RongKit.ensureInit();
    }

    private UserInfo currentUserInfo;
    private String quietStartTime;
    private int quietSpanMinutes;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * This stub only stores the app key for the extension modules' onInit; the library's init also
     * starts the IM SDK.
     */
    public static void init(Context context, String appKey) {
        RongExtensionManager.setAppKey(appKey);
    }

    /**
     * Connects with the IM token (see RongIMClient for how it names the user) and then tells the
     * extension modules.
     */
    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId) {
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    module.onConnect(token);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /** isCacheUserInfo: kept for the signature; answers are always cached. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongKit.setUserInfoProvider(provider);
        RongUserInfoManager.getInstance().forgetAsked();
    }

    /**
     * isCacheGroupInfo is ignored here as well; in the library, group answers are cached only when
     * it is true.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongKit.setGroupInfoProvider(provider);
        RongUserInfoManager.getInstance().forgetAsked();
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongKit.setGroupUserInfoProvider(provider);
        RongUserInfoManager.getInstance().forgetAsked();
    }

    /** The listener is told after the extension modules. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongKit.setAppReceiveListener(listener);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        RongKit.setConversationClickListener(listener);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        InMemoryIMStore.getInstance().registerType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongKit.registerProvider(provider);
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect() {
        boolean wasConnected = getCurrentUserId() != null;
        RongIMClient.getInstance().disconnect();
        if (wasConnected) {
            for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                module.onDisconnect();
            }
        }
    }

    public void logout() {
        disconnect();
        currentUserInfo = null;
    }

    /** Takes the current user's conversations of these types (all when none) off their list. */
    public void clearConversations(Conversation.ConversationType... types) {
        InMemoryIMStore.getInstance().clearConversations(getCurrentUserId(), types);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        InMemoryIMStore.getInstance().notifyChanged();
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
        InMemoryIMStore.getInstance().notifyChanged();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        removeConversation(type, targetId, null);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // The callback is called at once with the requested status and never reports an error. In
        // the library the status is set on the server and the callback comes back asynchronously.
        InMemoryIMStore.getInstance().setNotificationStatus(getCurrentUserId(), type, targetId, status);
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    /** Quiet hours are only kept: the stand-in posts no notifications. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        quietStartTime = startTime;
        quietSpanMinutes = spanMinutes;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        quietStartTime = null;
        quietSpanMinutes = 0;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The observer is told the current count at once and then on every change. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        if (observer != null) {
            RongKit.addObserver(observer, types);
        }
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        RongKit.removeObserver(observer);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** fixedMsgSentTime (where to scroll to) is not used: the screen shows the whole conversation. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title,
                                  long fixedMsgSentTime) {
        startConversation(context, type, targetId, title);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                       String[] userIds, String pushContent, String pushData,
                                       IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendDirectionalMessage(type, targetId, content, userIds, pushContent, pushData, callback);
    }

    public void setMessageExtra(int messageId, String extra, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageExtra(messageId, extra, callback);
    }
}
