/*
 * Builds other users and their needs without the app's screens, partly by writing into the test
 * server's store and partly by posting to its v1 routes. user puts a user record and a token for
 * it into the store. call sends one form-encoded POST as a given user and returns the reply parsed
 * as JSON. need builds on call to publish a need with fixed defaults and returns the new id.
 */
package com.selnolin.weilide.ui.activity.kcircle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnolin.weilide.AppHarness;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.Rec;
import server.Store;

/** Other users and their needs, made through the server's own endpoints (the jobs' tests drive the screens). */
public final class NeedFixtures {
    private NeedFixtures() {
    }

    /** A registered user with a token of its own, not the app's session. */
    public static Rec user(String mobile, String nick) {
        // Every user starts with 1000 coins and a balance of "100.00"; later tests check figures
        // against these.
        Store store = AppHarness.server().store;
        Rec u = new Rec("id", store.newId(), "mobile", mobile, "nick_name", nick, "photo", "", "sex", "1",
                "user_coin", 1000, "user_blance", "100.00", "user_income", "0.00", "exp", 0, "friend_action", "1");
        store.users.put(u.s("id"), u);
        // The token is "tok" plus the user id and is keyed to that id, which call looks up again.
        store.tokens.put("tok" + u.s("id"), u.s("id"));
        return u;
    }

    /**
     * Adds each id to the other's friends list; it does not check whether the id is already there.
     */
    public static void befriend(Rec a, Rec b) {
        a.list("friends").add(b.s("id"));
        b.list("friends").add(a.s("id"));
    }

    /** One v1 call as the user: the reply's JSON. */
    public static JsonObject call(Rec as, String route, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Arguments are taken in key/value pairs; a trailing key without a value is dropped
            // because i + 1 must be below the length. Only values are URL-encoded, and keys go
            // into the body as written.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(AppHarness.server().url() + "v1/" + route).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A null user sends the request with no token header.
            if (as != null) {
                String token = "tok" + as.s("id");
                // Starts from "tok" plus the id, but any store token that maps to this id replaces
                // it. If there are several, the last one met in the map's iteration wins.
                for (java.util.Map.Entry<String, String> t : AppHarness.server().store.tokens.entrySet()) {
                    if (t.getValue().equals(as.s("id"))) {
                        token = t.getKey();
                    }
                }
                con.setRequestProperty("token", token);
            }
            try (OutputStream os = con.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For an error status, HttpURLConnection.getInputStream throws; the catch turns that
            // into an IllegalStateException, so a failing call stops the test instead of returning
            // JSON.
            try (InputStream in = con.getInputStream()) {
                in.transferTo(out);
            }
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A published need of the user, free of cash (so it is live at once): its id. */
    public static String need(Rec owner, String title, String... more) {
        // Eight slots are for the default pairs, and the caller's extra pairs are copied after
        // them. A key such as hours passed in more therefore appears twice in the body.
        String[] kv = new String[more.length + 8];
        kv[0] = "title";
        kv[1] = title;
        kv[2] = "descript";
        kv[3] = title + " text";
        kv[4] = "position";
        // One place with range 3; the map test expects this as a circle of radius 3000.
        kv[5] = "[{\"lat\":23.1291,\"lng\":113.2644,\"range\":3,\"addrname\":\"广州塔\",\"address\":\"广州市海珠区\"}]";
        kv[6] = "hours";
        kv[7] = "72";
        System.arraycopy(more, 0, kv, 8, more.length);
        JsonObject r = call(owner, "need/pubneed", kv);
        // Any reply code other than 1 throws with the whole reply.
        if (r.get("code").getAsInt() != 1) {
            throw new IllegalStateException(r.toString());
        }
        return r.getAsJsonObject("data").get("need_id").getAsString();
    }
}
