/*
 * Checks the need detail screen as a reader and as the owner, on Robolectric against the test
 * server. The first test goes through comments, likes, collecting, the chat room, the map and its
 * marks, then the owner's reply, visibility change and deletion. Server state is read back through
 * stored and the store's tables. The second test checks voting on answers in the final hour and
 * the reward paid when the need ends. The steps share one need and one signed-in user at a time,
 * so their order matters.
 */
package com.selnolin.weilide.ui.activity.kcircle;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.befriend;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.call;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.need;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.publish.LimitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class NeedInfoActivityTest {

    /**
     * type 2 is used when a reader opens someone else's need, and type 1 when the owner opens
     * their own; only the owner's view shows the delete button. The method waits until the title
     * has text.
     */
    static NeedInfoActivity open(String needId, int type) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NeedInfoActivity.class);
        in.putExtra("ID", needId);
        in.putExtra("type", type);
        NeedInfoActivity a = Robolectric.buildActivity(NeedInfoActivity.class, in).setup().get();
        await("the need", () -> ((TextView) a.findViewById(R.id.tv_title)).getText().length() > 0);
        return a;
    }

    /**
     * Reads a TextView's text under any view, such as a list row.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click, so posted work runs before the next assertion.
     */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView comments(NeedInfoActivity a) {
        return a.findViewById(R.id.rv_comment);
    }

    static Rec stored(String id) {
        return AppHarness.server().store.find("needs", id);
    }

    @Test
    public void aNeedsDetailsTakeCommentsRepliesLikesChatMapVisibilityAndDeletion() {
        Rec me = AppHarness.signIn("13916000101", "Me");
        Rec bob = user("13916000102", "Bob");
        befriend(me, bob);
        // Media URLs point at the test server's oss/ path.
        String x = AppHarness.server().url() + "oss/";
        // Two images, a 7-second audio, a video with a cover, and a reward of 20 coins.
        String id = need(bob, "Lend me a drill", "images", x + "1.jpg," + x + "2.jpg", "audio", x + "a.amr",
                "duration", "7", "video", x + "v.mp4", "fengmian", x + "v.jpg", "coin", "20");

        NeedInfoActivity info = open(id, 2);
        assertEquals("Lend me a drill", text(info, R.id.tv_title));
        assertTrue(info.findViewById(R.id.nineGrid).isShown());
        assertEquals("7s", text(info, R.id.tv_audio_time));
        assertTrue(info.findViewById(R.id.rl_video).isShown());
        assertEquals("20积分", text(info, R.id.tv_jifen));
        // A reader does not see the delete button.
        assertFalse(info.findViewById(R.id.tv_del_need).isShown());

        // an empty comment is refused on the screen
        tap(info, R.id.iv_fabu);
        assertEquals("请输入评论内容", AppHarness.lastToast());
        // An empty comment was refused without reaching the list.
        type(info, R.id.commont_edittext, "Mine has two batteries");
        tap(info, R.id.iv_fabu);
        await("my comment", () -> comments(info).getChildCount() == 1);
        assertEquals("留言区(1)", text(info, R.id.rb_1));
        // The members count reads 2 after the comment.
        assertEquals("2", text(info, R.id.tv_members_count));
        // only the owner and helpers reply
        click(comments(info).getChildAt(0).findViewById(R.id.ll_info));
        assertEquals("只有作者和助力者可以回复", AppHarness.lastToast());
        // like the comment, the need; collect it
        click(comments(info).getChildAt(0).findViewById(R.id.ll_zan));
        await("the comment's like", () -> "1".equals(text(comments(info).getChildAt(0), R.id.tv_zan)));
        tap(info, R.id.ll_zan);
        await("the need's like", () -> "1".equals(text(info, R.id.tv_zan)));
        tap(info, R.id.ll_collect);
        await("the collect", () -> "1".equals(text(info, R.id.tv_collect_count)));
        // Collecting puts my id in the need's collects list on the server.
        assertTrue(stored(id).list("collects").contains(me.s("id")));

        // its chat room
        tap(info, R.id.tv_members_count);
        // The chat intent may be started only after later main-looper work, so the loop idles and
        // polls for it for up to five seconds of wall-clock time.
        Intent chat = null;
        long end = System.currentTimeMillis() + 5000;
        while (chat == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chat = shadowOf(info).getNextStartedActivity();
        }
        assertNotNull(chat);
        // A rong URI whose targetId is the need's id.
        assertEquals("rong", chat.getData().getScheme());
        assertEquals(id, chat.getData().getQueryParameter("targetId"));

        // its map: the range and my mark
        tap(info, R.id.iv_map_loc);
        NeedMapActivity map = next(info, NeedMapActivity.class);
        MapView mapView = map.findViewById(R.id.map);
        await("the need's place", () -> mapView.getMap().getCircles().size() == 1);
        // The range 3 given in NeedFixtures.need shows as a circle of radius 3000.
        assertEquals(3000, mapView.getMap().getCircles().get(0).getRadius(), 0.1);
        tap(map, R.id.tv_title_right);
        // The mark screen is started for a result; it is built here from the captured intent.
        Intent markIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        NeedMapMarkActivity mark = Robolectric.buildActivity(NeedMapMarkActivity.class, markIntent).setup().get();
        RecyclerView places = mark.findViewById(R.id.rcl_view_location);
        await("the places around", () -> places.getChildCount() > 0);
        // The last place in the list is chosen, and its name then appears in the keyword field.
        click(places.getChildAt(places.getChildCount() - 1).findViewById(R.id.ll_check));
        String chosen = text(mark, R.id.tv_keyword);
        tap(mark, R.id.ll_title_right);
        await("the mark", () -> mark.isFinishing());
        // The newest needpoints row holds the place just chosen.
        Rec point = AppHarness.server().store.table("needpoints").get(AppHarness.server().store.table("needpoints").size() - 1);
        assertEquals(chosen, point.s("addrname"));
        // The result is handed back by hand because the mark screen ran outside the map's own
        // start.
        shadowOf(map).receiveResult(markIntent, android.app.Activity.RESULT_OK, null);
        await("my mark on the map", () -> {
            // My mark is the marker whose snippet is my user id.
            for (Marker m : mapView.getMap().getMapScreenMarkers()) {
                if (me.s("id").equals(m.getSnippet())) {
                    return true;
                }
            }
            return false;
        });
        Marker mine = null;
        for (Marker m : mapView.getMap().getMapScreenMarkers()) {
            if (me.s("id").equals(m.getSnippet())) {
                mine = m;
            }
        }
        // The tap lands two pixels above the marker's screen position, with down and up 50 ms
        // apart.
        Point at = mapView.getMap().getProjection().toScreenLocation(mine.getPosition());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y - 2, 0));
        RecyclerView people = map.findViewById(R.id.rv_dl_info);
        // The panel lists the one person who marked there, Me.
        await("who marked there", () -> people.getChildCount() == 1);
        assertTrue(AppHarness.visibleTexts(people).contains("Me"));

        // the owner: replies, edits who may see it, deletes it
        AppHarness.signIn("13916000102", "Bob");
        NeedInfoActivity own = open(id, 1);
        assertTrue(own.findViewById(R.id.tv_del_need).isShown());
        await("the comments", () -> comments(own).getChildCount() == 1);
        // The owner may reply to the comment.
        click(comments(own).getChildAt(0).findViewById(R.id.ll_info));
        type(own, R.id.commont_edittext, "Thanks, I'll come by");
        tap(own, R.id.iv_fabu);
        await("my reply", () -> AppHarness.visibleTexts(comments(own).getChildAt(0)).toString().contains("Thanks, I'll come by"));

        assertEquals("谁可以看", text(own, R.id.tv_title_right));
        tap(own, R.id.tv_title_right);
        Intent limitIntent = shadowOf(own).getNextStartedActivity();
        LimitActivity limit = Robolectric.buildActivity(LimitActivity.class, limitIntent).setup().get();
        // Before the change, the first choice is the checked one.
        assertEquals(View.VISIBLE, limit.findViewById(R.id.iv_check1).getVisibility());
        tap(limit, R.id.rb_2);
        tap(limit, R.id.tv_title_right);
        await("the new visibility", () -> limit.isFinishing());
        // Choosing rb_2 stores if_private 3 and circle 2 on the need.
        assertEquals("3", stored(id).s("if_private"));
        assertEquals("2", stored(id).s("circle"));
        // From the 1000 coins set in user(), Bob is now at 975.
        assertEquals(975, bob.i("user_coin"));
        // opened again, the screen shows the need's own choice
        tap(own, R.id.tv_title_right);
        LimitActivity again = Robolectric.buildActivity(LimitActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        // The reopened screen checks the choice stored on the need.
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rb_2)).isChecked());

        tap(own, R.id.tv_del_need);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.tv_sure));
        await("the deletion", () -> own.isFinishing());
        assertEquals("1", stored(id).s("is_del"));
        // 995 is 20 more than 975, matching the need's reward of 20 coins.
        assertEquals(995, bob.i("user_coin"));
    }

    /**
     * Finds the visible row whose content is the given text, or fails naming that text.
     */
    static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (content.equals(text(list.getChildAt(i), R.id.tv_content))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + content);
    }

    @Test
    public void inTheFinalHourVotesPickTheAnswerThatWinsTheReward() {
        Rec bob = user("13916000201", "Bob");
        Rec cat = user("13916000202", "Cat");
        Rec dan = user("13916000203", "Dan");
        Rec fay = user("13916000204", "Fay");
        // One hour left and a reward of 30 coins.
        String id = need(bob, "Name my cafe", "hours", "1", "coin", "30");
        // Cat's and Dan's answers are posted through the API.
        call(cat, "need/answer", "need_id", id, "content", "Bean There");
        call(dan, "need/answer", "need_id", id, "content", "Brew Haven");

        AppHarness.signIn("13916000205", "Me");
        NeedInfoActivity info = open(id, 2);
        await("the candidates", () -> comments(info).getChildCount() == 2);
        assertTrue(info.findViewById(R.id.ll_no_answer).isShown());
        // Voting shows the vote count and hides the no-answer button.
        click(row(comments(info), "Bean There").findViewById(R.id.ll_vote));
        await("my vote", () -> "1".equals(text(row(comments(info), "Bean There"), R.id.tv_vote)));
        assertFalse(info.findViewById(R.id.ll_no_answer).isShown());
        // The same reader cannot vote again.
        assertFalse(row(comments(info), "Bean There").findViewById(R.id.ll_vote).isEnabled());

        // another reader finds no answer good enough; a third votes for the same one
        AppHarness.signIn("13916000206", "Eve");
        NeedInfoActivity eve = open(id, 2);
        await("the candidates", () -> comments(eve).getChildCount() == 2);
        // Giving up takes a confirmation and is counted once on the need.
        tap(eve, R.id.ll_no_answer);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        await("the give-up", () -> !eve.findViewById(R.id.ll_no_answer).isShown());
        assertEquals(1, stored(id).i("giveups"));
        // Fay votes by answer id, taken from the comments row whose content is Bean There; Bean
        // There now has 2 votes and Brew Haven none.
        call(fay, "need/vote", "answer_id", AppHarness.server().store.table("comments").stream()
                .filter(a -> "Bean There".equals(a.s("content"))).findFirst().get().s("id"));

        // the hour runs out: the answer with most votes is adopted and its author paid
        stored(id).put("end_ts", System.currentTimeMillis() - 1);
        NeedInfoActivity after = open(id, 2);
        // The answer with the most votes, Bean There, is marked adopted.
        await("the adopted answer", () -> comments(after).getChildCount() == 2
                && row(comments(after), "Bean There").findViewById(R.id.tv_caina).isShown());
        assertEquals("已过期", text(after, R.id.tv_surplus_time));
        assertFalse(row(comments(after), "Brew Haven").findViewById(R.id.tv_caina).isShown());
        // Cat is paid the reward: 1000 + 30 = 1030.
        assertEquals(1030, cat.i("user_coin"));
    }
}
