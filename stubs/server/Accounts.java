// Part of the stand-in for the app's own server: sign-in, users' profiles, follow and friends, payout accounts,
// identity, settings and the system lists (ENDPOINTS.md sections 1, 2, 5, 12, 13, 14 and 15).
//
// Fields of a user Rec (store.users) that other sections may read or write:
//   id, mobile, nick_name, photo, sex ("1" male, "2" female), birth, background, prov, city, area, address,
//   trade, expertise, work_history, tags (comma-joined keynames)      - the profile (v1/user/editinfo)
//   user_coin (int, integral), user_blance ("12.50", not withdrawable), user_income ("12.50", withdrawable),
//   exp (int)                                                         - Store.coin / money / exp; userinfo sends
//                                                                       total_blance = user_blance + user_income
//   paypwd (private, never sent; if_paypwd is derived from it), show_pwd (private: child-mode password)
//   friends      List<String> uids, both ways (a friend of mine has me in his list too)
//   focus_list   List<String> uids I follow, newest last
//   focus        int, how many users follow me (popularity), kept by addfocus / delfocus
//   black_list   List<String> uids I blocked (hide them from my feeds, they can't send me friend requests)
//   remarks      Rec uid -> my private alias for that user (Accounts.name(me, other) gives alias or nick)
//   friend_action "0" adding me needs my consent (default), "1" anyone may add me at once
//   show_action  "1" child mode on;  auth_status / company_status "0" none "1" pending "2" approved "3" rejected
//   sign_day / share_day  "yyyy-MM-dd" of the last v1/user/signup / share task (userinfo: if_sign / if_share)
//   frozen "1" -> 10011
// Tables read here: needs (records with "uid", "is_del" "1" when deleted), gifts (records with "receive_uid":
// present_num), exps (Store.exp: exprecord), friendreqs (this section), accounts / banks (payout accounts),
// feedbacks, advertclicks. Discussion-group members for adressbook's group_id: table "discussgroups",
// a record with "id" and a list "members" (uids).
// Shared helpers for the other sections: Accounts.userLite(store, u) (UserLite: id, nick_name, photo, sex,
// level, focus), Accounts.level(u) / levelNum(u) / rate(u), Accounts.isFriend(a, b), Accounts.ifFocus(me, other),
// Accounts.name(me, other), Accounts.setting(key) (data/settings.json).
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class Accounts {
    /** What the QR code of v1/user/userinfo's my_code holds before the uid; showuser accepts it. */
    static final String QR_PREFIX = "weilide://user/";

    private final Store store;
    private final Random random = new Random();

    public Accounts(Store store) {
        this.store = store;
    }

    public void register(Map<String, Endpoint> r) {
        r.put("sms", this::sms);
        r.put("auth/login", this::login);
        // 2 user profile
        r.put("user/userinfo", this::userinfo);
        r.put("user/showuser", this::showuser);
        r.put("user/editinfo", this::editinfo);
        r.put("user/userhomepage", this::userhomepage);
        r.put("user/editremark", this::editremark);
        r.put("user/exprecord", this::exprecord);
        // 5 follow / friends
        r.put("user/addfocus", this::addfocus);
        r.put("user/delfocus", this::delfocus);
        r.put("user/myfoucus", this::myfoucus);
        r.put("need/getrandfocus", this::getrandfocus);
        r.put("need/focuslist", this::focuslist);
        r.put("need/addfriend", this::addfriend);
        r.put("need/agreefriend", this::agreefriend);
        r.put("need/delfriend", this::delfriend);
        r.put("user/adressbook", this::adressbook);
        r.put("user/commonfriendlist", this::commonfriendlist);
        r.put("user/compareuser", this::compareuser);
        r.put("need/getrandcircle", this::getrandcircle);
        // 12 accounts
        r.put("user/accountlist", this::accountlist);
        r.put("user/addaccount", this::addaccount);
        r.put("user/banklist", this::banklist);
        r.put("user/addbank", this::addbank);
        r.put("system/bank", c -> Store.data("banks"));
        // 13 identity
        r.put("user/userauth", this::userauth);
        r.put("user/userauthinfo", this::userauthinfo);
        r.put("user/companyauth", this::companyauth);
        r.put("user/companyauthinfo", this::companyauthinfo);
        // 14 settings
        r.put("user/setfriendaction", this::setfriendaction);
        r.put("user/setshowaction", this::setshowaction);
        r.put("user/forgetshowpwd", this::forgetshowpwd);
        r.put("user/editmobile1", this::editmobile1);
        r.put("user/editmobile2", this::editmobile2);
        r.put("user/backlist", this::backlist);
        r.put("user/addbacklist", this::addbacklist);
        r.put("user/delbacklist", this::delbacklist);
        r.put("user/feedback", this::feedback);
        r.put("system/systemcontent", this::systemcontent);
        r.put("version/check", this::versionCheck);
        // 15 misc / system
        r.put("system/advertlist", c -> adverts("1"));
        r.put("system/advertlist2", c -> adverts("2"));
        r.put("user/clickadvert", this::clickadvert);
        r.put("system/arealist", c -> Store.data("areas"));
        r.put("system/industrylist", this::industrylist);
        r.put("system/industrychild", this::industrychild);
        r.put("system/keyword", this::keyword);
        r.put("system/toplist", this::toplist);
    }

    /** v1/sms: the SMS gateway's stand-in keeps a 6-digit code per mobile and action and prints it to the log. */
    Object sms(Call c) {
        String mobile = c.p("mobile");
        if (mobile.length() != 11) {
            throw new Fail("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile + "|" + c.p("action"), code);
        System.out.println("[sms] " + mobile + " " + c.p("action") + " code " + code);
        return null;
    }

    /** v1/auth/login: checks the code, finds or makes the user, and hands out a new token (older ones stop). */
    Object login(Call c) {
        String mobile = c.p("mobile");
        store.checkSms(mobile, "login", c.p("code"));
        Rec user = null;
        for (Rec u : store.users.values()) {
            if (mobile.equals(u.s("mobile"))) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser(mobile);
        }
        if ("1".equals(user.s("frozen"))) {
            throw new Fail(10011, "账号已被冻结");
        }
        String uid = user.s("id");
        store.tokens.values().removeIf(uid::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, uid);
        return new Rec("token", token, "rytoken", "uid:" + uid, "uid", uid, "nick_name", user.s("nick_name"),
                "photo", user.s("photo"), "is_reg", user.s("nick_name").isEmpty() ? 1 : 0);
    }

    Rec newUser(String mobile) {
        String id = store.newId();
        Rec u = new Rec("id", id, "mobile", mobile, "nick_name", "", "photo", "", "sex", "1",
                "user_coin", 0, "user_blance", "0.00", "user_income", "0.00", "exp", 0, "friend_action", "0",
                "show_action", "0", "auth_status", "0", "company_status", "0", "frozen", "0");
        store.users.put(id, u);
        return u;
    }

    // ---------------------------------------------------------------- shared helpers

    /** A value of data/settings.json (one object of strings), "" when unset. */
    public static String setting(String key) {
        return Store.data("settings").get(0).s(key);
    }

    private static int[] levels() {
        String[] parts = setting("levels").split(",");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Call.toInt(parts[i].trim(), 0);
        }
        return out;
    }

    private static int levelIndex(Rec u) {
        int[] t = levels();
        int exp = u.i("exp");
        int n = 1;
        for (int i = 1; i < t.length; i++) {
            if (exp >= t[i]) {
                n = i + 1;
            }
        }
        return n;
    }

    /** The user's level as the app shows it, e.g. "Lv3" (thresholds: settings "levels"). */
    public static String level(Rec u) {
        return "Lv" + levelIndex(u);
    }

    /** The experience the next level needs (the top level's own threshold once reached). */
    public static int levelNum(Rec u) {
        int[] t = levels();
        int n = levelIndex(u);
        return n < t.length ? t[n] : t[t.length - 1];
    }

    /** Progress 0..100 toward levelNum. */
    public static int rate(Rec u) {
        int need = levelNum(u);
        return need <= 0 ? 100 : Math.min(100, u.i("exp") * 100 / need);
    }

    /** UserLite (ENDPOINTS.md §0.8): id, nick_name, photo, sex, level, focus. */
    public static Rec userLite(Store store, Rec u) {
        return new Rec("id", u.s("id"), "nick_name", u.s("nick_name"), "photo", u.s("photo"), "sex", u.s("sex"),
                "level", level(u), "focus", u.i("focus"));
    }

    public static boolean isFriend(Rec a, Rec b) {
        return a != null && b != null && a.list("friends").contains(b.s("id"));
    }

    /** "0" I don't follow other, "1" I do, "2" we follow each other. */
    public static String ifFocus(Rec me, Rec other) {
        if (me == null || !me.list("focus_list").contains(other.s("id"))) {
            return "0";
        }
        return other.list("focus_list").contains(me.s("id")) ? "2" : "1";
    }

    /** My alias for other (v1/user/editremark), else their nick name. */
    public static String name(Rec me, Rec other) {
        Object remarks = me == null ? null : me.get("remarks");
        if (remarks instanceof Map) {
            Object r = ((Map<?, ?>) remarks).get(other.s("id"));
            if (r != null && !String.valueOf(r).isEmpty()) {
                return String.valueOf(r);
            }
        }
        return other.s("nick_name");
    }

    private static Rec remarks(Rec me) {
        Object r = me.get("remarks");
        if (!(r instanceof Rec)) {
            Rec copy = new Rec();
            if (r instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) r).entrySet()) {
                    copy.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            me.put("remarks", copy);
            r = copy;
        }
        return (Rec) r;
    }

    private List<Rec> usersOf(List<String> ids) {
        List<Rec> out = new ArrayList<>();
        for (String id : ids) {
            Rec u = store.users.get(id);
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    private int followers(Rec u) {
        int n = 0;
        for (Rec o : store.users.values()) {
            if (o.list("focus_list").contains(u.s("id"))) {
                n++;
            }
        }
        return n;
    }

    /** A user other than me, with a profile (registration done) and not frozen: for recommendations and lists. */
    private boolean listable(Rec me, Rec u) {
        return !u.s("id").equals(me.s("id")) && !u.s("nick_name").isEmpty() && !"1".equals(u.s("frozen"))
                && !me.list("black_list").contains(u.s("id")) && !u.list("black_list").contains(me.s("id"));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(String s) {
        try {
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- 2 user profile

    /** v1/user/userinfo: my profile with the counters and balances computed from the stored data. */
    Object userinfo(Call c) {
        Rec me = c.me();
        String uid = me.s("id");
        int needs = 0;
        for (Rec n : store.table("needs")) {
            if (uid.equals(n.s("uid")) && !"1".equals(n.s("is_del"))) {
                needs++;
            }
        }
        int presents = 0;
        for (Rec g : store.table("gifts")) {
            if (uid.equals(g.s("receive_uid"))) {
                presents++;
            }
        }
        BigDecimal blance = decimal(me.s("user_blance"));
        BigDecimal income = decimal(me.s("user_income"));
        Rec out = me.view("id", "nick_name", "photo", "sex", "mobile", "birth", "background", "prov", "city", "area",
                "address", "trade", "expertise", "work_history", "friend_action", "show_action", "auth_status",
                "company_status");
        for (String flag : new String[] {"friend_action", "show_action", "auth_status", "company_status"}) {
            if (out.s(flag).isEmpty()) {
                out.put(flag, "0"); // users made outside auth/login: the defaults newUser gives
            }
        }
        out.put("level", level(me));
        out.put("levelnum", String.valueOf(levelNum(me)));
        out.put("exp", String.valueOf(me.i("exp")));
        out.put("rate", rate(me));
        out.put("focus", me.i("focus"));
        out.put("focus_num", me.list("focus_list").size());
        out.put("friend_num", String.valueOf(me.list("friends").size()));
        out.put("present_num", presents);
        out.put("need_num", needs);
        out.put("user_coin", String.valueOf(me.i("user_coin")));
        out.put("total_blance", money(blance.add(income)));
        out.put("user_blance", money(blance));
        out.put("user_income", money(income));
        out.put("if_paypwd", me.s("paypwd").isEmpty() ? 0 : 1);
        out.put("pa_child_model_start", Call.toInt(setting("pa_child_model_start"), 22));
        out.put("pa_child_model_end", Call.toInt(setting("pa_child_model_end"), 8));
        out.put("append_coin", setting("append_coin"));
        out.put("tixian_tip", setting("tixian_tip"));
        out.put("withdraw_limit_money", Call.toInt(setting("withdraw_limit_money"), 0));
        out.put("share_url", setting("share_url") + uid);
        out.put("my_code", myCode(uid));
        out.put("if_sign", today().equals(me.s("sign_day")) ? 1 : 0);
        out.put("sign_exp", setting("sign_exp"));
        out.put("if_share", today().equals(me.s("share_day")) ? 1 : 0);
        out.put("share_coin", setting("share_coin"));
        return out;
    }

    /** The URL of my QR-code image (made once, kept among the server's files); it holds QR_PREFIX + uid. */
    private String myCode(String uid) {
        String path = "/qr/" + uid + ".png";
        if (!store.files.containsKey(path)) {
            try {
                BitMatrix m = new QRCodeWriter().encode(QR_PREFIX + uid, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++) {
                    for (int y = 0; y < m.getHeight(); y++) {
                        img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                store.files.put(path, png.toByteArray());
            } catch (WriterException | java.io.IOException e) {
                return "";
            }
        }
        return store.baseUrl + path.substring(1);
    }

    /** v1/user/showuser: a user by id or by the text of their QR code. */
    Object showuser(Call c) {
        c.me();
        String key = c.p("uid");
        if (key.startsWith(QR_PREFIX)) {
            key = key.substring(QR_PREFIX.length());
        }
        Rec u = store.users.get(key);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u.view("id", "nick_name", "photo");
    }

    /** v1/user/editinfo: sets the fields sent non-empty. */
    Object editinfo(Call c) {
        Rec me = c.me();
        for (String k : new String[] {"nick_name", "sex", "birth", "photo", "background", "prov", "city", "area",
                "address", "trade", "expertise", "work_history", "tags"}) {
            if (!c.p(k).isEmpty()) {
                me.put(k, c.p(k));
            }
        }
        return null;
    }

    /** v1/user/userhomepage: someone's public profile, how I stand with them, and their needs I may see. */
    Object userhomepage(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        List<Rec> cards = new ArrayList<>();
        for (Rec n : newestFirst(store.table("needs"))) {
            if (u.s("id").equals(n.s("uid")) && mayView(me, u, n)) {
                cards.add(card(me, u, n));
            }
        }
        Rec out = u.view("id", "nick_name", "photo", "sex");
        out.put("nick_name", name(me, u));
        out.put("level", level(u));
        out.put("focus", String.valueOf(u.i("focus")));
        out.put("exp", String.valueOf(u.i("exp")));
        out.put("rate", rate(u));
        out.put("levelnum", String.valueOf(levelNum(u)));
        out.put("common_friend_num", String.valueOf(common(me, u).size()));
        out.put("is_friend", isFriend(me, u) ? "1" : "0");
        out.put("if_focus", ifFocus(me, u));
        out.put("needlist", new Rec("data", c.page(cards)));
        return out;
    }

    /** Whether I may see a need on its owner's page: the owner all but deleted ones; others published (active or
     *  expired) ones that the need's visibility lets them see (the same rules as the Needs section's lists). */
    private boolean mayView(Rec me, Rec owner, Rec n) {
        if ("1".equals(n.s("is_del"))) {
            return false;
        }
        if (me.s("id").equals(owner.s("id"))) {
            return true;
        }
        if (!"2".equals(n.s("order_status")) && !"3".equals(n.s("order_status"))
                || me.list("black_list").contains(owner.s("id")) || owner.list("black_list").contains(me.s("id"))) {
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
                        return d > 0 && !("," + n.s("invisible") + ",").contains("," + me.s("id") + ",");
                    default:
                        return d > 0;
                }
            default:
                return true;
        }
    }

    /** 1 first-degree friend, 2 a friend of a friend, 0 neither. */
    private int degree(Rec me, Rec other) {
        if (isFriend(me, other)) {
            return 1;
        }
        for (Rec f : usersOf(me.list("friends"))) {
            if (isFriend(f, other)) {
                return 2;
            }
        }
        return 0;
    }

    /** A need as a card of the owner's page (NeedCard + check_time, deadline), with my flags. */
    private Rec card(Rec me, Rec owner, Rec n) {
        Rec out = n.view("id", "uid", "title", "descript", "video", "fengmian", "audio", "duration", "create_time",
                "money", "share_url", "check_time", "deadline", "order_status");
        long end;
        try {
            end = (long) Double.parseDouble(n.s("end_ts"));
        } catch (NumberFormatException e) {
            end = 0;
        }
        out.put("leave_time", "2".equals(n.s("order_status"))
                ? Needs.leaveTime(end - System.currentTimeMillis()) : "0分钟");
        List<String> pics = new ArrayList<>();
        for (Object o : n.list("pics")) {
            pics.add(String.valueOf(o));
        }
        out.put("pics", pics);
        int answers = 0;
        for (Rec a : store.table("comments")) {
            if (n.s("id").equals(a.s("need_id"))) {
                answers++;
            }
        }
        out.put("coin", String.valueOf(n.i("coin")));
        out.put("click", String.valueOf(n.i("click")));
        out.put("if_click", n.list("clicks").contains(me.s("id")) ? 1 : 0);
        out.put("collect", String.valueOf(n.i("collect")));
        out.put("if_collect", n.list("collects").contains(me.s("id")) ? 1 : 0);
        out.put("share", String.valueOf(n.i("share")));
        out.put("answer", String.valueOf(answers));
        out.put("nick_name", name(me, owner));
        out.put("photo", owner.s("photo"));
        out.put("sex", owner.s("sex"));
        out.put("level", level(owner));
        out.put("needrange", "");
        return out;
    }

    /** v1/user/editremark: my private alias for a user. */
    Object editremark(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        if (c.p("remark").isEmpty()) {
            remarks(me).remove(u.s("id"));
        } else {
            remarks(me).put(u.s("id"), c.p("remark"));
        }
        return new AppServer.Msg("备注设置成功", null);
    }

    /** v1/user/exprecord: my experience ledger, newest first. */
    Object exprecord(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        for (Rec e : newestFirst(store.table("exps"))) {
            if (me.s("id").equals(e.s("uid"))) {
                out.add(e.view("remark", "create_time", "exp_val", "type"));
            }
        }
        return c.paged(out);
    }

    // ---------------------------------------------------------------- 5 follow / friends

    /** v1/user/addfocus: I follow uid; data = the new if_focus. */
    Object addfocus(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        if (u.s("id").equals(me.s("id"))) {
            throw new Fail("不能关注自己");
        }
        if (u.list("black_list").contains(me.s("id"))) {
            throw new Fail("对方已将你加入黑名单");
        }
        if (!me.list("focus_list").contains(u.s("id"))) {
            me.list("focus_list").add(u.s("id"));
            u.put("focus", followers(u));
            store.notice(u.s("id"), 10, me.s("nick_name") + "关注了你",
                    new Rec("uid", me.s("id"), "nick_name", me.s("nick_name"), "photo", me.s("photo")));
        }
        return new AppServer.Msg("关注成功", ifFocus(me, u));
    }

    /** v1/user/delfocus: unfollow; data "0". */
    Object delfocus(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        me.list("focus_list").remove(u.s("id"));
        u.put("focus", followers(u));
        return new AppServer.Msg("已取消关注", "0");
    }

    /** v1/user/myfoucus: whom I follow, latest first. */
    Object myfoucus(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        for (Rec u : usersOf(newestFirst(me.list("focus_list")))) {
            out.add(new Rec("uid", u.s("id"), "nick_name", u.s("nick_name"), "photo", u.s("photo")));
        }
        return c.paged(out);
    }

    /** v1/need/getrandfocus: up to 6 random users I don't follow. */
    Object getrandfocus(Call c) {
        Rec me = c.me();
        List<Rec> pool = new ArrayList<>();
        for (Rec u : store.users.values()) {
            if (listable(me, u) && !me.list("focus_list").contains(u.s("id"))) {
                pool.add(u);
            }
        }
        Collections.shuffle(pool, random);
        List<Rec> out = new ArrayList<>();
        for (Rec u : pool.subList(0, Math.min(6, pool.size()))) {
            out.add(userLite(store, u).with("focus", String.valueOf(u.i("focus"))).with("if_focus", ifFocus(me, u)));
        }
        return out;
    }

    /** v1/need/focuslist: users by popularity, with my own rank. */
    Object focuslist(Call c) {
        Rec me = c.me();
        List<Rec> all = new ArrayList<>();
        for (Rec u : store.users.values()) {
            if (!u.s("nick_name").isEmpty() && !"1".equals(u.s("frozen")) || u == me) {
                all.add(u);
            }
        }
        all.sort((a, b) -> a.i("focus") != b.i("focus") ? b.i("focus") - a.i("focus")
                : Integer.compare(Call.toInt(a.s("id"), 0), Call.toInt(b.s("id"), 0)));
        List<Rec> rows = new ArrayList<>();
        for (Rec u : all) {
            rows.add(userLite(store, u).with("focus", String.valueOf(u.i("focus"))).with("if_focus", ifFocus(me, u)));
        }
        Rec myinfo = new Rec("photo", me.s("photo"), "px", String.valueOf(all.indexOf(me) + 1),
                "focus", String.valueOf(me.i("focus")));
        return new Rec("myinfo", myinfo, "list", c.paged(rows));
    }

    /** v1/need/addfriend: friends at once when the other allows it (action "2"), else a request (action "1"). */
    Object addfriend(Call c) {
        Rec me = c.me();
        Rec u = c.user("friend");
        String uid = u.s("id");
        if (uid.equals(me.s("id"))) {
            throw new Fail("不能添加自己为好友");
        }
        if (isFriend(me, u)) {
            throw new Fail("你们已经是好友了");
        }
        if (u.list("black_list").contains(me.s("id"))) {
            throw new Fail("对方拒绝添加你为好友");
        }
        if ("1".equals(u.s("friend_action"))) {
            if (!c.p("remark").isEmpty()) {
                remarks(me).put(uid, c.p("remark"));
            }
            makeFriends(me, u);
            return new AppServer.Msg("添加好友成功", new Rec("action", "2"));
        }
        Rec req = null;
        for (Rec r : store.table("friendreqs")) {
            if (me.s("id").equals(r.s("uid")) && uid.equals(r.s("friend")) && "0".equals(r.s("status"))) {
                req = r;
            }
        }
        if (req == null) {
            req = new Rec("id", store.newId(), "uid", me.s("id"), "friend", uid, "status", "0");
            store.table("friendreqs").add(req);
        } else {
            store.table("notices").remove(store.find("notices", req.s("notice_id")));
        }
        req.put("remark", c.p("remark"));
        req.put("content", c.p("content"));
        Rec notice = store.notice(uid, 2, me.s("nick_name") + "请求添加你为好友", new Rec("uid", me.s("id"),
                "nick_name", me.s("nick_name"), "photo", me.s("photo"), "remark", c.p("content"), "status", 0));
        req.put("notice_id", notice.s("id"));
        return new AppServer.Msg("好友请求已发送", new Rec("action", "1"));
    }

    private void makeFriends(Rec a, Rec b) {
        if (!a.list("friends").contains(b.s("id"))) {
            a.list("friends").add(b.s("id"));
        }
        if (!b.list("friends").contains(a.s("id"))) {
            b.list("friends").add(a.s("id"));
        }
    }

    /** v1/need/agreefriend: accept a pending request from friend. */
    Object agreefriend(Call c) {
        Rec me = c.me();
        Rec u = c.user("friend");
        Rec req = null;
        for (Rec r : store.table("friendreqs")) {
            if (u.s("id").equals(r.s("uid")) && me.s("id").equals(r.s("friend")) && "0".equals(r.s("status"))) {
                req = r;
            }
        }
        if (req == null && !isFriend(me, u)) {
            throw new Fail("好友请求不存在");
        }
        makeFriends(me, u);
        if (!c.p("remark").isEmpty()) {
            remarks(me).put(u.s("id"), c.p("remark"));
        }
        if (req != null) {
            req.put("status", "1");
            if (!req.s("remark").isEmpty()) {
                remarks(u).put(me.s("id"), req.s("remark"));
            }
            Rec notice = store.find("notices", req.s("notice_id"));
            if (notice != null && notice.get("extra_content") instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> extra = (Map<String, Object>) notice.get("extra_content");
                extra.put("status", 1);
            }
        }
        return null;
    }

    /** v1/need/delfriend: no longer friends, both ways. */
    Object delfriend(Call c) {
        Rec me = c.me();
        Rec u = c.user("friend");
        if (!isFriend(me, u)) {
            throw new Fail("你们还不是好友");
        }
        me.list("friends").remove(u.s("id"));
        u.list("friends").remove(me.s("id"));
        return new AppServer.Msg("已删除好友", null);
    }

    private Rec bookEntry(Rec me, Rec u) {
        return new Rec("id", u.s("id"), "name", name(me, u), "photo", u.s("photo"));
    }

    /** v1/user/adressbook: my friends, minus the members of group_id (a discussion group) when given. */
    Object adressbook(Call c) {
        Rec me = c.me();
        List<String> skip = new ArrayList<>();
        String group = c.p("group_id");
        if (!group.isEmpty() && !"0".equals(group)) {
            Rec g = store.find("discussgroups", group.matches("[sn][0-9]+") ? group.substring(1) : group);
            if (g != null) {
                for (Object o : g.list("members")) {
                    skip.add(String.valueOf(o));
                }
            }
        }
        List<Rec> out = new ArrayList<>();
        for (Rec u : usersOf(me.list("friends"))) {
            if (!skip.contains(u.s("id"))) {
                out.add(bookEntry(me, u));
            }
        }
        return out;
    }

    private List<Rec> common(Rec me, Rec u) {
        List<Rec> out = new ArrayList<>();
        if (me.s("id").equals(u.s("id"))) {
            return out;
        }
        for (Rec f : usersOf(me.list("friends"))) {
            if (u.list("friends").contains(f.s("id"))) {
                out.add(f);
            }
        }
        return out;
    }

    /** v1/user/commonfriendlist: friends both uid and I have. */
    Object commonfriendlist(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        List<Rec> out = new ArrayList<>();
        for (Rec f : common(me, u)) {
            out.add(bookEntry(me, f));
        }
        return out;
    }

    /** v1/user/compareuser: which of my phone contacts are users, and whether they are my friends. */
    Object compareuser(Call c) {
        Rec me = c.meOrNull();
        List<Rec> contacts;
        try {
            contacts = new Gson().fromJson(c.p("userlist"), new TypeToken<List<Rec>>() { }.getType());
        } catch (RuntimeException e) {
            throw new Fail("通讯录格式错误");
        }
        List<Rec> out = new ArrayList<>();
        if (contacts == null) {
            return out;
        }
        List<String> seen = new ArrayList<>();
        for (Rec contact : contacts) {
            String mobile = contact.s("mobile").replaceAll("[^0-9]", "");
            if (mobile.length() > 11) {
                mobile = mobile.substring(mobile.length() - 11);
            }
            for (Rec u : store.users.values()) {
                if (mobile.equals(u.s("mobile")) && !seen.contains(u.s("id"))
                        && (me == null || !u.s("id").equals(me.s("id")))) {
                    seen.add(u.s("id"));
                    out.add(new Rec("uid", u.s("id"), "name", contact.s("name"), "is_friend", isFriend(me, u) ? 1 : 0));
                }
            }
        }
        return out;
    }

    /** v1/need/getrandcircle: up to 6 random users who are not my friends. */
    Object getrandcircle(Call c) {
        Rec me = c.me();
        List<Rec> pool = new ArrayList<>();
        for (Rec u : store.users.values()) {
            if (listable(me, u) && !isFriend(me, u)) {
                pool.add(u);
            }
        }
        Collections.shuffle(pool, random);
        List<Rec> out = new ArrayList<>();
        for (Rec u : pool.subList(0, Math.min(6, pool.size()))) {
            out.add(userLite(store, u).with("focus", String.valueOf(u.i("focus"))).with("if_friend", "0"));
        }
        return out;
    }

    // ---------------------------------------------------------------- 12 accounts

    /** v1/user/accountlist: my Alipay ("1") or WeChat ("2") payout account. */
    Object accountlist(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        for (Rec a : store.table("accounts")) {
            if (me.s("id").equals(a.s("uid")) && c.p("type").equals(a.s("type"))) {
                out.add(a.view("account_num", "user_name", "openid"));
            }
        }
        return out;
    }

    /** v1/user/addaccount: checks the code, then adds or replaces my account of that type. */
    Object addaccount(Call c) {
        Rec me = c.me();
        String type = c.p("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Fail("账户类型错误");
        }
        if (c.p("user_name").isEmpty() || ("1".equals(type) ? c.p("account_num") : c.p("openid")).isEmpty()) {
            throw new Fail("1".equals(type) ? "请填写支付宝账号和姓名" : "请先授权微信");
        }
        store.checkSms(c.p("mobile"), "1".equals(type) ? "addAlipayCode" : "addWxCode", c.p("code"));
        store.table("accounts").removeIf(a -> me.s("id").equals(a.s("uid")) && type.equals(a.s("type")));
        store.table("accounts").add(new Rec("id", store.newId(), "uid", me.s("id"), "type", type,
                "account_num", c.p("account_num"), "user_name", c.p("user_name"), "mobile", c.p("mobile"),
                "openid", c.p("openid"), "create_time", Store.now()));
        return null;
    }

    /** v1/user/banklist: my bank cards. */
    Object banklist(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        for (Rec b : store.table("banks")) {
            if (me.s("id").equals(b.s("uid"))) {
                out.add(b.view("bankname", "card_num", "banklogo"));
            }
        }
        return out;
    }

    /** v1/user/addbank: checks the code sent to owner_tel, then keeps the card. */
    Object addbank(Call c) {
        Rec me = c.me();
        String card = c.p("card_num").replace(" ", "");
        if (c.p("bankname").isEmpty() || c.p("owner").isEmpty()) {
            throw new Fail("请填写完整的银行卡信息");
        }
        if (!card.matches("[0-9]{12,19}")) {
            throw new Fail("银行卡号格式错误");
        }
        for (Rec b : store.table("banks")) {
            if (me.s("id").equals(b.s("uid")) && card.equals(b.s("card_num"))) {
                throw new Fail("该银行卡已添加");
            }
        }
        store.checkSms(c.p("owner_tel"), "addbankCode", c.p("code"));
        store.table("banks").add(new Rec("id", store.newId(), "uid", me.s("id"), "bankname", c.p("bankname"),
                "card_num", card, "owner", c.p("owner"), "owner_tel", c.p("owner_tel"), "banklogo", c.p("banklogo"),
                "create_time", Store.now()));
        return null;
    }

    // ---------------------------------------------------------------- 13 identity

    /** v1/user/userauth: keeps my ID details; status pending ("1"), as nothing in the app approves it. */
    Object userauth(Call c) {
        Rec me = c.me();
        if ("1".equals(me.s("auth_status"))) {
            throw new Fail("实名认证审核中，请耐心等待");
        }
        if ("2".equals(me.s("auth_status"))) {
            throw new Fail("您已通过实名认证");
        }
        if (c.p("real_name").isEmpty()) {
            throw new Fail("请输入真实姓名");
        }
        if (!c.p("idcard").matches("[0-9]{17}[0-9Xx]|[0-9]{15}")) {
            throw new Fail("身份证号格式错误");
        }
        if (c.p("fileurl").isEmpty() || c.p("fileurlop").isEmpty()) {
            throw new Fail("请上传身份证正反面照片");
        }
        me.put("real_name", c.p("real_name"));
        me.put("idcard", c.p("idcard"));
        me.put("idcard_ob", c.p("fileurl"));
        me.put("idcard_op", c.p("fileurlop"));
        me.put("auth_status", "1");
        return new AppServer.Msg("提交成功，请等待审核", null);
    }

    /** v1/user/userauthinfo: what I submitted ("" fields when nothing). */
    Object userauthinfo(Call c) {
        return c.me().view("real_name", "idcard", "idcard_ob", "idcard_op");
    }

    /** v1/user/companyauth: keeps my company details; status pending ("1"). */
    Object companyauth(Call c) {
        Rec me = c.me();
        if ("1".equals(me.s("company_status"))) {
            throw new Fail("企业认证审核中，请耐心等待");
        }
        if ("2".equals(me.s("company_status"))) {
            throw new Fail("您已通过企业认证");
        }
        for (String k : new String[] {"leader", "company_name", "company_trade", "company_address"}) {
            if (c.p(k).isEmpty()) {
                throw new Fail("请填写完整的企业信息");
            }
        }
        if (c.p("compnay_license").isEmpty()) {
            throw new Fail("请上传营业执照");
        }
        Rec info = new Rec("leader", c.p("leader"), "sex", "1".equals(c.p("sex")) ? "1" : "2",
                "company_name", c.p("company_name"), "company_trade", c.p("company_trade"),
                "company_address", c.p("company_address"), "compnay_license", c.p("compnay_license"));
        me.put("company", info);
        me.put("company_status", "1");
        return null;
    }

    /** v1/user/companyauthinfo: what I submitted, or no data. */
    Object companyauthinfo(Call c) {
        Object info = c.me().get("company");
        return info instanceof Map ? info : null;
    }

    // ---------------------------------------------------------------- 14 settings

    /** v1/user/setfriendaction: "1" anyone may add me at once, "0" requests need my consent. */
    Object setfriendaction(Call c) {
        Rec me = c.me();
        String v = c.p("friend_action");
        if (!"0".equals(v) && !"1".equals(v)) {
            throw new Fail("参数错误");
        }
        me.put("friend_action", v);
        return null;
    }

    /** v1/user/setshowaction: child mode on (sets its password) or off (checks it). */
    Object setshowaction(Call c) {
        Rec me = c.me();
        String pwd = c.p("pwd");
        if ("1".equals(c.p("show_action"))) {
            if (pwd.isEmpty()) {
                throw new Fail("请设置密码");
            }
            me.put("show_pwd", pwd);
            me.put("show_action", "1");
        } else if ("0".equals(c.p("show_action"))) {
            if (!pwd.equals(me.s("show_pwd"))) {
                throw new Fail("密码错误");
            }
            me.put("show_action", "0");
        } else {
            throw new Fail("参数错误");
        }
        return null;
    }

    /** v1/user/forgetshowpwd: a new child-mode password after the code sent to my mobile. */
    Object forgetshowpwd(Call c) {
        Rec me = c.me();
        if (c.p("newpwd").isEmpty()) {
            throw new Fail("请输入新密码");
        }
        if (!c.p("newpwd").equals(c.p("pwdagain"))) {
            throw new Fail("两次密码输入不一致");
        }
        store.checkSms(me.s("mobile"), "showCode", c.p("code"));
        me.put("show_pwd", c.p("newpwd"));
        return null;
    }

    /** v1/user/editmobile1: my current number is verified; step 2 may follow within 10 minutes. */
    Object editmobile1(Call c) {
        Rec me = c.me();
        store.checkSms(me.s("mobile"), "verifyMobileCode", c.p("code"));
        me.put("mobile_verified", System.currentTimeMillis());
        return null;
    }

    /** v1/user/editmobile2: the new number, after step 1 and the code sent to it. */
    Object editmobile2(Call c) {
        Rec me = c.me();
        Object at = me.get("mobile_verified");
        if (!(at instanceof Long) || System.currentTimeMillis() - (Long) at > 10 * 60 * 1000L) {
            throw new Fail("请先验证原手机号");
        }
        String mobile = c.p("newmobile");
        if (!mobile.matches("1[0-9]{10}")) {
            throw new Fail("手机号格式错误");
        }
        for (Rec u : store.users.values()) {
            if (mobile.equals(u.s("mobile"))) {
                throw new Fail("该手机号已被注册");
            }
        }
        store.checkSms(mobile, "editMobileCode", c.p("code"));
        me.put("mobile", mobile);
        me.remove("mobile_verified");
        return null;
    }

    /** v1/user/backlist: whom I blocked (data is the array). */
    Object backlist(Call c) {
        Rec me = c.me();
        List<Rec> out = new ArrayList<>();
        for (Rec u : usersOf(newestFirst(me.list("black_list")))) {
            out.add(new Rec("uid", u.s("id"), "nick_name", u.s("nick_name"), "photo", u.s("photo")));
        }
        return c.page(out);
    }

    /** v1/user/addbacklist: block a user. */
    Object addbacklist(Call c) {
        Rec me = c.me();
        Rec u = c.user("uid");
        if (u.s("id").equals(me.s("id"))) {
            throw new Fail("不能拉黑自己");
        }
        if (!me.list("black_list").contains(u.s("id"))) {
            me.list("black_list").add(u.s("id"));
        }
        return new AppServer.Msg("已加入黑名单", null);
    }

    /** v1/user/delbacklist: unblock. */
    Object delbacklist(Call c) {
        Rec me = c.me();
        if (!me.list("black_list").remove(c.p("uid"))) {
            throw new Fail("该用户不在黑名单中");
        }
        return null;
    }

    /** v1/user/feedback: kept for the operators (a reply would come as a notice of type 1). */
    Object feedback(Call c) {
        Rec me = c.me();
        if (c.p("content").isEmpty()) {
            throw new Fail("请输入反馈内容");
        }
        List<String> imgs = new ArrayList<>();
        for (String s : c.p("img").split(",")) {
            if (!s.trim().isEmpty()) {
                imgs.add(s.trim());
            }
        }
        store.table("feedbacks").add(new Rec("id", store.newId(), "uid", me.s("id"), "content", c.p("content"),
                "name", c.p("name"), "email", c.p("email"), "img", imgs, "create_time", Store.now()));
        return null;
    }

    /** v1/system/systemcontent: a rules text by type (works without a token). */
    Object systemcontent(Call c) {
        for (Rec r : Store.data("texts")) {
            if (r.s("type").equals(c.p("type"))) {
                return r.view("title", "content");
            }
        }
        throw new Fail("内容不存在");
    }

    /** v1/version/check: the latest release for the platform (type "1" Android). */
    Object versionCheck(Call c) {
        String type = c.p("type").isEmpty() ? "1" : c.p("type");
        for (Rec r : Store.data("versions")) {
            if (r.s("type").equals(type)) {
                return r.view("version_number", "version_url", "constraint");
            }
        }
        throw new Fail("暂无版本信息");
    }

    // ---------------------------------------------------------------- 15 misc / system

    /** Adverts of one place ("1" home banner, "2" splash). */
    private List<Rec> adverts(String place) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : Store.data("adverts")) {
            if (place.equals(a.s("place"))) {
                out.add(a.view("id", "img", "link"));
            }
        }
        return out;
    }

    /** v1/user/clickadvert: counts a click. */
    Object clickadvert(Call c) {
        Rec me = c.me();
        for (Rec a : Store.data("adverts")) {
            if (a.s("id").equals(c.p("advid"))) {
                store.table("advertclicks").add(new Rec("advid", a.s("id"), "uid", me.s("id"),
                        "create_time", Store.now()));
                return null;
            }
        }
        throw new Fail("广告不存在");
    }

    /** v1/system/industrylist: top-level industries with their intro tags. */
    Object industrylist(Call c) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : Store.data("industries")) {
            out.add(new Rec("id", r.s("id"), "name", r.s("name"), "tagarr", r.list("tagarr")));
        }
        return out;
    }

    /** v1/system/industrychild: the sub-industries of one. */
    Object industrychild(Call c) {
        for (Rec r : Store.data("industries")) {
            if (r.s("id").equals(c.p("id"))) {
                List<Rec> out = new ArrayList<>();
                for (Object o : r.list("children")) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    out.add(new Rec("id", String.valueOf(m.get("id")), "name", String.valueOf(m.get("name"))));
                }
                return out;
            }
        }
        throw new Fail("行业不存在");
    }

    /** v1/system/keyword: tags ("1") or search hot words ("2"). */
    Object keyword(Call c) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : Store.data("keywords")) {
            if (r.s("type").equals(c.p("type"))) {
                out.add(r.view("id", "keyname"));
            }
        }
        return out;
    }

    /** v1/system/toplist: the filter sliders' maxima: the configured floor or the largest stored value. */
    Object toplist(Call c) {
        int hot = 0;
        BigDecimal money = BigDecimal.ZERO;
        int coin = 0;
        for (Rec n : store.table("needs")) {
            hot = Math.max(hot, n.i("click"));
            money = money.max(decimal(n.s("money")));
            coin = Math.max(coin, n.i("coin"));
        }
        int focus = 0;
        for (Rec u : store.users.values()) {
            focus = Math.max(focus, u.i("focus"));
        }
        return new Rec("hotval", String.valueOf(Math.max(hot, Call.toInt(setting("top_hot"), 0))),
                "focusval", String.valueOf(Math.max(focus, Call.toInt(setting("top_focus"), 0))),
                "moneyval", money(money.max(decimal(setting("top_money")))),
                "coinval", String.valueOf(Math.max(coin, Call.toInt(setting("top_coin"), 0))),
                "distanceval", setting("top_distance"));
    }
}
