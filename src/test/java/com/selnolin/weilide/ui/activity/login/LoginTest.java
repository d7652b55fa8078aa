/*
 * Tests the SMS login screen through the real launcher, run under Robolectric against the
 * AppHarness server and its store. Each test seeds or signs in a user, reaches LoginActivity, and
 * drives it with tap and type. The assertions read toasts, started activities, SpUtils values and
 * the server store. The login button only works once a well-formed mobile, a code and the ticked
 * terms box are all in place. Showing the login screen clears the session flag but leaves the
 * token.
 */
package com.selnolin.weilide.ui.activity.login;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.main.SplashActivity;
import com.selnolin.weilide.ui.dialog.MyRuleDialog;
import com.selnolin.weilide.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Application context shared with SpUtils and the package manager; set in setUp before any
     * test body runs.
     */
    private Context app;

    @Before
    public void setUp() {
        // The harness server is set up before any screen is built, so the seeded users and SMS
        // codes live in the store the app talks to.
        AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        // With is_first at 1, the launcher takes the after-guide route that launch() depends on.
        SpUtils.putData(app, "is_first", 1);
    }

    /** The launcher after the guide: not signed in goes to the plain login screen. */
    private LoginActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // next returns the LoginActivity the splash started; a signed-out user must land here
        // rather than on the tabs.
        return next(splash, LoginActivity.class);
    }

    private void registered(String mobile, String nick) {
        // Seeds a user who already has a nickname, so a login goes straight to MainActivity rather
        // than to Step1 as in RegisterTest; the id comes from the store so it can't clash with
        // other users.
        Rec u = new Rec("id", AppHarness.server().store.newId(), "mobile", mobile, "nick_name", nick, "photo", "");
        // Users are keyed by their id, the same value the token map resolves to.
        AppHarness.server().store.users.put(u.s("id"), u);
    }

    @Test
    public void logInWithAMobileAndItsSmsCodeAfterTheChecks() {
        String mobile = "13800001411";
        registered(mobile, "Bob");
        LoginActivity login = launch();
        // A plain launch shows no dialog, unlike the forced-logout routes that open with a notice.
        assertNull(ShadowDialog.getLatestDialog());

        // the terms
        tap(login, R.id.tv_rule);
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule instanceof MyRuleDialog);
        // The terms text is filled in asynchronously, so the title is empty until it arrives; the
        // test waits for it before reading.
        await("the terms", () -> ((TextView) rule.findViewById(R.id.tv_title)).getText().length() > 0);
        assertEquals("用户协议与隐私政策", ((TextView) rule.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) rule.findViewById(R.id.tv_content)).getText().toString().contains("欢迎使用"));
        rule.findViewById(R.id.iv_close).performClick();
        assertFalse(rule.isShowing());

        // a mobile one digit short gets no code
        type(login, R.id.et_mobile, "1380000141");
        // Ten digits fail the mobile check before any request is sent.
        tap(login, R.id.tv_get_code);
        assertEquals("请输入合法的手机号", lastToast());
        type(login, R.id.et_mobile, mobile);
        tap(login, R.id.tv_get_code);
        // The toast comes only after the server's answer, so the test waits for it.
        await("the SMS code", () -> "请注意接收验证码".equals(lastToast()));
        // After a send, the code button counts down (its text starts with the resend prefix) and
        // can't be clicked until the countdown ends.
        assertTrue(((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().startsWith("重发"));
        assertFalse(login.findViewById(R.id.tv_get_code).isClickable());

        // the button waits for both fields
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        // smsCode reads the code the server issued for this mobile and the "login" purpose.
        type(login, R.id.et_code, smsCode(mobile, "login"));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        // the terms box not ticked
        tap(login, R.id.btn_login);
        assertEquals("请同意用户协议和隐私条款", lastToast());
        // Without the terms box ticked, nothing is started even though both fields are valid.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        tap(login, R.id.btn_login);
        MainActivity main = next(login, MainActivity.class);
        assertEquals("登录成功", lastToast());
        assertTrue(login.isFinishing());
        assertEquals(1, SpUtils.getData(app, "is_login", 0));
        String uid = (String) SpUtils.getData(app, "userId", "");
        // The store maps each token to its user id, so the saved token must resolve to the saved
        // userId.
        assertEquals(uid, AppHarness.server().store.tokens.get(SpUtils.getString(app, "token", "")));
        assertEquals("Bob", SpUtils.getData(app, "userName", ""));
        assertEquals(mobile, SpUtils.getData(app, "mobile", ""));
        // The first tab is shown, so MainActivity really opened on the tabs.
        assertTrue(main.findViewById(R.id.ll_tab1).isShown());
    }

    @Test
    public void theChecksGoTermsThenMobileThenCodeAndAWrongCodeKeepsTheScreen() {
        String mobile = "13800001412";
        registered(mobile, "Carol");
        LoginActivity login = launch();
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);

        // spaces enable the button; the trimmed fields are checked: mobile first, then code
        type(login, R.id.et_mobile, " 1380000 ");
        // Both values are non-blank, so the button is enabled; after trimming, the mobile has 7
        // digits and the code is empty.
        type(login, R.id.et_code, "   ");
        tap(login, R.id.btn_login);
        assertEquals("请输入合法的手机号", lastToast());
        type(login, R.id.et_mobile, " " + mobile + " ");
        tap(login, R.id.btn_login);
        // A valid mobile with a blank code reaches the second check, so the mobile is checked
        // before the code.
        assertEquals("请输入验证码", lastToast());

        // a code the server didn't send: its msg, and the screen stays
        tap(login, R.id.tv_get_code);
        await("the SMS code", () -> smsCode(mobile, "login") != null);
        String code = smsCode(mobile, "login");
        // Picks a six-digit value that is sure to differ from the sent code, e.g. 000000, or
        // 111111 when 000000 was the one sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Clearing earlier toasts lets the next wait end only on the server's reply.
        ShadowToast.reset();
        type(login, R.id.et_code, wrong);
        tap(login, R.id.btn_login);
        await("the server's answer", () -> lastToast() != null);
        assertEquals("验证码错误", lastToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected code leaves the session flag at 0.
        assertEquals(0, SpUtils.getData(app, "is_login", 0));

        // the code sent is still good
        type(login, R.id.et_code, code);
        // The code is not used up by the wrong attempt, so the sent one still logs in.
        tap(login, R.id.btn_login);
        next(login, MainActivity.class);
        assertEquals(1, SpUtils.getData(app, "is_login", 0));
    }

    @Test
    public void showingTheLoginScreenEndsTheSessionButKeepsTheToken() {
        // signIn leaves a full session in SpUtils, which the login screen is then expected to
        // clear.
        AppHarness.signIn("13800001413", "Dan");
        String token = SpUtils.getString(app, "token", "");
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        // The defaults (1 and "x") differ from the expected values, so the asserts pass only if
        // the screen really wrote 0 and "".
        assertEquals(0, SpUtils.getData(app, "is_login", 1));
        assertEquals("", SpUtils.getString(app, "rong_token", "x"));
        assertEquals(token, SpUtils.getString(app, "token", ""));

        // so the launcher goes to the login screen, not the tabs
        LoginActivity login = launch();
        // The launcher passes type 1 to the login screen it opens for a user who is signed out.
        assertEquals(1, login.getIntent().getIntExtra("type", 0));
    }
}
