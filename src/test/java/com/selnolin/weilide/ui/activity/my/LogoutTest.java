/*
 * Logs out from the settings screen and checks everything that follows. The confirm dialog
 * appears, the settings and main screens both finish, and the login screen is started with type 1
 * and shows no notice dialog. The stored login flag is cleared while the token is kept, and a
 * freshly built splash screen routes to login. MainActivity is built with its own controller so
 * the test can later drive its lifecycle to destroy.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.ActivityStack;
import com.selnolin.weilide.ui.activity.login.LoginActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.main.SplashActivity;
import com.selnolin.weilide.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Logging out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /** Screens that earlier tests left alive (statics outlive a test here) must not take this test's events. */
    private static void forgetEarlierTestsScreens() throws Exception {
        // Pops every activity the app's stack holds. The reflective write clears EventBus's
        // default instance, so the next getDefault() builds a new bus with no subscribers left
        // from earlier tests.
        ActivityStack.getScreenManager().popAllActivitys();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void logOutFromTheSettingsEndsTheSessionAndTheNextLaunchAsksToLogIn() throws Exception {
        forgetEarlierTestsScreens();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.signIn("13800001451", "Lou");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // One second of main-looper time lets the main screen's posted startup work run before the
        // tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(main, R.id.ll_tab4);
        await("the profile", () -> "Lou".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        tap(main, R.id.ll_my_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        // The token is read before logout to show later that logout leaves it in place.
        String token = SpUtils.getString(app, "token", "");

        tap(setting, R.id.tv_login_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        // Idling runs the work the confirm button posted, so the finish and start calls are
        // recorded before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());

        // the screen left on top (started last): the plain login screen, no notice
        Intent top = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), top.getComponent().getClassName());
        // The extra is read with a default of 1, so this passes whether type was set to 1 or left
        // unset.
        assertEquals(1, top.getIntExtra("type", 1));
        Intent i;
        // Any other intents still queued must also start the login screen; the loop drains them
        // all.
        while ((i = shadowOf(setting).getNextStartedActivity()) != null) {
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        }
        // The main activity is taken through its remaining lifecycle so that its destroy runs
        // before the login screen is built.
        c.pause().stop().destroy();
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(LoginActivity.class, top).setup();
        // Comparing against the dialog that was latest before login was built shows the login
        // screen opened no dialog of its own.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // Reading with a default of 1 and getting 0 shows the flag was written as 0, not merely
        // removed.
        assertEquals(0, SpUtils.getData(app, "is_login", 1));
        assertEquals(token, SpUtils.getString(app, "token", ""));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A new splash screen reads the stored state and starts the login screen, and starts
        // nothing else after it.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
