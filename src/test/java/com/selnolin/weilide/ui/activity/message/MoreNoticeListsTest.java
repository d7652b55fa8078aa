/*
 * Checks more of the messages tab's notice categories end to end. Server calls set up a forward,
 * help, an awarded and a refunded reward, a vote invitation, follows, a group-leader change and a
 * feedback reply. The signed-in user's notices page must then show each category's unread count.
 * Each category is opened through open(...), which reads the list's texts and waits for the
 * category's count to clear, leaving the opened screen in the shared field last for follow-up
 * taps. count and rows come from NoticeListsTest.
 */
package com.selnolin.weilide.ui.activity.message;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.ui.activity.message.NoticeListsTest.count;
import static com.selnolin.weilide.ui.activity.message.NoticeListsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.rong.Im;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class MoreNoticeListsTest {

    /**
     * JUnit runs this before each test, so both tests start with the same reset call.
     */
    @Before
    public void reset() {
        RongIMClient.resetStandIn();
    }

    /** The notices page of the messages tab (one row per category), shown. */
    private static RecyclerView notices(MainActivity main) {
        // Opens the messages tab, taps rl_home_click_3, then moves the pager to index 1; the list
        // is looked up only once that page is current.
        tap(main, R.id.ll_tab3);
        tap(main, R.id.rl_home_click_3);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_pager)).setCurrentItem(1);
        return main.findViewById(R.id.rcl_view_message);
    }

    /** The list the last open(...) showed. */
    private static android.app.Activity last;

    /** Taps the category's row: the list it opens, its rows' texts once loaded; its count then clears. */
    private static List<String> open(MainActivity main, RecyclerView list, String category, Class<? extends android.app.Activity> screen) {
        // The category's row must be laid out on the notices page, and next(...) then expects
        // exactly that screen to have been started from main.
        Im.tapRow(list, category);
        android.app.Activity opened = next(main, screen);
        // The texts are taken first, once the list has rows. The count is then awaited until
        // hidden, which count reports as "". If the row is gone, count returns null, which this
        // wait never accepts.
        List<String> texts = rows(opened);
        await(category + " read", () -> "".equals(count(list, category)));
        // last is set only after the wait succeeds, so it always holds the screen this call
        // opened; tests read it right after the matching open.
        last = opened;
        return texts;
    }

    /** Brings the need to its end (or to an hour before it) as the need clock sees it on the next call. */
    private static void endsIn(String need, long ms) {
        // Rewrites end_ts in the server store as now plus ms. A negative ms puts the end in the
        // past; 30 * 60000 puts it 1,800,000 ms, half an hour, ahead.
        AppHarness.server().store.find("needs", need).put("end_ts", System.currentTimeMillis() + ms);
    }

    @Test
    public void forwardHelpRewardWonRefundedAndVoteInvitationReadFromTheMessagesTab() {
        Rec bob = Im.user("13817000102", "Bob");
        Rec alice = AppHarness.signIn("13817000101", "Alice");
        // This is the starting balance for the final check. Paying 30 for the bike need leaves 70,
        // the refund brings it back to 100, and the 20 won makes 120.
        alice.put("user_coin", 100);
        // Alice's need with 30 integral: Bob forwards it and helps with 10; nobody answers, so it is refunded
        String bike = Im.call(alice, "need/pubneed", "title", "Fix my bike", "descript", "flat tyre", "hours", "72",
                "coin", "30", "if_help", "1", "position",
                "[{\"lat\":23.1291,\"lng\":113.2644,\"range\":3,\"addrname\":\"广州塔\",\"address\":\"广州市海珠区\"}]")
                .getAsJsonObject("data").get("need_id").getAsString();
        // Bob's forward and his help of 10 feed the forward and friend-help lists; by the final
        // balance check, the 10 does not reach Alice's user_coin.
        Im.call(bob, "user/shareneed", "need_id", bike, "type", "1");
        Im.call(bob, "need/helpneed", "need_id", bike, "pay_type", "3", "coin", "10", "money", "0");
        // Bob's question: Alice gives the right answer and wins its 20 integral
        String quiz = Im.call(bob, "need/pubneed", "title", "Six times seven", "descript", "?", "hours", "72",
                "coin", "20", "type", "2", "rightkey", "42", "rule", "1", "position",
                "[{\"lat\":23.1291,\"lng\":113.2644,\"range\":3,\"addrname\":\"广州塔\",\"address\":\"广州市海珠区\"}]")
                .getAsJsonObject("data").get("need_id").getAsString();
        // The answer 42 equals the question's rightkey, which is what the award category later
        // shows as won.
        Im.call(alice, "need/answer", "need_id", quiz, "content", "42");
        // Bob's vote-mode need Alice answered: its last hour invites her to vote
        String poll = Im.need(bob, "Best noodle shop");
        Im.call(alice, "need/answer", "need_id", poll, "content", "Lanzhou Lamian");
        // Both settled needs get an end 1 ms in the past. The poll is left half an hour before its
        // end, inside the last hour that the invitation's 1小时 text reflects.
        endsIn(bike, -1);
        endsIn(quiz, -1);
        endsIn(poll, 30 * 60000L);

        MainActivity main = Im.signedIn(alice);
        RecyclerView list = notices(main);
        // Only the vote invitation is awaited; the other four categories are then asserted without
        // waiting, so their counts must already show once it does.
        await("the notices", () -> "1".equals(count(list, "邀请投票")));
        for (String category : Arrays.asList("转发", "好友助力", "悬赏发放", "悬赏退还")) {
            assertEquals(category, "1", count(list, category));
        }

        // Each open(...) clears its own category before the next one is opened, and the texts
        // checked are those of the list just opened.
        assertTrue(open(main, list, "转发", ZhuanfaActivity.class).containsAll(Arrays.asList("Bob", "转发了你的需求")));
        assertTrue(open(main, list, "好友助力", HaoyouZhuliActivity.class)
                .containsAll(Arrays.asList("Bob助力了你的需求「Fix my bike」", "10")));
        assertTrue(open(main, list, "悬赏发放", RewardAwardActivity.class)
                .containsAll(Arrays.asList("恭喜你的留言在需求「Six times seven」中标", "20", "积分")));
        assertTrue(open(main, list, "悬赏退还", RewardRefundActivity.class)
                .containsAll(Arrays.asList("需求「Fix my bike」无人中标，悬赏退回", "30", "积分")));
        assertEquals(100 - 30 + 30 + 20, alice.i("user_coin"));
        List<String> votes = open(main, list, "邀请投票", InvitationVoteActivity.class);
        // The list's texts serve as the failure message, so a mismatch shows what the row actually
        // held.
        assertTrue(votes.toString(), votes.containsAll(Arrays.asList("邀请你为需求「Best noodle shop」投票", "1小时")));
        // the invitation leads to the need
        RecyclerView rows = last.findViewById(R.id.rv_guanzhu);
        rows.getChildAt(0).findViewById(R.id.tv_details).performClick();
        Intent need = shadowOf(last).getNextStartedActivity();
        assertEquals(NeedInfoActivity.class.getName(), need.getComponent().getClassName());
        assertEquals(poll, need.getStringExtra("ID"));
    }

    @Test
    public void followGroupLeadAndFeedbackReplyReadFromTheMessagesTab() {
        Rec bob = Im.user("13817000112", "Bob");
        Rec carol = Im.user("13817000113", "Carol");
        Rec alice = AppHarness.signIn("13817000111", "Alice");
        // Two follows give the follow-reminder category a count of 2, with one row per follower.
        Im.call(bob, "user/addfocus", "uid", alice.s("id"));
        Im.call(carol, "user/addfocus", "uid", alice.s("id"));
        // The create call's data string minus its first character is the group id used by the
        // later calls. The second call on that id names the group Hikers, the name the leader
        // notice must contain.
        String group = Im.call(bob, "user/creatediscussgroup", "users", alice.s("id") + "," + carol.s("id"),
                "gname", "", "need_id", "").get("data").getAsString().substring(1);
        Im.call(bob, "user/creatediscussgroup", "id", group, "gname", "Hikers");
        // Handing leadership to Alice is what produces her group-leader notice.
        Im.call(bob, "user/changemaster", "group_id", group, "uid", alice.s("id"));
        Im.call(alice, "user/feedback", "content", "The map is blank");
        // the operators' answer
        AppHarness.server().store.notice(alice.s("id"), 1, "反馈已处理", new Rec("content", "Fixed in the next version"));

        MainActivity main = Im.signedIn(alice);
        RecyclerView list = notices(main);
        await("the notices", () -> "2".equals(count(list, "关注提醒")));
        assertEquals("1", count(list, "群主通知"));
        assertEquals("1", count(list, "反馈回复"));

        List<String> fans = open(main, list, "关注提醒", AttentionReminderActivity.class);
        assertTrue(fans.containsAll(Arrays.asList("Bob", "Carol")));
        // a follower's row leads to his page
        Im.tapRow(last.findViewById(R.id.rv_guanzhu), "Carol");
        Intent page = shadowOf(last).getNextStartedActivity();
        assertEquals(OtherUserMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(carol.s("id"), page.getStringExtra("UID"));

        assertTrue(open(main, list, "群主通知", QunzhuActivity.class).contains("恭喜您，被Hikers群荣幸推选为群主，请查看消息！"));
        assertTrue(open(main, list, "反馈回复", FeedBackListActivity.class)
                .containsAll(Arrays.asList("反馈已处理", "Fixed in the next version")));
    }
}
