/*
 * Drives the phone-book contacts screen end to end under Robolectric. An in-memory phone book is
 * registered as the contacts provider, users are created on the test server, and the signed-in
 * user goes from the messages tab through the contacts list to the phone-book screen. That screen
 * must list only contacts whose numbers belong to users, under their phone-book names. Each row's
 * status control adds the friend at once, sends a request, or does nothing for an existing friend.
 * A second test checks that a refresh picks up a contact who becomes a user after the screen first
 * loaded empty.
 */
package com.selnolin.weilide.ui.activity.message;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.rong.Im;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.rong.imlib.RongIMClient;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class LocalContactsTest {

    /** The phone book: its phone numbers in a table, queried with the caller's own selection and order. */
    public static class Phones extends ContentProvider {
        /**
         * In-memory database from SQLiteDatabase.create(null); it lives only as long as this
         * provider instance, so each test, which sets up a new provider, starts with an empty
         * book.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names are the values of Phone.DISPLAY_NAME and Phone.NUMBER, so rows
            // written by contact(...) and the projections the screen asks for line up with the
            // platform constants.
            db.execSQL("create table phones (display_name text, data1 text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, so every contacts URI reads this one table; the caller's
            // projection, selection, arguments and sort order go to SQLite unchanged, with no
            // grouping.
            return db.query("phones", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLite rejects a row with any key outside the two columns; the URI passed in is
            // handed back as is rather than as a row URI.
            db.insert("phones", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Adds one phone-book row by calling the provider object directly rather than going through a
     * ContentResolver, so the set-up needs no contacts permission.
     */
    private static void contact(Phones book, String name, String number) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        book.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    @Test
    public void friendsAddedFromThePhoneBook() {
        RongIMClient.resetStandIn();
        Rec bob = Im.user("13817000082", "Bob");
        Rec carol = Im.user("13817000083", "Carol");
        // The last part of the test relies on this setting: adding Carol ends in a request and a
        // notice to her, not an immediate friendship.
        carol.put("friend_action", "0");
        Rec dave = Im.user("13817000084", "Dave");
        Rec alice = AppHarness.signIn("13817000081", "Alice");
        // Alice and Dave become friends both ways by writing their records directly, so Dave's row
        // must already show as a friend.
        alice.list("friends").add(dave.s("id"));
        dave.list("friends").add(alice.s("id"));
        // Registering under ContactsContract.AUTHORITY sends the screen's contact queries to this
        // book.
        Phones book = Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        // There are five contacts, three of them with user numbers. Bob's and Dave's numbers are
        // written with spaces, so they match only if the screen compares numbers without the
        // spaces. Office and Stranger match no user and must not appear.
        contact(book, "Bob Smith", "138 1700 0082");
        contact(book, "Carol", "13817000083");
        contact(book, "Office", "010 1234 5678");
        contact(book, "Stranger", "13917000089");
        contact(book, "Dave", "138 1700 0084");
        MainActivity main = Im.signedIn(alice);
        tap(main, R.id.ll_tab3);
        tap(main, R.id.iv_user);
        TongXunLuActivity contacts = next(main, TongXunLuActivity.class);

        // without the contacts permission nothing opens
        tap(contacts, R.id.iv_title_right2);
        // No permission has been granted yet, so tapping the title button must start nothing.
        assertNull(shadowOf(contacts).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        tap(contacts, R.id.iv_title_right2);
        LocalTongXunActivity local = next(contacts, LocalTongXunActivity.class);
        RecyclerView rows = local.findViewById(R.id.rv_guanzhu);
        // Three rows, in the order Bob Smith, Carol, Dave; Bob's row carries his phone-book name,
        // not his user name.
        await("the users among the contacts", () -> Im.laidOut(rows).getChildCount() == 3);
        assertEquals(Arrays.asList("Bob Smith", "+好友"), visibleTexts(rows.getChildAt(0)).subList(0, 2));
        assertTrue(visibleTexts(rows.getChildAt(1)).contains("Carol"));
        // a friend already: marked, and a tap asks nothing
        assertEquals(Arrays.asList("Dave", "好友"), visibleTexts(rows.getChildAt(2)).subList(0, 2));
        // The dialog shown before the tap is kept, so an identity comparison proves the friend's
        // row opened no new dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        rows.getChildAt(2).findViewById(R.id.tv_status).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == before);

        // Bob takes anyone: friends at once, with the remark
        rows.getChildAt(0).findViewById(R.id.tv_status).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        // The greeting comes prefilled with the signed-in user's name; the remark is a separate
        // field, which the test fills in.
        assertEquals("我是Alice", ((EditText) add.findViewById(R.id.et_content)).getText().toString());
        ((EditText) add.findViewById(R.id.et_remark)).setText("Bobby");
        add.findViewById(R.id.tv_sure).performClick();
        // This is awaited rather than asserted at once because the add completes after the click
        // returns; the toast and the row's new label follow it.
        await("friends", () -> alice.list("friends").contains(bob.s("id")));
        assertEquals("添加好友成功", lastToast());
        await("the row marked", () -> visibleTexts(Im.laidOut(rows).getChildAt(0)).contains("好友"));

        // Carol asks first: a request she is told of
        rows.getChildAt(1).findViewById(R.id.tv_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The toast is awaited because the request's result arrives after the click. Afterwards
        // the server holds a type 2 notice addressed to Carol, and her row keeps its add label.
        await("the request", () -> "好友请求已发送".equals(lastToast()));
        assertTrue(AppHarness.server().store.table("notices").stream()
                .anyMatch(n -> n.i("type") == 2 && carol.s("id").equals(n.s("uid"))));
        assertTrue(visibleTexts(Im.laidOut(rows).getChildAt(1)).contains("+好友"));
    }

    @Test
    public void aContactWhoJoinsLaterShowsAfterARefresh() {
        RongIMClient.resetStandIn();
        Rec alice = AppHarness.signIn("13817000085", "Alice");
        Phones book = Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        contact(book, "Erin", "13817000086");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        MainActivity main = Im.signedIn(alice);
        tap(main, R.id.ll_tab3);
        tap(main, R.id.iv_user);
        TongXunLuActivity contacts = next(main, TongXunLuActivity.class);
        tap(contacts, R.id.iv_title_right2);
        LocalTongXunActivity local = next(contacts, LocalTongXunActivity.class);
        // Erin is in the phone book, but no user has her number yet, so the screen shows its
        // empty-list text.
        await("no users among the contacts", () -> visibleTexts(local.getWindow().getDecorView()).contains("暂无通讯录好友哦~~"));

        // Creating the user changes only the server; the screen picks it up only through the
        // pull-to-refresh started next, after which Erin's row appears.
        Im.user("13817000086", "Erin");
        ((SmartRefreshLayout) local.findViewById(R.id.refreshLayout)).autoRefresh();
        await("Erin, now a user", () -> visibleTexts(local.getWindow().getDecorView()).contains("Erin"));
    }
}
