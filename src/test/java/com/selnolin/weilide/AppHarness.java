package com.selnolin.weilide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.common.HttpIP;
import com.selnolin.weilide.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.Rec;
import server.Store;

/** Runs the app as its host does in the tests: the replacement server in process, screens driven by taps and typing. */
public final class AppHarness {
    private static AppServer server;

    private AppHarness() {
    }

    /** The replacement server, started once per test class loader; HttpIP.IP points at it. */
    public static synchronized AppServer server() {
        if (server == null) {
            try {
                server = AppServer.start(Integer.getInteger("weilide.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        HttpIP.IP = server.url();
        return server;
    }

    /** Lets the main looper run until the condition holds (requests answer on worker threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until the activity starts another one, then creates, starts and resumes that one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        await(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * A registered user with a saved session, as LoginActivity leaves it after a login (the login job's own test
     * goes through LoginActivity): the server's user record, whose "id" is the saved userId.
     */
    public static Rec signIn(String mobile, String nickName) {
        Store store = server().store;
        Rec user = null;
        for (Rec u : store.users.values()) {
            if (mobile.equals(u.s("mobile"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new Rec("id", store.newId(), "mobile", mobile, "nick_name", nickName, "photo", "", "sex", "1",
                    "user_coin", 0, "user_blance", "0.00", "user_income", "0.00", "exp", 0);
            store.users.put(user.s("id"), user);
        }
        String token = "t" + user.s("id") + "x" + System.nanoTime();
        store.tokens.values().removeIf(user.s("id")::equals);
        store.tokens.put(token, user.s("id"));
        Context c = RuntimeEnvironment.getApplication();
        SpUtils.putData(c, "is_first", 1);
        SpUtils.putData(c, "is_login", 1);
        SpUtils.putData(c, "token", token);
        SpUtils.putData(c, "rong_token", "uid:" + user.s("id"));
        SpUtils.putData(c, "userId", user.s("id"));
        SpUtils.putData(c, "userName", nickName);
        SpUtils.putData(c, "userHead", "");
        SpUtils.putData(c, "mobile", mobile);
        return user;
    }

    /** The code the SMS gateway's stand-in "sent" to this mobile for this action. */
    public static String smsCode(String mobile, String action) {
        return server().store.smsCodes.get(mobile + "|" + action);
    }
}
