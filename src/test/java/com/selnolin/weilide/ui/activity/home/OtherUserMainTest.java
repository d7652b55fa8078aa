/*
 * Drives OtherUserMainActivity, another user's profile page, against records in the server's
 * store. open starts the page in stages, so the test can check that the action buttons stay hidden
 * until the profile arrives. friends links two user records both ways, and more and confirm work
 * the overflow menu and the confirmation dialogs. The first test goes through following,
 * unfollowing, adding as a friend, messaging, setting a remark, blocking and unfriending, checking
 * both the screen and the server's lists. The second test checks that a pull-to-refresh on the
 * common-friends screen keeps the search keyword applied.
 */
package com.selnolin.weilide.ui.activity.home;

import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.ui.fragment.home.Square.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.kcircle.CommonFriendsActivity;
import com.selnolin.weilide.ui.dialog.FriendAddDialog;
import com.selnolin.weilide.ui.dialog.OtherUserMainMoreDialog;
import com.selnolin.weilide.ui.dialog.UserRemarksDialog;
import com.selnolin.weilide.ui.fragment.home.Square;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Rec;

/**
 * Each test signs in its own mobile number, so records left in the shared server store by other
 * tests do not collide with its users.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherUserMainTest {

    /** Their page as the app opens it (a row of a list: TYPE and UID). */
    static OtherUserMainActivity open(Rec user) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OtherUserMainActivity.class);
        i.putExtra("TYPE", "1");
        i.putExtra("UID", user.s("id"));
        // Only create() runs at first, so the visibility checks below see the page before any
        // profile answer has been handled.
        ActivityController<OtherUserMainActivity> c = Robolectric.buildActivity(OtherUserMainActivity.class, i).create();
        for (int id : new int[]{R.id.tv_message, R.id.tv_friend_add, R.id.tv_guanzhu_status, R.id.iv_title_right}) {
            assertEquals("before the profile loads", View.GONE, c.get().findViewById(id).getVisibility());
        }
        // The rest of the lifecycle runs, and a non-empty name is the sign that the profile has
        // loaded.
        OtherUserMainActivity page = c.start().postCreate(null).resume().visible().get();
        await("their page", () -> ((TextView) page.findViewById(R.id.tv_name)).getText().length() > 0);
        return page;
    }

    static String text(OtherUserMainActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static void friends(Rec a, Rec b) {
        // Each side's friends list gets the other's id; a one-sided entry would not make them
        // mutual friends.
        a.<String>list("friends").add(b.s("id"));
        b.<String>list("friends").add(a.s("id"));
    }

    static void more(OtherUserMainActivity page, int item) {
        // The menu button must already be visible, which it is only after the profile has loaded.
        tap(page, R.id.iv_title_right);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof OtherUserMainMoreDialog);
        menu.findViewById(item).performClick();
    }

    static void confirm() {
        // Taps the sure button of the most recent dialog, which is the confirmation opened by the
        // preceding tap or menu item.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void theirPageFollowsAddsAsFriendMessagesRemarksBlocksAndUnfriends() {
        Rec me = AppHarness.signIn("13915600001", "访客");
        Rec owner = Square.otherUser("13915600002", "主人", "2");
        owner.put("friend_action", "1");
        Rec mutual = Square.otherUser("13915600003", "共同好友甲", "1");
        friends(me, mutual);
        friends(owner, mutual);
        Square.publish(owner, "她的第一个需求", 23.13, 113.26);
        Square.publish(owner, "她的第二个需求", 23.13, 113.26);

        // Not yet friends, so the page shows the add button and hides the message button.
        OtherUserMainActivity page = open(owner);
        assertEquals("主人", text(page, R.id.tv_name));
        RecyclerView needs = page.findViewById(R.id.rv_info);
        // The two needs published above for the owner must both appear in her list.
        await("her needs", () -> needs.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_friend_add).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_message).getVisibility());

        // common friends
        tap(page, R.id.tv_common_friend_btn);
        CommonFriendsActivity common = next(page, CommonFriendsActivity.class);
        // mutual is the only user on both friends lists, so it is the one common friend expected.
        await("the common friend", () -> AppHarness.visibleTexts(common.findViewById(R.id.indexableLayout)).contains("共同好友甲"));

        // follow, then unfollow after the confirmation
        assertEquals("关注", text(page, R.id.tv_guanzhu_status));
        tap(page, R.id.tv_guanzhu_status);
        await("followed", () -> "取消关注".equals(text(page, R.id.tv_guanzhu_status)));
        assertTrue(me.list("focus_list").contains(owner.s("id")));
        // Following takes one tap, but unfollowing first asks for confirmation.
        tap(page, R.id.tv_guanzhu_status);
        confirm();
        await("unfollowed", () -> "关注".equals(text(page, R.id.tv_guanzhu_status)));
        assertFalse(me.list("focus_list").contains(owner.s("id")));

        // add as a friend: a greeting and a remark
        tap(page, R.id.tv_friend_add);
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof FriendAddDialog);
        // The greeting is prefilled from the signed-in user's nickname, "我是" followed by "访客".
        assertEquals("我是访客", ((EditText) add.findViewById(R.id.et_content)).getText().toString());
        ((EditText) add.findViewById(R.id.et_remark)).setText("邻居");
        add.findViewById(R.id.tv_sure).performClick();
        // Once they are friends, the message button appears and the add button is hidden.
        await("friends", () -> page.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
        assertEquals("添加好友成功", lastToast());
        assertTrue(me.list("friends").contains(owner.s("id")));
        assertEquals(View.GONE, page.findViewById(R.id.tv_friend_add).getVisibility());

        // message them
        tap(page, R.id.tv_message);
        Intent chat = shadowOf(page).getNextStartedActivity();
        // The chat opens as a private-conversation URI whose targetId is the owner's id.
        assertEquals(owner.s("id"), chat.getData().getQueryParameter("targetId"));
        assertEquals("/conversation/private", chat.getData().getPath());

        // a remark from the menu: it is what their page shows, now and next time
        more(page, R.id.ll_remarks);
        Dialog remark = ShadowDialog.getLatestDialog();
        assertTrue(remark instanceof UserRemarksDialog);
        ((EditText) remark.findViewById(R.id.et_content)).setText("  老同学 ");
        remark.findViewById(R.id.tv_sure).performClick();
        // The typed "  老同学 " comes back trimmed to "老同学", and the remark replaces the name in the
        // title.
        await("the remark", () -> "老同学".equals(text(page, R.id.tv_name)));
        assertEquals("备注设置成功", lastToast());
        // A freshly opened page shows the remark too, so it was stored on the server and not only
        // on this screen.
        assertEquals("老同学", text(open(owner), R.id.tv_name));

        // block
        more(page, R.id.ll_pull_black);
        confirm();
        await("blocked", () -> me.list("black_list").contains(owner.s("id")));
        assertEquals("已加入黑名单", lastToast());

        // unfriend
        more(page, R.id.ll_delete_friend);
        confirm();
        // After unfriending, the add button returns and the overflow menu is hidden.
        await("no longer friends", () -> page.findViewById(R.id.tv_friend_add).getVisibility() == View.VISIBLE);
        assertEquals("已删除好友", lastToast());
        assertFalse(me.list("friends").contains(owner.s("id")));
        assertEquals(View.GONE, page.findViewById(R.id.iv_title_right).getVisibility());
    }

    @Test
    public void aPullOnTheCommonFriendsKeepsTheSearch() {
        Rec me = AppHarness.signIn("13915600011", "访客二");
        Rec owner = Square.otherUser("13915600012", "主人二", "2");
        Rec jia = Square.otherUser("13915600013", "共同好友甲", "1");
        Rec yi = Square.otherUser("13915600014", "共同好友乙", "1");
        // jia and yi are each friends with both me and owner, which makes both of them common
        // friends.
        friends(me, jia);
        friends(owner, jia);
        friends(me, yi);
        friends(owner, yi);
        OtherUserMainActivity page = open(owner);
        tap(page, R.id.tv_common_friend_btn);
        CommonFriendsActivity common = next(page, CommonFriendsActivity.class);
        View list = common.findViewById(R.id.indexableLayout);
        await("both", () -> AppHarness.visibleTexts(list).containsAll(java.util.Arrays.asList("共同好友甲", "共同好友乙")));
        ((EditText) common.findViewById(R.id.et_search)).setText("甲");
        // a new friend in common, then a pull while the box still holds the keyword
        Rec jia2 = Square.otherUser("13915600015", "好友甲二", "1");
        friends(me, jia2);
        friends(owner, jia2);
        ((SmartRefreshLayout) common.findViewById(R.id.refreshLayout)).autoRefresh();
        await("the new one", () -> AppHarness.visibleTexts(list).contains("好友甲二"));
        // yi staying hidden after the pull shows that the refreshed list was filtered by the
        // keyword still in the search box.
        assertFalse(AppHarness.visibleTexts(list).contains("共同好友乙"));
    }
}
