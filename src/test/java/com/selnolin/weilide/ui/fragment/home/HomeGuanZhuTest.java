/*
 * Tests the square's follow tab. The signed-in user first blocks every user made so far, and new
 * users then publish needs through the test server, so the follow feed holds only theirs. The
 * first test drives the banner, sex and sort bars, voice and video playback, the filter screen and
 * the row actions. The second checks the recommended users shown when no needs come. The third
 * checks paging after a refresh. Activities started from the feed are built with Robolectric from
 * the intents the main screen recorded, and their results are handed back with receiveResult.
 */
package com.selnolin.weilide.ui.fragment.home;

import static com.selnolin.weilide.ui.fragment.home.Square.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.MoreChooseActivity;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.BrowserActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.publish.VideoPlayActivity;
import com.selnolin.weilide.ui.dialog.ShareDialog;
import com.dueeeke.dkplayerjava.player.VideoView;
import com.youth.banner.Banner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.warkiz.widget.IndicatorSeekBar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class HomeGuanZhuTest {

    @After
    public void close() {
        Square.closeAll();
    }

    /**
     * rb_3 is the third of the square's four tabs.
     */
    static MainActivity openFollow() {
        MainActivity main = Square.openSquare();
        Square.squareTab(main, R.id.rb_3);
        return main;
    }

    /**
     * The visible texts of row i of the need feed; an empty list while that row is not bound.
     */
    static List<String> row(MainActivity main, int i) {
        return Square.rowTexts(main.findViewById(R.id.rv_guanzhu), i);
    }

    static int rows(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.rv_guanzhu)).getAdapter().getItemCount();
    }

    @Test
    public void followFeedFiltersSortsPlaysAndActsOnNeeds() {
        Rec me = AppHarness.signIn("13915300001", "关注者");
        // hideOthers blocks only users that exist at this moment, so she and he, created
        // afterwards, are the only authors the feed can show.
        Square.hideOthers(me);
        Rec she = Square.otherUser("13915300002", "小红", "2");
        Rec he = Square.otherUser("13915300003", "小明", "1");
        // Four needs in all: a voice need with a length of 8, a video need and a 20-integral
        // reward from her, and a 50-integral need from him.
        Square.publish(she, "语音求助", 23.13, 113.26, "audio", AppHarness.server().url() + "files/a.mp3", "duration", "8");
        Square.publish(she, "视频求助", 23.13, 113.26, "video", AppHarness.server().url() + "files/v.mp4");
        String reward = Square.publish(she, "积分悬赏", 23.13, 113.26, "coin", "20");
        Square.publish(he, "男士需求", 23.13, 113.26, "coin", "50");

        MainActivity main = openFollow();
        // His need was published last and is expected on row 0.
        await("the four needs", () -> rows(main) == 4);
        assertTrue(row(main, 0).contains("男士需求"));
        assertFalse(row(main, 0).contains("延长有效期"));

        // the banner opens its link
        Banner banner = main.findViewById(R.id.banner);
        // The banner's ViewPager is found depth-first. Pages are clicked only once it has an
        // adapter and at least one child.
        ViewPager pages = Square.find(banner, ViewPager.class);
        await("the banner", () -> pages.getAdapter() != null && pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        // Clicking a banner page opens the browser and records a click on the server, in the
        // advertclicks table, under the signed-in user's id.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        await("the click counted", () -> AppHarness.server().store.table("advertclicks").stream()
                .anyMatch(c -> me.s("id").equals(c.s("uid"))));

        // sex bar: women only
        View tab = Square.tabView(main, HomeGuanZhuFragment.class);
        tap(main, R.id.ll_guanzhu_sex);
        // a tap, as a person makes it (RadioGroup.check() would call the listener for the old button too)
        tab.findViewById(R.id.rg_group).findViewById(R.id.rb_2).performClick();
        // Women only leaves her three needs and drops his.
        await("her three needs", () -> rows(main) == 3);
        assertEquals("女", ((TextView) main.findViewById(R.id.tv_guanzhu_sex)).getText().toString());
        // sort bar: the highest reward first
        tap(main, R.id.ll_guanzhu_zhineng);
        // Row 4 of the sort list is the option the test expects to lift the reward need to the
        // top.
        Square.tapRow(main.findViewById(R.id.rv_paixu), 4);
        await("the reward first", () -> row(main, 0).contains("积分悬赏"));

        // voice plays (and shows so), video opens the player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHarness.server().url() + "files/a.mp3"),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Positions are looked up by title because the sort just changed the order.
        int voice = indexOf(main, "语音求助");
        Square.row(main.findViewById(R.id.rv_guanzhu), voice).findViewById(R.id.ll_audio).performClick();
        // Gives playback 200 ms to start and update the status icon. The row is then fetched
        // again, since its view may have been rebound.
        Square.idleFor(200);
        ImageView playing = Square.row(main.findViewById(R.id.rv_guanzhu), voice).findViewById(R.id.iv_audio_status);
        assertEquals(R.mipmap.audioing, shadowOf(playing.getDrawable()).getCreatedFromResId());
        int video = indexOf(main, "视频求助");
        Square.row(main.findViewById(R.id.rv_guanzhu), video).findViewById(R.id.rl_video).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(AppHarness.server().url() + "files/v.mp4", play.getStringExtra("url"));
        // The player is built from the intent the feed started. The test waits until its VideoView
        // reports playing, and checks that the close button finishes it.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView<?> screen = player.findViewById(R.id.video_view);
        await("the video playing", screen::isPlaying);
        tap(player, R.id.tv_close);
        assertTrue(player.isFinishing());

        // the filter screen: at least 10 integral
        tap(main, R.id.ll_guanzhu_choose);
        ShadowActivity.IntentForResult toMore = shadowOf(main).getNextStartedActivityForResult();
        MoreChooseActivity more = Robolectric.buildActivity(MoreChooseActivity.class, toMore.intent).setup().get();
        ((IndicatorSeekBar) more.findViewById(R.id.isb_jifen)).setProgress(10);
        tap(more, R.id.tv_save);
        // Robolectric does not pass the result between activities built this way, so the filter
        // screen's result code and intent are delivered to main by hand.
        shadowOf(main).receiveResult(toMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        // Only the reward need passes. The women-only bar still drops his 50-integral need, and
        // her other two were published with integral 0, below the minimum of 10.
        await("only her rewarded need", () -> rows(main) == 1 && row(main, 0).contains("积分悬赏"));

        // like, collect, share, comment, distance on the reward need
        View first = Square.row(main.findViewById(R.id.rv_guanzhu), 0);
        first.findViewById(R.id.ll_zan).performClick();
        // The like shows as a 1 on the row and raises the need's click count on the server to 1.
        await("the like", () -> row(main, 0).contains("1") && AppHarness.server().store.find("needs", reward).i("click") == 1);
        Square.row(main.findViewById(R.id.rv_guanzhu), 0).findViewById(R.id.ll_collect).performClick();
        await("the collect", () -> AppHarness.server().store.find("needs", reward).i("collect") == 1);
        Square.row(main.findViewById(R.id.rv_guanzhu), 0).findViewById(R.id.tv_share_count).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        Square.row(main.findViewById(R.id.rv_guanzhu), 0).findViewById(R.id.tv_pinglun_count).performClick();
        // Tapping the comment count opens the need's detail screen with its id and isPinglun set
        // to true.
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(NeedInfoActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(reward, comment.getStringExtra("ID"));
        assertTrue(comment.getBooleanExtra("isPinglun", false));
        Square.row(main.findViewById(R.id.rv_guanzhu), 0).findViewById(R.id.tv_juli).performClick();
        // Tapping the distance opens a popup window rather than a new screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void anEmptyFeedRecommendsUsersToFollow() {
        Rec me = AppHarness.signIn("13915300011", "新来的");
        // Blocks every existing user, so the only candidate left for recommendation is star,
        // created afterwards.
        Square.hideOthers(me);
        Rec star = Square.otherUser("13915300012", "达人", "2");

        MainActivity main = openFollow();
        RecyclerView users = main.findViewById(R.id.rv_guanzhu_user);
        // With no needs to show, the recommended-user list appears and the choose bar is hidden.
        await("the recommended users", () -> users.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tuijian_user).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_choose).getVisibility());
        assertTrue(Square.rowTexts(users, 0).contains("达人"));
        assertTrue(Square.rowTexts(users, 0).contains("+关注"));

        // Follow and unfollow share one button, whose text switches between 已关注 and +关注. The
        // server's focus_list follows each tap.
        Square.row(users, 0).findViewById(R.id.tv_guanzhu_status).performClick();
        await("followed", () -> Square.rowTexts(users, 0).contains("已关注"));
        assertTrue(me.list("focus_list").contains(star.s("id")));
        assertEquals("关注成功", lastToast());
        // a second tap unfollows
        Square.row(users, 0).findViewById(R.id.tv_guanzhu_status).performClick();
        await("unfollowed", () -> Square.rowTexts(users, 0).contains("+关注"));
        assertTrue(me.list("focus_list").isEmpty());
        // another batch, then their page
        tap(main, R.id.tv_change_info);
        Square.idleFor(200);
        Square.row(users, 0).findViewById(R.id.ll_info).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherUserMainActivity.class.getName(), page.getComponent().getClassName());
        // Opening a recommended user's page passes their id as UID.
        assertEquals(star.s("id"), page.getStringExtra("UID"));
    }

    @Test
    public void afterTheLastPageARefreshLetsTheListPageAgain() {
        Rec me = AppHarness.signIn("13915300021", "翻页者");
        Square.hideOthers(me);
        Rec she = Square.otherUser("13915300022", "小兰", "2");
        Square.publish(she, "一个需求", 23.13, 113.26);
        MainActivity main = openFollow();
        await("the need", () -> rows(main) == 1);
        View tab = Square.tabView(main, HomeGuanZhuFragment.class);
        SmartRefreshLayout pages = tab.findViewById(R.id.refreshLayout);
        // One need fits on the first page, so asking for more ends with the layout in its
        // no-more-data state.
        pages.autoLoadMore();
        await("the end of the list", pages::isNoMoreData);

        SmartRefreshLayout pull = tab.findViewById(R.id.refreshLayout_parent);
        pull.autoRefresh();
        await("the refresh", () -> !pull.isRefreshing());
        // autoLoadMore returns true only if a load actually starts, so true here shows that the
        // parent's refresh cleared the no-more-data state.
        assertTrue(pages.autoLoadMore());
        await("the next page", () -> !pages.isLoading());
    }

    /**
     * Linear scan of the feed's rows for a title; fails the test with an AssertionError when no
     * row shows it.
     */
    static int indexOf(MainActivity main, String title) {
        for (int i = 0; i < rows(main); i++) {
            if (row(main, i).contains(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
