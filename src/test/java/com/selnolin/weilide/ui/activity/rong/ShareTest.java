/*
 * A Robolectric test of sharing a need from its detail screen in four ways, each started from the
 * share dialog. Copying puts a link with the need id on the clipboard. The WeChat option only
 * raises a toast. Sharing to a friend or to a chat room goes through a pick list and a confirm
 * dialog, and then the need arrives as a `RichContactMessage`. The users, friendships and room
 * membership are all set up through the harness server before Alice's main screen is built.
 */
package com.selnolin.weilide.ui.activity.rong;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.rongextension.messageandprovider.RichContactMessage;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.message.ChatGroupListActivity;
import com.selnolin.weilide.ui.activity.message.TongXunLuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Each share starts from a fresh tap on the share count, and the dialog it opens is returned.
     */
    private static Dialog share(NeedInfoActivity info) {
        tap(info, R.id.tv_share_count);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareANeedToAFriendToARoomAndByLink() {
        RongIMClient.resetStandIn();
        Rec bob = Im.user("13817000062", "Bob");
        Rec carol = Im.user("13817000063", "Carol");
        // Two needs by Bob; the second one's chat room is the room that Alice joins and shares
        // into.
        String need = Im.need(bob, "Walk my dog");
        String room = Im.need(bob, "Paint my fence");
        Rec alice = AppHarness.signIn("13817000061", "Alice");
        // The friendship is written on both sides, so Carol appears in Alice's friends list.
        alice.list("friends").add(carol.s("id"));
        carol.list("friends").add(alice.s("id"));
        Im.call(alice, "need/pubjoingroup", "need_id", room);
        // The main screen is built only after all the data exists, so the IM connects as Alice
        // with her friends and room in place.
        MainActivity main = Im.signedIn(alice);

        NeedInfoActivity info = Robolectric.buildActivity(NeedInfoActivity.class,
                new Intent(main, NeedInfoActivity.class).putExtra("ID", need)).setup().get();
        await("the need", () -> visibleTexts(info.getWindow().getDecorView()).contains("Walk my dog"));

        // copy the link
        Im.tapRow(share(info).getWindow().getDecorView(), "复制链接");
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The link is the clip's first item, and it must carry `need_id=` with this need's id.
        assertTrue(link, link.contains("need_id=" + need));

        // WeChat is not installed here
        Im.tapRow(share(info).getWindow().getDecorView(), "微信好友");
        assertEquals("没有安装微信", lastToast());

        // to a friend
        Im.tapRow(share(info).getWindow().getDecorView(), "好友");
        TongXunLuActivity friends = next(info, TongXunLuActivity.class);
        await("the friends", () -> visibleTexts(friends.getWindow().getDecorView()).contains("Carol"));
        Im.tapRow(friends.getWindow().getDecorView(), "Carol");
        // The confirm dialog names the need being sent.
        Dialog toCarol = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(toCarol.getWindow().getDecorView()).contains("Walk my dog"));
        toCarol.findViewById(R.id.tv_sure).performClick();
        // Waiting for the conversation to open shows that the send step has finished before the
        // stored messages are read.
        Im.conversation(friends);
        List<Message> carolGot = InMemoryIMStore.getInstance().getMessages(carol.s("id"), Conversation.ConversationType.PRIVATE, alice.s("id"));
        assertEquals(1, carolGot.size());
        assertTrue(carolGot.get(0).getContent() instanceof RichContactMessage);

        // to a chat room of mine
        Im.tapRow(share(info).getWindow().getDecorView(), "多人聊天");
        ChatGroupListActivity rooms = next(info, ChatGroupListActivity.class);
        // The rooms list loads asynchronously, so each await attempt tries the row again until a
        // dialog other than Carol's appears.
        await("my rooms", () -> { Im.tapRowIfShown(rooms.getWindow().getDecorView(), "Paint my fence"); return ShadowDialog.getLatestDialog() != toCarol; });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Im.conversation(rooms);
        // Room messages are looked up under Bob's id and the room id.
        List<Message> roomGot = InMemoryIMStore.getInstance().getMessages(bob.s("id"), Conversation.ConversationType.GROUP, room);
        assertEquals(1, roomGot.size());
        assertTrue(roomGot.get(0).getContent() instanceof RichContactMessage);
        // The count is expected to reach 2 after the friend and room shares. It is polled because
        // the server is told asynchronously.
        await("the shares counted", () -> AppHarness.server().store.find("needs", need).i("share") == 2);
    }
}
