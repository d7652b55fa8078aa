/*
 * Tests the square screen's discover tab under Robolectric. Other users' video needs are published
 * through the test server, a user signs in, and the main screen opens on the square with the
 * discover radio button tapped. Each test then acts on rows of the video feed and waits, through
 * Square.await, on the counts the rows show or on records in the server's store. The main screens
 * a test opens are kept in Square and closed after it. Some tests write static fields in Consts
 * that later tests will see.
 */
package com.selnolin.weilide.ui.fragment.home;

import static com.selnolin.weilide.ui.fragment.home.Square.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.utils.SpUtils;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.dialog.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class HomeFaXianTest {
    /**
     * Runs after every test, so no main screen from this test is still listening to app events
     * when the next test posts its own.
     */
    @After
    public void close() {
        Square.closeAll();
    }


    /**
     * Publishes a need carrying a video URL and a cover image URL, both under the test server's
     * files path and named after the title, and returns its id. The extra key/value pairs are
     * appended after Square.publish's defaults.
     */
    static String video(Rec owner, String title) {
        return Square.publish(owner, title, 23.13, 113.26, "video", AppHarness.server().url() + "files/" + title + ".mp4",
                "fengmian", AppHarness.server().url() + "files/" + title + ".png");
    }

    /**
     * rb_2 is the second of the square's four title-bar tabs. Square.squareTab then idles 400 ms
     * so the tab's first load can start.
     */
    static MainActivity openDiscover() {
        MainActivity main = Square.openSquare();
        Square.squareTab(main, R.id.rb_2);
        return main;
    }

    /**
     * Row i of the video feed, measured and laid out afresh by Square.row on each call; null while
     * the adapter has no such row bound.
     */
    static View page(MainActivity main, int i) {
        return Square.row(main.findViewById(R.id.rcl_view_video), i);
    }

    /**
     * Throws if the view under that id is missing or is not a TextView.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void discoverPlaysTheVideoNeedsAndLikesCollectsFollowsSharesComments() {
        Rec dancer = Square.otherUser("13915200001", "舞者", "2");
        String older = video(dancer, "跳舞教学");
        // Published second, and row 0 is asserted to show it, so the feed puts the newest video
        // first.
        String newer = video(dancer, "街舞挑战");
        Rec me = AppHarness.signIn("13915200002", "刷视频");

        MainActivity main = openDiscover();
        RecyclerView feed = main.findViewById(R.id.rcl_view_video);
        // The feed loads asynchronously, so no row is read until both items have arrived.
        await("the video feed", () -> feed.getAdapter().getItemCount() >= 2);
        await("the first page", () -> page(main, 0) != null);
        View first = page(main, 0);
        assertEquals("街舞挑战", text(first, R.id.tv_name));

        // like
        first.findViewById(R.id.iv_zan).performClick();
        // Reads row 0 again on every poll instead of reusing first, so the count comes from the
        // row as it is currently bound.
        await("the like", () -> "1".equals(text(page(main, 0), R.id.tv_zan_count)));
        assertEquals("已赞", lastToast());
        // collect, then take it back
        first.findViewById(R.id.iv_collect).performClick();
        await("the collect", () -> "1".equals(text(page(main, 0), R.id.tv_collect_count)));
        // A second tap on collect takes it back, so the count returns from 1 to 0.
        first.findViewById(R.id.iv_collect).performClick();
        await("the collect taken back", () -> "0".equals(text(page(main, 0), R.id.tv_collect_count)));
        // follow
        first.findViewById(R.id.iv_guanzhu_add).performClick();
        // The follow is checked on the server's record: the signed-in user's focus_list must gain
        // the dancer's id.
        await("the follow", () -> me.list("focus_list").contains(dancer.s("id")));
        // share opens the share panel
        first.findViewById(R.id.iv_fenxiang).performClick();
        // Sharing only opens the panel, so the dialog is checked at once, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // comment: an empty one is refused, then one is sent
        first.findViewById(R.id.iv_comment).performClick();
        // The comment panel belongs to the main screen, not to the feed row, so it is looked up on
        // main.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_pinglun_bg).getVisibility());
        await("no comments yet", () -> "0条留言".equals(text(main.findViewById(R.id.rl_pinglun_bg), R.id.tv_comment_count)));
        // With the edit text still empty, the send is refused with a toast and the count stays at
        // 0.
        tap(main, R.id.iv_fabu);
        assertEquals("请输入内容", lastToast());
        ((EditText) main.findViewById(R.id.commont_edittext)).setText("跳得好");
        tap(main, R.id.iv_fabu);
        await("the comment", () -> "1条留言".equals(text(main.findViewById(R.id.rl_pinglun_bg), R.id.tv_comment_count)));
        RecyclerView comments = main.findViewById(R.id.rv_view);
        assertTrue(Square.rowTexts(comments, 0).contains("跳得好"));
        // The comment is stored against the newer video's need: its answer count on the server
        // goes to 1.
        assertEquals(1, AppHarness.server().store.find("needs", newer).i("answer"));
    }

    @Test
    public void aLikeOrAShareCountsForThatVideoOnlyNotTheAuthorsOthers() {
        Rec cook = Square.otherUser("13915200011", "厨师", "1");
        String older = video(cook, "红烧肉做法");
        String newer = video(cook, "糖醋排骨");
        AppHarness.signIn("13915200012", "吃货");

        MainActivity main = openDiscover();
        RecyclerView feed = main.findViewById(R.id.rcl_view_video);
        await("both videos", () -> feed.getAdapter().getItemCount() >= 2);
        page(main, 0).findViewById(R.id.iv_zan).performClick();
        await("the like", () -> "1".equals(text(page(main, 0), R.id.tv_zan_count)));
        // The share count is driven without the panel. SHARE_TAG is set and event 31 carrying the
        // newer need's id is posted, after which row 0's share count must reach 1.
        Consts.SHARE_TAG = "HomeFaXianFragment_发现";
        com.selnolin.weilide.utils.EventBusUtil.sendEvent(new com.selnolin.weilide.bean.Event<>(31, newer));
        await("the share", () -> "1".equals(text(page(main, 0), R.id.tv_fenxiang_count)));
        // Lets delayed work from the share run before the feed is scrolled.
        Square.idleFor(100);

        // the next video, as a swipe up shows it
        feed.scrollToPosition(1);
        View second = page(main, 1);
        assertEquals("红烧肉做法", text(second, R.id.tv_name));
        assertEquals("0", text(second, R.id.tv_zan_count));
        assertEquals("0", text(second, R.id.tv_fenxiang_count));
        assertTrue(second.findViewById(R.id.iv_zan).isEnabled());
    }

    @Test
    public void childModeKeepsDiscoverClosedDuringItsHours() {
        AppHarness.signIn("13915200021", "青少年");
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        MainActivity main = Square.openSquare();
        // Waits until the signed-in account's settings have been written locally, shown by a
        // child-mode start of 22, so that load does not overwrite the values put below.
        await("the account's settings", () -> SpUtils.getData(c, "pa_child_model_start", -1).equals(22));
        // as the child-mode settings leave it: on, all day long
        SpUtils.putData(c, "is_safe_open", "1");
        SpUtils.putData(c, "pa_child_model_start", 0);
        SpUtils.putData(c, "pa_child_model_end", 23);
        // With child mode on from hour 0 to 23, the tap on discover is refused: a toast appears,
        // the tab index stays 0 and the map tab stays shown.
        Square.squareTab(main, R.id.rb_2);
        assertEquals("您已设置青少年模式，当前时间无法进入发现模块", lastToast());
        assertEquals(0, Consts.FRAGMENTTABINTEX);
        assertTrue(Square.tabView(main, HomeMapFragment.class).isShown());
        // tabView throws AssertionError when no child fragment of that class exists. If one does
        // exist, the IllegalStateException is not caught and fails the test.
        try {
            Square.tabView(main, HomeFaXianFragment.class);
            throw new IllegalStateException("discover was opened");
        } catch (AssertionError expected) {
            // no discover tab was made
        }
    }
}
