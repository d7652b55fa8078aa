// Part of the stand-in for the app's own server: one request, its form parameters and the user its token names.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Call {
    public static final int PAGE_SIZE = 10;

    public final String path;
    public final Map<String, String> params;
    public final String token;
    public final Store store;

    Call(String path, Map<String, String> params, String token, Store store) {
        this.path = path;
        this.params = params;
        this.token = token;
        this.store = store;
    }

    /** A parameter as sent, "" when missing. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public int i(String name, int def) {
        return toInt(p(name), def);
    }

    public double d(String name, double def) {
        try {
            return p(name).isEmpty() ? def : Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public BigDecimal money(String name) {
        try {
            return p(name).isEmpty() ? BigDecimal.ZERO : new BigDecimal(p(name));
        } catch (NumberFormatException e) {
            throw new Fail("金额格式错误");
        }
    }

    /** The token's user, or 10010 when the token is missing or no longer valid. */
    public Rec me() {
        Rec u = meOrNull();
        if (u == null) {
            throw new Fail(10010, "Token失效，请重新登录");
        }
        if ("1".equals(u.s("frozen"))) {
            throw new Fail(10011, "账号已被冻结");
        }
        return u;
    }

    public Rec meOrNull() {
        String uid = token == null ? null : store.tokens.get(token);
        return uid == null ? null : store.users.get(uid);
    }

    /** Another user named by a parameter, or an error. */
    public Rec user(String param) {
        Rec u = store.users.get(p(param));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    public int page() {
        return Math.max(1, i("page", 1));
    }

    /** The requested page (from 1, PAGE_SIZE a page) of a list. */
    public <T> List<T> page(List<T> all) {
        int from = (page() - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** A paged list wrapped as the app's beans read it: data.data[] and data.total. */
    public <T> Rec paged(List<T> all) {
        return new Rec("data", page(all), "total", all.size(), "current_page", page());
    }

    static int toInt(String s, int def) {
        try {
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
