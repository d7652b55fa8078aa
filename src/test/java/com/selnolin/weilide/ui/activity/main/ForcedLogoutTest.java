/*
 * Tests what happens when the server rejects a signed-in session, either because the token was
 * dropped or because the account was frozen. The user reaches the tabs through the launcher, then
 * a request from tab 4 gets the rejection. MainActivity then starts LoginActivity in a new,
 * cleared task with type 2 or 3, and the login screen shows a notice dialog. The test then logs in
 * again, or is refused while frozen. The list of open controllers stands in for the task: screens
 * are destroyed when a new task replaces them and again in tearDown. ActivityStack and the
 * EventBus default instance are static, so setUp resets them first.
 */
package com.selnolin.weilide.ui.activity.main;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.smsCode;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.ui.activity.login.LoginActivity;
import com.selnolin.weilide.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Rec;

/** The server ends the session (10010: a login elsewhere, 10011: a frozen account); the user logs in again. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    private Context app;
    /**
     * Controllers of the screens this test still treats as open; emptied when a new task replaces
     * them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before the server and context are set up, so no screen from an earlier test is
        // still registered when this test's screens start.
        forgetEarlierTestsScreens();
        AppHarness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Screens that earlier tests left alive (statics outlive a test here) must not take this test's events. */
    private static void forgetEarlierTestsScreens() throws Exception {
        // Drops every activity the static ActivityStack still holds.
        ActivityStack.getScreenManager().popAllActivitys();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // A null defaultInstance makes EventBus.getDefault() build a new bus, so subscribers
        // registered by earlier screens receive nothing.
        bus.set(null, null);
    }

    @After
    public void tearDown() {
        // the new task clears the old one
        for (ActivityController<?> c : opened) {
            // Screens still open at the end are taken through pause, stop and destroy so they
            // unregister before the next test.
            c.pause().stop().destroy();
        }
    }

    /** A signed-in user opens the app: the tabs, settled. */
    private MainActivity tabs(String mobile, String nick) {
        Rec u = AppHarness.signIn(mobile, nick);
        // Sets the nickname on the server record directly, so the launcher treats the user as
        // registered.
        u.put("nick_name", nick);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The route the splash chose; with a session and nickname it is expected to open the tabs.
        Intent route = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, route).setup();
        opened.add(c);
        // Runs main-looper work due in the next second, so the tabs' startup requests answer
        // before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c.get();
    }

    /** The login screen MainActivity opened in a new task, with the notice it shows. */
    private LoginActivity forcedOut(MainActivity main, int type, String notice) {
        final Intent[] started = new Intent[1];
        // The start comes after a server reply, so the test waits for it and keeps the first one.
        await("the login screen", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(type, started[0].getIntExtra("type", 0));
        // Masks out other flags; both NEW_TASK and CLEAR_TASK must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started[0].getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // every answer of 10010 / 10011 sends the user out once more: the last new task is the one left
        Intent again;
        // Any later starts come from other rejected requests and must point at the same screen
        // with the same type.
        while ((again = shadowOf(main).getNextStartedActivity()) != null) {
            assertEquals(started[0].getComponent(), again.getComponent());
            assertEquals(type, again.getIntExtra("type", 0));
        }
        // CLEAR_TASK removes the old screens, so their controllers are destroyed before the login
        // screen is built.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        // The login screen is built from the first intent so it sees the type extra and shows the
        // notice.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, started[0]).setup();
        opened.add(c);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(notice, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.tv_cancle)).getText().toString());
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertFalse(dialog.isShowing());
        // The default of 1 makes the assert pass only if the login screen really wrote 0.
        assertEquals(0, SpUtils.getData(app, "is_login", 1));
        return c.get();
    }

    private void tabsAgain(LoginActivity login) {
        final Intent[] started = new Intent[1];
        await("the tabs", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // The new tabs are tracked so tearDown destroys them.
        opened.add(Robolectric.buildActivity(MainActivity.class, started[0]).setup());
    }

    private void logIn(LoginActivity login, String mobile) {
        type(login, R.id.et_mobile, mobile);
        tap(login, R.id.tv_get_code);
        await("the SMS code", () -> smsCode(mobile, "login") != null);
        type(login, R.id.et_code, smsCode(mobile, "login"));
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        // Starts the login; its outcome is left to the caller to check.
        tap(login, R.id.btn_login);
    }

    @Test
    public void aLoginElsewhereEndsTheSessionAndTheUserLogsInAgain() {
        String mobile = "13800001441";
        MainActivity main = tabs(mobile, "Jay");
        // the same account logs in on another device: this token stops
        String token = SpUtils.getString(app, "token", "");
        // With the token gone from the store, the server no longer knows it, as after a login on
        // another device.
        AppHarness.server().store.tokens.remove(token);
        // Clearing toasts leaves only the server's rejection message to be read.
        ShadowToast.reset();

        // Opening tab 4 makes a request that the server rejects.
        tap(main, R.id.ll_tab4);
        LoginActivity login = forcedOut(main, 2, "你的帐号在另一台设备登录，已被迫下线");
        assertEquals("Token失效，请重新登录", lastToast());

        logIn(login, mobile);
        tabsAgain(login);
        assertEquals(1, SpUtils.getData(app, "is_login", 0));
        // A fresh login issues a token different from the removed one.
        assertFalse(token.equals(SpUtils.getString(app, "token", "")));
    }

    @Test
    public void aFrozenAccountIsSentOutAndCannotLogInUntilThawed() {
        String mobile = "13800001442";
        MainActivity main = tabs(mobile, "Kim");
        Rec me = null;
        // Finds the record by mobile; if several matched, the last one found would be kept.
        for (Rec u : AppHarness.server().store.users.values()) {
            if (mobile.equals(u.s("mobile"))) {
                me = u;
            }
        }
        // The freeze is set on the record after the user is already on the tabs.
        me.put("frozen", "1");

        tap(main, R.id.ll_tab4);
        LoginActivity login = forcedOut(main, 3, "你的帐号被冻结，已被迫下线");
        assertTrue(lastToast(), lastToast().startsWith("账号已被冻结"));

        ShadowToast.reset();
        logIn(login, mobile);
        await("the server's answer", () -> lastToast() != null);
        // A login while frozen gets the same frozen message and is refused.
        assertTrue(lastToast(), lastToast().startsWith("账号已被冻结"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The refused login writes no session: is_login stays at 0.
        assertEquals(0, SpUtils.getData(app, "is_login", 1));

        // With frozen set back to "0", the same mobile logs in and reaches the tabs.
        me.put("frozen", "0");
        logIn(login, mobile);
        tabsAgain(login);
    }
}
