package com.selnolin.weilide.ui.activity.rong;

import static com.selnolin.weilide.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.ui.activity.kcircle.NeedFixtures;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.Rec;
import server.Store;

/** The IM tests' helpers: other users and their data through the server's own endpoints, the chat's views. */
public final class Im {
    private Im() {
    }

    /** The tabs of a signed-in user, once the IM has connected. */
    public static com.selnolin.weilide.ui.activity.main.MainActivity signedIn(Rec me) {
        com.selnolin.weilide.ui.activity.main.MainActivity main =
                Robolectric.buildActivity(com.selnolin.weilide.ui.activity.main.MainActivity.class).setup().get();
        await("connected", () -> me.s("id").equals(io.rong.imkit.RongIM.getInstance().getCurrentUserId()));
        return main;
    }

    /** Another registered user with a token of his own (not the app's session). */
    public static Rec user(String mobile, String nick) {
        Store store = AppHarness.server().store;
        Rec u = new Rec("id", store.newId(), "mobile", mobile, "nick_name", nick, "photo", "", "sex", "1",
                "user_coin", 1000, "user_blance", "100.00", "user_income", "0.00", "exp", 0, "friend_action", "1");
        store.users.put(u.s("id"), u);
        store.tokens.put("tok" + u.s("id"), u.s("id"));
        return u;
    }

    /** One v1 call as the user: the reply's JSON. */
    public static JsonObject call(Rec as, String route, String... keysAndValues) {
        JsonObject r = NeedFixtures.call(as, route, keysAndValues);
        if (r.get("code").getAsInt() != 1) {
            throw new IllegalStateException(route + ": " + r);
        }
        return r;
    }

    /** A need the user publishes, free (so it is live at once), with its open chat room: its id. */
    public static String need(Rec owner, String title) {
        return call(owner, "need/pubneed", "title", title, "descript", title + " text", "hours", "72",
                "position", "[{\"lat\":23.1291,\"lng\":113.2644,\"range\":3,\"addrname\":\"广州塔\",\"address\":\"广州市海珠区\"}]")
                .getAsJsonObject("data").get("need_id").getAsString();
    }

    /** The conversation screen an activity opened through its rong:// Intent. */
    public static ActivityController<ConversationActivity> conversation(Activity from) {
        final Intent[] started = new Intent[1];
        await("the conversation to open", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals("rong", started[0].getData().getScheme());
        return Robolectric.buildActivity(ConversationActivity.class, started[0]).setup();
    }

    /** Types a message into the chat's input bar and taps send. */
    public static void say(Activity chat, String text) {
        List<View> views = views(chat.getWindow().getDecorView());
        for (View v : views) {
            if (v instanceof EditText && "输入消息".contentEquals(((EditText) v).getHint())) {
                ((EditText) v).setText(text);
            }
        }
        for (View v : views) {
            if (v instanceof Button && "发送".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat's plugin ("+") button of this title, tapped. */
    public static void plugin(Activity chat, String title) {
        for (View v : views(chat.getWindow().getDecorView())) {
            if (v instanceof android.widget.TextView && !(v instanceof Button)
                    && title.contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no plugin " + title);
    }

    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the row of a list (RecyclerView) on the screen that shows this text. */
    public static void tapRow(View root, String text) {
        if (!tapRowIfShown(root, text)) {
            throw new AssertionError("no row " + text);
        }
    }

    /** Like tapRow; false when no such row is shown (yet). */
    public static boolean tapRowIfShown(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : views(root)) {
            if (v instanceof android.support.v7.widget.RecyclerView && v.isShown()) {
                android.support.v7.widget.RecyclerView list = laidOut((android.support.v7.widget.RecyclerView) v);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (AppHarness.visibleTexts(list.getChildAt(i)).contains(text)) {
                        list.getChildAt(i).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The list with all its rows laid out (a tall screen). */
    public static android.support.v7.widget.RecyclerView laidOut(android.support.v7.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The first list (ListView) on the screen. */
    public static ListView listOf(View root) {
        for (View v : views(root)) {
            if (v instanceof ListView) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no list");
    }

    /** A row of a list as drawn. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of all rows of a list. */
    public static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(AppHarness.visibleTexts(row(list, i)));
        }
        return out;
    }
}
