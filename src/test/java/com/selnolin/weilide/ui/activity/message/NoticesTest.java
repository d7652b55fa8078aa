/*
 * Exercises three kinds of consent from the messages tab's notices page. The signed-in user
 * accepts a friend request with a remark, approves another user's application to join her group,
 * and accepts an invitation into someone else's group. Server calls made before sign-in create
 * each pending item. Each part then opens its category, waits for the list to load, acts through a
 * row control or detail screen, and waits until the server store or the UI shows the result.
 */
package com.selnolin.weilide.ui.activity.message;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.rong.Im;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /** The notices page of the messages tab (one row per category), shown. */
    private static View notices(MainActivity main) {
        tap(main, R.id.ll_tab3);
        tap(main, R.id.rl_home_click_3);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_pager)).setCurrentItem(1);
        return main.findViewById(R.id.rcl_view_message);
    }

    @Test
    public void acceptAFriendApproveAJoinAndAcceptAnInvitation() {
        RongIMClient.resetStandIn();
        Rec bob = Im.user("13817000052", "Bob");
        Rec carol = Im.user("13817000053", "Carol");
        Rec dave = Im.user("13817000054", "Dave");
        Rec alice = AppHarness.signIn("13817000051", "Alice");
        // Bob asks to be friends
        Im.call(bob, "need/addfriend", "friend", alice.s("id"), "remark", "", "content", "I am Bob");
        // Dave asks to join Alice's group, which needs her consent
        Im.call(alice, "need/addfriend", "friend", carol.s("id"));
        // Alice's group is created with Carol; its id is the data string without the first
        // character, the form the store lookups below use.
        String mine = Im.call(alice, "user/creatediscussgroup", "users", carol.s("id"), "gname", "", "need_id", "")
                .get("data").getAsString();
        Im.call(alice, "user/creatediscussgroup", "id", mine.substring(1), "is_freein", "1");
        // Dave's join request on that group is what the application category shows.
        Im.call(dave, "user/joindiscuss", "group_id", mine.substring(1), "need_id", "0");
        // Carol invites Alice to Bob's group, which needs its leader's consent
        String bobs = Im.call(bob, "user/creatediscussgroup", "users", carol.s("id"), "gname", "", "need_id", "")
                .get("data").getAsString();
        Im.call(bob, "user/creatediscussgroup", "id", bobs.substring(1), "is_freein", "1");
        // Carol, not the leader, adds Alice to Bob's group, and this is what Alice later accepts
        // as an invitation.
        Im.call(carol, "user/discussgroupadduser", "group_id", bobs.substring(1), "users", alice.s("id"));

        MainActivity main = Im.signedIn(alice);
        View list = notices(main);
        // Waits until the invitation category is shown before any category is opened.
        await("the notices", () -> { Im.laidOut((RecyclerView) list); return visibleTexts(list).contains("入群邀请"); });

        // friend request: accept with a remark
        Im.tapRow(list, "好友申请");
        FriendsRequestActivity requests = next(main, FriendsRequestActivity.class);
        RecyclerView rows = requests.findViewById(R.id.rv_guanzhu);
        await("the request", () -> { Im.laidOut(rows); return visibleTexts(rows).contains("I am Bob"); });
        // Accepting row 0 opens a dialog whose et_content takes the remark here.
        rows.getChildAt(0).findViewById(R.id.tv_add_friend).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_content)).setText("Bobby");
        remark.findViewById(R.id.tv_sure).performClick();
        await("friends", () -> alice.list("friends").contains(bob.s("id")));
        assertEquals("已同意", lastToast());
        // The row's label switches to 已添加 only after the accept is processed, so it is awaited.
        await("the row marked", () -> { Im.laidOut(rows); return visibleTexts(rows).contains("已添加"); });
        requests.finish();

        // join application: approve
        Im.tapRow(list, "入群申请");
        RuQunActivity applications = next(main, RuQunActivity.class);
        View appRows = applications.findViewById(R.id.rv_guanzhu);
        await("the application", () -> { Im.laidOut((RecyclerView) appRows); return ((RecyclerView) appRows).getChildCount() > 0; });
        ((RecyclerView) appRows).getChildAt(0).performClick();
        RuqunDetailsActivity application = next(applications, RuqunDetailsActivity.class);
        tap(application, R.id.tv_tongyi);
        // Approval is verified only through the members list of Alice's group in the store.
        await("Dave in the group", () -> AppHarness.server().store.find("discussgroups", mine.substring(1)).list("members").contains(dave.s("id")));

        // invitation: accept
        Im.tapRow(list, "入群邀请");
        RuQunyyaoqingActivity invitations = next(main, RuQunyyaoqingActivity.class);
        View invRows = invitations.findViewById(R.id.rv_guanzhu);
        await("the invitation", () -> { Im.laidOut((RecyclerView) invRows); return ((RecyclerView) invRows).getChildCount() > 0; });
        ((RecyclerView) invRows).getChildAt(0).performClick();
        RuqunYaoqingDetailsActivity invitation = next(invitations, RuqunYaoqingDetailsActivity.class);
        // The invitation details must name the inviter.
        assertTrue(((TextView) invitation.findViewById(R.id.tv_content)).getText().toString().contains("Carol"));
        tap(invitation, R.id.tv_tongyi);
        // Acceptance puts Alice in the members of Bob's group and shows the same 已同意 toast as the
        // friend accept.
        await("Alice in Bob's group", () -> AppHarness.server().store.find("discussgroups", bobs.substring(1)).list("members").contains(alice.s("id")));
        assertEquals("已同意", lastToast());
    }
}
