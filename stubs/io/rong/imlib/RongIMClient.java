// Stand-in for RongCloud IMLib's RongIMClient: the IM connection, backed by the in-process
// InMemoryIMStore instead of the RongCloud servers. All callbacks are answered at once, on the
// calling thread.
//
// Tokens: connect(token) accepts any non-empty token. A token of the form "uid:<id>" or
// "uid:<id>:<anything>" (what the replacement server issues as rytoken) connects as user <id>;
// any other non-empty token connects as the user whose id is the token itself. An empty or null
// token answers onTokenIncorrect().
//
// Hooks for tests (not part of the real SDK): reportConnectionStatus(..) tells the app's
// ConnectionStatusListener a status (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT), deliverMessage(..)
// lets another user send a message to the connected one, resetStandIn() forgets everything.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        RC_CONN_TOKEN_INCORRECT(31004, "token incorrect"),
        CLIENT_NOT_INIT(33001, "not connected"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left messages still waiting to be delivered after this one (always 0 here)
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "network unavailable"),
            CONNECTED(0, "connected"),
            CONNECTING(1, "connecting"),
            DISCONNECTED(2, "disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "logged in on another device"),
            TOKEN_INCORRECT(4, "token incorrect"),
            SERVER_INVALID(5, "server invalid");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return msg;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The user id a token stands for (see the file comment); null for an empty token. */
    public static String userIdFromToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        if (token.startsWith("uid:")) {
            String rest = token.substring(4);
            int end = rest.indexOf(':');
            String id = end < 0 ? rest : rest.substring(0, end);
            return TextUtils.isEmpty(id) ? null : id;
        }
        return token;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        String userId = userIdFromToken(token);
        if (userId == null) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return INSTANCE;
        }
        INSTANCE.currentUserId = userId;
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // the unread counts now belong to another user
        InMemoryIMStore.getInstance().notifyChanged();
        if (callback != null) {
            callback.onSuccess(userId);
        }
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    private boolean connected() {
        return currentUserId != null && status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void disconnect() {
        if (currentUserId != null || status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            currentUserId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            InMemoryIMStore.getInstance().notifyChanged();
        }
    }

    public void logout() {
        disconnect();
    }

    /**
     * Stores the message as sent by the connected user. Answers CLIENT_NOT_INIT when not
     * connected and PARAMETER_ERROR without a type, target or content.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        sendDirectionalMessage(type, targetId, content, null, pushContent, pushData,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (callback != null) {
                            callback.onSuccess(message.getMessageId());
                        }
                    }

                    @Override
                    public void onError(Message message, ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(message == null ? -1 : message.getMessageId(), errorCode);
                        }
                    }
                });
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        sendDirectionalMessage(message.getConversationType(), message.getTargetId(), message.getContent(),
                null, pushContent, pushData, callback);
    }

    /**
     * userIds (may be null = everyone) limits who of a group-like conversation receives the
     * message; the sender always keeps it.
     */
    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                       String[] userIds, String pushContent, String pushData,
                                       IRongCallback.ISendMessageCallback callback) {
        Message draft = new Message();
        draft.setConversationType(type);
        draft.setTargetId(targetId);
        draft.setContent(content);
        draft.setSenderUserId(currentUserId);
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(draft, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (!connected()) {
            if (callback != null) {
                callback.onError(draft, ErrorCode.CLIENT_NOT_INIT);
            }
            return;
        }
        if (callback != null) {
            callback.onAttached(draft);
        }
        Message sent = InMemoryIMStore.getInstance().add(currentUserId, type, targetId, content, userIds);
        if (callback != null) {
            callback.onSuccess(sent);
        }
    }

    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count,
                               long beginTime, ResultCallback<List<Message>> callback) {
        List<Message> result = InMemoryIMStore.getInstance().search(currentUserId, type, targetId, keyword, count, beginTime);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback) {
        boolean found = InMemoryIMStore.getInstance().setExtra(messageId, extra);
        if (callback != null) {
            if (found) {
                callback.onSuccess(true);
            } else {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        InMemoryIMStore.getInstance().removeConversation(currentUserId, type, targetId);
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    // ---- hooks of the stand-in, for tests ----

    /** Reports a connection status to the listener the app set, as the SDK would. */
    public static void reportConnectionStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        INSTANCE.setStatus(newStatus);
    }

    /**
     * Lets senderUserId send content to (type, targetId) as if from another device. For one-to-one
     * types targetId is the receiver; for group-like types the connected user is made a member.
     * The connected user's OnReceiveMessageListener is told when they are a receiver.
     */
    public static Message deliverMessage(String senderUserId, Conversation.ConversationType type, String targetId,
                                         MessageContent content) {
        InMemoryIMStore store = InMemoryIMStore.getInstance();
        String me = INSTANCE.currentUserId;
        if (me != null) {
            store.join(me, type, targetId);
        }
        Message received = store.add(senderUserId, type, targetId, content, null);
        boolean toMe = me != null && !me.equals(senderUserId)
                && (!InMemoryIMStore.isOneToOne(type) || me.equals(targetId));
        if (!toMe) {
            return null;
        }
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        if (InMemoryIMStore.isOneToOne(type)) {
            received.setTargetId(senderUserId);
        }
        if (onReceiveMessageListener != null) {
            onReceiveMessageListener.onReceived(received, 0);
        }
        return received;
    }

    /** Forgets all messages and the connected user (listeners stay). */
    public static void resetStandIn() {
        INSTANCE.currentUserId = null;
        INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        InMemoryIMStore.getInstance().clear();
    }
}
