/*
 * Tests reading the like, leave-message, gift and system-notice categories of the messages tab.
 * The class also supplies the two helpers other notice tests share: count reads a category's
 * unread badge from the notices page, and rows waits for an opened list and returns its texts. The
 * test creates the events through server calls, checks each badge, and opens each list, waiting
 * for its badge to clear. It then reads one system notice through its details screen and confirms
 * the read mark holds when the list loads again.
 */
package com.selnolin.weilide.ui.activity.message;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.rong.Im;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {

    /** The unread count shown on the notices page's row of that category ("" when none, null while the row isn't there). */
    static String count(RecyclerView list, String category) {
        // The list is laid out first so its children reflect current adapter data. Only laid-out
        // children are searched, so a row scrolled out of view also yields null.
        Im.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.iv_title)).getText().toString().equals(category)) {
                TextView count = row.findViewById(R.id.tv_count);
                // A hidden badge counts as "" whatever text it still holds.
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        return null;
    }

    /** The rows of a notice list, once loaded: their texts. */
    static java.util.List<String> rows(android.app.Activity list) {
        RecyclerView rows = list.findViewById(R.id.rv_guanzhu);
        // Needs at least one row, so an empty list never satisfies this wait.
        await("the notices", () -> Im.laidOut(rows).getChildCount() > 0);
        // Texts of the whole RecyclerView, so the texts of every shown row end up in one list.
        return visibleTexts(rows);
    }

    @Test
    public void likeMessageAndGiftOfOthersAndTheSystemNoticesReadFromTheMessagesTab() {
        RongIMClient.resetStandIn();
        Rec bob = Im.user("13817000092", "Bob");
        Rec carol = Im.user("13817000093", "Carol");
        Rec alice = AppHarness.signIn("13817000091", "Alice");
        String need = Im.need(alice, "Tune my piano");
        // Bob's answerclick yields the like, Carol's answer the leave message and Bob's present
        // the gift: one unread notice each.
        Im.call(bob, "need/answerclick", "id", need, "type", "1");
        Im.call(carol, "need/answer", "need_id", need, "content", "I can do it on Sunday");
        Im.call(bob, "user/SendPresent", "receive_uid", alice.s("id"), "pid", "1", "need_id", "", "group_id", "");

        MainActivity main = Im.signedIn(alice);
        tap(main, R.id.ll_tab3);
        tap(main, R.id.rl_home_click_3);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_pager)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.rcl_view_message);
        await("the notices", () -> "1".equals(count(list, "点赞")));
        assertEquals("1", count(list, "留言"));
        assertEquals("1", count(list, "礼物赠送"));
        // System notices exist without any set-up here, so only a positive count is required; a
        // hidden or missing badge makes parseInt throw.
        String system = count(list, "系统通知");
        assertTrue(system, Integer.parseInt(system) > 0);

        // the like: who liked what; reading it clears its count
        Im.tapRow(list, "点赞");
        ZanActivity likes = next(main, ZanActivity.class);
        assertTrue(rows(likes).containsAll(java.util.Arrays.asList("Bob", "赞了你的需求")));
        await("the like read", () -> "".equals(count(list, "点赞")));
        // Reading one category leaves another category's count untouched.
        assertEquals("1", count(list, "留言"));

        // the leave message
        Im.tapRow(list, "留言");
        LeaveMessageActivity messages = next(main, LeaveMessageActivity.class);
        assertTrue(rows(messages).containsAll(java.util.Arrays.asList("Carol", "I can do it on Sunday")));
        await("the message read", () -> "".equals(count(list, "留言")));

        // the gift
        Im.tapRow(list, "礼物赠送");
        LiwuZengsongActivity gifts = next(main, LiwuZengsongActivity.class);
        assertTrue(rows(gifts).contains("Bob"));
        await("the gift read", () -> "".equals(count(list, "礼物赠送")));

        // the system notices: one opened in full through its "查看详情" is read, and marked so
        Im.tapRow(list, "系统通知");
        SystemActivity notices = next(main, SystemActivity.class);
        rows(notices);
        RecyclerView sys = notices.findViewById(R.id.rv_guanzhu);
        // On an unopened notice view_is_read is visible; the checks below expect it gone once the
        // notice is opened.
        assertEquals(View.VISIBLE, sys.getChildAt(0).findViewById(R.id.view_is_read).getVisibility());
        // The title is read before the tap so the details screen can be checked to show that same
        // notice.
        String title = ((TextView) sys.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();
        sys.getChildAt(1).findViewById(R.id.tv_see_details).performClick();
        SystemDetailsActivity details = next(notices, SystemDetailsActivity.class);
        await("the notice", () -> title.contentEquals(((TextView) details.findViewById(R.id.tv_title)).getText()));
        // With a count of 3 before, this waits for "2": exactly one notice becomes read, and the
        // rest stay unread.
        await("one system notice read", () -> String.valueOf(Integer.parseInt(system) - 1).equals(count(list, "系统通知")));
        assertEquals(View.GONE, Im.laidOut(sys).getChildAt(1).findViewById(R.id.view_is_read).getVisibility());
        assertEquals(View.VISIBLE, sys.getChildAt(0).findViewById(R.id.view_is_read).getVisibility());
        // as the server keeps it
        SystemActivity again = org.robolectric.Robolectric.buildActivity(SystemActivity.class, notices.getIntent()).setup().get();
        RecyclerView sys2 = again.findViewById(R.id.rv_guanzhu);
        rows(again);
        assertEquals(View.GONE, sys2.getChildAt(1).findViewById(R.id.view_is_read).getVisibility());
        assertEquals(View.VISIBLE, sys2.getChildAt(0).findViewById(R.id.view_is_read).getVisibility());
    }
}
