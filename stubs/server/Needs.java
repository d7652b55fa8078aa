// Part of the stand-in for the app's own server: needs, comments, the map and notices (ENDPOINTS.md sections 3, 4, 6 and 7).
//
// Records kept here that other sections may read:
//   table("needs")   a need: id, uid (owner), title, descript, video, fengmian, audio, duration, images (comma URLs),
//                    pics (List<String>), position (List<Rec> {lat, lng (decimal text), range (int km), addrname,
//                    address}), tags, if_private ("1" public, "2" only me, "3" circle), circle ("1" whole circle,
//                    "2" first-degree friends, "3" second-degree, "4" circle except invisible), invisible (comma uids,
//                    only used with circle "4"), type ("1" vote mode, "2" Q&A), rightkey, rule, coin (int), money
//                    ("12.50"), if_help ("1"/"0"), hours, create_time, deadline (display text of the end),
//                    leave_time (remaining text, refreshed on every call here), end_ts / create_ts (epoch ms),
//                    order_status ("1" unpaid, "2" active, "3" expired, "4" closed), is_del ("1" deleted),
//                    click / collect / share / answer (ints), clicks / collects (List<String> uids),
//                    help_list (List<Rec> {uid, money, coin, pay_time}), help_money ("12.50"), help_coin (int),
//                    share_url, check_time (when it went live), settled ("1" once the reward was paid or refunded).
//   table("rooms")   a need's chat room, made at publish: {"id": need id, "need_id", "uid" (owner),
//                    "members" List<String> uids (owner first), "type" "2" public ("1" once dissolved: Groups)}.
//                    Commenting (v1/need/answer) and helping (v1/need/helpneed) add the user to members.
//                    The IM cloud's group (id = need id) follows the members (Groups.imJoin / imLeave).
//   table("comments") {id, need_id, uid, content, click, clicks [uids], vote, voters [uids], replies [{content,
//                    role, uid}], if_accept, create_time, create_ts}
//   table("addresses") my history addresses {id, uid, addrname, address, lat, lng, is_default}
//   table("needpoints") marks on a need's map {id, need_id, uid, lat, lng, addrname}
//   table("sysreads")  {uid, nid}: system announcements (data/sysnotices.json) a user has read.
// Notices are made with Store.notice and read through v1/user/usernoticelist (c_type = the notice's "type").
// Costs: Accounts.setting("append_coin") integral per hour of validity beyond 72 h (and per added hour),
// Accounts.setting("share_coin") for the first share of a day, data/needrules.json "edit_coin" for a visibility edit.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Needs {
    private static final long HOUR = 3600_000L;
    /** Map marks closer than this (km) to a cluster's first point join that cluster. */
    private static final double CLUSTER_KM = 0.3;
    /** How many top-liked comments become candidates in a vote-mode need's final hour. */
    private static final int CANDIDATES = 3;

    private final Store store;

    public Needs(Store store) {
        this.store = store;
    }

    public void register(Map<String, Endpoint> r) {
        // 3 needs
        r.put("need/pubneed", c -> run(c, this::pubneed));
        r.put("need/editneed", c -> run(c, this::editneed));
        r.put("need/suborder", c -> run(c, this::suborder));
        r.put("need/needpay", c -> run(c, this::needpay));
        r.put("need/helpneed", c -> run(c, this::helpneed));
        r.put("need/needdetail", c -> run(c, this::needdetail));
        r.put("need/needlist", c -> run(c, this::needlist));
        r.put("need/friendcircle", c -> run(c, this::friendcircle));
        r.put("need/findlist", c -> run(c, this::findlist));
        r.put("need/hotlist", c -> run(c, this::hotlist));
        r.put("need/myneedlist", c -> run(c, this::myneedlist));
        r.put("need/myneedlistnum", c -> run(c, this::myneedlistnum));
        r.put("need/delneed", c -> run(c, this::delneed));
        r.put("need/continue", c -> run(c, this::extend));
        r.put("need/needcollect", c -> run(c, this::needcollect));
        r.put("need/cancelcollect", c -> run(c, this::cancelcollect));
        r.put("need/answerclick", c -> run(c, this::answerclick));
        r.put("need/historyaddr", c -> run(c, this::historyaddr));
        r.put("need/setdefaultaddr", c -> run(c, this::setdefaultaddr));
        r.put("user/shareneed", c -> run(c, this::shareneed));
        // 4 comments
        r.put("need/replylist", c -> run(c, this::replylist));
        r.put("need/answer", c -> run(c, this::answer));
        r.put("need/answerreply", c -> run(c, this::answerreply));
        r.put("need/vote", c -> run(c, this::vote));
        r.put("need/giveupvote", c -> run(c, this::giveupvote));
        // 6 map
        r.put("need/maplist", c -> run(c, this::maplist));
        r.put("need/mapdetail", c -> run(c, this::mapdetail));
        r.put("need/mappointlist", c -> run(c, this::mappointlist));
        r.put("need/mapshowpoint", c -> run(c, this::mapshowpoint));
        r.put("need/addneedpoint", c -> run(c, this::addneedpoint));
        // 7 notices
        r.put("user/noticelist", c -> run(c, this::noticelist));
        r.put("user/usernoticelist", c -> run(c, this::usernoticelist));
        r.put("user/getnoticenum", c -> run(c, this::getnoticenum));
        r.put("user/sysnoticelist", c -> run(c, this::sysnoticelist));
        r.put("user/showsysnotice", c -> run(c, this::showsysnotice));
    }

    /** Brings the needs' clocks up to date (expiry, vote invitations, settlement) before each call. */
    private Object run(Call c, Endpoint e) {
        tick();
        return e.handle(c);
    }

    // ---------------------------------------------------------------- time, status, settlement

    private void tick() {
        long now = System.currentTimeMillis();
        for (Rec n : new ArrayList<>(store.table("needs"))) {
            if (!"2".equals(n.s("order_status")) || "1".equals(n.s("is_del"))) {
                continue;
            }
            long end = lng(n, "end_ts");
            if (now >= end) {
                n.put("order_status", "3");
                settle(n);
            } else if ("1".equals(n.s("type")) && now >= end - HOUR && !"1".equals(n.s("vote_noticed"))) {
                n.put("vote_noticed", "1");
                Rec room = room(n);
                for (String uid : room == null ? new ArrayList<String>() : room.<String>list("members")) {
                    if (!uid.equals(n.s("uid"))) {
                        store.notice(uid, 8, "邀请你为需求「" + n.s("title") + "」投票", new Rec("deadline",
                                // whole hours left to vote: MsgInvtationVoteAdapter parses it as a long ("1" → "1小时")
                                String.valueOf(Math.max(1, (end - now + HOUR - 1) / HOUR)),
                                "need_title", n.s("title"), "showtype", showtype(n), "need_id", n.s("id")));
                    }
                }
            }
            n.put("leave_time", leaveTime(end - now));
        }
    }

    /** Remaining time as the app shows it after "剩余": "2天3小时", "5小时12分钟", "12分钟". */
    static String leaveTime(long ms) {
        long min = Math.max(0, ms) / 60000;
        long days = min / 1440;
        long hours = min % 1440 / 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + min % 60 + "分钟";
        }
        return min % 60 + "分钟";
    }

    /** At the end of a need: pays the winning comment's author the reward (notice 7), else refunds it (notice 9). */
    private void settle(Rec n) {
        if ("1".equals(n.s("settled"))) {
            return;
        }
        n.put("settled", "1");
        Rec win = winner(n);
        BigDecimal money = dec(n.s("paid_money")).add(dec(n.s("help_money")));
        int coin = n.i("coin") + n.i("help_coin");
        if (win != null) {
            win.put("if_accept", 1);
            Rec u = store.users.get(win.s("uid"));
            if (u != null) {
                if (money.signum() > 0) {
                    store.money(u, money, "8", "需求「" + n.s("title") + "」悬赏中奖");
                }
                if (coin > 0) {
                    store.coin(u, coin, "需求「" + n.s("title") + "」悬赏中奖");
                }
                store.notice(u.s("id"), 7, "恭喜你的留言在需求「" + n.s("title") + "」中标", new Rec("coin", String.valueOf(coin),
                        "money", money(money), "need_title", n.s("title"), "showtype", showtype(n), "need_id", n.s("id")));
            }
        } else {
            refund(n, "需求「" + n.s("title") + "」无人中标，悬赏退回");
        }
    }

    /** Gives everyone back what they put into the need's reward: the owner's part and each helper's. */
    private void refund(Rec n, String remark) {
        Rec owner = store.users.get(n.s("uid"));
        if (owner != null) {
            BigDecimal m = dec(n.s("paid_money"));
            if (m.signum() > 0) {
                store.money(owner, m, "9", remark);
            }
            if (n.i("coin") > 0) {
                store.coin(owner, n.i("coin"), remark);
            }
            store.notice(owner.s("id"), 9, remark, new Rec("coin", String.valueOf(n.i("coin")), "money", money(m),
                    "need_title", n.s("title"), "showtype", showtype(n), "need_id", n.s("id")));
        }
        for (Rec h : n.<Rec>list("help_list")) {
            Rec u = store.users.get(h.s("uid"));
            if (u == null) {
                continue;
            }
            BigDecimal m = dec(h.s("money"));
            if (m.signum() > 0) {
                store.money(u, m, "9", remark);
            }
            if (h.i("coin") > 0) {
                store.coin(u, h.i("coin"), remark);
            }
            store.notice(u.s("id"), 9, remark, new Rec("coin", String.valueOf(h.i("coin")), "money", money(m),
                    "need_title", n.s("title"), "showtype", showtype(n), "need_id", n.s("id")));
        }
    }

    /**
     * Vote mode: the candidate with the most votes (more votes than "no satisfying answer" ones);
     * Q&A mode: the rule-th comment (oldest first) whose content matches rightkey.
     */
    private Rec winner(Rec n) {
        if ("2".equals(n.s("type"))) {
            int rule = Math.max(1, n.i("rule"));
            int k = 0;
            for (Rec a : comments(n)) {
                if (isRight(n, a) && ++k == rule) {
                    return a;
                }
            }
            return null;
        }
        Rec best = null;
        for (Rec a : candidates(n)) {
            if (a.i("vote") > 0 && (best == null || a.i("vote") > best.i("vote"))) {
                best = a;
            }
        }
        return best != null && best.i("vote") > n.i("giveups") ? best : null;
    }

    private static boolean isRight(Rec n, Rec a) {
        String key = n.s("rightkey").trim();
        return !key.isEmpty() && key.equalsIgnoreCase(a.s("content").trim());
    }

    /** The need's comments, oldest first. */
    private List<Rec> comments(Rec n) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : store.table("comments")) {
            if (n.s("id").equals(a.s("need_id"))) {
                out.add(a);
            }
        }
        return out;
    }

    /** Comments by likes, most first (then oldest): the order of the comment list and its medals. */
    private List<Rec> byLikes(Rec n) {
        List<Rec> out = comments(n);
        out.sort(Comparator.comparingInt((Rec a) -> -a.i("click")));
        return out;
    }

    private List<Rec> candidates(Rec n) {
        List<Rec> all = byLikes(n);
        return all.subList(0, Math.min(CANDIDATES, all.size()));
    }

    /** In a vote-mode need's final hour while active. */
    private static boolean voting(Rec n) {
        long left = lng(n, "end_ts") - System.currentTimeMillis();
        return "2".equals(n.s("order_status")) && left > 0 && left <= HOUR;
    }

    // ---------------------------------------------------------------- visibility

    private static Set<String> friends(Rec u) {
        return new LinkedHashSet<>(u.<String>list("friends"));
    }

    /** 1 first-degree friend, 2 a friend of a friend, 0 neither. */
    private int degree(Rec me, Rec other) {
        if (Accounts.isFriend(me, other)) {
            return 1;
        }
        for (String f : friends(me)) {
            Rec fr = store.users.get(f);
            if (fr != null && Accounts.isFriend(fr, other)) {
                return 2;
            }
        }
        return 0;
    }

    private static boolean blocked(Rec me, Rec other) {
        return me.list("black_list").contains(other.s("id")) || other.list("black_list").contains(me.s("id"));
    }

    /** Whether I may see this need at all (owner: always, unless deleted). */
    private boolean visible(Rec me, Rec n) {
        if ("1".equals(n.s("is_del"))) {
            return false;
        }
        if (me.s("id").equals(n.s("uid"))) {
            return true;
        }
        Rec owner = store.users.get(n.s("uid"));
        if (owner == null || "1".equals(n.s("order_status")) || blocked(me, owner)) {
            return false;
        }
        switch (n.s("if_private")) {
            case "2":
                return false;
            case "3":
                int d = degree(me, owner);
                switch (n.s("circle")) {
                    case "2":
                        return d == 1;
                    case "3":
                        return d == 2;
                    case "4":
                        return d > 0 && !split(n.s("invisible")).contains(me.s("id"));
                    default:
                        return d > 0;
                }
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- 3 needs

    /** v1/need/pubneed */
    Object pubneed(Call c) {
        Rec me = c.me();
        if (c.p("title").isEmpty()) {
            throw new Fail("请输入需求标题");
        }
        int hours = c.i("hours", 72);
        if (hours <= 0) {
            throw new Fail("请选择有效期");
        }
        int coin = Math.max(0, c.i("coin", 0));
        BigDecimal money = c.money("money");
        if (money.signum() < 0) {
            throw new Fail("金额格式错误");
        }
        List<Rec> position = positions(c.p("position"));
        int cost = coin + rangeCoin(position) + Math.max(0, hours - 72) * appendCoin();
        if (me.i("user_coin") < cost) {
            throw new Fail(10002, "积分不足，请先充值");
        }
        String type = "2".equals(c.p("type")) ? "2" : "1";
        if ("2".equals(type) && c.p("rightkey").isEmpty()) {
            throw new Fail("请输入标准答案");
        }
        long now = System.currentTimeMillis();
        long end = now + hours * HOUR;
        String id = store.newId();
        Rec n = new Rec("id", id, "uid", me.s("id"), "title", c.p("title"), "descript", c.p("descript"),
                "video", c.p("video"), "fengmian", c.p("fengmian"), "audio", c.p("audio"),
                "duration", c.p("duration").isEmpty() ? "0" : c.p("duration"), "images", c.p("images"),
                "pics", split(c.p("images")), "position", position, "tags", c.p("tags"));
        setVisibility(n, c);
        n.put("type", type);
        n.put("rightkey", "2".equals(type) ? c.p("rightkey") : "");
        n.put("rule", "2".equals(type) ? String.valueOf(Math.max(1, c.i("rule", 1))) : "");
        n.put("coin", coin);
        n.put("money", money(money));
        n.put("paid_money", "0.00");
        n.put("if_help", "1".equals(c.p("if_help")) ? "1" : "0");
        n.put("hours", hours);
        n.put("create_time", Store.now());
        n.put("create_ts", now);
        n.put("end_ts", end);
        n.put("deadline", time(end));
        n.put("leave_time", leaveTime(end - now));
        n.put("order_status", money.signum() > 0 ? "1" : "2");
        n.put("check_time", money.signum() > 0 ? "" : Store.now());
        n.put("is_del", "0");
        for (String k : new String[] {"click", "collect", "share", "answer", "help_coin", "giveups"}) {
            n.put(k, 0);
        }
        n.put("help_money", "0.00");
        n.put("share_url", Accounts.setting("share_url") + me.s("id") + "&need_id=" + id);
        if (cost > 0) {
            store.coin(me, -cost, "发布需求「" + n.s("title") + "」");
        }
        store.table("needs").add(n);
        List<String> members = new ArrayList<>();
        members.add(me.s("id"));
        store.table("rooms").add(new Rec("id", id, "need_id", id, "uid", me.s("id"), "members", members, "type", "2"));
        Groups.imJoin(me.s("id"), id);
        for (Rec p : position) {
            remember(me, p);
        }
        return new AppServer.Msg("发布成功", new Rec("need_id", id));
    }

    private void setVisibility(Rec n, Call c) {
        String p = c.p("if_private");
        n.put("if_private", "2".equals(p) || "3".equals(p) ? p : "1");
        String circle = c.p("circle");
        n.put("circle", "1".equals(circle) || "2".equals(circle) || "3".equals(circle) || "4".equals(circle) ? circle : "1");
        n.put("invisible", String.join(",", split(c.p("invisible"))));
    }

    /** The integral the chosen location ranges cost (as the app prices them when choosing). */
    private static int rangeCoin(List<Rec> position) {
        int sum = 0;
        for (int i = 0; i < position.size(); i++) {
            int range = position.get(i).i("range");
            sum += i == 0 ? (range <= 3 ? 0 : (range - 3) * 7) : range * 7 * (i + 1);
        }
        return sum;
    }

    private static int appendCoin() {
        return Call.toInt(Accounts.setting("append_coin"), 0);
    }

    /** The position JSON of pubneed: [{"lat","lng","range","addrname","address"}]. */
    private static List<Rec> positions(String json) {
        List<Rec> out = new ArrayList<>();
        if (json.isEmpty()) {
            return out;
        }
        try {
            JsonArray arr = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement e : arr) {
                JsonObject o = e.getAsJsonObject();
                double lat = o.has("lat") ? o.get("lat").getAsDouble() : 0;
                double lng = o.has("lng") ? o.get("lng").getAsDouble() : 0;
                out.add(new Rec("lat", String.valueOf(lat), "lng", String.valueOf(lng),
                        "range", o.has("range") ? (int) o.get("range").getAsDouble() : 0,
                        "addrname", o.has("addrname") ? o.get("addrname").getAsString() : "",
                        "address", o.has("address") ? o.get("address").getAsString() : ""));
            }
        } catch (RuntimeException e) {
            throw new Fail("位置格式错误");
        }
        return out;
    }

    /** Keeps a published location in my history addresses (once). */
    private void remember(Rec me, Rec p) {
        for (Rec a : store.table("addresses")) {
            if (me.s("id").equals(a.s("uid")) && a.s("addrname").equals(p.s("addrname"))
                    && a.s("address").equals(p.s("address")) && a.s("lat").equals(p.s("lat")) && a.s("lng").equals(p.s("lng"))) {
                return;
            }
        }
        store.table("addresses").add(new Rec("id", store.newId(), "uid", me.s("id"), "addrname", p.s("addrname"),
                "address", p.s("address"), "lat", p.s("lat"), "lng", p.s("lng"), "is_default", "0"));
    }

    /** v1/need/editneed: the owner changes who may see the need; costs edit_coin integral. */
    Object editneed(Call c) {
        Rec me = c.me();
        Rec n = mine(c, me);
        int cost = Call.toInt(Store.data("needrules").get(0).s("edit_coin"), 0);
        if (me.i("user_coin") < cost) {
            throw new Fail(10002, "积分不足，请先充值");
        }
        setVisibility(n, c);
        if (cost > 0) {
            store.coin(me, -cost, "修改需求「" + n.s("title") + "」可见范围");
        }
        return new AppServer.Msg("修改成功", null);
    }

    /** v1/need/suborder: an order for the cash reward, or if_pay 0 when there is none to pay. */
    Object suborder(Call c) {
        Rec me = c.me();
        Rec n = mine(c, me);
        if (!"1".equals(n.s("order_status")) || dec(n.s("money")).signum() <= 0) {
            return new Rec("if_pay", 0, "orderid", "");
        }
        Rec order = new Rec("id", store.newId(), "uid", me.s("id"), "kind", "need", "amount", n.s("money"),
                "ref", n.s("id"), "pay_type", "", "status", "0", "create_time", Store.now());
        store.table("orders").add(order);
        return new Rec("if_pay", 1, "orderid", order.s("id"));
    }

    /** v1/need/needpay: balance (3) pays at once; Alipay (1) / WeChat (2) make an order that stays unpaid. */
    Object needpay(Call c) {
        Rec me = c.me();
        Rec order = store.find("orders", c.p("orderid"));
        if (order == null || !"need".equals(order.s("kind")) || !me.s("id").equals(order.s("uid"))) {
            throw new Fail("订单不存在");
        }
        if ("1".equals(order.s("status"))) {
            throw new Fail("订单已支付");
        }
        Rec n = store.find("needs", order.s("ref"));
        if (n == null || "1".equals(n.s("is_del"))) {
            throw new Fail("需求不存在");
        }
        String payType = c.p("pay_type");
        if (!"3".equals(payType)) {
            return store.pendingOrder(me, payType, "need", order.s("amount"), n.s("id"));
        }
        store.checkPayPwd(me, c.p("pwd"));
        BigDecimal amount = dec(order.s("amount"));
        store.money(me, amount.negate(), "3", "发布需求「" + n.s("title") + "」悬赏");
        order.put("status", "1");
        order.put("pay_type", "3");
        n.put("paid_money", money(amount));
        n.put("order_status", "2");
        n.put("check_time", Store.now());
        // validity runs from payment
        long now = System.currentTimeMillis();
        n.put("end_ts", now + n.i("hours") * HOUR);
        n.put("deadline", time(lng(n, "end_ts")));
        n.put("leave_time", leaveTime(lng(n, "end_ts") - now));
        return new Rec("if_pay", 0, "orderid", order.s("id"));
    }

    /** Why I can't help this need, or "" when I can. */
    private String noHelp(Rec me, Rec n) {
        if (!"1".equals(n.s("if_help"))) {
            return "该需求未开启助力";
        }
        if (me.s("id").equals(n.s("uid"))) {
            return "不能助力自己的需求";
        }
        if (!"2".equals(n.s("order_status"))) {
            return "需求已结束";
        }
        for (Rec a : comments(n)) {
            if (me.s("id").equals(a.s("uid"))) {
                return "留言人不能助力";
            }
        }
        return "";
    }

    /** v1/need/helpneed: adds my money / integral to the need's reward. */
    Object helpneed(Call c) {
        Rec me = c.me();
        Rec n = need(c, "need_id");
        if (!visible(me, n)) {
            throw new Fail("需求不存在");
        }
        String cause = noHelp(me, n);
        if (!cause.isEmpty()) {
            throw new Fail(cause);
        }
        BigDecimal money = c.money("money");
        int coin = Math.max(0, c.i("coin", 0));
        if (money.signum() < 0) {
            throw new Fail("金额格式错误");
        }
        String payType = c.p("pay_type");
        if ("0".equals(payType)) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() == 0 && coin == 0) {
            throw new Fail("请输入助力金额或积分");
        }
        if ("1".equals(payType) || "2".equals(payType)) {
            if (money.signum() <= 0) {
                throw new Fail("请输入助力金额");
            }
            return store.pendingOrder(me, payType, "helpneed", money(money), n.s("id"));
        }
        if (!"0".equals(payType) && !"3".equals(payType)) {
            throw new Fail("支付方式错误");
        }
        if (me.i("user_coin") < coin) {
            throw new Fail("积分不足");
        }
        if (money.signum() > 0) {
            store.checkPayPwd(me, c.p("pwd"));
            store.money(me, money.negate(), "5", "助力需求「" + n.s("title") + "」");
        }
        if (coin > 0) {
            store.coin(me, -coin, "助力需求「" + n.s("title") + "」");
        }
        n.put("help_money", money(dec(n.s("help_money")).add(money)));
        n.put("help_coin", n.i("help_coin") + coin);
        n.<Rec>list("help_list").add(new Rec("uid", me.s("id"), "money", money(money), "coin", String.valueOf(coin),
                "pay_time", Store.now()));
        join(n, me);
        store.notice(n.s("uid"), 3, nick(me) + "助力了你的需求「" + n.s("title") + "」", new Rec("coin", String.valueOf(coin),
                "money", money(money), "photo", me.s("photo"), "nick_name", me.s("nick_name"), "need_id", n.s("id")));
        return null;
    }

    /** v1/need/needdetail */
    Object needdetail(Call c) {
        Rec me = c.me();
        Rec n = need(c, "id");
        // a deleted need still answers in full (a chat room's header reads it), flagged is_del "1"
        boolean deleted = "1".equals(n.s("is_del"));
        if (!deleted && !visible(me, n)) {
            throw new Fail("你无权查看该需求");
        }
        Rec owner = store.users.get(n.s("uid"));
        boolean mine = me.s("id").equals(n.s("uid"));
        Rec out = card(me, n, c);
        out.put("background", owner.s("background"));
        out.put("order_status", n.s("order_status"));
        out.put("type", n.s("type"));
        out.put("countdown", "1".equals(n.s("type")) && voting(n) ? "1" : "0");
        out.put("if_vote", "1".equals(n.s("type")) && voting(n) && !mine && !n.list("voters").contains(me.s("id")) ? "1" : "0");
        out.put("rule", n.s("rule"));
        out.put("rightkey", mine ? n.s("rightkey") : "");
        out.put("is_del", deleted ? "1" : "0");
        Rec room = room(n);
        List<String> members = room == null ? new ArrayList<>() : room.list("members");
        out.put("groupuser_num", members.size());
        out.put("member_num", String.valueOf(members.size()));
        out.put("if_groupuser", members.contains(me.s("id")) ? "1" : "0");
        out.put("group_type", room == null ? "1" : room.s("type"));
        out.put("ry_groupid", n.s("id"));
        out.put("answer_list_total", String.valueOf(comments(n).size()));
        out.put("if_help", n.s("if_help"));
        String cause = noHelp(me, n);
        out.put("if_myhelp", cause.isEmpty() ? "1" : "0");
        out.put("nohelp_cause", cause);
        List<Rec> helps = new ArrayList<>();
        for (Rec h : n.<Rec>list("help_list")) {
            Rec u = store.users.get(h.s("uid"));
            helps.add(new Rec("uid", h.s("uid"), "nick_name", u == null ? "" : Accounts.name(me, u),
                    "photo", u == null ? "" : u.s("photo"), "sex", u == null ? "1" : u.s("sex"),
                    "money", h.s("money"), "coin", h.s("coin"), "pay_time", h.s("pay_time")));
        }
        Collections.reverse(helps);
        out.put("help_list", helps);
        out.put("help_num", helps.size());
        out.put("help_list_total", String.valueOf(helps.size()));
        out.put("help_money", money(dec(n.s("help_money"))));
        out.put("help_coin", String.valueOf(n.i("help_coin")));
        List<Rec> pos = n.list("position");
        out.put("ranges", String.valueOf(pos.isEmpty() ? 0 : pos.get(0).i("range")));
        out.put("if_private", Call.toInt(n.s("if_private"), 1));
        out.put("circle", Call.toInt(n.s("circle"), 1));
        out.put("invisible", mine ? n.s("invisible") : "");
        List<String> names = new ArrayList<>();
        if (mine) {
            for (String uid : split(n.s("invisible"))) {
                Rec u = store.users.get(uid);
                if (u != null) {
                    names.add(Accounts.name(me, u));
                }
            }
        }
        out.put("invisible_name", String.join(",", names));
        return out;
    }

    /** A need as a list card (NeedCard and the extra fields the lists read), relative to me and my location. */
    private Rec card(Rec me, Rec n, Call c) {
        Rec owner = store.users.get(n.s("uid"));
        if (owner == null) {
            owner = new Rec();
        }
        Rec out = n.view("id", "uid", "title", "descript", "video", "fengmian", "audio", "duration", "create_time",
                "leave_time", "money", "share_url", "deadline", "check_time", "order_status");
        out.put("leave_time", "2".equals(n.s("order_status")) ? leaveTime(lng(n, "end_ts") - System.currentTimeMillis()) : "0分钟");
        out.put("shengyu", out.get("leave_time"));
        out.put("pics", new ArrayList<>(n.<String>list("pics")));
        out.put("coin", String.valueOf(n.i("coin")));
        out.put("click", String.valueOf(n.i("click")));
        out.put("if_click", n.list("clicks").contains(me.s("id")) ? 1 : 0);
        out.put("collect", String.valueOf(n.i("collect")));
        out.put("if_collect", n.list("collects").contains(me.s("id")) ? 1 : 0);
        out.put("share", String.valueOf(n.i("share")));
        out.put("answer", String.valueOf(comments(n).size()));
        out.put("hot", String.valueOf(hot(n)));
        out.put("nick_name", Accounts.name(me, owner));
        out.put("photo", owner.s("photo"));
        out.put("sex", owner.s("sex").isEmpty() ? "1" : owner.s("sex"));
        out.put("level", owner.isEmpty() ? "Lv1" : Accounts.level(owner));
        out.put("auth_status", owner.s("auth_status").isEmpty() ? "0" : owner.s("auth_status"));
        out.put("focus", String.valueOf(owner.i("focus")));
        out.put("if_focus", owner.isEmpty() ? 0 : Call.toInt(Accounts.ifFocus(me, owner), 0));
        out.put("if_friend", Accounts.isFriend(me, owner) ? "1" : "0");
        out.put("countdown", lng(n, "end_ts") - System.currentTimeMillis() <= HOUR ? "1" : "0");
        // distance from the sent location to the need's nearest place, and whether I'm inside its range
        double lat = c.d("lat", Double.NaN);
        double lng = c.d("lng", Double.NaN);
        Rec near = null;
        double best = Double.MAX_VALUE;
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            for (Rec p : n.<Rec>list("position")) {
                double d = km(lat, lng, dbl(p.s("lat")), dbl(p.s("lng")));
                if (d < best) {
                    best = d;
                    near = p;
                }
            }
        }
        if (near == null) {
            out.put("needrange", "");
            out.put("fuwu_range", 0);
            out.put("needrangeval", "");
        } else {
            out.put("needrange", distance(best));
            boolean inside = best <= near.i("range");
            out.put("fuwu_range", inside ? 1 : 2);
            out.put("needrangeval", distance(inside ? best : best - near.i("range")));
        }
        return out;
    }

    /** Distance from the sent lat/lng to the need's nearest place, or NaN when unknown. */
    private static double distanceTo(Rec n, Call c) {
        double lat = c.d("lat", Double.NaN);
        double lng = c.d("lng", Double.NaN);
        double best = Double.NaN;
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return best;
        }
        for (Rec p : n.<Rec>list("position")) {
            double d = km(lat, lng, dbl(p.s("lat")), dbl(p.s("lng")));
            if (Double.isNaN(best) || d < best) {
                best = d;
            }
        }
        return best;
    }

    private static int hot(Rec n) {
        return n.i("click") + n.i("collect") + n.i("share") + n.i("answer");
    }

    /** "1" voice, "2" video, "3" picture (or text). */
    private static String showtype(Rec n) {
        if (!n.s("video").isEmpty()) {
            return "2";
        }
        return n.s("audio").isEmpty() ? "3" : "1";
    }

    /** Active needs visible to me that pass the needlist / maplist filters. */
    private List<Rec> filtered(Rec me, Call c) {
        List<Rec> out = new ArrayList<>();
        double range = c.d("range", 0);
        for (Rec n : newestFirst(store.table("needs"))) {
            if (!"2".equals(n.s("order_status")) || !visible(me, n)) {
                continue;
            }
            Rec owner = store.users.get(n.s("uid"));
            if (!c.p("sex").isEmpty() && !c.p("sex").equals(owner.s("sex"))) {
                continue;
            }
            if (hot(n) < c.d("hot", 0) || owner.i("focus") < c.d("focus", 0)
                    || dec(n.s("money")).add(dec(n.s("help_money"))).doubleValue() < c.d("money", 0)
                    || n.i("coin") + n.i("help_coin") < c.d("coin", 0)) {
                continue;
            }
            if (range > 0) {
                double d = distanceTo(n, c);
                if (Double.isNaN(d) || d > range) {
                    continue;
                }
            }
            if (!place(n, owner, "prov", c.p("prov")) || !place(n, owner, "city", c.p("city"))
                    || !place(n, owner, "area", c.p("area"))) {
                continue;
            }
            if (!c.p("minage").isEmpty() || !c.p("maxage").isEmpty()) {
                int age = age(owner);
                if (age < 0 || age < c.d("minage", 0) || age > c.d("maxage", 200)) {
                    continue;
                }
            }
            if (!c.p("trade").isEmpty() && !owner.s("trade").contains(c.p("trade"))) {
                continue;
            }
            if (!c.p("tag").isEmpty() && !tagged(n, c.p("tag"))) {
                continue;
            }
            String kw = c.p("keyword");
            if (!kw.isEmpty() && !n.s("title").contains(kw) && !n.s("descript").contains(kw) && !n.s("tags").contains(kw)) {
                continue;
            }
            out.add(n);
        }
        return out;
    }

    /** One of the hot words (the app joins up to three with commas) is a tag of the need or in its text. */
    private static boolean tagged(Rec n, String words) {
        for (String tag : split(words)) {
            if (split(n.s("tags")).contains(tag) || n.s("title").contains(tag) || n.s("descript").contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /** The owner's region or one of the need's places names the place ("" = no filter). */
    private static boolean place(Rec n, Rec owner, String key, String name) {
        if (name.isEmpty() || owner.s(key).equals(name)) {
            return true;
        }
        for (Rec p : n.<Rec>list("position")) {
            if (p.s("address").contains(name) || p.s("addrname").contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** Age in whole years from the profile's birth date (yyyy-MM-dd...), -1 when unknown. */
    private static int age(Rec u) {
        String b = u.s("birth");
        if (b.length() < 4) {
            return -1;
        }
        try {
            int year = Integer.parseInt(b.substring(0, 4));
            int now = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
            return now - year;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** v1/need/needlist: the home feed and keyword search, filtered and sorted. */
    Object needlist(Call c) {
        Rec me = c.me();
        List<Rec> list = filtered(me, c);
        switch (c.p("sort")) {
            case "1":
                list.sort(Comparator.comparingInt((Rec n) -> -hot(n)));
                break;
            case "2":
                list.sort(Comparator.comparingInt((Rec n) -> -store.users.get(n.s("uid")).i("focus")));
                break;
            case "3":
                list.sort(Comparator.comparingDouble((Rec n) -> {
                    double d = distanceTo(n, c);
                    return Double.isNaN(d) ? Double.MAX_VALUE : d;
                }));
                break;
            case "4":
                list.sort(Comparator.comparing((Rec n) -> dec(n.s("money")).add(dec(n.s("help_money"))))
                        .thenComparingInt(n -> n.i("coin") + n.i("help_coin")).reversed());
                break;
            default:
                break;
        }
        return c.paged(cards(me, c.page(list), c));
    }

    private List<Rec> cards(Rec me, List<Rec> needs, Call c) {
        List<Rec> out = new ArrayList<>();
        for (Rec n : needs) {
            out.add(card(me, n, c));
        }
        return out;
    }

    /** Published (active or expired) needs visible to me, newest first. */
    private List<Rec> published(Rec me) {
        List<Rec> out = new ArrayList<>();
        for (Rec n : newestFirst(store.table("needs"))) {
            String st = n.s("order_status");
            if (("2".equals(st) || "3".equals(st)) && visible(me, n)) {
                out.add(n);
            }
        }
        return out;
    }

    /** v1/need/friendcircle: needs of my first / second-degree friends. */
    Object friendcircle(Call c) {
        Rec me = c.me();
        String circle = c.p("circle");
        List<Rec> list = new ArrayList<>();
        for (Rec n : published(me)) {
            Rec owner = store.users.get(n.s("uid"));
            if (owner.s("id").equals(me.s("id"))) {
                continue;
            }
            int d = degree(me, owner);
            if ("2".equals(circle) ? d == 1 : "3".equals(circle) ? d == 2 : d > 0) {
                list.add(n);
            }
        }
        Set<String> mine = friends(me);
        List<Rec> out = new ArrayList<>();
        for (Rec n : c.page(list)) {
            Rec card = card(me, n, c);
            List<Rec> common = new ArrayList<>();
            for (String f : friends(store.users.get(n.s("uid")))) {
                Rec u = store.users.get(f);
                if (u != null && mine.contains(f)) {
                    common.add(new Rec("id", f, "nick_name", Accounts.name(me, u), "photo", u.s("photo")));
                }
            }
            card.put("common_friend", common);
            out.add(card);
        }
        return new Rec("data", out, "total", list.size(), "current_page", c.page());
    }

    /** v1/need/findlist: the video feed (data is the array). */
    Object findlist(Call c) {
        Rec me = c.me();
        List<Rec> list = new ArrayList<>();
        for (Rec n : published(me)) {
            if (!n.s("video").isEmpty()) {
                list.add(n);
            }
        }
        return cards(me, c.page(list), c);
    }

    /** v1/need/hotlist: by hot (likes + collects + shares + comments), most first. */
    Object hotlist(Call c) {
        Rec me = c.me();
        List<Rec> list = published(me);
        list.sort(Comparator.comparingInt((Rec n) -> -hot(n)));
        List<Rec> out = new ArrayList<>();
        for (Rec n : c.page(list)) {
            out.add(new Rec("id", n.s("id"), "title", n.s("title"), "descript", n.s("descript"),
                    "hot", String.valueOf(hot(n)), "showtype", Call.toInt(showtype(n), 3)));
        }
        return new Rec("data", out, "total", list.size(), "current_page", c.page());
    }

    /** My needs of one relation: "1" published, "2" helped, "3" liked, "4" collected. */
    private List<Rec> mine(Rec me, String type) {
        List<Rec> out = new ArrayList<>();
        String uid = me.s("id");
        for (Rec n : newestFirst(store.table("needs"))) {
            if ("1".equals(n.s("is_del"))) {
                continue;
            }
            boolean in;
            switch (type) {
                case "2":
                    in = false;
                    for (Rec h : n.<Rec>list("help_list")) {
                        in |= uid.equals(h.s("uid"));
                    }
                    break;
                case "3":
                    in = n.list("clicks").contains(uid);
                    break;
                case "4":
                    in = n.list("collects").contains(uid);
                    break;
                default:
                    in = uid.equals(n.s("uid"));
                    break;
            }
            if (in && (uid.equals(n.s("uid")) || visible(me, n))) {
                out.add(n);
            }
        }
        return out;
    }

    /** v1/need/myneedlist */
    Object myneedlist(Call c) {
        Rec me = c.me();
        List<Rec> list = mine(me, c.p("type").isEmpty() ? "1" : c.p("type"));
        return new Rec("data", cards(me, c.page(list), c), "total", list.size(), "current_page", c.page());
    }

    /** v1/need/myneedlistnum: [published, helped, liked, collected] */
    Object myneedlistnum(Call c) {
        Rec me = c.me();
        List<String> out = new ArrayList<>();
        for (String t : new String[] {"1", "2", "3", "4"}) {
            out.add(String.valueOf(mine(me, t).size()));
        }
        return out;
    }

    /** v1/need/delneed: owner only; gives back what wasn't paid out yet. */
    Object delneed(Call c) {
        Rec me = c.me();
        Rec n = mine(c, me);
        if ("2".equals(n.s("order_status")) && !"1".equals(n.s("settled"))) {
            n.put("settled", "1");
            refund(n, "删除需求「" + n.s("title") + "」，悬赏退回");
        } else if ("1".equals(n.s("order_status")) && n.i("coin") > 0) {
            n.put("settled", "1");
            store.coin(me, n.i("coin"), "删除需求「" + n.s("title") + "」，悬赏退回");
        }
        n.put("is_del", "1");
        n.put("order_status", "4");
        Rec room = room(n);
        if (room != null) {
            room.put("type", "1");
            for (String uid : room.<String>list("members")) {
                Groups.imLeave(uid, room.s("id"));
            }
        }
        return null;
    }

    /** v1/need/continue: owner adds hours of validity for append_coin integral an hour. */
    Object extend(Call c) {
        Rec me = c.me();
        Rec n = mine(c, me);
        int hours = c.i("day", 0);
        if (hours <= 0) {
            throw new Fail("请选择追加时长");
        }
        if (!"2".equals(n.s("order_status"))) {
            throw new Fail("需求已结束，不能追加有效期");
        }
        int cost = hours * appendCoin();
        if (me.i("user_coin") < cost) {
            throw new Fail("积分不足");
        }
        if (cost > 0) {
            store.coin(me, -cost, "需求「" + n.s("title") + "」追加有效期" + hours + "小时");
        }
        long end = lng(n, "end_ts") + hours * HOUR;
        n.put("end_ts", end);
        n.put("hours", n.i("hours") + hours);
        n.put("deadline", time(end));
        n.put("leave_time", leaveTime(end - System.currentTimeMillis()));
        n.put("vote_noticed", "0");
        return null;
    }

    /** v1/need/needcollect */
    Object needcollect(Call c) {
        Rec me = c.me();
        Rec n = seen(c, me, "need_id");
        if (!n.list("collects").contains(me.s("id"))) {
            n.<String>list("collects").add(me.s("id"));
            n.put("collect", n.i("collect") + 1);
        }
        return null;
    }

    /** v1/need/cancelcollect */
    Object cancelcollect(Call c) {
        Rec me = c.me();
        Rec n = need(c, "need_id");
        if (n.list("collects").remove(me.s("id"))) {
            n.put("collect", Math.max(0, n.i("collect") - 1));
        }
        return null;
    }

    /** v1/need/answerclick: a like on a need (type 1) or on a comment (type 2), once each. */
    Object answerclick(Call c) {
        Rec me = c.me();
        if ("2".equals(c.p("type"))) {
            Rec a = store.find("comments", c.p("id"));
            if (a == null) {
                throw new Fail("留言不存在");
            }
            Rec n = store.find("needs", a.s("need_id"));
            if (n == null || !visible(me, n)) {
                throw new Fail("需求不存在");
            }
            if (a.list("clicks").contains(me.s("id"))) {
                throw new Fail("你已经点过赞了");
            }
            a.<String>list("clicks").add(me.s("id"));
            a.put("click", a.i("click") + 1);
            if (!me.s("id").equals(a.s("uid"))) {
                store.notice(a.s("uid"), 5, nick(me) + "赞了你的留言", new Rec("click_type", "2", "nick_name", me.s("nick_name"),
                        "photo", me.s("photo"), "need_title", n.s("title"), "showtype", showtype(n),
                        "need_id", n.s("id"), "uid", me.s("id"), "content", a.s("content")));
            }
            return null;
        }
        Rec n = seen(c, me, "id");
        if (n.list("clicks").contains(me.s("id"))) {
            throw new Fail("你已经点过赞了");
        }
        n.<String>list("clicks").add(me.s("id"));
        n.put("click", n.i("click") + 1);
        if (!me.s("id").equals(n.s("uid"))) {
            store.notice(n.s("uid"), 5, nick(me) + "赞了你的需求", new Rec("click_type", "1", "nick_name", me.s("nick_name"),
                    "photo", me.s("photo"), "need_title", n.s("title"), "showtype", showtype(n),
                    "need_id", n.s("id"), "uid", me.s("id")));
        }
        return null;
    }

    /** v1/need/historyaddr: my published places, default first. */
    Object historyaddr(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        for (Rec a : newestFirst(store.table("addresses"))) {
            if (me.s("id").equals(a.s("uid"))) {
                Rec v = a.view("id", "addrname", "address", "lat", "lng", "is_default");
                if ("1".equals(a.s("is_default"))) {
                    out.add(0, v);
                } else {
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** v1/need/setdefaultaddr */
    Object setdefaultaddr(Call c) {
        Rec me = c.me();
        Rec a = store.find("addresses", c.p("id"));
        if (a == null || !me.s("id").equals(a.s("uid"))) {
            throw new Fail("地址不存在");
        }
        for (Rec o : store.table("addresses")) {
            if (me.s("id").equals(o.s("uid"))) {
                o.put("is_default", "0");
            }
        }
        a.put("is_default", "1");
        return null;
    }

    /** v1/user/shareneed: share count +1 (answered); the day's first share earns share_coin. */
    Object shareneed(Call c) {
        Rec me = c.me();
        Rec n = seen(c, me, "need_id");
        n.put("share", n.i("share") + 1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(me.s("share_day"))) {
            me.put("share_day", today);
            int coin = Call.toInt(Accounts.setting("share_coin"), 0);
            if (coin > 0) {
                store.coin(me, coin, "每日分享");
            }
        }
        if (!me.s("id").equals(n.s("uid"))) {
            store.notice(n.s("uid"), 6, nick(me) + "转发了你的需求", new Rec("nick_name", me.s("nick_name"),
                    "photo", me.s("photo"), "need_title", n.s("title"), "showtype", showtype(n), "need_id", n.s("id"),
                    "uid", me.s("id")));
        }
        return String.valueOf(n.i("share"));
    }

    // ---------------------------------------------------------------- 4 comments

    /** v1/need/replylist: comments by likes, with my flags. */
    Object replylist(Call c) {
        Rec me = c.me();
        Rec n = seen(c, me, "need_id");
        List<Rec> all = byLikes(n);
        List<Rec> out = new ArrayList<>();
        for (Rec a : c.page(all)) {
            out.add(comment(me, n, a));
        }
        return new Rec("data", out, "total", String.valueOf(all.size()), "current_page", c.page());
    }

    private Rec comment(Rec me, Rec n, Rec a) {
        Rec u = store.users.get(a.s("uid"));
        Rec out = a.view("id", "uid", "content");
        out.put("nick_name", u == null ? "" : Accounts.name(me, u));
        out.put("photo", u == null ? "" : u.s("photo"));
        out.put("sex", u == null || u.s("sex").isEmpty() ? "1" : u.s("sex"));
        out.put("click", String.valueOf(a.i("click")));
        out.put("if_click", a.list("clicks").contains(me.s("id")) ? 1 : 0);
        out.put("vote", String.valueOf(a.i("vote")));
        out.put("if_vote", a.list("voters").contains(me.s("id")) ? 1 : 0);
        out.put("if_accept", a.i("if_accept"));
        boolean hide = "2".equals(n.s("type")) && isRight(n, a) && !me.s("id").equals(n.s("uid"))
                && !me.s("id").equals(a.s("uid")) && "2".equals(n.s("order_status"));
        out.put("is_right", hide ? 1 : 0);
        out.put("if_reply", mayReply(me, n) != null ? 1 : 0);
        List<Rec> replies = new ArrayList<>();
        for (Rec r : a.<Rec>list("replies")) {
            replies.add(r.view("content", "role"));
        }
        out.put("reply_list", replies);
        return out;
    }

    /** "1" when I own the need, "2" when I helped it, null when I may not reply to its comments. */
    private static String mayReply(Rec me, Rec n) {
        if (me.s("id").equals(n.s("uid"))) {
            return "1";
        }
        for (Rec h : n.<Rec>list("help_list")) {
            if (me.s("id").equals(h.s("uid"))) {
                return "2";
            }
        }
        return null;
    }

    /** v1/need/answer: a new comment; the commenter joins the room and can no longer help. */
    Object answer(Call c) {
        Rec me = c.me();
        Rec n = seen(c, me, "need_id");
        String content = c.p("content");
        if (content.isEmpty()) {
            throw new Fail("请输入留言内容");
        }
        Rec a = new Rec("id", store.newId(), "need_id", n.s("id"), "uid", me.s("id"), "content", content,
                "click", 0, "vote", 0, "if_accept", 0, "create_time", Store.now(), "create_ts", System.currentTimeMillis());
        a.list("clicks");
        a.list("voters");
        a.list("replies");
        store.table("comments").add(a);
        n.put("answer", comments(n).size());
        join(n, me);
        if (!me.s("id").equals(n.s("uid"))) {
            store.notice(n.s("uid"), 4, nick(me) + "给你的需求留言了", new Rec("nick_name", me.s("nick_name"),
                    "photo", me.s("photo"), "content", content, "need_title", n.s("title"), "showtype", showtype(n),
                    "need_id", n.s("id"), "uid", me.s("id")));
        }
        return comment(me, n, a);
    }

    /** v1/need/answerreply: only the need's owner (role 1) or its helpers (role 2). */
    Object answerreply(Call c) {
        Rec me = c.me();
        Rec a = store.find("comments", c.p("answer_id"));
        Rec n = a == null ? null : store.find("needs", a.s("need_id"));
        if (n == null || "1".equals(n.s("is_del"))) {
            throw new Fail("留言不存在");
        }
        String role = mayReply(me, n);
        if (role == null) {
            throw new Fail("只有作者和助力者可以回复");
        }
        if (c.p("content").isEmpty()) {
            throw new Fail("请输入回复内容");
        }
        Rec r = new Rec("content", c.p("content"), "role", role, "uid", me.s("id"), "create_time", Store.now());
        a.<Rec>list("replies").add(0, r);
        return r.view("content", "role");
    }

    /** v1/need/vote: one vote per user and need, for a candidate, in the final hour of a vote-mode need. */
    Object vote(Call c) {
        Rec me = c.me();
        Rec a = store.find("comments", c.p("answer_id"));
        Rec n = a == null ? null : store.find("needs", a.s("need_id"));
        if (n == null || !visible(me, n)) {
            throw new Fail("留言不存在");
        }
        checkVote(me, n);
        boolean candidate = false;
        for (Rec k : candidates(n)) {
            candidate |= k.s("id").equals(a.s("id"));
        }
        if (!candidate) {
            throw new Fail("只能给候选答案投票");
        }
        n.<String>list("voters").add(me.s("id"));
        a.<String>list("voters").add(me.s("id"));
        a.put("vote", a.i("vote") + 1);
        return null;
    }

    /** v1/need/giveupvote: "no satisfying answer" uses up my vote. */
    Object giveupvote(Call c) {
        Rec me = c.me();
        Rec n = seen(c, me, "need_id");
        checkVote(me, n);
        n.<String>list("voters").add(me.s("id"));
        n.put("giveups", n.i("giveups") + 1);
        return null;
    }

    private static void checkVote(Rec me, Rec n) {
        if (!"1".equals(n.s("type")) || !voting(n)) {
            throw new Fail("当前不在投票时间");
        }
        if (me.s("id").equals(n.s("uid"))) {
            throw new Fail("不能给自己的需求投票");
        }
        if (n.list("voters").contains(me.s("id"))) {
            throw new Fail("你已经投过票了");
        }
    }

    // ---------------------------------------------------------------- 6 map

    /** v1/need/maplist: active, visible needs near me (range km, else top_distance) clustered into points. */
    Object maplist(Call c) {
        Rec me = c.me();
        double lat = c.d("lat", Double.NaN);
        double lng = c.d("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw new Fail("无法获取当前位置");
        }
        double range = c.d("range", 0);
        if (range <= 0) {
            range = dbl(Accounts.setting("top_distance"));
        }
        List<double[]> points = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Rec n : filtered(me, c)) {
            for (Rec p : n.<Rec>list("position")) {
                double plat = dbl(p.s("lat"));
                double plng = dbl(p.s("lng"));
                if (range <= 0 || km(lat, lng, plat, plng) <= range) {
                    points.add(new double[] {plat, plng});
                    ids.add(n.s("id"));
                }
            }
        }
        return cluster(points, ids);
    }

    /** Groups points lying within CLUSTER_KM of a cluster's first point: {lat, lng, ids, num, type}. */
    private static List<Rec> cluster(List<double[]> points, List<String> ids) {
        List<double[]> centres = new ArrayList<>();
        List<Set<String>> members = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            int at = -1;
            for (int k = 0; k < centres.size() && at < 0; k++) {
                if (km(p[0], p[1], centres.get(k)[0], centres.get(k)[1]) <= CLUSTER_KM) {
                    at = k;
                }
            }
            if (at < 0) {
                centres.add(p);
                members.add(new LinkedHashSet<>());
                at = centres.size() - 1;
            }
            members.get(at).add(ids.get(i));
        }
        List<Rec> out = new ArrayList<>();
        for (int k = 0; k < centres.size(); k++) {
            int num = members.get(k).size();
            out.add(new Rec("lat", String.valueOf(centres.get(k)[0]), "lng", String.valueOf(centres.get(k)[1]),
                    "ids", String.join(",", members.get(k)), "num", String.valueOf(num),
                    "type", num <= 1 ? "1" : num <= 5 ? "2" : "3"));
        }
        return out;
    }

    /** v1/need/mapdetail: the needs of a map point, by reward (1), popularity (2) or newest. */
    Object mapdetail(Call c) {
        Rec me = c.me();
        List<Rec> list = new ArrayList<>();
        for (String id : split(c.p("ids"))) {
            Rec n = store.find("needs", id);
            if (n != null && visible(me, n)) {
                list.add(n);
            }
        }
        if ("1".equals(c.p("sort"))) {
            list.sort(Comparator.comparing((Rec n) -> dec(n.s("money")).add(dec(n.s("help_money"))))
                    .thenComparingInt(n -> n.i("coin") + n.i("help_coin")).reversed());
        } else if ("2".equals(c.p("sort"))) {
            list.sort(Comparator.comparingInt((Rec n) -> -hot(n)));
        } else {
            list.sort(Comparator.comparingLong((Rec n) -> -lng(n, "create_ts")));
        }
        List<Rec> out = new ArrayList<>();
        for (Rec n : list) {
            Rec owner = store.users.get(n.s("uid"));
            out.add(new Rec("id", n.s("id"), "photo", owner == null ? "" : owner.s("photo"), "title", n.s("title"),
                    "show_redbag", dec(n.s("money")).add(dec(n.s("help_money"))).signum() > 0 ? "1" : "0"));
        }
        return out;
    }

    /** v1/need/mappointlist: the need's centre and the users' marks on it, clustered. */
    Object mappointlist(Call c) {
        Rec me = c.me();
        Rec n = seen(c, me, "need_id");
        List<Rec> pos = n.list("position");
        String lat = pos.isEmpty() ? c.p("lat") : pos.get(0).s("lat");
        String lng = pos.isEmpty() ? c.p("lng") : pos.get(0).s("lng");
        List<double[]> points = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Rec m : store.table("needpoints")) {
            Rec u = store.users.get(m.s("uid"));
            if (n.s("id").equals(m.s("need_id")) && u != null && !blocked(me, u)) {
                points.add(new double[] {dbl(m.s("lat")), dbl(m.s("lng"))});
                ids.add(m.s("uid"));
            }
        }
        return new Rec("lat", lat, "lng", lng, "list", cluster(points, ids));
    }

    /** v1/need/mapshowpoint: the users of a mark. */
    Object mapshowpoint(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        for (String id : split(c.p("ids"))) {
            Rec u = store.users.get(id);
            if (u != null) {
                out.add(new Rec("id", id, "photo", u.s("photo"), "nick_name", Accounts.name(me, u),
                        "sex", u.s("sex").isEmpty() ? "1" : u.s("sex"), "level", Accounts.level(u)));
            }
        }
        return out;
    }

    /** v1/need/addneedpoint: my mark on a need's map (replaces my earlier one). */
    Object addneedpoint(Call c) {
        Rec me = c.me();
        Rec n = seen(c, me, "need_id");
        double lat = c.d("lat", Double.NaN);
        double lng = c.d("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw new Fail("请选择位置");
        }
        store.table("needpoints").removeIf(m -> n.s("id").equals(m.s("need_id")) && me.s("id").equals(m.s("uid")));
        store.table("needpoints").add(new Rec("id", store.newId(), "need_id", n.s("id"), "uid", me.s("id"),
                "lat", String.valueOf(lat), "lng", String.valueOf(lng), "addrname", c.p("addrname")));
        return new AppServer.Msg("标记成功", null);
    }

    // ---------------------------------------------------------------- 7 notices

    private List<Rec> myNotices(Rec me, int type) {
        List<Rec> out = new ArrayList<>();
        for (Rec n : newestFirst(store.table("notices"))) {
            if (me.s("id").equals(n.s("uid")) && (type < 0 || n.i("type") == type)) {
                out.add(n);
            }
        }
        return out;
    }

    private Set<String> sysRead(Rec me) {
        Set<String> out = new HashSet<>();
        for (Rec r : store.table("sysreads")) {
            if (me.s("id").equals(r.s("uid"))) {
                out.add(r.s("nid"));
            }
        }
        return out;
    }

    /** System announcements, newest first. */
    private static List<Rec> sysNotices() {
        List<Rec> out = new ArrayList<>(Store.data("sysnotices"));
        out.sort(Comparator.comparing((Rec r) -> r.s("create_time")).reversed());
        return out;
    }

    /** v1/user/noticelist: one row per category with its unread count and latest title. */
    Object noticelist(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        Set<String> read = sysRead(me);
        List<Rec> sys = sysNotices();
        int unread = 0;
        for (Rec s : sys) {
            unread += read.contains(s.s("nid")) ? 0 : 1;
        }
        out.add(new Rec("c_type", 0, "noread", unread, "title", sys.isEmpty() ? "" : sys.get(0).s("title")));
        for (int t = 1; t <= 16; t++) {
            List<Rec> list = myNotices(me, t);
            int n = 0;
            for (Rec r : list) {
                n += r.i("noread");
            }
            out.add(new Rec("c_type", t, "noread", n, "title", list.isEmpty() ? "" : list.get(0).s("title")));
        }
        return out;
    }

    /** v1/user/usernoticelist: my notices of one category, newest first; reading them clears their unread mark. */
    Object usernoticelist(Call c) {
        Rec me = c.me();
        List<Rec> list = myNotices(me, c.i("type", -1));
        List<Rec> out = new ArrayList<>();
        for (Rec n : c.page(list)) {
            Rec v = n.view("id", "title", "create_time", "noread", "type");
            v.put("extra_content", n.get("extra_content") == null ? new Rec() : n.get("extra_content"));
            out.add(v);
        }
        for (Rec n : list) {
            n.put("noread", 0);
        }
        return new Rec("data", out, "total", list.size(), "current_page", c.page());
    }

    /** v1/user/getnoticenum: my unread notices and system announcements. */
    Object getnoticenum(Call c) {
        Rec me = c.me();
        int total = 0;
        for (Rec n : myNotices(me, -1)) {
            total += n.i("noread");
        }
        Set<String> read = sysRead(me);
        for (Rec s : sysNotices()) {
            total += read.contains(s.s("nid")) ? 0 : 1;
        }
        return new Rec("total", total);
    }

    /** v1/user/sysnoticelist */
    Object sysnoticelist(Call c) {
        Rec me = c.me();
        Set<String> read = sysRead(me);
        List<Rec> out = new ArrayList<>();
        List<Rec> all = sysNotices();
        for (Rec s : c.page(all)) {
            Rec v = s.view("nid", "title", "content", "create_time");
            // the app's system list marks a row read with noread 1 (SystemActivity, MsgSystemAdapter)
            v.put("noread", read.contains(s.s("nid")) ? 1 : 0);
            out.add(v);
        }
        return new Rec("data", out, "total", all.size(), "current_page", c.page());
    }

    /** v1/user/showsysnotice: one announcement; marks it read for me. */
    Object showsysnotice(Call c) {
        Rec me = c.me();
        for (Rec s : sysNotices()) {
            if (s.s("nid").equals(c.p("id"))) {
                if (!sysRead(me).contains(s.s("nid"))) {
                    store.table("sysreads").add(new Rec("uid", me.s("id"), "nid", s.s("nid")));
                }
                return s.view("title", "create_time", "content");
            }
        }
        throw new Fail("消息不存在");
    }

    // ---------------------------------------------------------------- helpers

    private Rec need(Call c, String param) {
        Rec n = store.find("needs", c.p(param));
        if (n == null) {
            throw new Fail("需求不存在");
        }
        return n;
    }

    /** A need I may see (not deleted). */
    private Rec seen(Call c, Rec me, String param) {
        Rec n = need(c, param);
        if ("1".equals(n.s("is_del"))) {
            throw new Fail("该需求已删除");
        }
        if (!visible(me, n)) {
            throw new Fail("你无权查看该需求");
        }
        return n;
    }

    /** A need of mine named by need_id. */
    private Rec mine(Call c, Rec me) {
        Rec n = need(c, "need_id");
        if ("1".equals(n.s("is_del"))) {
            throw new Fail("该需求已删除");
        }
        if (!me.s("id").equals(n.s("uid"))) {
            throw new Fail("只有发布者可以操作");
        }
        return n;
    }

    private Rec room(Rec n) {
        return store.find("rooms", n.s("id"));
    }

    /** Adds the user to the need's chat room (if it still exists). */
    private void join(Rec n, Rec u) {
        Rec room = room(n);
        if (room != null && !"1".equals(room.s("type")) && !room.list("members").contains(u.s("id"))) {
            room.<String>list("members").add(u.s("id"));
            Groups.imJoin(u.s("id"), room.s("id"));
        }
    }

    private static String nick(Rec u) {
        return u.s("nick_name").isEmpty() ? "有人" : u.s("nick_name");
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    private static long lng(Rec r, String key) {
        try {
            return (long) Double.parseDouble(r.s(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal dec(String s) {
        try {
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** Great-circle distance in km (haversine on a sphere of the Earth's mean radius). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** "350m" below a kilometre, else "1.2km". */
    private static String distance(double km) {
        if (km < 1) {
            return Math.round(km * 1000) + "m";
        }
        return new BigDecimal(km).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
    }
}
