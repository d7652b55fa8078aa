/*
 * Tests group chats built from the contacts screen or through the server API, run under
 * Robolectric against the in-memory IM store, which each test resets. The first test walks one
 * group through creation, renaming, adding a member, handing over the lead and leaving. After each
 * step it checks both the screens and the server's discussgroups record. Other tests check that
 * picks survive a search filter, that other members' group messages raise the notice count and
 * reach the conversation list, and that the leader's sex setting is stored. A group's chat target
 * starts with n, and the rest is its discussgroups id, which Uri reads back from the chat's
 * intent.
 */
package com.selnolin.weilide.ui.activity.rong;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.message.ChatDiscussionDetailsActivity;
import com.selnolin.weilide.ui.activity.message.ChooseLeaderActivity;
import com.selnolin.weilide.ui.activity.message.TongXunLuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Before
    public void reset() {
        // Resets the IM client ahead of each test so one test's groups and messages do not leak
        // into the next.
        RongIMClient.resetStandIn();
    }

    /**
     * Makes two users friends on both sides by adding each one's id to the other's friends list on
     * their server records, before the app loads them.
     */
    static void befriend(Rec a, Rec b) {
        a.list("friends").add(b.s("id"));
        b.list("friends").add(a.s("id"));
    }

    @Test
    public void groupFromTheContactsRenamedGrownHandedOverAndLeft() {
        Rec bob = Im.user("13817000022", "Bob");
        Rec carol = Im.user("13817000023", "Carol");
        Rec dave = Im.user("13817000024", "Dave");
        Rec alice = AppHarness.signIn("13817000021", "Alice");
        befriend(alice, bob);
        befriend(alice, carol);
        befriend(alice, dave);
        MainActivity main = Im.signedIn(alice);

        tap(main, R.id.ll_tab3);
        tap(main, R.id.iv_user);
        // The contacts screen's right title icon opens a second contacts screen, used to pick the
        // members.
        TongXunLuActivity contacts = next(main, TongXunLuActivity.class);
        tap(contacts, R.id.iv_title_right);
        TongXunLuActivity pick = next(contacts, TongXunLuActivity.class);
        await("the friends", () -> AppHarness.visibleTexts(pick.getWindow().getDecorView()).contains("Carol"));
        // Creating a group with nobody picked only shows a toast.
        tap(pick, R.id.tv_title_right);
        assertEquals("请选择成员", lastToast());
        Im.tapRow(pick.getWindow().getDecorView(), "Bob");
        Im.tapRow(pick.getWindow().getDecorView(), "Carol");
        tap(pick, R.id.tv_title_right);
        ActivityController<ConversationActivity> opened = Im.conversation(pick);
        ConversationActivity chat = opened.get();
        TextView title = chat.findViewById(R.id.tv_head_title);
        // The new group's head title joins the members' names with 、, creator first, and ends with
        // the count.
        await("the members' names", () -> "Alice、Bob、Carol(3)".contentEquals(title.getText()));
        String target = Uri(chat);
        assertTrue(target, target.startsWith("n"));
        Im.say(chat, "hi all");
        // Alice's message reaches Carol's side of the group in the store.
        assertEquals(1, InMemoryIMStore.getInstance().getMessages(carol.s("id"), Conversation.ConversationType.GROUP, target).size());

        tap(chat, R.id.iv_members);
        ChatDiscussionDetailsActivity details = next(chat, ChatDiscussionDetailsActivity.class);
        // The server's record for the group is found by the target without its leading n, and the
        // later steps check it.
        Rec group = AppHarness.server().store.find("discussgroups", target.substring(1));

        // rename
        await("the group's details", () -> "群成员(3)".contentEquals(((TextView) details.findViewById(R.id.tv_member_num)).getText()));
        // A name of spaces alone is refused with a toast; a real name is saved to gname and shows
        // up in the open chat's title.
        type(details, R.id.et_name, "  ");
        tap(details, R.id.tv_save);
        assertEquals("请输入群名称", lastToast());
        type(details, R.id.et_name, "Bikers");
        tap(details, R.id.tv_save);
        await("the new name", () -> "Bikers".equals(group.s("gname")));
        await("the chat's new title", () -> "Bikers".contentEquals(title.getText()));

        // add a member
        Im.laidOut(details.findViewById(R.id.rcl_view)).findViewById(R.id.rl_add).performClick();
        // The add button in the laid-out member grid opens contacts again, where Dave is picked
        // and joins the record's members.
        TongXunLuActivity add = next(details, TongXunLuActivity.class);
        await("the friends to add", () -> AppHarness.visibleTexts(add.getWindow().getDecorView()).contains("Dave"));
        Im.tapRow(add.getWindow().getDecorView(), "Dave");
        tap(add, R.id.tv_title_right);
        await("Dave in the group", () -> group.list("members").contains(dave.s("id")));

        // hand the lead over
        tap(details, R.id.ll_zhuanrang);
        // Choosing a new leader with nobody picked only shows a toast; picking Bob makes him the
        // record's master.
        ChooseLeaderActivity leader = next(details, ChooseLeaderActivity.class);
        tap(leader, R.id.ll_title_right);
        assertEquals("请选择新组长", lastToast());
        Im.tapRow(leader.getWindow().getDecorView(), "Bob");
        tap(leader, R.id.ll_title_right);
        await("Bob leads", () -> bob.s("id").equals(group.s("master")));

        // leave
        tap(details, R.id.tv_exit);
        // Leaving asks for confirmation; once it is confirmed, Alice drops out of members and her
        // chat activity finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await("out of the group", () -> !group.list("members").contains(alice.s("id")));
        await("the chat closed", chat::isFinishing);
        // the group's chat follows its members: Dave, added, hears Bob; Alice, gone, does not
        InMemoryIMStore.getInstance().add(bob.s("id"), Conversation.ConversationType.GROUP, target, TextMessage.obtain("bye"), null);
        assertEquals(2, InMemoryIMStore.getInstance().getMessages(dave.s("id"), Conversation.ConversationType.GROUP, target).size());
        assertEquals(0, InMemoryIMStore.getInstance().getUnreadCount(alice.s("id")));
    }

    @Test
    public void aGroupKeepsTheFriendsPickedBeforeASearch() {
        Rec hana = Im.user("13817000031", "Hana");
        Rec ivan = Im.user("13817000032", "Ivan");
        Rec jack = AppHarness.signIn("13817000030", "Jack");
        befriend(jack, hana);
        befriend(jack, ivan);
        MainActivity main = Im.signedIn(jack);

        tap(main, R.id.ll_tab3);
        tap(main, R.id.iv_user);
        TongXunLuActivity contacts = next(main, TongXunLuActivity.class);
        tap(contacts, R.id.iv_title_right);
        TongXunLuActivity pick = next(contacts, TongXunLuActivity.class);
        await("the friends", () -> AppHarness.visibleTexts(pick.getWindow().getDecorView()).contains("Ivan"));
        // Hana is picked before the search narrows the list to Ivan, and both must end up in the
        // group, so picks made earlier survive the filter.
        Im.tapRow(pick.getWindow().getDecorView(), "Hana");
        type(pick, R.id.et_search, "Ivan");
        Im.tapRow(pick.getWindow().getDecorView(), "Ivan");
        tap(pick, R.id.tv_title_right);
        // The group is looked up from the chat that the create step opens.
        Rec group = AppHarness.server().store.find("discussgroups", Uri(Im.conversation(pick).get()).substring(1));
        assertTrue(group.list("members").containsAll(Arrays.asList(hana.s("id"), ivan.s("id"))));
    }

    @Test
    public void aGroupsOtherMembersGetItsMessages() {
        Rec gwen = Im.user("13817000025", "Gwen");
        Rec emil = Im.user("13817000026", "Emil");
        Rec fiona = AppHarness.signIn("13817000027", "Fiona");
        MainActivity main = Im.signedIn(fiona);
        TextView count = main.findViewById(R.id.tv_message_count);
        // Fiona starts with 3 notices shown, which the group's messages then add to.
        await("the notice count", () -> count.isShown() && "3".contentEquals(count.getText()));

        // Gwen creates the group over the API with Emil and Fiona and need_id 0; the data in the
        // reply is the group's chat target.
        String group = Im.call(gwen, "user/creatediscussgroup", "users", emil.s("id") + "," + fiona.s("id"),
                "need_id", "0").get("data").getAsString();
        InMemoryIMStore.getInstance().add(gwen.s("id"), Conversation.ConversationType.GROUP, group, TextMessage.obtain("hello"), null);
        InMemoryIMStore.getInstance().add(emil.s("id"), Conversation.ConversationType.GROUP, group, TextMessage.obtain("hi there"), null);
        // Two messages from the other members raise the count from 3 to 5.
        await("the group's messages counted", () -> "5".contentEquals(count.getText()));
        tap(main, R.id.ll_tab3);
        tap(main, R.id.rl_home_click_3);
        // The conversation list shows the group with its latest message.
        await("the group in the conversation list", () -> Im.rowTexts(Im.listOf(main.findViewById(R.id.vp_pager))).contains("hi there"));
    }

    @Test
    public void theLeaderLimitsTheGroupToMen() {
        Rec hugo = Im.user("13817000028", "Hugo");
        Rec ivy = AppHarness.signIn("13817000029", "Ivy");
        // The group is created over the API, so its chat is opened with startConversation rather
        // than through contacts.
        String target = Im.call(ivy, "user/creatediscussgroup", "users", hugo.s("id"), "need_id", "0")
                .get("data").getAsString();
        Rec group = AppHarness.server().store.find("discussgroups", target.substring(1));
        MainActivity main = Im.signedIn(ivy);
        RongIM.getInstance().startConversation(main, Conversation.ConversationType.GROUP, target, "");
        ConversationActivity chat = Im.conversation(main).get();
        await("the members' names", () -> "Ivy、Hugo(2)".contentEquals(((TextView) chat.findViewById(R.id.tv_head_title)).getText()));
        tap(chat, R.id.iv_members);
        ChatDiscussionDetailsActivity details = next(chat, ChatDiscussionDetailsActivity.class);
        await("the group's details", () -> "群成员(2)".contentEquals(((TextView) details.findViewById(R.id.tv_member_num)).getText()));
        type(details, R.id.et_name, "Lads");
        // rb_man is selected before saving, and the saved record carries gsex 1 alongside the new
        // name.
        tap(details, R.id.rb_man);
        tap(details, R.id.tv_save);
        await("the new name", () -> "Lads".equals(group.s("gname")));
        assertEquals("1", group.s("gsex"));
    }

    /**
     * Reads the targetId query parameter from the data URI of the intent that started the chat;
     * the tests use it as the group's chat target.
     */
    static String Uri(ConversationActivity chat) {
        return chat.getIntent().getData().getQueryParameter("targetId");
    }
}
