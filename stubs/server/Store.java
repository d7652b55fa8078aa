// Part of the stand-in for the app's own server: all its data, in memory.
package server;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Store {
    private final AtomicInteger nextId = new AtomicInteger(1000);
    /** uid -> user */
    public final Map<String, Rec> users = new ConcurrentHashMap<>();
    /** token -> uid; a new login drops the user's older tokens */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** "mobile|action" -> the code the SMS gateway stand-in "sent" */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** uploaded files (path -> bytes) */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** (Accounts) the server's base URL, "http://127.0.0.1:port/", set by AppServer.start: for URLs of served files */
    public volatile String baseUrl = "";
    static volatile String serverUrl = "";
    private final Map<String, List<Rec>> tables = new ConcurrentHashMap<>();

    public String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    /** A named table of records (needs, comments, groups, ...), kept in insertion order. */
    public synchronized List<Rec> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized Rec find(String table, String id) {
        for (Rec r : table(table)) {
            if (id.equals(r.s("id"))) {
                return r;
            }
        }
        return null;
    }

    /** Checks (and uses up) the code sent by v1/sms to this mobile for this action. */
    public void checkSms(String mobile, String action, String code) {
        String sent = smsCodes.get(mobile + "|" + action);
        if (code == null || code.isEmpty()) {
            throw new Fail("请输入验证码");
        }
        if (sent == null || !sent.equals(code)) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(mobile + "|" + action);
    }

    /** A notice for a user (v1/user/usernoticelist, getnoticenum): c_type as in the app's notice categories. */
    public Rec notice(String uid, int type, String title, Rec extra) {
        Rec n = new Rec("id", newId(), "uid", uid, "type", type, "title", title, "create_time", now(),
                "noread", 1, "extra_content", extra == null ? new Rec() : extra);
        table("notices").add(n);
        return n;
    }

    /** Moves money in or out of the user's wallet (a negative amount needs the balance) and records it. */
    public void money(Rec user, BigDecimal amount, String type, String remark) {
        BigDecimal balance = new BigDecimal(user.s("user_blance").isEmpty() ? "0" : user.s("user_blance")).add(amount);
        if (balance.signum() < 0) {
            throw new Fail("余额不足");
        }
        user.put("user_blance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        table("flows").add(new Rec("uid", user.s("id"), "remark", remark, "time", now(),
                "amount", amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "c_type", amount.signum() >= 0 ? "1" : "2", "type", type));
    }

    /**
     * (Wallet) Like money(), but for the withdrawable part of the wallet (user_income: red packets received,
     * withdrawals); recorded in the same flows table.
     */
    public void income(Rec user, BigDecimal amount, String type, String remark) {
        BigDecimal income = new BigDecimal(user.s("user_income").isEmpty() ? "0" : user.s("user_income")).add(amount);
        if (income.signum() < 0) {
            throw new Fail("可提现余额不足");
        }
        user.put("user_income", income.setScale(2, RoundingMode.HALF_UP).toPlainString());
        table("flows").add(new Rec("uid", user.s("id"), "remark", remark, "time", now(),
                "amount", amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "c_type", amount.signum() >= 0 ? "1" : "2", "type", type));
    }

    /** Adds or takes integral (a negative amount needs the balance) and records it. */
    public void coin(Rec user, int amount, String remark) {
        int left = user.i("user_coin") + amount;
        if (left < 0) {
            throw new Fail("积分不足");
        }
        user.put("user_coin", left);
        table("coinflows").add(new Rec("uid", user.s("id"), "remark", remark, "create_time", now(),
                "coin", amount >= 0 ? String.valueOf(amount) : "-" + (-amount), "c_type", amount >= 0 ? "1" : "2"));
    }

    /** Adds experience and records it (type "7" is a deduction). */
    public void exp(Rec user, int amount, String type, String remark) {
        user.put("exp", user.i("exp") + amount);
        table("exps").add(new Rec("uid", user.s("id"), "remark", remark, "create_time", now(),
                "exp_val", String.valueOf(Math.abs(amount)), "type", type));
    }

    public void checkPayPwd(Rec user, String pwd) {
        if (user.s("paypwd").isEmpty()) {
            throw new Fail("请先设置支付密码");
        }
        if (!user.s("paypwd").equals(pwd)) {
            throw new Fail("支付密码错误");
        }
    }

    /**
     * An order paid through Alipay ("1") or WeChat ("2"): it stays unpaid, since the billing stand-ins always
     * answer not paid. Answers what the app hands to the SDK: Alipay's order text or WeChat's PayReq fields.
     */
    public Object pendingOrder(Rec user, String payType, String kind, String amount, String ref) {
        Rec order = new Rec("id", newId(), "uid", user.s("id"), "kind", kind, "amount", amount, "ref", ref,
                "pay_type", payType, "status", "0", "create_time", now());
        table("orders").add(order);
        if ("1".equals(payType)) {
            return "out_trade_no=" + order.s("id") + "&total_amount=" + amount + "&subject=" + kind;
        }
        if ("2".equals(payType)) {
            return new Rec("appid", "", "partnerid", "", "prepayid", order.s("id"),
                    "noncestr", order.s("id"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", "", "package", "Sign=WXPay");
        }
        throw new Fail("支付方式错误");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A JSON list shipped beside the server in data/ (areas, industries, banks, adverts, texts). */
    /** "{server}/" in a data file stands for the running server's base URL. */
    public static List<Rec> data(String name) {
        try (InputStream in = Store.class.getResourceAsStream("data/" + name + ".json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}/", serverUrl);
            return new Gson().fromJson(text, new TypeToken<List<Rec>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("server data " + name, e);
        }
    }
}
