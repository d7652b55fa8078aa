// Part of the stand-in for the app's own server: red packets, the wallet and pay password, integral and gifts (ENDPOINTS.md sections 9, 10 and 11).
//
// Gifts: table "gifts", a record per gift sent: id, uid and receive_uid (both the receiver: Accounts counts
// present_num by receive_uid), from_uid (the sender), pid, name, img, coin, need_id and group_id (the chat it was
// sent in, as the app sends them: Groups ranks a room's members by them), create_time.
// Red packets: table "packets": id, uid (sender), type ("1" equal shares, "2" lucky), total, num, mark,
// need_id / discuss_id (as sent), pay_type, status ("0" awaiting an Alipay/WeChat payment, "1" paid, "2"
// expired and refunded), shares (the amounts still to grab), grabs [{uid, money, create_time}], create_ms.
// Money flows (Store.money / Store.income, table "flows") written here use type "1" top-up, "2" withdrawal,
// "3" red packet sent, "5" red packet received, "8" red packet refunded. Received red packets go to user_income
// (withdrawable); top-ups and refunds to user_blance. Withdrawals: table "withdraws" (the payout itself is out
// of scope). Orders paid by Alipay or WeChat stay unpaid (Store.pendingOrder).
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Wallet {
    /** A red packet not taken up within this time is refunded to its sender. */
    static final long PACKET_LIFE_MS = 24L * 60 * 60 * 1000;

    private final Store store;
    private final Random random = new Random();

    public Wallet(Store store) {
        this.store = store;
    }

    public void register(Map<String, Endpoint> r) {
        // 9 red packets
        r.put("user/sendredbag", this::sendredbag);
        r.put("user/getredbag", this::getredbag);
        r.put("user/packetinfo", this::packetinfo);
        r.put("user/receivelist", this::receivelist);
        // 10 wallet / pay
        r.put("user/recharge", this::recharge);
        r.put("user/withdraw", this::withdraw);
        r.put("user/accountflow", this::accountflow);
        r.put("user/setpaypwd", this::setpaypwd);
        r.put("user/editpaypwd", this::editpaypwd);
        r.put("user/forgetpaypwd", this::forgetpaypwd);
        r.put("system/moneylist", c -> Store.data("moneylist"));
        // 11 integral / gifts
        r.put("user/rechargecoin", this::rechargecoin);
        r.put("user/coinflow", this::coinflow);
        r.put("user/signup", this::signup);
        r.put("user/SendPresent", this::sendPresent);
        r.put("user/mypresent", this::mypresent);
        r.put("system/coinlist", c -> Store.data("coinlist"));
        r.put("system/presentlist", c -> Store.data("presentlist"));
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

    /** An amount of money as sent: positive, at most two decimals. */
    private static BigDecimal amount(Call c, String name) {
        BigDecimal v = c.money(name);
        if (v.signum() <= 0) {
            throw new Fail("请输入金额");
        }
        if (v.stripTrailingZeros().scale() > 2) {
            throw new Fail("金额最多两位小数");
        }
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** Alipay ("1") or WeChat ("2"): the ways the app pays an order. */
    private static String payType(Call c) {
        String t = c.p("pay_type");
        if (!"1".equals(t) && !"2".equals(t)) {
            throw new Fail("支付方式错误");
        }
        return t;
    }

    private static void checkPwdFormat(String pwd) {
        if (!pwd.matches("[0-9]{6}")) {
            throw new Fail("请输入6位数字密码");
        }
    }

    // ---------------------------------------------------------------- 9 red packets

    /** Splits a total into num shares of at least 0.01: equal (type 1) or at random (type 2). */
    private List<String> split(BigDecimal total, int num, boolean lucky) {
        long cents = total.movePointRight(2).longValueExact();
        long[] parts = new long[num];
        if (lucky) {
            long left = cents - num;
            for (int i = 0; i < num; i++) {
                parts[i] = 1;
            }
            for (int i = 0; i < num - 1 && left > 0; i++) {
                // at most twice the mean of what is left, as lucky packets usually do
                long max = Math.max(1, 2 * left / (num - i));
                long take = Math.min(left, (long) (random.nextDouble() * max));
                parts[i] += take;
                left -= take;
            }
            parts[num - 1] += left;
        } else {
            for (int i = 0; i < num; i++) {
                parts[i] = cents / num + (i < cents % num ? 1 : 0);
            }
        }
        List<String> out = new ArrayList<>();
        for (long p : parts) {
            out.add(money(BigDecimal.valueOf(p, 2)));
        }
        Collections.shuffle(out, random);
        return out;
    }

    /** Refunds what is left of paid packets older than PACKET_LIFE_MS to their senders. */
    private void expire() {
        long now = System.currentTimeMillis();
        for (Rec p : store.table("packets")) {
            if ("1".equals(p.s("status")) && !p.list("shares").isEmpty()
                    && now - ((Number) p.get("create_ms")).longValue() > PACKET_LIFE_MS) {
                BigDecimal left = BigDecimal.ZERO;
                for (String s : p.<String>list("shares")) {
                    left = left.add(new BigDecimal(s));
                }
                Rec sender = store.users.get(p.s("uid"));
                if (left.signum() > 0 && sender != null) {
                    store.money(sender, left, "8", "红包退款");
                }
                p.<String>list("shares").clear();
                p.put("status", "2");
            }
        }
    }

    private Rec packet(Call c) {
        expire();
        Rec p = store.find("packets", c.p("packet_id"));
        if (p == null) {
            throw new Fail("红包不存在");
        }
        if ("0".equals(p.s("status"))) {
            throw new Fail("红包尚未支付");
        }
        return p;
    }

    private static Rec grabOf(Rec p, String uid) {
        for (Rec g : p.<Rec>list("grabs")) {
            if (uid.equals(g.s("uid"))) {
                return g;
            }
        }
        return null;
    }

    private static boolean isPrivate(Rec p) {
        return ("0".equals(p.s("need_id")) || p.s("need_id").isEmpty())
                && ("0".equals(p.s("discuss_id")) || p.s("discuss_id").isEmpty());
    }

    /**
     * A packet as the viewer sees it. type: 0 I may still grab one, 1 I already grabbed one, 2 all taken,
     * 3 expired (refunded); ifhas 0 while nobody has grabbed and it is still open.
     */
    private Rec info(Rec p, Rec me) {
        Rec mine = grabOf(p, me.s("id"));
        int type = mine != null ? 1 : p.list("shares").isEmpty() && !"2".equals(p.s("status")) ? 2
                : "2".equals(p.s("status")) ? 3 : 0;
        Rec sender = store.users.get(p.s("uid"));
        return new Rec("type", type, "ifhas", p.list("grabs").isEmpty() && type == 0 ? 0 : 1,
                "total", p.s("total"), "num", p.s("num"), "money", mine != null ? mine.s("money") : "0.00",
                "nick_name", sender == null ? "" : sender.s("nick_name"), "photo", sender == null ? "" : sender.s("photo"),
                "mark", p.s("mark"));
    }

    /**
     * v1/user/sendredbag: a packet of money split into num shares. Paid from the balance (pay_type "3" with the
     * pay password) it can be grabbed at once; by Alipay ("1") or WeChat ("2") it waits for the payment.
     */
    Object sendredbag(Call c) {
        Rec me = c.me();
        expire();
        String type = c.p("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Fail("红包类型错误");
        }
        BigDecimal total = amount(c, "money");
        int num = c.i("num", 0);
        if (num < 1 || num > 100) {
            throw new Fail("红包个数为1-100个");
        }
        if (total.compareTo(BigDecimal.valueOf(num, 2)) < 0) {
            throw new Fail("单个红包金额不能少于0.01元");
        }
        String payType = c.p("pay_type");
        if (!"1".equals(payType) && !"2".equals(payType) && !"3".equals(payType)) {
            throw new Fail("支付方式错误");
        }
        String mark = c.p("mark").isEmpty() ? "恭喜发财，大吉大利" : c.p("mark");
        Rec p = new Rec("id", store.newId(), "uid", me.s("id"), "type", type, "total", money(total),
                "num", String.valueOf(num), "mark", mark, "need_id", c.p("need_id"), "discuss_id", c.p("discuss_id"),
                "pay_type", payType, "status", "0", "shares", split(total, num, "2".equals(type)),
                "grabs", new ArrayList<Rec>(), "create_ms", System.currentTimeMillis(), "create_time", Store.now());
        Rec out = new Rec("packet_id", p.s("id"));
        if ("3".equals(payType)) {
            store.checkPayPwd(me, c.p("pwd"));
            store.money(me, total.negate(), "3", "发红包");
            p.put("status", "1");
        } else {
            out.put("pay_info", store.pendingOrder(me, payType, "redbag", money(total), p.s("id")));
        }
        store.table("packets").add(p);
        return out;
    }

    /** v1/user/getredbag: I grab the next share (type 0, credited to my withdrawable money), else the state. */
    Object getredbag(Call c) {
        Rec me = c.me();
        Rec p = packet(c);
        Rec now = info(p, me);
        if (now.i("type") != 0) {
            return now;
        }
        if (isPrivate(p) && me.s("id").equals(p.s("uid"))) {
            throw new Fail("不能领取自己发的红包");
        }
        String share = p.<String>list("shares").remove(0);
        p.<Rec>list("grabs").add(new Rec("uid", me.s("id"), "money", share, "create_time", Store.now()));
        store.income(me, new BigDecimal(share), "5", "领取红包");
        Rec out = info(p, me);
        out.put("type", 0);
        return out;
    }

    /** v1/user/packetinfo: the packet as I see it. */
    Object packetinfo(Call c) {
        Rec me = c.me();
        return info(packet(c), me);
    }

    /** v1/user/receivelist: who grabbed what, in the order they did. */
    Object receivelist(Call c) {
        c.me();
        Rec p = packet(c);
        List<Rec> out = new ArrayList<>();
        for (Rec g : p.<Rec>list("grabs")) {
            Rec u = store.users.get(g.s("uid"));
            out.add(new Rec("nick_name", u == null ? "" : u.s("nick_name"), "photo", u == null ? "" : u.s("photo"),
                    "money", g.s("money"), "create_time", g.s("create_time")));
        }
        return c.paged(out);
    }

    // ---------------------------------------------------------------- 10 wallet / pay

    /** v1/user/recharge: a top-up order (Alipay / WeChat) for a preset amount; it credits once paid. */
    Object recharge(Call c) {
        Rec me = c.me();
        BigDecimal amount = amount(c, "money");
        String bonus = null;
        for (Rec preset : Store.data("moneylist")) {
            if (decimal(preset.s("money")).compareTo(amount) == 0) {
                bonus = preset.s("coin");
            }
        }
        if (bonus == null) {
            throw new Fail("请选择充值金额");
        }
        return store.pendingOrder(me, payType(c), "recharge", money(amount), bonus);
    }

    /** A payout account of mine: Alipay (1) / WeChat (2) from user/addaccount, bank card (3) from user/addbank. */
    private boolean hasAccount(Rec me, String type, String accountNum) {
        if ("3".equals(type)) {
            String card = accountNum.replace(" ", "");
            for (Rec b : store.table("banks")) {
                if (me.s("id").equals(b.s("uid")) && card.equals(b.s("card_num").replace(" ", ""))) {
                    return true;
                }
            }
            return false;
        }
        for (Rec a : store.table("accounts")) {
            if (me.s("id").equals(a.s("uid")) && type.equals(a.s("type")) && accountNum.equals(a.s("account_num"))) {
                return true;
            }
        }
        return false;
    }

    /** v1/user/withdraw: after the SMS code, takes the amount from my withdrawable money and records the request. */
    Object withdraw(Call c) {
        Rec me = c.me();
        String type = c.p("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            throw new Fail("提现方式错误");
        }
        if (!"2".equals(me.s("auth_status"))) {
            throw new Fail("请先通过个人认证");
        }
        if (c.p("account_num").isEmpty() || !hasAccount(me, type, c.p("account_num"))) {
            throw new Fail("1".equals(type) ? "请添加支付宝账号" : "2".equals(type) ? "请添加微信账号" : "请添加银行卡账号");
        }
        BigDecimal amount = amount(c, "amount");
        int limit = Call.toInt(Accounts.setting("withdraw_limit_money"), 0);
        if (amount.compareTo(BigDecimal.valueOf(limit)) < 0) {
            throw new Fail("最小提现金额为" + limit);
        }
        if (amount.compareTo(decimal(me.s("user_income"))) > 0) {
            throw new Fail("输入金额不能大于可提现余额");
        }
        store.checkSms(me.s("mobile"), "withdraw", c.p("code"));
        String to = "1".equals(type) ? "支付宝" : "2".equals(type) ? "微信" : "银行卡";
        store.income(me, amount.negate(), "2", "提现到" + to);
        store.table("withdraws").add(new Rec("id", store.newId(), "uid", me.s("id"), "type", type,
                "account_num", c.p("account_num"), "openid", c.p("openid"), "amount", money(amount), "status", "0",
                "create_time", Store.now()));
        return null;
    }

    /** v1/user/accountflow: my money records grouped by month, newest first; ten months a page (data is the array). */
    Object accountflow(Call c) {
        Rec me = c.me();
        expire();
        Map<String, Rec> months = new LinkedHashMap<>();
        List<Rec> flows = new ArrayList<>(store.table("flows"));
        Collections.reverse(flows);
        for (Rec f : flows) {
            if (!me.s("id").equals(f.s("uid"))) {
                continue;
            }
            String time = f.s("time");
            String key = time.length() >= 7 ? time.substring(0, 4) + "年" + time.substring(5, 7) + "月" : time;
            Rec m = months.computeIfAbsent(key, k -> new Rec("month", k, "income", "0.00", "expend", "0.00",
                    "list", new ArrayList<Rec>()));
            String sum = "1".equals(f.s("c_type")) ? "income" : "expend";
            m.put(sum, money(decimal(m.s(sum)).add(decimal(f.s("amount")))));
            m.<Rec>list("list").add(f.view("remark", "time", "amount", "c_type", "type"));
        }
        return c.page(new ArrayList<>(months.values()));
    }

    /** v1/user/setpaypwd: sets the pay password the first time. */
    Object setpaypwd(Call c) {
        Rec me = c.me();
        if (!me.s("paypwd").isEmpty()) {
            throw new Fail("已设置支付密码");
        }
        checkPwdFormat(c.p("pwd"));
        me.put("paypwd", c.p("pwd"));
        return null;
    }

    /** v1/user/editpaypwd: the old pay password for a new one. */
    Object editpaypwd(Call c) {
        Rec me = c.me();
        store.checkPayPwd(me, c.p("oldpwd"));
        checkPwdFormat(c.p("newpwd"));
        me.put("paypwd", c.p("newpwd"));
        return null;
    }

    /** v1/user/forgetpaypwd: a new pay password with the SMS code sent to my mobile (action forgetPayCode). */
    Object forgetpaypwd(Call c) {
        Rec me = c.me();
        checkPwdFormat(c.p("newpwd"));
        if (!c.p("newpwd").equals(c.p("pwdagain"))) {
            throw new Fail("两次输入的密码不一致");
        }
        store.checkSms(me.s("mobile"), "forgetPayCode", c.p("code"));
        me.put("paypwd", c.p("newpwd"));
        return null;
    }

    // ---------------------------------------------------------------- 11 integral / gifts

    /** v1/user/rechargecoin: an integral purchase order (Alipay / WeChat) for a preset; coin + send_coin once paid. */
    Object rechargecoin(Call c) {
        Rec me = c.me();
        BigDecimal amount = amount(c, "money");
        for (Rec preset : Store.data("coinlist")) {
            if (decimal(preset.s("money")).compareTo(amount) == 0 && preset.s("coin").equals(c.p("coin"))) {
                int coin = Call.toInt(preset.s("coin"), 0) + Call.toInt(preset.s("send_coin"), 0);
                return store.pendingOrder(me, payType(c), "coin", money(amount), String.valueOf(coin));
            }
        }
        throw new Fail("请选择充值积分");
    }

    /** v1/user/coinflow: my integral records, newest first; type 2 all, 0 gains, 1 spendings. */
    Object coinflow(Call c) {
        Rec me = c.me();
        String type = c.p("type");
        List<Rec> out = new ArrayList<>();
        List<Rec> flows = new ArrayList<>(store.table("coinflows"));
        Collections.reverse(flows);
        for (Rec f : flows) {
            if (!me.s("id").equals(f.s("uid"))) {
                continue;
            }
            boolean gain = "1".equals(f.s("c_type"));
            if ("0".equals(type) && !gain || "1".equals(type) && gain) {
                continue;
            }
            out.add(f.view("remark", "create_time", "coin", "c_type"));
        }
        return c.paged(out);
    }

    /** v1/user/signup: the daily sign-in, once a day: sign_exp experience. */
    Object signup(Call c) {
        Rec me = c.me();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(me.s("sign_day"))) {
            throw new Fail("今天已经签到过了");
        }
        me.put("sign_day", today);
        store.exp(me, Call.toInt(Accounts.setting("sign_exp"), 0), "1", "每日签到");
        return null;
    }

    /** v1/user/SendPresent: a gift from my integral to another user (notice 11). */
    Object sendPresent(Call c) {
        Rec me = c.me();
        Rec to = c.user("receive_uid");
        if (to.s("id").equals(me.s("id"))) {
            throw new Fail("不能给自己送礼物");
        }
        Rec gift = null;
        for (Rec g : Store.data("presentlist")) {
            if (g.s("id").equals(c.p("pid"))) {
                gift = g;
            }
        }
        if (gift == null) {
            throw new Fail("礼物不存在");
        }
        int coin = Call.toInt(gift.s("coin"), 0);
        store.coin(me, -coin, "赠送礼物“" + gift.s("name") + "”给" + to.s("nick_name"));
        store.table("gifts").add(new Rec("id", store.newId(), "uid", to.s("id"), "receive_uid", to.s("id"),
                "from_uid", me.s("id"), "pid", gift.s("id"), "name", gift.s("name"), "img", gift.s("img"),
                "coin", gift.s("coin"), "need_id", c.p("need_id"), "group_id", c.p("group_id").isEmpty() ? "0" : c.p("group_id"),
                "create_time", Store.now()));
        store.notice(to.s("id"), 11, me.s("nick_name") + "送给你" + gift.s("name"), new Rec("uid", me.s("id"),
                "nick_name", me.s("nick_name"), "photo", me.s("photo"), "present_name", gift.s("name"),
                "coin", gift.s("coin")));
        return null;
    }

    /** v1/user/mypresent: gifts I received (type 2, the first tab) or sent (type 1), newest first. */
    Object mypresent(Call c) {
        Rec me = c.me();
        String key = "1".equals(c.p("type")) ? "from_uid" : "uid";
        List<Rec> out = new ArrayList<>();
        List<Rec> gifts = new ArrayList<>(store.table("gifts"));
        Collections.reverse(gifts);
        for (Rec g : gifts) {
            if (me.s("id").equals(g.s(key))) {
                out.add(g.view("name", "img", "coin", "create_time"));
            }
        }
        return c.paged(out);
    }
}
