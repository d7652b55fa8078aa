package com.selnolin.weilide.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.ui.activity.kcircle.NeedFixtures;
import com.selnolin.weilide.R;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.activity.main.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.Rec;

/** The square tab's tests' own helpers: other users and their needs through the server, the tab opened. */
public final class Square {
    private Square() {
    }

    /** Another registered user, with a token of his own for calls to the server. */
    public static Rec otherUser(String mobile, String nick, String sex) {
        Rec u = new Rec("id", AppHarness.server().store.newId(), "mobile", mobile, "nick_name", nick, "photo", "",
                "sex", sex, "user_coin", 1000, "user_blance", "0.00", "user_income", "0.00", "exp", 0);
        AppHarness.server().store.users.put(u.s("id"), u);
        AppHarness.server().store.tokens.put("tok" + u.s("id"), u.s("id"));
        return u;
    }

    /** Keeps every user there is so far (and their needs) out of this user's feeds: he has blocked them. */
    public static void hideOthers(Rec viewer) {
        for (String uid : AppHarness.server().store.users.keySet()) {
            if (!uid.equals(viewer.s("id")) && !viewer.list("black_list").contains(uid)) {
                viewer.<String>list("black_list").add(uid);
            }
        }
    }

    /** A v1 call made as that user, as the app would make it; the answer's JSON. */
    public static JsonObject call(Rec user, String route, String... params) {
        JsonObject o = NeedFixtures.call(user, route, params);
        assertEquals(route + ": " + o, 1, o.get("code").getAsInt());
        return o;
    }

    /** A free public need published by that user at (lat, lng) through v1/need/pubneed; its id. */
    public static String publish(Rec user, String title, double lat, double lng, String... more) {
        List<String> p = new ArrayList<>(java.util.Arrays.asList("title", title, "descript", title + " 详情",
                "hours", "72", "coin", "0", "money", "0", "if_private", "1", "type", "1",
                "position", "[{\"lat\":" + lat + ",\"lng\":" + lng + ",\"range\":3,\"addrname\":\"点\",\"address\":\"广州\"}]"));
        p.addAll(java.util.Arrays.asList(more));
        return call(user, "need/pubneed", p.toArray(new String[0])).getAsJsonObject("data").get("need_id").getAsString();
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> OPEN = new ArrayList<>();

    /** Closes the main screens opened here (their fragments stop hearing the app's events). */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        OPEN.clear();
    }

    /** The main screen on the square tab, the guide overlay tapped away. */
    public static MainActivity openSquare() {
        Consts.MAINTABINTEX = 1;
        Consts.FRAGMENTTABINTEX = 0;
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        OPEN.add(c);
        MainActivity main = c.get();
        if (main.findViewById(R.id.rl_home_click_1).getVisibility() == View.VISIBLE) {
            AppHarness.tap(main, R.id.rl_home_click_1);
        }
        idleFor(100);
        return main;
    }

    /** Picks one of the square's four tabs (its radio button in the square's title bar: 1 map .. 4 rankings). */
    public static void squareTab(MainActivity main, int radioId) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.selnolin.weilide.ui.fragment.Fragment1) {
                f.getView().findViewById(R.id.ll_title).findViewById(radioId).performClick();
            }
        }
        idleFor(400);
    }

    /** The view of one of the square's tabs (a child fragment of the square), e.g. HomeGuanZhuFragment. */
    public static View tabView(MainActivity main, Class<? extends android.support.v4.app.Fragment> tab) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.selnolin.weilide.ui.fragment.Fragment1) {
                for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (tab.isInstance(c)) {
                        return c.getView();
                    }
                }
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Lets the main looper's clock run on (postDelayed work). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** A tap at (x, y) of the view, as a finger makes it. */
    public static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of the list as laid out on a tall screen (null when the list has no such row). */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getLayoutManager().canScrollHorizontally() ? 1920 : 20000,
                        View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    /** The texts row i of the list shows. */
    public static List<String> rowTexts(RecyclerView list, int i) {
        View row = row(list, i);
        return row == null ? new ArrayList<String>() : AppHarness.visibleTexts(row);
    }

    /** Taps row i of the list (its item view). */
    public static void tapRow(RecyclerView list, int i) {
        row(list, i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that class under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** As AppHarness.await, and lets the main looper's clock run on too (work posted with a delay). */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        AppHarness.await(what, () -> {
            idleFor(20);
            return condition.getAsBoolean();
        });
    }

    public static void awaitText(View root, String text) {
        Square.await("\"" + text + "\" on the screen", () -> AppHarness.visibleTexts(root).contains(text));
    }
}
