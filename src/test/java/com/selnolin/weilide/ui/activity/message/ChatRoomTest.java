package com.selnolin.weilide.ui.activity.message;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.rong.ConversationActivity;
import com.selnolin.weilide.ui.activity.rong.Im;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Before
    public void reset() {
        RongIMClient.resetStandIn();
    }

    /** A discussion group of the need's room, led by leader with one more member, named, with its settings: its id. */
    private static String group(Rec leader, String need, Rec member, String name, String... settings) {
        String id = Im.call(leader, "user/creatediscussgroup", "users", member.s("id"), "gname", "", "need_id", need)
                .get("data").getAsString().substring(1);
        String[] kv = Arrays.copyOf(new String[] {"id", id, "gname", name}, 4 + settings.length);
        System.arraycopy(settings, 0, kv, 4, settings.length);
        Im.call(leader, "user/creatediscussgroup", kv);
        return id;
    }

    private static List<String> members(String need) {
        return AppHarness.server().store.find("rooms", need).list("members");
    }

    /** The need's room chat, entered from the need's page. */
    static ConversationActivity room(MainActivity main, String need, String title) {
        NeedInfoActivity info = Robolectric.buildActivity(NeedInfoActivity.class,
                new Intent(main, NeedInfoActivity.class).putExtra("ID", need)).setup().get();
        await("the need", () -> visibleTexts(info.getWindow().getDecorView()).contains(title));
        tap(info, R.id.tv_members_count);
        ConversationActivity chat = Im.conversation(info).get();
        await("the room's header", () -> title.contentEquals(((TextView) chat.findViewById(R.id.tv_title)).getText()));
        return chat;
    }

    /** The position in the lettered list of the row that shows this name. */
    private static int row(me.yokeyword.indexablerv.IndexableLayout2 list, String name) {
        RecyclerView rv = Im.laidOut(list.getRecyclerView());
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (visibleTexts(rv.getChildAt(i)).contains(name)) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void roomMembersRankingAndItsGroupsJoinedFreelyOrByApplication() {
        Rec bob = Im.user("13817000071", "Bob");
        Rec carol = Im.user("13817000072", "Carol");
        String need = Im.need(bob, "Paint my fence");
        members(need).add(carol.s("id"));
        Im.call(bob, "user/chatclick", "need_id", need, "uid", carol.s("id"));
        String free = group(carol, need, bob, "Painters");
        String closed = group(carol, need, bob, "Closed", "is_freein", "1");
        group(carol, need, bob, "Ladies", "gsex", "2");
        Rec alice = AppHarness.signIn("13817000073", "Alice");
        MainActivity main = Im.signedIn(alice);
        ConversationActivity chat = room(main, need, "Paint my fence");

        // the ranking: Carol, liked once, on top
        RecyclerView strip = Im.laidOut((RecyclerView) chat.findViewById(R.id.rcl_view));
        await("the members' strip", () -> Im.laidOut(strip).getChildCount() > 0);
        strip.getChildAt(0).performClick();
        ChatRoomRankingActivity ranking = next(chat, ChatRoomRankingActivity.class);
        RecyclerView ranks = ranking.findViewById(R.id.rcl_view);
        await("the ranking", () -> Im.laidOut(ranks).getChildCount() == 3);
        assertTrue(visibleTexts(ranks.getChildAt(0)).contains("Carol"));

        // the members, searched; no dissolving for a plain member
        tap(chat, R.id.iv_members);
        MsgChatRoomActivity info = next(chat, MsgChatRoomActivity.class);
        await("the members", () -> "群成员(3)".contentEquals(((TextView) info.findViewById(R.id.rb_1)).getText()));
        assertEquals("讨论组(3)", ((TextView) info.findViewById(R.id.rb_2)).getText().toString());
        RecyclerView list = ((me.yokeyword.indexablerv.IndexableLayout2) info.findViewById(R.id.indexableLayout)).getRecyclerView();
        assertTrue(visibleTexts(Im.laidOut(list)).containsAll(Arrays.asList("Alice", "Bob", "Carol")));
        type(info, R.id.et_search, "Car");
        assertTrue(visibleTexts(Im.laidOut(list)).contains("Carol"));
        assertFalse(visibleTexts(Im.laidOut(list)).contains("Bob"));
        assertEquals(View.GONE, info.findViewById(R.id.tv_jiesan).getVisibility());

        // the groups: one Alice may not join, one that asks its leader
        tap(info, R.id.rb_2);
        View groups = info.findViewById(R.id.rcl_view_zu);
        Im.tapRow(groups, "Ladies");
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("知道了"));
        Im.tapRow(groups, "Closed");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await("the application", () -> "申请入群成功，请等待群主同意".equals(lastToast()));
        assertTrue(AppHarness.server().store.table("notices").stream().anyMatch(n -> n.i("type") == 15
                && carol.s("id").equals(n.s("uid")) && closed.equals(((Rec) n.get("extra_content")).s("discuss_id"))));
        assertFalse(AppHarness.server().store.find("discussgroups", closed).list("members").contains(alice.s("id")));
        Im.tapRow(groups, "Closed");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await("asked once only", () -> "已申请，请等待组长同意".equals(lastToast()));

        // the room's group list, from the chat's "+": a free group joined at once
        tap(chat, R.id.iv_add_chat);
        MsgChatGroupActivity list2 = next(chat, MsgChatGroupActivity.class);
        View rows = list2.findViewById(R.id.rcl_view_zu);
        await("the groups", () -> Im.tapRowIfShown(rows, "Painters"));
        ConversationActivity painters = Im.conversation(list2).get();
        assertEquals("s" + free, painters.getIntent().getData().getQueryParameter("targetId"));
        assertTrue(AppHarness.server().store.find("discussgroups", free).list("members").contains(alice.s("id")));

        // leaving the room
        tap(info, R.id.tv_exit);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(sure.getWindow().getDecorView()).contains("是否确认退出聊天室？"));
        sure.findViewById(R.id.tv_sure).performClick();
        await("out of the room", () -> !members(need).contains(alice.s("id")));
        await("the screen closed", info::isFinishing);
    }

    @Test
    public void ownerDissolvesOnlyAsTheLastMemberElseHandsTheRoomToTheTopOfTheRanking() {
        Rec eve = Im.user("13817000075", "Eve");
        Rec dan = AppHarness.signIn("13817000074", "Dan");
        String need = Im.need(dan, "Walk my dog");
        members(need).add(eve.s("id"));
        MainActivity main = Im.signedIn(dan);
        ConversationActivity chat = room(main, need, "Walk my dog");

        tap(chat, R.id.iv_members);
        MsgChatRoomActivity info = next(chat, MsgChatRoomActivity.class);
        await("the members", () -> "群成员(2)".contentEquals(((TextView) info.findViewById(R.id.rb_1)).getText()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_jiesan).getVisibility());
        tap(info, R.id.tv_jiesan);
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法解散聊天室！仅群成员剩余自己可解散"));
        assertTrue(members(need).contains(dan.s("id")));

        // removing a member by swiping his row: not himself, Frank yes
        Rec frank = Im.user("13817000076", "Frank");
        members(need).add(frank.s("id"));
        info.finish();
        tap(chat, R.id.iv_members);
        MsgChatRoomActivity again = next(chat, MsgChatRoomActivity.class);
        await("the members", () -> "群成员(3)".contentEquals(((TextView) again.findViewById(R.id.rb_1)).getText()));
        me.yokeyword.indexablerv.IndexableLayout2 rows = again.findViewById(R.id.indexableLayout);
        rows.clickSwipeMenu(row(rows, "Dan"));
        assertEquals("不能移除自己", lastToast());
        rows.clickSwipeMenu(row(rows, "Frank"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await("Frank removed", () -> !members(need).contains(frank.s("id")));
        await("the count", () -> "群成员(2)".contentEquals(((TextView) again.findViewById(R.id.rb_1)).getText()));
        assertFalse(visibleTexts(Im.laidOut(rows.getRecyclerView())).contains("Frank"));

        // the owner leaves: Eve gets the room
        tap(again, R.id.tv_exit);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(sure.getWindow().getDecorView()).toString().contains("亲爱的群主"));
        sure.findViewById(R.id.tv_sure).performClick();
        await("Eve owns the room", () -> eve.s("id").equals(AppHarness.server().store.find("rooms", need).s("uid")));

        // alone in a room of his own: dissolved
        String alone = Im.need(dan, "Water my plants");
        ConversationActivity chat2 = room(main, alone, "Water my plants");
        tap(chat2, R.id.iv_members);
        MsgChatRoomActivity info2 = next(chat2, MsgChatRoomActivity.class);
        await("the members", () -> "群成员(1)".contentEquals(((TextView) info2.findViewById(R.id.rb_1)).getText()));
        tap(info2, R.id.tv_jiesan);
        await("dissolved", () -> "1".equals(AppHarness.server().store.find("rooms", alone).s("type")));
        await("the screen closed", info2::isFinishing);
    }
}
