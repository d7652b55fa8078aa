/*
 * Robolectric tests of the lists reached from the "my" tab: experience records, gifts, follows,
 * the user's needs in four tabs, voice playback of a need, and the draft entry. Each test first
 * creates users and data on the test server, often with MyTab.call so the data is posted as that
 * user. It then opens the main screen for one user with MyTab.open, taps an entry and picks up the
 * new screen with next. Lists fill asynchronously, so row counts are awaited before rows are laid
 * out and read with MyTab.row. Server state is then checked on the Rec objects.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static com.selnolin.weilide.ui.activity.my.MyTab.dialog;
import static com.selnolin.weilide.ui.activity.my.MyTab.row;
import static com.selnolin.weilide.ui.activity.my.MyTab.rows;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapIn;
import static com.selnolin.weilide.ui.activity.my.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.publish.Publish1AddActivity;
import com.selnolin.weilide.ui.fragment.home.Square;
import com.selnolin.weilide.ui.fragment.myneed.NeedCollectFragment;
import com.selnolin.weilide.ui.fragment.myneed.NeedFabuFragment;
import com.selnolin.weilide.ui.fragment.myneed.NeedLikeFragment;
import com.selnolin.weilide.ui.fragment.myneed.NeedZhuliFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Test
    public void levelShowsTheExperienceRecords() {
        Rec user = MyTab.user("13818100001", "Dan");
        // The same user gets +5 and then -3, so the running total is 2; the list shows the later
        // record first, which is why row 0 reads -3 and row 1 reads +5.
        AppHarness.server().store.exp(user, 5, "1", "每日签到");
        AppHarness.server().store.exp(user, -3, "7", "违规扣除");
        MainActivity main = MyTab.open(user);
        tap(main, R.id.ll_my_rank);
        MyRankActivity rank = next(main, MyRankActivity.class);
        RecyclerView rv = rank.findViewById(R.id.rcl_view);
        await("the records", () -> rows(rv) == 2);
        assertEquals("经验值-3", ((TextView) row(rv, 0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("经验值+5", ((TextView) row(rv, 1).findViewById(R.id.tv_number)).getText().toString());
        // Only the part before the slash is checked: the expected text is rebuilt from the
        // screen's own denominator, so the test holds for any upper bound as long as the current
        // value is 5 - 3 = 2.
        assertEquals("2/" + text(rank, R.id.tv_user_progress).split("/")[1], text(rank, R.id.tv_user_progress));
    }

    @Test
    public void giftsReceivedAndSent() {
        Rec me = MyTab.user("13818100002", "Eve");
        Rec friend = MyTab.user("13818100003", "Finn");
        // Both users get 100 coins before any present is sent; MyTab.call asserts a success code
        // on every send, so a refused send stops the test here.
        AppHarness.server().store.coin(friend, 100, "test");
        AppHarness.server().store.coin(me, 100, "test");
        MyTab.call(friend, "user/SendPresent", "receive_uid", me.s("id"), "pid", "1");
        MyTab.call(friend, "user/SendPresent", "receive_uid", me.s("id"), "pid", "3");
        MyTab.call(me, "user/SendPresent", "receive_uid", friend.s("id"), "pid", "2");
        MainActivity main = MyTab.open(me);
        assertEquals("2", text(main, R.id.tv_present_num));
        tap(main, R.id.ll_liwu);
        MyGiftActivity gifts = next(main, MyGiftActivity.class);
        assertEquals("[收到的礼物, 送出的礼物]", visibleTexts(gifts.findViewById(R.id.rg_group)).toString());
        RecyclerView rv = gifts.findViewById(R.id.rcl_view);
        await("received gifts", () -> rows(rv) == 2);
        assertEquals("咖啡", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        // rb_2 refills the same RecyclerView with the presents sent, which is only the pid 2
        // present.
        tap(gifts, R.id.rb_2);
        await("sent gifts", () -> rows(rv) == 1);
        assertEquals("点赞", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void followsListAndUnfollow() {
        Rec me = MyTab.user("13818100004", "Gus");
        Rec a = MyTab.user("13818100005", "Hana");
        Rec b = MyTab.user("13818100006", "Ivan");
        MyTab.call(me, "user/addfocus", "uid", a.s("id"));
        MyTab.call(me, "user/addfocus", "uid", b.s("id"));
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_guanzhu);
        MyGuanzhuActivity follows = next(main, MyGuanzhuActivity.class);
        RecyclerView rv = follows.findViewById(R.id.rcl_view);
        await("the follows", () -> rows(rv) == 2);
        // Ivan was followed last and is listed first.
        assertEquals("Ivan", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        // unfollowing asks first; cancel keeps the row
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        // Cancel must leave the list at two rows; the second delete then confirms, and the row
        // count is awaited because the removal follows a request.
        tapIn(dialog(), R.id.tv_cancle);
        assertEquals(2, rows(rv));
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        tapIn(dialog(), R.id.tv_sure);
        await("the row gone", () -> rows(rv) == 1);
        assertEquals("Hana", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        // The unfollow reaches the server: b's id leaves my focus_list and a's stays.
        assertFalse(me.list("focus_list").contains(b.s("id")));
        assertTrue(me.list("focus_list").contains(a.s("id")));
    }

    @Test
    public void myNeedsInFourTabsAndExtendingOne() {
        Rec me = MyTab.user("13818100007", "Jade");
        Rec other = MyTab.user("13818100008", "Kim");
        AppHarness.server().store.coin(me, 100, "test");
        String first = MyTab.need(me, "Lost cat");
        String second = MyTab.need(me, "Need a ladder");
        String hers = MyTab.need(other, "Bike repair");
        MyTab.call(me, "need/answerclick", "type", "1", "id", hers);
        MyTab.call(me, "need/needcollect", "need_id", hers);
        // The help record is written straight into the stored need's help_list instead of going
        // through a request, which is enough for that need to appear under the help tab.
        AppHarness.server().store.find("needs", hers).<Rec>list("help_list")
                .add(new Rec("uid", me.s("id"), "money", "0.00", "coin", 5, "pay_time", "2024-01-01 10:00"));

        MainActivity main = MyTab.open(me);
        assertEquals("2", text(main, R.id.tv_need_num));
        tap(main, R.id.ll_requirement);
        MyNeedListActivity needs = next(main, MyNeedListActivity.class);
        // The counts in the tab titles appear only after loading, hence the await on the publish
        // title before the other three are checked.
        await("the counts", () -> visibleTexts(needs.getWindow().getDecorView()).contains("发布(2)"));
        assertTrue(visibleTexts(needs.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("助力(1)", "喜欢(1)", "收藏(1)")));
        RecyclerView published = list(needs, NeedFabuFragment.class);
        await("my needs", () -> rows(published) == 2);
        // Each of the help, like and collect fragments must list exactly one need, the other
        // user's.
        for (Class<? extends Fragment> f : java.util.Arrays.asList(
                NeedZhuliFragment.class, NeedLikeFragment.class, NeedCollectFragment.class)) {
            RecyclerView rv = list(needs, f);
            await(f.getSimpleName(), () -> rows(rv) == 1);
            assertEquals("Bike repair", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
        }

        // extend the newest one by 2 hours at append_coin (10) each
        View card = row(published, 0);
        // Row 0 is the need published second, so the list is newest first.
        assertEquals("Need a ladder", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        card.findViewById(R.id.ll_add_youxiaoqi).performClick();
        Dialog ask = dialog();
        tapIn(ask, R.id.btn_sure);
        // The amount is checked before any request: empty input and 0 each raise a toast and keep
        // the dialog open, which is why the same ask dialog is used again.
        assertEquals("请输入有效期", lastToast());
        ((EditText) ask.findViewById(R.id.et_day)).setText("0");
        tapIn(ask, R.id.btn_sure);
        assertEquals("有效期天数需大于0", lastToast());
        ((EditText) ask.findViewById(R.id.et_day)).setText("2");
        tapIn(ask, R.id.btn_sure);
        Dialog confirm = dialog();
        // The cost shown is 2 x 10 = 20.0; confirming raises this need from 72 to 74 hours and
        // takes 20 of the user's 100 coins, leaving 80, while the older need stays at 72.
        assertEquals("追加消耗积分：20.0", ((TextView) confirm.findViewById(R.id.tv_coin)).getText().toString());
        tapIn(confirm, R.id.btn_sure);
        await("the success dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.selnolin.weilide.ui.dialog.SuccessDialog);
        assertTrue(visibleTexts(dialog().getWindow().getDecorView()).contains("追加有效期成功"));
        assertEquals(74, AppHarness.server().store.find("needs", second).i("hours"));
        assertEquals(72, AppHarness.server().store.find("needs", first).i("hours"));
        assertEquals(80, me.i("user_coin"));

        // 9 more hours would cost 90 of the 80 left: refused, nothing taken
        row(published, 1).findViewById(R.id.ll_add_youxiaoqi).performClick();
        Dialog ask2 = dialog();
        ((EditText) ask2.findViewById(R.id.et_day)).setText("9");
        tapIn(ask2, R.id.btn_sure);
        // The second dialog() is the confirm dialog; the refusal toast is awaited, and afterwards
        // both the need's hours and the balance must be unchanged.
        tapIn(dialog(), R.id.btn_sure);
        await("the refusal", () -> "积分不足".equals(lastToast()));
        assertEquals(72, AppHarness.server().store.find("needs", first).i("hours"));
        assertEquals(80, me.i("user_coin"));
    }

    @Test
    public void aVoiceThatPlayedToItsEndPlaysAgainOnTheNextTap() {
        Rec me = MyTab.user("13818100011", "Ned");
        String voice = AppHarness.server().url() + "files/a.mp3";
        // Registers the voice URL with Robolectric's media player shadow as 3000 ms long with no
        // preparation delay, so playback starts at once and ends at a known time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MyTab.call(me, "need/pubneed", "title", "Sing to me", "descript", "a voice", "hours", "72",
                "audio", voice, "duration", "3");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_requirement);
        MyNeedListActivity needs = next(main, MyNeedListActivity.class);
        RecyclerView published = list(needs, NeedFabuFragment.class);
        await("my need", () -> rows(published) == 1);
        // Two rounds: the second shows that a voice which has already played to its end starts
        // again from a new tap.
        for (int play = 1; play <= 2; play++) {
            row(published, 0).findViewById(R.id.ll_audio).performClick();
            Square.idleFor(300);
            assertEquals("playing " + play, R.mipmap.audioing, audioIcon(published));
            // 4000 ms is past the registered 3000 ms length, so playback has completed and the
            // icon must be back to the play image.
            Square.idleFor(4000);
            assertEquals("ended " + play, R.mipmap.request_voice_play, audioIcon(published));
        }
    }

    @Test
    public void draftsWithoutASavedOneAskFirst() {
        Rec me = MyTab.user("13818100009", "Lee");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_draft);
        Dialog ask = dialog();
        // With no saved draft the tap asks first; confirming goes on to the publish form.
        assertTrue(((TextView) ask.findViewById(R.id.tv_content)).getText().toString().contains("当前无需求草稿"));
        tapIn(ask, R.id.tv_sure);
        next(main, Publish1AddActivity.class);
    }

    @Test
    public void aSavedDraftOpensStraightInThePublishForm() {
        Rec me = MyTab.user("13818100010", "Max");
        MainActivity main = MyTab.open(me);
        com.selnolin.weilide.bean.PublishSaveBean draft = new com.selnolin.weilide.bean.PublishSaveBean();
        draft.setTitle("Half-written need");
        // The draft is saved under the publish_save key before the tap, so the draft entry finds
        // it.
        com.selnolin.weilide.utils.SpUtils.putObject(main, "publish_save", draft);
        // The dialog count before the tap; an equal count afterwards shows that the form opened
        // without asking.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        tap(main, R.id.ll_draft);
        Publish1AddActivity form = next(main, Publish1AddActivity.class);
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        assertEquals("Half-written need", text(form, R.id.et_name));
    }

    private static int audioIcon(RecyclerView rv) {
        // Names the status image by the resource its drawable was created from, read through its
        // Robolectric shadow, so the playing and play icons compare as resource ids.
        return shadowOf(((ImageView) row(rv, 0).findViewById(R.id.iv_audio_status)).getDrawable()).getCreatedFromResId();
    }

    /**
     * All four list fragments keep their list under the same rcl_view id, so the fragment is
     * chosen by class first; the test fails with an AssertionError when none of that class is
     * present.
     */
    private static RecyclerView list(MyNeedListActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rcl_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
