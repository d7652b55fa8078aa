/*
 * Exercises the app's chat screens under Robolectric against an in-memory IM client and message
 * store, which each test resets first. One test opens a private chat from a user's profile and
 * sends and receives messages. It then follows an unread message to the messages tab's badge and
 * conversation list, and back into the chat. Another enters a need's group room from the need page
 * and uses a portrait card to like and to give a gift paid in integral, then searches the room's
 * messages. The last checks that the room's header plays the need's voice recording, with Im and
 * AppHarness supplying sign-in, taps, waits and view lookups.
 */
package com.selnolin.weilide.ui.activity.rong;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.kcircle.NeedInfoActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;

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
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.InMemoryIMStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void reset() {
        // Runs before every test, so each starts from a freshly reset IM client rather than from
        // what an earlier test sent.
        RongIMClient.resetStandIn();
    }

    @Test
    public void privateChatFromAProfileAndTheListsUnreadCount() {
        Rec bob = Im.user("13817000002", "Bob");
        Rec alice = AppHarness.signIn("13817000001", "Alice");
        MainActivity main = Im.signedIn(alice);

        // Bob's page is opened directly by his id instead of through a search.
        Intent i = new Intent(main, OtherUserMainActivity.class).putExtra("TYPE", "2").putExtra("UID", bob.s("id"));
        OtherUserMainActivity other = Robolectric.buildActivity(OtherUserMainActivity.class, i).setup().get();
        await("Bob's page", () -> visibleTexts(other.getWindow().getDecorView()).contains("Bob"));
        tap(other, R.id.tv_message);
        // Im.conversation picks up the conversation activity the tap started and returns its
        // controller, which is kept so the chat can be closed fully later.
        ActivityController<ConversationActivity> opened = Im.conversation(other);
        ConversationActivity chat = opened.get();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_head_title)).getText().toString());
        Im.say(chat, "  ");
        Im.say(chat, "hello Bob");
        Im.say(chat, "are you there?");
        // Three sends but two stored messages: the one of spaces alone is never sent; the store is
        // read from Bob's side with Alice as the target.
        assertEquals(2, InMemoryIMStore.getInstance().getMessages(bob.s("id"), Conversation.ConversationType.PRIVATE, alice.s("id")).size());

        // deliverMessage plays an incoming message from Bob, which the open chat's list must show.
        RongIMClient.deliverMessage(bob.s("id"), Conversation.ConversationType.PRIVATE, alice.s("id"), TextMessage.obtain("yes, here"));
        await("Bob's answer", () -> Im.rowTexts(Im.listOf(chat.getWindow().getDecorView())).contains("yes, here"));
        // The chat is paused, stopped and destroyed so that the next message arrives with no chat
        // open and counts as unread.
        opened.pause().stop().destroy();

        // an answer while away from the chat: the tab's count and the list's row
        RongIMClient.deliverMessage(bob.s("id"), Conversation.ConversationType.PRIVATE, alice.s("id"), TextMessage.obtain("one more"));
        // ll_tab3 and then rl_home_click_3 bring up the conversation list inside vp_pager.
        tap(main, R.id.ll_tab3);
        tap(main, R.id.rl_home_click_3);
        TextView badge = main.findViewById(R.id.tv_message_count);
        await("the unread count on the tab", () -> visibleTexts(main.findViewById(R.id.magic_indicator)).contains("1"));
        // The fourth indicator text is read as the notice count; the tab badge adds the one unread
        // chat message to it, so with 3 notices the badge reads 4.
        int notices = Integer.parseInt(visibleTexts(main.findViewById(R.id.magic_indicator)).get(3));
        assertEquals(String.valueOf(notices + 1), badge.getText().toString());
        ListView list = Im.listOf(main.findViewById(R.id.vp_pager));
        // A single row for Bob shows his name, the last message and an unread count of 1.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Im.rowTexts(list).containsAll(Arrays.asList("Bob", "one more", "1")));

        // Clicking the row reopens the chat, which must show the message; reading it clears the 1
        // from the indicator and the badge falls back to the notice count.
        list.performItemClick(null, 0, 0);
        ActivityController<ConversationActivity> again = Im.conversation(main);
        assertTrue(Im.rowTexts(Im.listOf(again.get().getWindow().getDecorView())).contains("one more"));
        await("the count to clear", () -> !visibleTexts(main.findViewById(R.id.magic_indicator)).contains("1"));
        assertEquals(String.valueOf(notices), badge.getText().toString());
    }

    @Test
    public void needRoomWithHeaderLikeGiftAndSearch() {
        Rec bob = Im.user("13817000012", "Bob");
        // Im.need publishes a need for Bob and returns its id, which also serves as the target of
        // the need's group room.
        String need = Im.need(bob, "Fix my bike");
        Rec alice = AppHarness.signIn("13817000011", "Alice");
        // 100 integral gives a known balance against which the gift's cost is measured.
        alice.put("user_coin", 100);
        MainActivity main = Im.signedIn(alice);

        Intent i = new Intent(main, NeedInfoActivity.class).putExtra("ID", need);
        NeedInfoActivity info = Robolectric.buildActivity(NeedInfoActivity.class, i).setup().get();
        await("the need", () -> visibleTexts(info.getWindow().getDecorView()).contains("Fix my bike"));
        // Tapping the member count on the need page opens the need's room.
        tap(info, R.id.tv_members_count);
        ActivityController<ConversationActivity> opened = Im.conversation(info);
        ConversationActivity chat = opened.get();
        await("the need's header", () -> "Fix my bike".contentEquals(((TextView) chat.findViewById(R.id.tv_title)).getText()));
        // The head title is the need's title followed by (2), while tv_title in the room's header
        // carries the bare title.
        assertEquals("Fix my bike(2)", ((TextView) chat.findViewById(R.id.tv_head_title)).getText().toString());

        // Bob's welcome is delivered into the group before Alice answers, so it is row 0 of the
        // message list.
        RongIMClient.deliverMessage(bob.s("id"), Conversation.ConversationType.GROUP, need, TextMessage.obtain("welcome to the room"));
        Im.say(chat, "thanks, when shall we meet?");
        ListView messages = Im.listOf(chat.findViewById(R.id.conversation));
        await("both messages", () -> messages.getAdapter().getCount() == 2);

        // Bob's portrait: the like and gift card
        for (android.view.View v : Im.views(Im.row(messages, 0))) {
            if (v instanceof AsyncImageView) {
                v.performClick();
            }
        }
        await("Bob's card", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(card.getWindow().getDecorView()).contains("Bob"));
        // The first like writes one chatclicks row from Alice to Bob; a second tap must not add
        // another, so Bob's count stays 1.
        card.findViewById(R.id.ll_like).performClick();
        await("the like", () -> AppHarness.server().store.table("chatclicks").stream()
                .anyMatch(r -> r.s("uid").equals(bob.s("id")) && r.s("from_uid").equals(alice.s("id"))));
        card.findViewById(R.id.ll_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppHarness.server().store.table("chatclicks").stream().filter(r -> r.s("uid").equals(bob.s("id"))).count());

        card.findViewById(R.id.ll_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog gifts = ShadowDialog.getLatestDialog();
        RecyclerView grid = gifts.findViewById(R.id.rcl_view);
        await("the gifts", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        // The grid is measured and laid out by hand so item views exist;
        // findViewHolderForAdapterPosition finds nothing in a list that was never laid out.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The sure button stays hidden until a gift is tapped; position 1 is safe to choose, as
        // the wait above ensures more than one item.
        assertFalse("no gift chosen yet", gifts.findViewById(R.id.btn_sure).isShown());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        gifts.findViewById(R.id.btn_sure).performClick();
        await("the gift in the chat", () -> messages.getAdapter().getCount() == 3);
        // The gift arrives as the third message and the balance goes from 100 to 80, so this gift
        // costs 20 integral.
        await("the integral spent", () -> alice.i("user_coin") == 80);

        // search the chat
        tap(chat, R.id.iv_search);
        SearchConversationActivity search = AppHarness.next(chat, SearchConversationActivity.class);
        // The search screen opens with an empty head title.
        assertEquals("", ((TextView) search.findViewById(R.id.tv_head_title)).getText().toString());
        // Only Alice's "thanks, when shall we meet?" contains "meet", giving one hit; a phrase
        // found nowhere empties the results.
        AppHarness.type(search, R.id.et_search, "meet");
        RecyclerView found = search.findViewById(R.id.rcl_view);
        assertEquals(1, found.getAdapter().getItemCount());
        AppHarness.type(search, R.id.et_search, "nothing like it");
        assertEquals(0, found.getAdapter().getItemCount());
    }

    @Test
    public void theNeedRoomHeaderPlaysTheNeedsVoice() {
        Rec bob = Im.user("13817000022", "Bob");
        String voice = AppHarness.server().url() + "files/a.mp3";
        // The need is published through the server API with an audio URL served by the harness,
        // and its id is read from data.need_id in the reply.
        String need = Im.call(bob, "need/pubneed", "title", "Sing for me", "descript", "a song", "hours", "72", "audio", voice,
                "position", "[{\"lat\":23.1291,\"lng\":113.2644,\"range\":3,\"addrname\":\"广州塔\",\"address\":\"广州市海珠区\"}]")
                .getAsJsonObject("data").get("need_id").getAsString();
        Rec alice = AppHarness.signIn("13817000021", "Alice");
        MainActivity main = Im.signedIn(alice);

        Intent i = new Intent(main, NeedInfoActivity.class).putExtra("ID", need);
        NeedInfoActivity info = Robolectric.buildActivity(NeedInfoActivity.class, i).setup().get();
        await("the need", () -> visibleTexts(info.getWindow().getDecorView()).contains("Sing for me"));
        tap(info, R.id.tv_members_count);
        ConversationActivity chat = Im.conversation(info).get();
        await("the need's header", () -> "Sing for me".contentEquals(((TextView) chat.findViewById(R.id.tv_title)).getText()));

        // The shadow media player is given an 8000 ms length for that URL, so it can prepare and
        // play that source when the header is tapped.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(voice),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(8000, 0));
        tap(chat, R.id.ll_audio);
        // 200 ms of main-looper time lets playback start and the status icon change.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        android.widget.ImageView playing = chat.findViewById(R.id.iv_audio_status);
        // The status icon must have been created from the audioing drawable, which shows that
        // playback is on.
        assertEquals(R.mipmap.audioing, shadowOf(playing.getDrawable()).getCreatedFromResId());
    }
}
