/*
 * Drives the search flow end to end on Robolectric: a signed-in user opens search from the square,
 * searches by typed keyword, by a history tag and by a hot word, and checks how many results the
 * results screen lists. Three needs are published first, with two titles containing 家教 and one
 * containing 搬家, so the expected counts are 2, 1, or 3 for everything. Each SearchActivity made by
 * reopen reads the history left by the screens before it, so the steps must run in the order
 * written. The helpers read the tag layouts child by child and count adapter items rather than
 * visible rows.
 */
package com.selnolin.weilide.ui.activity.home;

import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.ui.fragment.home.Square.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.fragment.home.Square;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * JUnit runs this after every test method, whether it passed or failed.
     */
    @After
    public void close() {
        Square.closeAll();
    }

    /**
     * Counts the adapter's items, not the laid-out child views, so the figure holds even for rows
     * not drawn on screen.
     */
    static int results(SearchInfoActivity info) {
        RecyclerView list = info.findViewById(R.id.rcl_view);
        return list.getAdapter().getItemCount();
    }

    /**
     * Collects the text of each child of the tag layout in child order; every child is cast to
     * TextView, so any other kind of child throws ClassCastException.
     */
    static List<String> tags(SearchActivity search, int id) {
        TagFlowLayout flow = search.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            out.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /**
     * Clicks the first tag whose text equals word and stops there; if no tag matches, the
     * assertion lists the tags that are present.
     */
    static void tapTag(SearchActivity search, int id, String word) {
        TagFlowLayout flow = search.findViewById(id);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (word.contentEquals(((TextView) flow.getChildAt(i)).getText())) {
                flow.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tag " + word + " in " + tags(search, id));
    }

    /**
     * Each call builds a new SearchActivity through its whole setup, so what it shows comes from
     * what earlier screens stored, not from an earlier instance.
     */
    static SearchActivity reopen() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void searchByKeywordHotWordAndHistory() {
        // The user's own needs are hidden, so only the three published below are counted: 家教
        // matches 家教数学 and 家教英语 (2), 搬家 matches 搬家帮忙 (1).
        Rec me = AppHarness.signIn("13915500001", "搜索者");
        Square.hideOthers(me);
        Rec teacher = Square.otherUser("13915500002", "老师", "2");
        Square.publish(teacher, "家教数学", 23.13, 113.26);
        Square.publish(teacher, "家教英语", 23.13, 113.26);
        Square.publish(teacher, "搬家帮忙", 23.13, 113.26);

        MainActivity main = Square.openSquare();
        main.findViewById(R.id.ll_title).getRootView().findViewById(R.id.iv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        // The hot words arrive after setup, hence the wait; a freshly signed-in user starts with
        // an empty history.
        await("the hot words", () -> tags(search, R.id.flow_tag).contains("搬家"));
        assertTrue(tags(search, R.id.flow_tag_search).isEmpty());

        // a typed keyword: its needs, and it goes into the history
        type(search, R.id.et_search, " 家教 ");
        // The box holds " 家教 " with spaces on both sides.
        tap(search, R.id.tv_search);
        // The search screen finishes itself once it opens the results.
        assertTrue(search.isFinishing());
        SearchInfoActivity info = next(search, SearchInfoActivity.class);
        await("two results", () -> results(info) == 2);
        // The results box shows the keyword without the surrounding spaces.
        assertEquals("家教", ((EditText) info.findViewById(R.id.et_search)).getText().toString());

        // another keyword from the results' own box (the keyboard's search key)
        EditText box = info.findViewById(R.id.et_search);
        box.setText("搬家");
        // Only a key-down Enter is sent; the results screen must search on that alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await("one result", () -> results(info) == 1);
        // clearing the box lists everything again
        tap(info, R.id.iv_clear);
        // An empty box gives all three needs.
        await("all three", () -> results(info) == 3);

        // the history, newest first; an empty search adds nothing
        SearchActivity again = reopen();
        // Newest first: 搬家 was searched from the results box after 家教 was searched from the search
        // screen.
        assertEquals(java.util.Arrays.asList("搬家", "家教"), tags(again, R.id.flow_tag_search));
        // The box of a freshly opened screen is empty here.
        tap(again, R.id.tv_search);
        SearchInfoActivity all = next(again, SearchInfoActivity.class);
        await("everything for an empty search", () -> results(all) == 3);
        SearchActivity third = reopen();
        // The empty search left the history as it was.
        assertEquals(java.util.Arrays.asList("搬家", "家教"), tags(third, R.id.flow_tag_search));
        // Tapping a history tag runs that search without typing.
        tapTag(third, R.id.flow_tag_search, "家教");
        SearchInfoActivity fromHistory = next(third, SearchInfoActivity.class);
        await("two results from the history", () -> results(fromHistory) == 2);

        // a hot word
        SearchActivity fourth = reopen();
        await("the hot words", () -> tags(fourth, R.id.flow_tag).contains("搬家"));
        // Tapping a hot word runs that search without typing.
        tapTag(fourth, R.id.flow_tag, "搬家");
        SearchInfoActivity fromHot = next(fourth, SearchInfoActivity.class);
        await("one result from the hot word", () -> results(fromHot) == 1);

        // clearing the history asks first
        SearchActivity fifth = reopen();
        tap(fifth, R.id.tv_clear);
        // The history is cleared only after the dialog's confirm view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(tags(fifth, R.id.flow_tag_search).isEmpty());
        // A fresh screen also shows no history.
        assertTrue(tags(reopen(), R.id.flow_tag_search).isEmpty());
    }

    @Test
    public void theOnScreenKeyboardsSearchKeySearches() {
        Rec me = AppHarness.signIn("13915500011", "键盘");
        Square.hideOthers(me);
        Rec teacher = Square.otherUser("13915500012", "老师", "2");
        Square.publish(teacher, "家教数学", 23.13, 113.26);
        Square.publish(teacher, "家教英语", 23.13, 113.26);
        Square.publish(teacher, "搬家帮忙", 23.13, 113.26);

        // the on-screen keyboard reports the action without a key event
        SearchActivity search = reopen();
        type(search, R.id.et_search, "家教");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchInfoActivity info = next(search, SearchInfoActivity.class);
        await("two results", () -> results(info) == 2);
        EditText box = info.findViewById(R.id.et_search);
        box.setText("搬家");
        // The results box answers the same editor action as the search screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("one result", () -> results(info) == 1);
    }
}
