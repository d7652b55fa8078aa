/*
 * Drives the flow where a signed-in member of a need's chat room opens the room's discussion-group
 * list, picks other room members and creates a group. Five users are made. Three of them (Carol,
 * Dave and Alice) are added to the room's member list on the in-process server, and Erin is left
 * out, so the test can check that the picker offers only room members. It then checks the group
 * conversation that opens, the stored group record, and that the group's row in the list opens the
 * same conversation.
 */
package com.selnolin.weilide.ui.activity.message;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.rong.ConversationActivity;
import com.selnolin.weilide.ui.activity.rong.Im;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class RoomGroupTest {

    @Test
    public void discussionGroupMadeFromTheRoomsGroupListOfItsMembers() {
        // Reset before any user or need is made, because static state outlives a single test here
        // and would otherwise carry over from earlier tests.
        RongIMClient.resetStandIn();
        Rec bob = Im.user("13817000121", "Bob");
        Rec carol = Im.user("13817000122", "Carol");
        Rec dave = Im.user("13817000123", "Dave");
        Im.user("13817000124", "Erin");
        String need = Im.need(bob, "Move my sofa");
        Rec alice = AppHarness.signIn("13817000125", "Alice");
        // The ids are added straight to the list the store returns. The later checks that Carol
        // and Dave appear in the picker rely on this being the room's live member list. Erin is
        // never added.
        List<String> room = AppHarness.server().store.find("rooms", need).list("members");
        room.addAll(Arrays.asList(carol.s("id"), dave.s("id"), alice.s("id")));
        MainActivity main = Im.signedIn(alice);
        ConversationActivity chat = ChatRoomTest.room(main, need, "Move my sofa");

        tap(chat, R.id.iv_add_chat);
        MsgChatGroupActivity groups = next(chat, MsgChatGroupActivity.class);
        View rows = groups.findViewById(R.id.rcl_view_zu);
        // Waiting for the empty-state text shows that the group list for this need has loaded with
        // no groups before "+" is tapped.
        await("no groups yet", () -> visibleTexts(groups.getWindow().getDecorView()).contains("暂无讨论组哦~~"));

        // the "+": the room's members other than me to choose from
        tap(groups, R.id.iv_title_right);
        TongXunLuActivity pick = next(groups, TongXunLuActivity.class);
        // The picker is opened in its create-group mode, shown by the 创建讨论组 heading.
        assertEquals("创建讨论组", ((TextView) pick.findViewById(R.id.tv_head_title)).getText().toString());
        await("the room's members", () -> visibleTexts(pick.getWindow().getDecorView()).contains("Dave"));
        List<String> shown = visibleTexts(pick.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("Bob", "Carol")));
        // The signed-in user is not offered in her own picker, and Erin, who is outside the room,
        // is never listed.
        assertFalse(shown.contains("Alice"));
        assertFalse(shown.contains("Erin"));
        tap(pick, R.id.tv_title_right);
        // Confirming with nothing selected is refused with a toast and the picker stays open, so
        // rows can still be tapped afterwards.
        assertEquals("请选择成员", lastToast());
        Im.tapRow(pick.getWindow().getDecorView(), "Carol");
        Im.tapRow(pick.getWindow().getDecorView(), "Dave");
        tap(pick, R.id.tv_title_right);

        // the new group's chat opens; the group belongs to the need, Alice leads it
        ConversationActivity group = Im.conversation(pick).get();
        String target = group.getIntent().getData().getQueryParameter("targetId");
        // The conversation target is the group's record id prefixed with "s". Dropping the first
        // character gives the key into the "discussgroups" table, so a target of "s42" would read
        // record "42".
        assertTrue(target, target.startsWith("s"));
        TextView title = group.findViewById(R.id.tv_head_title);
        // The title is filled in asynchronously: the members' names joined by 、 with the creator
        // first, followed by the member count in parentheses.
        await("the members' names", () -> "Alice、Carol、Dave(3)".contentEquals(title.getText()));
        Rec made = AppHarness.server().store.find("discussgroups", target.substring(1));
        assertEquals(need, made.s("need_id"));
        assertEquals(alice.s("id"), made.s("master"));
        // Members are stored with the creator first, then the picked users in the order this test
        // tapped them.
        assertEquals(Arrays.asList(alice.s("id"), carol.s("id"), dave.s("id")), made.list("members"));
        // and the room's group list shows it, entered at once (already in it)
        await("the new group listed", () -> Im.tapRowIfShown(rows, "Alice、Carol、Dave"));
        // The conversation opened from the list must target the same id as the one opened on
        // creation.
        assertEquals(target, Im.conversation(groups).get().getIntent().getData().getQueryParameter("targetId"));
    }
}
