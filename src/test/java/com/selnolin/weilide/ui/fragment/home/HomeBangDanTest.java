/*
 * A Robolectric test of the square's ranking boards. The hot board lists needs ranked by the
 * collects and clicks they got, and the popularity board lists users; each can open a need or a
 * profile, and the popularity board can follow a user. Data is set up through `Square` helpers and
 * server calls before the square is opened. `Square.closeAll` runs after each test.
 */
package com.selnolin.weilide.ui.fragment.home;

import static com.selnolin.weilide.ui.fragment.home.Square.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class HomeBangDanTest {

    @After
    public void close() {
        // Runs after every test, so screens this test opened do not outlive it.
        Square.closeAll();
    }

    @Test
    public void boardsRankHotNeedsAndPopularUsersAndFollowFromThere() {
        Rec me = AppHarness.signIn("13915400001", "看榜单");
        Square.hideOthers(me);
        Rec author = Square.otherUser("13915400002", "作者", "1");
        Rec fan = Square.otherUser("13915400003", "粉丝", "2");
        // Three needs by the same author at the same spot; only the middle one gets the fan's
        // collect and click.
        Square.publish(author, "冷门需求", 23.13, 113.26);
        String hot = Square.publish(author, "热门需求", 23.13, 113.26);
        Square.publish(author, "较热需求", 23.13, 113.26);
        Square.call(fan, "need/needcollect", "need_id", hot);
        Square.call(fan, "need/answerclick", "id", hot, "type", "1");
        // the most followed user there is
        author.put("focus", 1_000_000);

        MainActivity main = Square.openSquare();
        Square.squareTab(main, R.id.rb_4);
        View board = Square.tabView(main, HomeBangDanFragment.class);

        // hot needs: the most liked and collected first
        RecyclerView hotRows = board.findViewById(R.id.rv_hot);
        // Waits until the adapter holds all three needs, then checks that the collected and
        // clicked need is the first row.
        await("the hot board", () -> hotRows.getAdapter().getItemCount() == 3);
        assertTrue(Square.rowTexts(hotRows, 0).contains("热门需求"));
        Square.tapRow(hotRows, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NeedInfoActivity.class.getName(), open.getComponent().getClassName());
        // The need screen receives the row's need id in its `ID` extra.
        assertEquals(hot, open.getStringExtra("ID"));

        // popularity: the other title of the indicator
        TextView second = secondTitle(board.findViewById(R.id.magic_indicator));
        second.performClick();
        // Lets the indicator's page switch run before the popularity list is read.
        Square.idleFor(200);
        RecyclerView users = board.findViewById(R.id.rv_renqi);
        await("the popularity board", () -> users.getAdapter().getItemCount() > 0
                && Square.rowTexts(users, 0).contains("作者"));
        // The signed-in user's own popularity line shows 0.
        assertEquals("人气：0", ((TextView) board.findViewById(R.id.tv_my_renqi)).getText().toString());
        Square.row(users, 0).findViewById(R.id.tv_guanzhu_status).performClick();
        await("followed from the board", () -> Square.rowTexts(users, 0).contains("已关注"));
        // Following from the board is written to the user's `focus_list` on the server.
        assertTrue(me.list("focus_list").contains(author.s("id")));
        Square.row(users, 0).findViewById(R.id.ll_info).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherUserMainActivity.class.getName(), page.getComponent().getClassName());
        // The profile screen receives the author's id in its `UID` extra.
        assertEquals(author.s("id"), page.getStringExtra("UID"));
    }

    /**
     * Takes the indicator's TextViews in depth-first order and returns the second one; with fewer
     * than two, `get(1)` throws.
     */
    private static TextView secondTitle(MagicIndicator indicator) {
        java.util.List<TextView> titles = new java.util.ArrayList<>();
        collect(indicator, titles);
        return titles.get(1);
    }

    /**
     * Keeps only TextViews and looks into ViewGroups for more, so the order follows the view tree.
     */
    private static void collect(View v, java.util.List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
