// Stand-in for RongCloud IMKit's RongUserInfoManager: the cache of user, group and group-member
// info. A missing entry is asked once from the provider the app set (RongIM.set*Provider); when
// that gives nothing yet, a placeholder (the id as name, an empty portrait Uri) is returned, never
// null, and the app fills the cache later through RongIM.refresh*Cache.
package io.rong.imkit.userInfoCache;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.RongKit;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    private final Set<String> asked = new HashSet<>();

    private RongUserInfoManager() {
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** Called when a provider is set: every id may be asked again. */
    public synchronized void forgetAsked() {
        asked.clear();
    }

    private synchronized boolean firstAsk(String key) {
        return asked.add(key);
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null && RongKit.getUserInfoProvider() != null && firstAsk("u/" + userId)) {
            info = RongKit.getUserInfoProvider().getUserInfo(userId);
            if (info != null) {
                setUserInfo(info);
            }
        }
        return info != null ? info : new UserInfo(userId, userId, Uri.EMPTY);
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        Group group = groups.get(groupId);
        if (group == null && RongKit.getGroupInfoProvider() != null && firstAsk("g/" + groupId)) {
            group = RongKit.getGroupInfoProvider().getGroupInfo(groupId);
            if (group != null) {
                setGroupInfo(group);
            }
        }
        return group != null ? group : new Group(groupId, groupId, Uri.EMPTY);
    }

    /** The member's group nickname, or null when none is known. */
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) {
            return null;
        }
        String key = groupId + "/" + userId;
        GroupUserInfo info = groupUsers.get(key);
        if (info == null && RongKit.getGroupUserInfoProvider() != null && firstAsk("m/" + key)) {
            info = RongKit.getGroupUserInfoProvider().getGroupUserInfo(groupId, userId);
            if (info != null) {
                groupUsers.put(key, info);
            }
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getUserId())) {
            users.put(info.getUserId(), info);
        }
    }

    public void setGroupInfo(Group group) {
        if (group != null && !TextUtils.isEmpty(group.getId())) {
            groups.put(group.getId(), group);
        }
    }
}
