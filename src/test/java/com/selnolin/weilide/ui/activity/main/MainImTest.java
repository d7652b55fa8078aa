package com.selnolin.weilide.ui.activity.main;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.login.LoginActivity;
import com.selnolin.weilide.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import server.Rec;

/** MainActivity and the IM: the connection with the saved IM token, the messages tab's count, the kick-out. */
@RunWith(RobolectricTestRunner.class)
public class MainImTest {

    @Before
    public void reset() {
        RongIMClient.resetStandIn();
    }

    static String tabCount(MainActivity main) {
        TextView count = main.findViewById(R.id.tv_message_count);
        return count.isShown() ? count.getText().toString() : "";
    }

    static void say(Rec from, Rec to, String text) {
        RongIMClient.deliverMessage(from.s("id"), Conversation.ConversationType.PRIVATE, to.s("id"), TextMessage.obtain(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsCountsUnreadAndLogsOutWhenKickedOff() {
        Rec bob = AppHarness.signIn("13819100002", "Bob");
        Rec carol = AppHarness.signIn("13819100003", "Carol");
        Rec me = AppHarness.signIn("13819100001", "Dora");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("connected with the saved IM token", () -> me.s("id").equals(RongIM.getInstance().getCurrentUserId()));
        // three unread system announcements of a new account
        await("the notice count", () -> "3".equals(tabCount(main)));

        say(bob, me, "hi");
        say(bob, me, "are you there?");
        say(carol, me, "lunch?");
        await("IM messages added to the count", () -> "6".equals(tabCount(main)));

        // another phone signs in with this account
        RongIMClient.reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("type", 0));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(RongIM.getInstance().getCurrentUserId());
        assertTrue(InMemoryIMStore.getInstance().getConversations(me.s("id")).isEmpty());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("你的帐号在另一台设备登录，已被迫下线"));
        assertEquals("", SpUtils.getString(screen, "rong_token", "x"));
    }

    @Test
    public void withoutAnImTokenOnlyTheNoticesAreCounted() {
        Rec me = AppHarness.signIn("13819100011", "Eve");
        SpUtils.putData(RuntimeEnvironment.getApplication(), "rong_token", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the notice count", () -> "3".equals(tabCount(main)));
        assertNull(RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void aHundredUnreadShowNinetyNinePlusButTheBadgeGetsAll() {
        ShadowBuild.setManufacturer("samsung");
        Rec me = AppHarness.signIn("13819100021", "Finn");
        for (int i = 0; i < 97; i++) {
            AppHarness.server().store.notice(me.s("id"), 5, "赞 " + i, null);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the capped count", () -> "99+".equals(tabCount(main)));
        int badge = -1;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                badge = i.getIntExtra("badge_count", -1);
            }
        }
        assertEquals(100, badge);
    }
}
