/*
 * Robolectric tests of red packets in the IM chats, each run against the harness server whose
 * store the tests read after driving the screens. A packet sent from a private chat stops at the
 * payment dialog, and both failed payment routes leave unpaid orders. A packet delivered into a
 * chat can be opened once, and its detail screen shows the receiver. A packet sent in a discussion
 * group is recorded against that group, and a zero total with two packets is refused before
 * payment. Most tests reach the chat through `chatWith`, which goes from the other user's profile
 * to the conversation its message button starts.
 */
package com.selnolin.weilide.ui.activity.rong;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.rongextension.messageandprovider.BjRedPacketMessage;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.utils.RongChatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * Runs before every test, so the IM client's messages and state from an earlier test do not
     * leak into the next one.
     */
    @Before
    public void reset() {
        RongIMClient.resetStandIn();
    }

    /**
     * Opens the profile page of `other` and returns the private chat that its message button
     * opens.
     */
    private static ConversationActivity chatWith(MainActivity main, Rec other) {
        Intent i = new Intent(main, OtherUserMainActivity.class).putExtra("TYPE", "2").putExtra("UID", other.s("id"));
        OtherUserMainActivity page = Robolectric.buildActivity(OtherUserMainActivity.class, i).setup().get();
        // The message button is tapped only once the profile shows the nick name, that is, after
        // the profile has loaded.
        await("the profile", () -> visibleTexts(page.getWindow().getDecorView()).contains(other.s("nick_name")));
        tap(page, R.id.tv_message);
        // `Im.conversation` waits for the page's next started Intent, checks that it uses the rong
        // scheme, and builds the conversation screen from it.
        return Im.conversation(page).get();
    }

    @Test
    public void sendingAPacketStopsAtTheUnpaidOrder() {
        Rec bob = Im.user("13817000032", "Bob");
        Rec alice = AppHarness.signIn("13817000031", "Alice");
        // A known balance, so the end of the test can show that neither failed payment took money
        // from it.
        alice.put("user_blance", "50.00");
        ConversationActivity chat = chatWith(Im.signedIn(alice), bob);

        Im.plugin(chat, "红包");
        // The plugin starts the packet screen for a result. Robolectric does not launch it, so the
        // test builds it from the recorded Intent.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        RedPackageActivity red = Robolectric.buildActivity(RedPackageActivity.class, started).setup().get();
        // With no amount typed, confirming only raises a toast and opens no dialog.
        tap(red, R.id.tv_sure);
        assertEquals("请输入金额", lastToast());
        type(red, R.id.et_money, "5");
        type(red, R.id.et_remark, "for the bike");
        tap(red, R.id.tv_sure);

        // The payment dialog offers both ways to pay. The test treats `rb_2` as Alipay and `rb_1`
        // as WeChat, as its await labels say.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(pay.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("微信支付", "支付宝支付")));
        pay.findViewById(R.id.rb_2).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        await("Alipay's answer", () -> "支付失败".equals(lastToast()));

        // A second confirm opens a fresh dialog, because the first attempt did not finish the
        // screen.
        tap(red, R.id.tv_sure);
        pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.rb_1).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        await("WeChat's answer", () -> "没有安装微信".equals(lastToast()));

        // Each confirm created one order with status "0". The typed "5" is stored as "5.00", so
        // both attempts give a count of 2.
        long unpaid = AppHarness.server().store.table("packets").stream()
                .filter(p -> p.s("uid").equals(alice.s("id")) && "0".equals(p.s("status")) && "5.00".equals(p.s("total"))).count();
        assertEquals(2, unpaid);
        assertEquals("50.00", alice.s("user_blance"));
        // Nothing was paid, so the packet screen stays open.
        assertTrue(!red.isFinishing());
    }

    @Test
    public void openingAPacketInTheChatAndItsReceivers() {
        Rec bob = Im.user("13817000042", "Bob");
        // This password is the `pwd` that the `sendredbag` call below sends; the call fails unless
        // they match.
        bob.put("paypwd", "123456");
        Rec alice = AppHarness.signIn("13817000041", "Alice");
        ConversationActivity chat = chatWith(Im.signedIn(alice), bob);

        // Bob's packet is made through the server endpoint. `Im.call` throws unless the reply's
        // code is 1, and the packet id comes from the reply's data.
        String packet = Im.call(bob, "user/sendredbag", "type", "1", "money", "3", "num", "1", "mark", "for you",
                "pay_type", "3", "pwd", "123456", "need_id", "", "discuss_id", "")
                .getAsJsonObject("data").get("packet_id").getAsString();
        // The chat message for the packet is built by hand and delivered to Alice's private
        // conversation with Bob, with Bob as its sender.
        BjRedPacketMessage envelope = BjRedPacketMessage.obtain(packet, "个人红包", "for you", "[个人红包] for you");
        envelope.setUserInfo(new UserInfo(bob.s("id"), "Bob", Uri.parse("")));
        RongIMClient.deliverMessage(bob.s("id"), Conversation.ConversationType.PRIVATE, alice.s("id"), envelope);

        ListView messages = Im.listOf(chat.findViewById(R.id.conversation));
        await("the packet in the chat", () -> messages.getAdapter().getCount() == 1);
        // Takes the last clickable view in the first row that is not the avatar image. If no view
        // matches, `bubble` stays null and the click below fails.
        View bubble = null;
        for (View v : Im.views(Im.row(messages, 0))) {
            if (v.hasOnClickListeners() && !(v instanceof io.rong.imkit.widget.AsyncImageView)) {
                bubble = v;
            }
        }
        bubble.performClick();
        // The open dialog is shown asynchronously, so the test waits until the latest dialog is
        // both present and showing.
        await("the packet to open", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog open = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(open.getWindow().getDecorView()).contains("for you"));
        // Tapping open grabs the packet; the server credits the 3 sent by Bob as "3.00" to Alice's
        // income.
        open.findViewById(R.id.iv_kai).performClick();
        await("the money", () -> "3.00".equals(alice.s("user_income")));

        // The detail screen that the grab started, built by the harness.
        RedPacketDetailActivity detail = AppHarness.next(chat, RedPacketDetailActivity.class);
        await("who got it", () -> visibleTexts(detail.getWindow().getDecorView()).contains("Alice"));
        // the receiver sees that she took it (not "expired") and how much
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("红包金额3.00元，已领取"));
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("3.00元"));
        // Bob was told that Alice took it
        assertEquals(2, io.rong.imlib.InMemoryIMStore.getInstance()
                .getMessages(bob.s("id"), Conversation.ConversationType.PRIVATE, alice.s("id")).size());

        // a second tap: the bubble says she has taken it (no second grab)
        bubble.performClick();
        // The second tap only marks the row; the income check below shows no second 3.00 was
        // added.
        await("the bubble marked", () -> visibleTexts(Im.row(messages, 0)).contains("已领取"));
        assertEquals("3.00", alice.s("user_income"));
    }

    @Test
    public void aPacketInADiscussionGroupIsRecordedAgainstThatGroup() {
        Rec bob = Im.user("13817000052", "Bob");
        Rec alice = AppHarness.signIn("13817000051", "Alice");
        MainActivity main = Im.signedIn(alice);
        // Makes a discussion group with Bob; the reply's data is the group id used to open the
        // group chat.
        String group = Im.call(alice, "user/creatediscussgroup", "users", bob.s("id"), "need_id", "0")
                .get("data").getAsString();
        // Opens the group conversation from the main screen; `Im.conversation` then follows the
        // Intent this starts.
        RongChatUtils.chatRongIM(main, Conversation.ConversationType.GROUP, group, "", null);
        ConversationActivity chat = Im.conversation(main).get();

        Im.plugin(chat, "红包");
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        RedPackageActivity red = Robolectric.buildActivity(RedPackageActivity.class, started).setup().get();
        // 4 split into 2 packets, paid the Alipay way so that an unpaid order is stored.
        type(red, R.id.et_money, "4");
        type(red, R.id.et_num, "2");
        tap(red, R.id.tv_sure);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.rb_2).performClick();
        pay.findViewById(R.id.btn_sure).performClick();
        await("Alipay's answer", () -> "支付失败".equals(lastToast()));

        Rec packet = AppHarness.server().store.table("packets").stream()
                .filter(p -> p.s("uid").equals(alice.s("id"))).findFirst().get();
        // The stored `discuss_id` is the group id without its first character.
        assertEquals(group.substring(1), packet.s("discuss_id"));
    }

    @Test
    public void aLuckyPacketWhoseTotalIsSetBackToZeroIsNotPaid() {
        Rec bob = Im.user("13817000062", "Bob");
        Rec alice = AppHarness.signIn("13817000061", "Alice");
        MainActivity main = Im.signedIn(alice);
        String group = Im.call(alice, "user/creatediscussgroup", "users", bob.s("id"), "need_id", "0")
                .get("data").getAsString();
        RongChatUtils.chatRongIM(main, Conversation.ConversationType.GROUP, group, "", null);
        ConversationActivity chat = Im.conversation(main).get();

        Im.plugin(chat, "红包");
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        RedPackageActivity red = Robolectric.buildActivity(RedPackageActivity.class, started).setup().get();
        // The count is typed first, then the total is set to 5 and back to 0. The check runs on
        // the last value, which gives 0 per packet for 2 packets, below the 0.01 floor.
        type(red, R.id.et_num, "2");
        type(red, R.id.et_money, "5");
        type(red, R.id.et_money, "0");
        tap(red, R.id.tv_sure);
        assertEquals("单个红包金额不能小于0.01", lastToast());
    }
}
