/*
 * Robolectric tests of the circle tab of the main screen, run against the harness server's store.
 * The first test builds a small friend graph: Me is a friend of Bob, and Bob is a friend of Cat.
 * Through the feed it then checks the filter menu, adding a friend, likes, collects, the share
 * dialog with the QQ callback, and opening comments. The second test signs in a user with no
 * friends and checks the recommended people panel. Both open the tab through `openCircle`. The
 * helpers read only the rows the RecyclerView has laid out, so the tests wait with `await` until
 * the expected rows exist.
 */
package com.selnolin.weilide.ui.fragment;

import static com.selnolin.weilide.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Rec;

import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.befriend;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.need;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.user;

@RunWith(RobolectricTestRunner.class)
public class Fragment2Test {

    /**
     * The static tab index is set before the activity is built, because the activity reads it
     * during setup. The main looper is idled so the tab click's posted work runs before the caller
     * looks at the feed.
     */
    static MainActivity openCircle() {
        Consts.MAINTABINTEX = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static RecyclerView feed(MainActivity main) {
        return main.findViewById(R.id.rcl_view);
    }

    /**
     * Reads only the child views the RecyclerView has laid out, in on-screen order, not every item
     * of its adapter.
     */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /**
     * Throws when no shown row has this title, and the message lists the titles that were shown.
     */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (title.equals(((TextView) r.findViewById(R.id.tv_title)).getText().toString())) {
                return r;
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /**
     * Matches on the `tv_name` text of each laid-out child, the layout used by the recommended
     * people list.
     */
    static View person(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no person " + name);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click lets its posted UI updates happen before the next
     * assertion.
     */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void circleFeedFiltersLikesCollectsSharesAndAddsAFriend() {
        // Me and Bob are friends, and Bob and Cat are friends, so Cat is a second-degree contact
        // of Me.
        Rec me = AppHarness.signIn("13916000001", "Me");
        Rec bob = user("13916000002", "Bob");
        Rec cat = user("13916000003", "Cat");
        befriend(me, bob);
        befriend(bob, cat);
        String ladder = need(bob, "Bob needs a ladder");
        need(cat, "Cat needs a sitter");
        need(me, "My own need");

        MainActivity main = openCircle();
        RecyclerView list = feed(main);
        // Me's own need is left out of the feed, so two rows are expected.
        await("the circle's needs", () -> list.getChildCount() == 2);
        // Cat's need, published after Bob's, is listed first.
        assertEquals(List.of("Cat needs a sitter", "Bob needs a ladder"), titles(list));
        assertFalse(AppHarness.visibleTexts(list).contains("延长有效期"));
        // Cat is a friend of a friend: the row names the common friend
        assertTrue(row(list, "Cat needs a sitter").findViewById(R.id.ll_friends).isShown());
        // Bob is already a friend, so his row shows no add-friend button.
        assertFalse(row(list, "Bob needs a ladder").findViewById(R.id.tv_add_friend).isShown());

        // filter: first-degree friends only
        click(main.findViewById(R.id.tv_title_right));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.visibleTexts(menu.getWindow().getDecorView()).contains("一度好友"));
        // The first-degree filter keeps only Bob's need.
        click(menu.findViewById(R.id.ll_yidu));
        await("the first-degree needs", () -> titles(list).equals(List.of("Bob needs a ladder")));
        // The title's right-hand label shows the filter that is in use.
        assertEquals("一度好友", ((TextView) main.findViewById(R.id.tv_title_right)).getText().toString());
        click(main.findViewById(R.id.tv_title_right));
        // The second-degree filter keeps only Cat's need.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_erdu));
        await("the second-degree needs", () -> titles(list).equals(List.of("Cat needs a sitter")));

        // add Cat as a friend from her row
        click(row(list, "Cat needs a sitter").findViewById(R.id.tv_add_friend));
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.et_remark)).setText("Kitty");
        click(add.findViewById(R.id.tv_sure));
        await("the friendship", () -> "添加好友成功".equals(AppHarness.lastToast()));
        // The friendship is written on Cat's side as well.
        assertTrue(cat.list("friends").contains(me.s("id")));
        await("the row to drop its button", () -> !row(list, "Cat needs a sitter").findViewById(R.id.tv_add_friend).isShown());

        // all again: like, collect, uncollect
        click(main.findViewById(R.id.tv_title_right));
        // Back to the whole circle: both rows return, and the row actions are checked on Bob's
        // need.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_all));
        await("the whole circle", () -> list.getChildCount() == 2);
        click(row(list, "Bob needs a ladder").findViewById(R.id.ll_zan));
        await("the like", () -> "1".equals(text(row(list, "Bob needs a ladder"), R.id.tv_zan)));
        // After one like the like control is disabled, so the same user cannot like twice.
        assertFalse(row(list, "Bob needs a ladder").findViewById(R.id.ll_zan).isEnabled());
        click(row(list, "Bob needs a ladder").findViewById(R.id.ll_collect));
        await("the collect", () -> "1".equals(text(row(list, "Bob needs a ladder"), R.id.tv_collect_count)));
        // A second tap on collect undoes the first, and the count goes from 1 back to 0.
        click(row(list, "Bob needs a ladder").findViewById(R.id.ll_collect));
        await("the uncollect", () -> "0".equals(text(row(list, "Bob needs a ladder"), R.id.tv_collect_count)));

        // share: copy the link, then QQ reports a share done
        click(row(list, "Bob needs a ladder").findViewById(R.id.tv_share_count));
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView targets = share.findViewById(R.id.rcl_view);
        View copy = null;
        // The share targets are rows of the dialog's own RecyclerView. The last row showing the
        // copy label is kept.
        for (int i = 0; i < targets.getChildCount(); i++) {
            if (AppHarness.visibleTexts(targets.getChildAt(i)).contains("复制链接")) {
                copy = targets.getChildAt(i);
            }
        }
        assertNotNull(copy);
        click(copy);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("need_id="));
        // The QQ callback is called directly, as if QQ had reported a finished share.
        main.qqShareListener.onComplete(null);
        // (screens left open by other tests hear the same share and may count it too)
        Rec shared = AppHarness.server().store.find("needs", ladder);
        // The test waits both for a positive stored count and for the row to stop showing 0.
        await("the share count", () -> shared.i("share") > 0
                && !"0".equals(text(row(list, "Bob needs a ladder"), R.id.tv_share_count)));

        // comment: opens the need's details at its comments
        click(row(list, "Bob needs a ladder").findViewById(R.id.tv_pinglun_count));
        // The comment count starts the need's detail screen with `isPinglun` set to true.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NeedInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isPinglun", false));
    }

    @Test
    public void anEmptyCircleRecommendsPeopleToAdd() {
        // Lonely has no friends, and two strangers exist to be recommended.
        AppHarness.signIn("13916000011", "Lonely");
        user("13916000012", "Stranger");
        user("13916000013", "Other");
        MainActivity main = openCircle();
        RecyclerView people = main.findViewById(R.id.rv_guanzhu_user);
        await("the recommendations", () -> main.findViewById(R.id.ll_tuijian_user).isShown() && AppHarness.visibleTexts(people).containsAll(List.of("Stranger", "Other")));
        // With an empty circle, the filter menu's label is hidden.
        assertFalse(main.findViewById(R.id.tv_title_right).isShown());

        // adding one of them drops only that person's button
        click(person(people, "Stranger").findViewById(R.id.tv_add_friend));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        await("the friendship", () -> "添加好友成功".equals(AppHarness.lastToast()));
        await("Stranger's button gone", () -> !person(people, "Stranger").findViewById(R.id.tv_add_friend).isShown());
        // Adding Stranger removes only Stranger's button; Other's stays.
        assertTrue(person(people, "Other").findViewById(R.id.tv_add_friend).isShown());
        // Another batch is requested, and any non-empty batch passes.
        click(main.findViewById(R.id.tv_change_info));
        await("another batch", () -> people.getChildCount() > 0);
    }
}
