// Part of the stand-in for the RongCloud IM cloud: the in-memory "server" that keeps every message
// of every user of this process, so no network and no account are needed.
//
// A message is kept once, under (conversation type, target id, sender). Who sees it:
// - one-to-one types (PRIVATE, SYSTEM, CUSTOMER_SERVICE, the service types): the sender, in the
//   conversation whose target is the receiver, and the receiver (target id), in the conversation
//   whose target is the sender;
// - GROUP, DISCUSSION, CHATROOM: every member of (type, target id); the app's server (stubs/server)
//   joins and drops the members of its rooms and groups, as it registers them with the IM cloud.
//   A directional message is seen only by its sender and the listed users.
// Unread counts, removed conversations and notification settings are kept per user.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InMemoryIMStore {

    /** Told after every change of the stored messages or of a user's read/removed state. */
    public interface ChangeListener {
        void onStoreChanged();
    }

    private static final class Record {
        int id;
        Conversation.ConversationType type;
        String targetId;
        String senderUserId;
        Class<? extends MessageContent> contentClass;
        byte[] data;
        MessageContent original;
        long sentTime;
        String extra;
        String objectName;
        boolean counted;
        List<String> directionalTo;
        final Set<String> readBy = new HashSet<>();
    }

    private static final InMemoryIMStore INSTANCE = new InMemoryIMStore();

    private final List<Record> records = new ArrayList<>();
    private final Set<Class<? extends MessageContent>> registeredTypes = new HashSet<>();
    /** user -> conversation key -> id of the last message hidden by removeConversation. */
    private final Map<String, Map<String, Integer>> hiddenUpTo = new HashMap<>();
    private final Map<String, Map<String, Conversation.ConversationNotificationStatus>> notificationStatus = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private int nextId = 1;
    private long lastSentTime;

    private InMemoryIMStore() {
    }

    public static InMemoryIMStore getInstance() {
        return INSTANCE;
    }

    public void addChangeListener(ChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        for (ChangeListener listener : listeners) {
            listener.onStoreChanged();
        }
    }

    /** Forgets every message and per-user state (the registered types and the server's group members stay). */
    public void clear() {
        synchronized (this) {
            records.clear();
            hiddenUpTo.clear();
            notificationStatus.clear();
        }
        notifyChanged();
    }

    public synchronized void registerType(Class<? extends MessageContent> type) {
        if (type != null) {
            registeredTypes.add(type);
        }
    }

    public synchronized boolean isRegistered(Class<? extends MessageContent> type) {
        return registeredTypes.contains(type);
    }

    static boolean isOneToOne(Conversation.ConversationType type) {
        return type != Conversation.ConversationType.GROUP
                && type != Conversation.ConversationType.DISCUSSION
                && type != Conversation.ConversationType.CHATROOM;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    /** Makes userId a member of a group-like conversation (no effect on one-to-one types). */
    public synchronized void join(String userId, Conversation.ConversationType type, String targetId) {
        if (TextUtils.isEmpty(userId) || type == null || isOneToOne(type)) {
            return;
        }
        Set<String> set = members.get(key(type, targetId));
        if (set == null) {
            set = new HashSet<>();
            members.put(key(type, targetId), set);
        }
        set.add(userId);
    }

    /** Takes userId out of a group-like conversation: its messages are no longer theirs. */
    public synchronized void leave(String userId, Conversation.ConversationType type, String targetId) {
        Set<String> set = type == null ? null : members.get(key(type, targetId));
        if (set != null) {
            set.remove(userId);
        }
    }

    /**
     * Stores a message sent by senderUserId and returns it as the sender sees it. The content is
     * kept as its encode() bytes. directionalTo limits the readers of a group-like message.
     */
    public Message add(String senderUserId, Conversation.ConversationType type, String targetId,
                       MessageContent content, String[] directionalTo) {
        Message message;
        synchronized (this) {
            Record record = new Record();
            record.id = nextId++;
            record.type = type;
            record.targetId = targetId;
            record.senderUserId = senderUserId;
            record.original = content;
            record.contentClass = content.getClass();
            record.data = content.encode();
            long now = System.currentTimeMillis();
            record.sentTime = now > lastSentTime ? now : lastSentTime + 1;
            lastSentTime = record.sentTime;
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            record.objectName = tag == null ? content.getClass().getSimpleName() : tag.value();
            int flag = tag == null ? MessageTag.ISCOUNTED : tag.flag();
            record.counted = (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
            record.directionalTo = directionalTo == null ? null : Arrays.asList(directionalTo);
            record.readBy.add(senderUserId);
            if ((flag & MessageTag.ISPERSISTED) != 0) {
                records.add(record);
            }
            message = toMessage(record, senderUserId);
        }
        notifyChanged();
        return message;
    }

    /** Whether viewer sees the record at all. */
    private boolean visible(Record r, String viewer) {
        if (TextUtils.isEmpty(viewer)) {
            return false;
        }
        if (isOneToOne(r.type)) {
            return viewer.equals(r.senderUserId) || viewer.equals(r.targetId);
        }
        if (viewer.equals(r.senderUserId)) {
            return true;
        }
        if (r.directionalTo != null) {
            return r.directionalTo.contains(viewer);
        }
        Set<String> set = members.get(key(r.type, r.targetId));
        return set != null && set.contains(viewer);
    }

    /** The target id of the conversation the record belongs to, for viewer. */
    private static String conversationTarget(Record r, String viewer) {
        if (isOneToOne(r.type) && !viewer.equals(r.senderUserId)) {
            return r.senderUserId;
        }
        return r.targetId;
    }

    private boolean hidden(Record r, String viewer, String conversationKey) {
        Map<String, Integer> map = hiddenUpTo.get(viewer);
        Integer upTo = map == null ? null : map.get(conversationKey);
        return upTo != null && r.id <= upTo;
    }

    private boolean unread(Record r, String viewer) {
        return r.counted && !viewer.equals(r.senderUserId) && !r.readBy.contains(viewer);
    }

    private MessageContent decode(Record r) {
        if (registeredTypes.contains(r.contentClass) && r.data != null) {
            try {
                Constructor<? extends MessageContent> constructor = r.contentClass.getConstructor(byte[].class);
                return constructor.newInstance((Object) r.data);
            } catch (Exception e) {
                // not decodable: hand out the object that was sent
            }
        }
        return r.original;
    }

    private Message toMessage(Record r, String viewer) {
        Message message = new Message();
        message.setMessageId(r.id);
        message.setConversationType(r.type);
        message.setTargetId(conversationTarget(r, viewer));
        message.setSenderUserId(r.senderUserId);
        message.setContent(decode(r));
        message.setSentTime(r.sentTime);
        message.setExtra(r.extra);
        message.setObjectName(r.objectName);
        message.setMessageDirection(r.senderUserId != null && r.senderUserId.equals(viewer)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        return message;
    }

    /** The messages of one conversation of viewer, oldest first. */
    public synchronized List<Message> getMessages(String viewer, Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        if (TextUtils.isEmpty(viewer) || type == null || targetId == null) {
            return list;
        }
        String conversationKey = key(type, targetId);
        for (Record r : records) {
            if (r.type == type && visible(r, viewer) && targetId.equals(conversationTarget(r, viewer))
                    && !hidden(r, viewer, conversationKey)) {
                list.add(toMessage(r, viewer));
            }
        }
        return list;
    }

    /** viewer's conversations of the given types (all types when none are given), newest first. */
    public synchronized List<Conversation> getConversations(String viewer, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        if (TextUtils.isEmpty(viewer)) {
            return list;
        }
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        Map<String, Record> latest = new LinkedHashMap<>();
        Map<String, Integer> unreadCounts = new HashMap<>();
        for (Record r : records) {
            if ((wanted != null && !wanted.contains(r.type)) || !visible(r, viewer)) {
                continue;
            }
            String conversationKey = key(r.type, conversationTarget(r, viewer));
            if (hidden(r, viewer, conversationKey)) {
                continue;
            }
            latest.put(conversationKey, r);
            if (unread(r, viewer)) {
                Integer count = unreadCounts.get(conversationKey);
                unreadCounts.put(conversationKey, count == null ? 1 : count + 1);
            }
        }
        for (Map.Entry<String, Record> entry : latest.entrySet()) {
            Record r = entry.getValue();
            Integer count = unreadCounts.get(entry.getKey());
            String target = conversationTarget(r, viewer);
            list.add(new Conversation(r.type, target, toMessage(r, viewer), count == null ? 0 : count,
                    getNotificationStatus(viewer, r.type, target)));
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** Unread messages of viewer in conversations of the given types (all types when none). */
    public synchronized int getUnreadCount(String viewer, Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : getConversations(viewer, types)) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    /** Marks every message of one conversation as read by viewer. */
    public void markRead(String viewer, Conversation.ConversationType type, String targetId) {
        boolean changed = false;
        synchronized (this) {
            if (TextUtils.isEmpty(viewer) || type == null || targetId == null) {
                return;
            }
            for (Record r : records) {
                if (r.type == type && visible(r, viewer) && targetId.equals(conversationTarget(r, viewer))
                        && r.readBy.add(viewer)) {
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    /** Takes a conversation off viewer's list; a later message brings it back. */
    public void removeConversation(String viewer, Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            if (TextUtils.isEmpty(viewer) || type == null || targetId == null) {
                return;
            }
            int last = 0;
            for (Record r : records) {
                if (r.type == type && visible(r, viewer) && targetId.equals(conversationTarget(r, viewer))) {
                    r.readBy.add(viewer);
                    last = r.id;
                }
            }
            Map<String, Integer> map = hiddenUpTo.get(viewer);
            if (map == null) {
                map = new HashMap<>();
                hiddenUpTo.put(viewer, map);
            }
            map.put(key(type, targetId), last);
        }
        notifyChanged();
    }

    /** Removes all of viewer's conversations of the given types (all types when none). */
    public void clearConversations(String viewer, Conversation.ConversationType... types) {
        for (Conversation conversation : getConversations(viewer, types)) {
            removeConversation(viewer, conversation.getConversationType(), conversation.getTargetId());
        }
    }

    public boolean setExtra(int messageId, String extra) {
        boolean found = false;
        synchronized (this) {
            for (Record r : records) {
                if (r.id == messageId) {
                    r.extra = extra;
                    found = true;
                }
            }
        }
        if (found) {
            notifyChanged();
        }
        return found;
    }

    public synchronized void setNotificationStatus(String viewer, Conversation.ConversationType type, String targetId,
                                                   Conversation.ConversationNotificationStatus status) {
        if (TextUtils.isEmpty(viewer) || type == null) {
            return;
        }
        Map<String, Conversation.ConversationNotificationStatus> map = notificationStatus.get(viewer);
        if (map == null) {
            map = new HashMap<>();
            notificationStatus.put(viewer, map);
        }
        map.put(key(type, targetId), status);
    }

    public synchronized Conversation.ConversationNotificationStatus getNotificationStatus(
            String viewer, Conversation.ConversationType type, String targetId) {
        Map<String, Conversation.ConversationNotificationStatus> map = notificationStatus.get(viewer);
        Conversation.ConversationNotificationStatus status = map == null ? null : map.get(key(type, targetId));
        return status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
    }

    /**
     * viewer's messages of one conversation whose searchable words contain keyword (ignoring
     * case), newest first, at most count, sent before beginTime (0 = no limit).
     */
    public synchronized List<Message> search(String viewer, Conversation.ConversationType type, String targetId,
                                             String keyword, int count, long beginTime) {
        List<Message> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        String needle = keyword.toLowerCase(Locale.getDefault());
        List<Message> all = getMessages(viewer, type, targetId);
        for (int i = all.size() - 1; i >= 0 && (count <= 0 || result.size() < count); i--) {
            Message message = all.get(i);
            if (beginTime > 0 && message.getSentTime() >= beginTime) {
                continue;
            }
            List<String> words = message.getContent() == null ? null : message.getContent().getSearchableWord();
            if (words == null) {
                continue;
            }
            for (String word : words) {
                if (word != null && word.toLowerCase(Locale.getDefault()).contains(needle)) {
                    result.add(message);
                    break;
                }
            }
        }
        return result;
    }
}
