/*
 * Sends MyReceiver the broadcasts that JPush sends and checks what the app does with each one. A
 * received notification must raise the message-tab count in MainActivity. An opened notification
 * must start the screen that matches its "type", or start nothing when the type is missing or
 * unknown. Registration, custom-message and connection broadcasts must start nothing. The test
 * also checks that the manifest declares the service that JPush binds by action. push builds every
 * notification broadcast, and each test reads the started Intents from the application shadow.
 */
package com.selnolin.weilide.receiver;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.message.AttentionReminderActivity;
import com.selnolin.weilide.ui.activity.message.BangdingShangbangActivity;
import com.selnolin.weilide.ui.activity.message.FeedBackListActivity;
import com.selnolin.weilide.ui.activity.message.FriendsRequestActivity;
import com.selnolin.weilide.ui.activity.message.HaoyouZhuliActivity;
import com.selnolin.weilide.ui.activity.message.InvitationVoteActivity;
import com.selnolin.weilide.ui.activity.message.LeaveMessageActivity;
import com.selnolin.weilide.ui.activity.message.LiwuZengsongActivity;
import com.selnolin.weilide.ui.activity.message.QunzhuActivity;
import com.selnolin.weilide.ui.activity.message.ReplyActivity;
import com.selnolin.weilide.ui.activity.message.RewardAwardActivity;
import com.selnolin.weilide.ui.activity.message.RewardRefundActivity;
import com.selnolin.weilide.ui.activity.message.RuQunActivity;
import com.selnolin.weilide.ui.activity.message.RuQunyyaoqingActivity;
import com.selnolin.weilide.ui.activity.message.SystemActivity;
import com.selnolin.weilide.ui.activity.message.ZanActivity;
import com.selnolin.weilide.ui.activity.message.ZhuanfaActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Rec;

/** JPush's broadcasts to MyReceiver, sent as the push host sends them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A JPush broadcast: the action, the app's package as category, and the extras JPush puts. */
    static void push(String action, String extraJson) {
        // The package name is added as the category, as JPush does, so the broadcast matches the
        // receiver's intent filter.
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(action).addCategory(app.getPackageName());
        i.putExtra("cn.jpush.android.NOTIFICATION_ID", 7001);
        i.putExtra("cn.jpush.android.ALERT", "你有一条新通知");
        // A null extraJson leaves the EXTRA key out entirely, which is a different case from an
        // empty JSON object.
        if (extraJson != null) {
            i.putExtra("cn.jpush.android.EXTRA", extraJson);
        }
        app.sendBroadcast(i);
        // Idling the main looper lets the receiver and any work it posts run before the caller
        // makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns "" when the badge is not shown, so a hidden badge cannot be mistaken for one that
     * shows a number.
     */
    static String tabCount(MainActivity main) {
        TextView count = main.findViewById(R.id.tv_message_count);
        return count.isShown() ? count.getText().toString() : "";
    }

    @Test
    public void aNoticeArrivesIsCountedAndOpensItsScreen() {
        Rec me = AppHarness.signIn("13819000001", "Pushy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a new account: the three system announcements are unread
        await("the notice count", () -> "3".equals(tabCount(main)));

        // the server notes a friend's help (type 3) and JPush brings its notification
        AppHarness.server().store.notice(me.s("id"), 3, "Bob 为你助力了", null);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":3,\"orderid\":\"\"}");
        await("the new count", () -> "4".equals(tabCount(main)));

        // the user taps it: the help-notice screen opens with the type, and reading it clears the count
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":3,\"orderid\":\"\"}");
        // The receiver starts the activity from the application context, so the started Intent is
        // read from the application shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), HaoyouZhuliActivity.class), opened.getComponent());
        assertEquals(3, opened.getIntExtra("type", -1));
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the screen loads the notice list, and reading it marks the notice read, so the
        // count drops from 4 back to 3.
        HaoyouZhuliActivity screen = Robolectric.buildActivity(HaoyouZhuliActivity.class, opened).setup().get();
        await("the notice in its list", () -> visibleTexts(screen.getWindow().getDecorView()).toString().contains("Bob"));
        await("the count after reading", () -> "3".equals(tabCount(main)));
    }

    @Test
    public void eachTypeOpensItsOwnScreen() {
        // Each screen's array index is the push type it must open. For example, type 3 is
        // HaoyouZhuliActivity, matching the first test, and 17 entries means 16 is the last known
        // type.
        Class<?>[] screens = {SystemActivity.class, FeedBackListActivity.class, FriendsRequestActivity.class,
                HaoyouZhuliActivity.class, LeaveMessageActivity.class, ZanActivity.class, ZhuanfaActivity.class,
                RewardAwardActivity.class, InvitationVoteActivity.class, RewardRefundActivity.class,
                AttentionReminderActivity.class, LiwuZengsongActivity.class, BangdingShangbangActivity.class,
                ReplyActivity.class, QunzhuActivity.class, RuQunActivity.class, RuQunyyaoqingActivity.class};
        Application app = RuntimeEnvironment.getApplication();
        for (int type = 0; type < screens.length; type++) {
            push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":" + type + "}");
            // getNextStartedActivity removes the Intent it returns, so each iteration sees only
            // the start caused by its own push.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[type].getName(), opened.getComponent().getClassName());
            assertEquals(type, opened.getIntExtra("type", -1));
        }
    }

    @Test
    public void aNoticeWithoutAUsableTypeOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // missing, not a number, no extra at all, a type the app does not know, -1 (friends refresh only)
        for (String extra : new String[] {"{}", "{\"type\":\"x\"}", null, "{\"type\":17}", "{\"type\":-1}"}) {
            push("cn.jpush.android.intent.NOTIFICATION_OPENED", extra);
            // The extra is the assertion message, so a failure names the input that started a
            // screen.
            assertNull(extra, shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void registrationCustomMessageAndConnectionAreOnlyLoggedAndTheServiceIsDeclared() {
        Application app = RuntimeEnvironment.getApplication();
        Intent reg = new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a1b2c3d");
        Intent msg = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "hello").putExtra("cn.jpush.android.EXTRA", "{}");
        Intent conn = new Intent("cn.jpush.android.intent.CONNECTION").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
        // None of these three broadcasts is a notification, so the receiver must not start any
        // activity for them.
        for (Intent i : new Intent[] {reg, msg, conn}) {
            app.sendBroadcast(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // the JPush host binds the app's user service by its action
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        // The first service resolved for the JPush user action in the app's package must be
        // PushService.
        assertEquals(PushService.class.getName(), services.get(0).serviceInfo.name);
    }
}
