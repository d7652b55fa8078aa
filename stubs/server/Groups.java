// Part of the stand-in for the app's own server: chat rooms and discussion groups (ENDPOINTS.md section 8).
//
// A need's chat room: table "rooms" (written by Needs when a need is published), a record with id = need id,
// need_id, uid (the room owner, at first the need's owner), members (uids), type ("2" public room, "1"
// dissolved: set here when the owner leaves as the last member). The IM id of a room is the plain need id.
// Discussion groups and plain groups: table "discussgroups" (Accounts' adressbook reads its "members" too),
// a record with id, need_id ("" for a plain group), prefix ("s" discussion group of a need, "n" plain
// group; the IM id is prefix + id), gname, if_name ("1" once the leader named it), gsex ("0" any, "1" male,
// "2" female), prov, city, area (empty = any), no_disturb, is_freein ("1" = joining needs the leader's
// consent: the app's "验证" box), master (leader uid), members (uids, the leader among them), create_time.
// Likes in rooms: table "chatclicks" {need_id (room), uid (liked), from_uid}; gifts (Wallet's table "gifts",
// need_id / group_id as sent) count for the room ranking too.
// Whoever joins or leaves a room or group joins or leaves its group in the IM cloud too (its stand-in,
// io.rong.imlib.InMemoryIMStore), as the real server registers them there.
// Join requests and invitations are notices 15 / 16 (extra join_status 0 -> 1 once accepted); the leader's
// and owner's news (a new leader or room owner: "选为群主", extra title = the group's title) are notices 14.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.model.Conversation;

public class Groups {
    private final Store store;

    public Groups(Store store) {
        this.store = store;
    }

    public void register(Map<String, Endpoint> r) {
        r.put("user/allneedgroup", this::allneedgroup);
        r.put("user/getneedgroupuser", this::getneedgroupuser);
        r.put("user/needgrouplist", this::needgrouplist);
        r.put("need/pubjoingroup", this::pubjoingroup);
        r.put("user/creatediscussgroup", this::creatediscussgroup);
        r.put("user/discussgroupadduser", this::discussgroupadduser);
        r.put("user/discussgroupdeluser", this::discussgroupdeluser);
        r.put("user/discussuser", this::discussuser);
        r.put("user/showdiscuss", this::showdiscuss);
        r.put("user/exitgroup", this::exitgroup);
        r.put("user/changemaster", this::changemaster);
        r.put("user/movemember", this::movemember);
        r.put("user/joindiscuss", this::joindiscuss);
        r.put("user/agreeapplydiscuss", this::agreeapplydiscuss);
        r.put("user/agreejoindiscuss", this::agreejoindiscuss);
        r.put("user/getallmember", this::getallmember);
        r.put("user/getneedid", this::getneedid);
        r.put("user/grouprank", this::grouprank);
        r.put("user/chatclick", this::chatclick);
        r.put("user/checkclick", this::checkclick);
    }

    // ---------------------------------------------------------------- rooms and groups

    /** The need's chat room, or null; its owner is always among its members while it is open. */
    private Rec roomOrNull(String needId) {
        Rec room = needId.isEmpty() ? null : store.find("rooms", needId);
        if (room != null && !dissolved(room) && !room.s("uid").isEmpty()
                && !members(room).contains(room.s("uid"))) {
            join(room, room.s("uid"));
        }
        return room;
    }

    private Rec room(String needId) {
        Rec room = roomOrNull(needId);
        if (room == null) {
            throw new Fail("聊天室不存在");
        }
        return room;
    }

    private static boolean dissolved(Rec room) {
        return "1".equals(room.s("type"));
    }

    /** The member uids of a room or group, as strings (the list itself, so changes stick). */
    private static List<String> members(Rec r) {
        List<Object> raw = r.list("members");
        for (int i = 0; i < raw.size(); i++) {
            if (!(raw.get(i) instanceof String)) {
                raw.set(i, String.valueOf(raw.get(i)));
            }
        }
        @SuppressWarnings("unchecked")
        List<String> out = (List<String>) (List<?>) raw;
        return out;
    }

    /** A discussion group or plain group by its server id (prefix tolerated). */
    private Rec group(String id) {
        if (id.startsWith("s") || id.startsWith("n")) {
            id = id.substring(1);
        }
        Rec g = id.isEmpty() ? null : store.find("discussgroups", id);
        if (g == null) {
            throw new Fail("讨论组不存在");
        }
        return g;
    }

    private static String imId(Rec g) {
        return g.s("prefix") + g.s("id");
    }

    private static boolean isMaster(Rec g, Rec me) {
        return me.s("id").equals(g.s("master"));
    }

    private Rec needOf(String needId) {
        return needId.isEmpty() ? null : store.find("needs", needId);
    }

    private String roomTitle(Rec room) {
        Rec need = needOf(room.s("id"));
        return need != null ? need.s("title") : room.s("title");
    }

    /** The title of a group: its own name once set, else its members' names. */
    private String groupTitle(Rec g) {
        if ("1".equals(g.s("if_name")) || members(g).isEmpty()) {
            return g.s("gname");
        }
        List<String> names = new ArrayList<>();
        for (String uid : members(g)) {
            Rec u = store.users.get(uid);
            if (u != null) {
                names.add(u.s("nick_name"));
            }
        }
        return names.isEmpty() ? g.s("gname") : String.join("、", names);
    }

    /** Member avatars (those that have one, at most nine) for the group lists. */
    private List<String> photos(List<String> uids) {
        List<String> out = new ArrayList<>();
        for (String uid : uids) {
            Rec u = store.users.get(uid);
            if (u != null && !u.s("photo").isEmpty() && out.size() < 9) {
                out.add(u.s("photo"));
            }
        }
        return out;
    }

    private List<String> uids(String commaJoined) {
        List<String> out = new ArrayList<>();
        for (String s : commaJoined.split(",")) {
            s = s.trim();
            if (!s.isEmpty() && !out.contains(s)) {
                if (!store.users.containsKey(s)) {
                    throw new Fail("用户不存在");
                }
                out.add(s);
            }
        }
        return out;
    }

    /** Whether I meet a group's conditions (sex and area; empty = any). */
    private static boolean meets(Rec g, Rec me) {
        String sex = "1".equals(me.s("sex")) ? "1" : "2";
        if (("1".equals(g.s("gsex")) || "2".equals(g.s("gsex"))) && !g.s("gsex").equals(sex)) {
            return false;
        }
        for (String k : new String[] {"prov", "city", "area"}) {
            if (!g.s(k).isEmpty() && !g.s(k).equals(me.s(k))) {
                return false;
            }
        }
        return true;
    }

    /** Adds a member to a room or group, and to its conversation in the IM cloud. */
    private void join(Rec g, String uid) {
        if (!members(g).contains(uid)) {
            members(g).add(uid);
        }
        imJoin(uid, imId(g));
    }

    /** Drops a member of a room or group, and from its conversation in the IM cloud; false if not a member. */
    private boolean leave(Rec g, String uid) {
        imLeave(uid, imId(g));
        return members(g).remove(uid);
    }

    /** The IM cloud's group of a room (the need id) or group (prefix + id), as the server registers it. */
    static void imJoin(String uid, String imId) {
        InMemoryIMStore.getInstance().join(uid, Conversation.ConversationType.GROUP, imId);
    }

    static void imLeave(String uid, String imId) {
        InMemoryIMStore.getInstance().leave(uid, Conversation.ConversationType.GROUP, imId);
    }

    // ---------------------------------------------------------------- endpoints

    /** v1/user/allneedgroup: the need rooms (type 1) or the groups (type 2) I belong to, newest first. */
    Object allneedgroup(Call c) {
        Rec me = c.me();
        String uid = me.s("id");
        List<Rec> out = new ArrayList<>();
        if ("1".equals(c.p("type"))) {
            List<Rec> rooms = new ArrayList<>(store.table("rooms"));
            Collections.reverse(rooms);
            for (Rec room : rooms) {
                roomOrNull(room.s("id"));
                if (!dissolved(room) && members(room).contains(uid)) {
                    out.add(new Rec("need_id", room.s("id"), "gname", roomTitle(room),
                            "photoimgs", photos(members(room))));
                }
            }
        } else {
            List<Rec> groups = new ArrayList<>(store.table("discussgroups"));
            Collections.reverse(groups);
            for (Rec g : groups) {
                if (members(g).contains(uid)) {
                    out.add(new Rec("need_id", imId(g), "gname", groupTitle(g), "photoimgs", photos(members(g))));
                }
            }
        }
        return c.paged(out);
    }

    /** v1/user/getneedgroupuser: a room's members and its discussion groups with my join state. */
    Object getneedgroupuser(Call c) {
        Rec me = c.me();
        String uid = me.s("id");
        Rec room = room(c.p("need_id"));
        List<Rec> memberList = new ArrayList<>();
        for (String m : members(room)) {
            Rec u = store.users.get(m);
            if (u != null) {
                memberList.add(new Rec("id", m, "name", Accounts.name(me, u), "photo", u.s("photo")));
            }
        }
        String filter = c.p("type");
        int count = 0;
        List<Rec> discussList = new ArrayList<>();
        for (Rec g : store.table("discussgroups")) {
            if (!room.s("id").equals(g.s("need_id"))) {
                continue;
            }
            count++;
            boolean member = members(g).contains(uid);
            if ("1".equals(filter) && !isMaster(g, me) || "2".equals(filter) && (!member || isMaster(g, me))) {
                continue;
            }
            String type = member ? "1" : !meets(g, me) ? "3" : "1".equals(g.s("is_freein")) ? "4" : "2";
            discussList.add(new Rec("id", g.s("id"), "groupid", imId(g), "gname", groupTitle(g),
                    "photoimgs", photos(members(g)), "type", type));
        }
        return new Rec("role", uid.equals(room.s("uid")) ? "1" : "0", "member_count", memberList.size(),
                "member_list", memberList, "discuss_count", String.valueOf(count), "discuss_list", discussList);
    }

    /** v1/user/needgrouplist: the room's members that are not yet in group_id ("0": none), minus me. */
    Object needgrouplist(Call c) {
        Rec me = c.me();
        Rec room = roomOrNull(c.p("need_id"));
        List<String> skip = new ArrayList<>();
        skip.add(me.s("id"));
        String gid = c.p("group_id");
        if (!gid.isEmpty() && !"0".equals(gid)) {
            skip.addAll(members(group(gid)));
        }
        List<Rec> out = new ArrayList<>();
        if (room != null && !dissolved(room)) {
            for (String m : members(room)) {
                Rec u = store.users.get(m);
                if (u != null && !skip.contains(m)) {
                    out.add(new Rec("id", m, "name", Accounts.name(me, u), "photo", u.s("photo")));
                }
            }
        }
        return out;
    }

    /** v1/need/pubjoingroup: I join a need's public chat room. */
    Object pubjoingroup(Call c) {
        Rec me = c.me();
        Rec room = room(c.p("need_id"));
        if (dissolved(room)) {
            throw new Fail("聊天室已解散");
        }
        if (!members(room).contains(me.s("id")) && !"2".equals(room.s("type"))) {
            throw new Fail("该聊天室仅限成员加入");
        }
        join(room, me.s("id"));
        return null;
    }

    /** v1/user/creatediscussgroup: a new group (members = users + me, I lead), or the leader's edit of one. */
    Object creatediscussgroup(Call c) {
        Rec me = c.me();
        String gsex = c.p("gsex").isEmpty() ? "0" : c.p("gsex");
        if (!Arrays.asList("0", "1", "2").contains(gsex)) {
            throw new Fail("性别条件错误");
        }
        if (!c.p("id").isEmpty()) {
            Rec g = group(c.p("id"));
            if (!isMaster(g, me)) {
                throw new Fail("只有组长可以修改");
            }
            List<String> added = uids(c.p("users"));
            if (!c.p("gname").isEmpty() && !c.p("gname").equals(g.s("gname"))) {
                if (c.p("gname").length() > 15) {
                    throw new Fail("名称不能超过15个字");
                }
                g.put("gname", c.p("gname"));
                g.put("if_name", "1");
            }
            for (String u : added) {
                join(g, u);
            }
            g.put("gsex", gsex);
            g.put("prov", c.p("prov"));
            g.put("city", c.p("city"));
            g.put("area", c.p("area"));
            g.put("no_disturb", "1".equals(c.p("no_disturb")) ? "1" : "0");
            g.put("is_freein", "1".equals(c.p("is_freein")) ? "1" : "0");
            return imId(g);
        }
        String needId = "0".equals(c.p("need_id")) ? "" : c.p("need_id");
        if (!needId.isEmpty() && needOf(needId) == null && roomOrNull(needId) == null) {
            throw new Fail("需求不存在");
        }
        List<String> users = uids(c.p("users"));
        users.remove(me.s("id"));
        if (users.isEmpty()) {
            throw new Fail("请选择成员");
        }
        List<String> members = new ArrayList<>();
        members.add(me.s("id"));
        members.addAll(users);
        Rec g = new Rec("id", store.newId(), "need_id", needId, "prefix", needId.isEmpty() ? "n" : "s",
                "gname", c.p("gname"), "if_name", "0", "gsex", gsex, "prov", c.p("prov"), "city", c.p("city"),
                "area", c.p("area"), "no_disturb", "1".equals(c.p("no_disturb")) ? "1" : "0",
                "is_freein", "1".equals(c.p("is_freein")) ? "1" : "0", "master", me.s("id"), "members", members,
                "create_time", Store.now());
        store.table("discussgroups").add(g);
        for (String m : members) {
            imJoin(m, imId(g));
        }
        return imId(g);
    }

    /**
     * v1/user/discussgroupadduser: the leader (or any member of a group that needs no consent) adds members
     * at once; a member of a group that needs the leader's consent invites them instead (notice 16).
     */
    Object discussgroupadduser(Call c) {
        Rec me = c.me();
        Rec g = group(c.p("group_id"));
        if (!members(g).contains(me.s("id"))) {
            throw new Fail("你不是该组成员");
        }
        List<String> users = uids(c.p("users"));
        if (users.isEmpty()) {
            throw new Fail("请选择成员");
        }
        boolean direct = isMaster(g, me) || !"1".equals(g.s("is_freein"));
        for (String u : users) {
            if (members(g).contains(u)) {
                continue;
            }
            if (direct) {
                join(g, u);
            } else {
                store.notice(u, 16, me.s("nick_name") + "邀请你加入" + groupTitle(g), new Rec("uid", me.s("id"),
                        "nick_name", me.s("nick_name"), "need_id", g.s("need_id"), "discuss_id", g.s("id"),
                        "join_status", 0));
            }
        }
        return imId(g);
    }

    /** v1/user/discussgroupdeluser: the leader removes members (not himself). */
    Object discussgroupdeluser(Call c) {
        Rec me = c.me();
        Rec g = group(c.p("group_id"));
        if (!isMaster(g, me)) {
            throw new Fail("只有组长可以移除成员");
        }
        List<String> users = uids(c.p("users"));
        if (users.contains(me.s("id"))) {
            throw new Fail("不能删除自己");
        }
        for (String u : users) {
            leave(g, u);
        }
        return imId(g);
    }

    /** v1/user/discussuser: a group's name, my role and its members (leader first). */
    Object discussuser(Call c) {
        Rec me = c.me();
        Rec g = group(c.p("group_id"));
        List<Rec> list = new ArrayList<>();
        for (String m : members(g)) {
            Rec u = store.users.get(m);
            if (u == null) {
                continue;
            }
            Rec row = new Rec("id", m, "nick_name", Accounts.name(me, u), "photo", u.s("photo"),
                    "is_master", m.equals(g.s("master")) ? "1" : "0");
            if (m.equals(g.s("master"))) {
                list.add(0, row);
            } else {
                list.add(row);
            }
        }
        return new Rec("gname", g.s("gname"), "if_name", g.s("if_name"), "role", isMaster(g, me) ? "1" : "0",
                "list", list);
    }

    /** v1/user/showdiscuss: a group's settings. */
    Object showdiscuss(Call c) {
        c.me();
        Rec g = group(c.p("discuss_id"));
        return g.view("id", "gname", "gsex", "prov", "city", "area", "no_disturb", "is_freein");
    }

    /**
     * v1/user/exitgroup: I leave a need's room (group_id "0") or a group. A room owner hands the room to the
     * top of its ranking, or dissolves it when he is the last member; a leader hands his group to the next
     * member, and the last one out ends the group.
     */
    Object exitgroup(Call c) {
        Rec me = c.me();
        String uid = me.s("id");
        String gid = c.p("group_id");
        if (gid.isEmpty() || "0".equals(gid)) {
            Rec room = room(c.p("need_id"));
            if (dissolved(room)) {
                throw new Fail("聊天室已解散");
            }
            if (!leave(room, uid)) {
                throw new Fail("你不在该聊天室");
            }
            if (uid.equals(room.s("uid"))) {
                List<Rec> rank = ranking(room);
                if (rank.isEmpty()) {
                    room.put("type", "1");
                    room.put("dissolve_time", Store.now());
                } else {
                    String next = rank.get(0).s("id");
                    room.put("uid", next);
                    // notice 14 is "选为群主" only: QunzhuActivity shows "恭喜您，被" + extra title + "群荣幸推选为群主"
                    store.notice(next, 14, "你已成为聊天室“" + roomTitle(room) + "”的群主", new Rec("title", roomTitle(room)));
                }
            }
            return null;
        }
        Rec g = group(gid);
        if (!leave(g, uid)) {
            throw new Fail("你不是该组成员");
        }
        if (members(g).isEmpty()) {
            store.table("discussgroups").remove(g);
        } else if (uid.equals(g.s("master"))) {
            String next = members(g).get(0);
            g.put("master", next);
            store.notice(next, 14, "你已成为“" + groupTitle(g) + "”的组长", new Rec("title", groupTitle(g)));
        }
        return null;
    }

    /** v1/user/changemaster: the leader hands his group to another member. */
    Object changemaster(Call c) {
        Rec me = c.me();
        Rec g = group(c.p("group_id"));
        if (!isMaster(g, me)) {
            throw new Fail("只有组长可以转让");
        }
        String uid = c.p("uid");
        if (uid.equals(me.s("id")) || !members(g).contains(uid)) {
            throw new Fail("请选择其他成员");
        }
        g.put("master", uid);
        store.notice(uid, 14, "你已成为“" + groupTitle(g) + "”的组长", new Rec("title", groupTitle(g)));
        return null;
    }

    /** v1/user/movemember: the room owner removes a member from his room. */
    Object movemember(Call c) {
        Rec me = c.me();
        Rec room = room(c.p("need_id"));
        if (!me.s("id").equals(room.s("uid"))) {
            throw new Fail("只有群主可以移除成员");
        }
        String uid = c.p("uid");
        if (uid.equals(me.s("id"))) {
            throw new Fail("不能移除自己");
        }
        if (!leave(room, uid)) {
            throw new Fail("该用户不在聊天室");
        }
        return null;
    }

    /** v1/user/joindiscuss: join a group at once, or apply to its leader (notice 15) when it needs consent. */
    Object joindiscuss(Call c) {
        Rec me = c.me();
        Rec g = group(c.p("group_id"));
        if (members(g).contains(me.s("id"))) {
            return null;
        }
        if (!meets(g, me)) {
            throw new Fail("抱歉！您不符合入群条件");
        }
        if (!"1".equals(g.s("is_freein"))) {
            join(g, me.s("id"));
            return null;
        }
        for (Rec n : store.table("notices")) {
            Object extra = n.get("extra_content");
            if (n.i("type") == 15 && g.s("master").equals(n.s("uid")) && extra instanceof Rec
                    && me.s("id").equals(((Rec) extra).s("uid")) && g.s("id").equals(((Rec) extra).s("discuss_id"))
                    && ((Rec) extra).i("join_status") == 0) {
                throw new Fail("已申请，请等待组长同意");
            }
        }
        store.notice(g.s("master"), 15, me.s("nick_name") + "申请加入" + groupTitle(g), new Rec("uid", me.s("id"),
                "nick_name", me.s("nick_name"), "need_id", g.s("need_id"), "discuss_id", g.s("id"), "join_status", 0));
        return null;
    }

    /** A notice of mine of that type about that group, still open. */
    private Rec openNotice(Rec me, String noticeId, int type) {
        Rec n = store.find("notices", noticeId);
        if (n == null || !me.s("id").equals(n.s("uid")) || n.i("type") != type || !(n.get("extra_content") instanceof Rec)) {
            throw new Fail("消息不存在");
        }
        if (((Rec) n.get("extra_content")).i("join_status") == 1) {
            throw new Fail("已同意");
        }
        return n;
    }

    /** v1/user/agreeapplydiscuss: the leader lets an applicant in. */
    Object agreeapplydiscuss(Call c) {
        Rec me = c.me();
        Rec n = openNotice(me, c.p("notice_id"), 15);
        Rec extra = (Rec) n.get("extra_content");
        Rec g = group(extra.s("discuss_id"));
        if (!isMaster(g, me)) {
            throw new Fail("只有组长可以同意");
        }
        String uid = extra.s("uid");
        if (!store.users.containsKey(uid)) {
            throw new Fail("用户不存在");
        }
        join(g, uid);
        extra.put("join_status", 1);
        return null;
    }

    /** v1/user/agreejoindiscuss: I accept an invitation. */
    Object agreejoindiscuss(Call c) {
        Rec me = c.me();
        Rec n = openNotice(me, c.p("notice_id"), 16);
        Rec extra = (Rec) n.get("extra_content");
        Rec g = group(extra.s("discuss_id"));
        join(g, me.s("id"));
        extra.put("join_status", 1);
        return null;
    }

    /** v1/user/getallmember: a room's title (the need's) and members, for the IM group info. */
    Object getallmember(Call c) {
        c.me();
        Rec room = room(c.p("need_id"));
        List<Rec> list = new ArrayList<>();
        for (String m : members(room)) {
            Rec u = store.users.get(m);
            if (u != null) {
                list.add(u.view("id", "nick_name", "photo"));
            }
        }
        return new Rec("title", roomTitle(room), "member_list", list);
    }

    /** v1/user/getneedid: the need a group belongs to ("" for a plain group). */
    Object getneedid(Call c) {
        c.me();
        return group(c.p("group_id")).s("need_id");
    }

    /** Likes and gifts a member got in a room. */
    private int[] score(Rec room, String uid) {
        int clicks = 0;
        for (Rec k : store.table("chatclicks")) {
            if (room.s("id").equals(k.s("need_id")) && uid.equals(k.s("uid"))) {
                clicks++;
            }
        }
        int gifts = 0;
        for (Rec g : store.table("gifts")) {
            if (room.s("id").equals(g.s("need_id")) && ("0".equals(g.s("group_id")) || g.s("group_id").isEmpty())
                    && uid.equals(g.s("uid"))) {
                gifts++;
            }
        }
        return new int[] {clicks, gifts};
    }

    /** A room's members by likes + gifts received there (ties: the earlier member first). */
    private List<Rec> ranking(Rec room) {
        List<Rec> out = new ArrayList<>();
        for (String m : members(room)) {
            Rec u = store.users.get(m);
            if (u != null) {
                int[] s = score(room, m);
                out.add(new Rec("id", m, "nick_name", u.s("nick_name"), "photo", u.s("photo"), "sex", u.s("sex"),
                        "level", Accounts.level(u), "click", String.valueOf(s[0]), "present_num", String.valueOf(s[1])));
            }
        }
        out.sort((a, b) -> (b.i("click") + b.i("present_num")) - (a.i("click") + a.i("present_num")));
        return out;
    }

    /** v1/user/grouprank: the room's ranking. */
    Object grouprank(Call c) {
        c.me();
        return c.paged(ranking(room(c.p("need_id"))));
    }

    private boolean clicked(String needId, String from, String uid) {
        for (Rec k : store.table("chatclicks")) {
            if (needId.equals(k.s("need_id")) && from.equals(k.s("from_uid")) && uid.equals(k.s("uid"))) {
                return true;
            }
        }
        return false;
    }

    /** v1/user/chatclick: I like a member of a room, once. */
    Object chatclick(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        String needId = c.p("need_id");
        if (needId.isEmpty()) {
            throw new Fail("聊天室不存在");
        }
        if (u.s("id").equals(me.s("id"))) {
            throw new Fail("不能给自己点赞");
        }
        if (clicked(needId, me.s("id"), u.s("id"))) {
            throw new Fail("已经点过赞了");
        }
        store.table("chatclicks").add(new Rec("need_id", needId, "uid", u.s("id"), "from_uid", me.s("id"),
                "create_time", Store.now()));
        return null;
    }

    /** v1/user/checkclick: a member's card in a room, with whether I liked him there. */
    Object checkclick(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        return new Rec("id", u.s("id"), "nick_name", Accounts.name(me, u), "photo", u.s("photo"),
                "if_click", clicked(c.p("need_id"), me.s("id"), u.s("id")) ? "1" : "0");
    }
}
