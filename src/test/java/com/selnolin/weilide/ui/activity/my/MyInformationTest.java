/*
 * Edits the profile from the My tab. The main test checks that each field's picker or sub-screen
 * writes its value back into the form, and that saving updates the server's user record and the
 * tab. The other tests cover saving with sex unset, uploading the avatar and background, and the
 * QR code dialog. Sex "0" leaves the field empty and editable. A user left with the helper's
 * default sex gets a disabled sex row.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.ui.activity.my.MyTab.dialog;
import static com.selnolin.weilide.ui.activity.my.MyTab.forResult;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapIn;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapRow;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapText;
import static com.selnolin.weilide.ui.activity.my.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.Hangye1Activity;
import com.selnolin.weilide.ui.activity.home.Hangye2Activity;
import com.selnolin.weilide.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class MyInformationTest {

    @Test
    public void editTheProfileFromTheMyTab() {
        Rec user = MyTab.user("13818000001", "Alice");
        // Setting "0" makes sex unset, so its row is enabled and tv_sex starts empty.
        user.put("sex", "0");
        MainActivity main = MyTab.open(user);
        tap(main, R.id.ll_my_information);
        MyInformationActivity info = next(main, MyInformationActivity.class);
        // The phone field shows the account's number.
        assertEquals("13818000001", text(info, R.id.et_phone));

        // an empty nickname is refused
        type(info, R.id.et_name, "");
        tap(info, R.id.btn_sure);
        assertEquals("请输入昵称", lastToast());
        type(info, R.id.et_name, "Alice Li");

        // sex: the second of the two, confirmed
        tap(info, R.id.rl_sex);
        // findWheel returns the last shown wheel in the tree, and setCurrentItem(1) selects its
        // second entry.
        WheelView sexWheel = findWheel(info.getWindow().getDecorView());
        sexWheel.setCurrentItem(1);
        tapText(info.getWindow().getDecorView(), "确定");
        // Confirming the wheel opens a second dialog. Accepting it sets tv_sex to 女, which is
        // saved on the server as sex "2".
        tapIn(dialog(), R.id.tv_sure);
        assertEquals("女", text(info, R.id.tv_sex));

        // birthday: the picker's dialog, confirmed as it starts (twenty years back)
        tap(info, R.id.rl_birth);
        Dialog birth = dialog();
        tapText(birth.getWindow().getDecorView(), "确定");
        // The expected prefix is the current year minus 21, followed by -12-31: the last day of
        // the year before the one twenty years back.
        assertTrue(text(info, R.id.tv_birth).startsWith(
                (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 21) + "-12-31"));

        // region: waits for the area list, then the custom picker's finish button
        await("the areas", () -> com.selnolin.weilide.utils.SpUtils.getObject(info, "CITY_ALL") != null);
        tap(info, R.id.rl_shengshiqu);
        // tv_finish confirms the picker's initial selection.
        tap(info, R.id.tv_finish);
        String region = text(info, R.id.tv_shengshiqu);
        assertFalse(region.isEmpty());

        // industry: two steps, the second reports back by event
        tap(info, R.id.rl_hangye);
        Hangye1Activity h1 = next(info, Hangye1Activity.class);
        RecyclerView rv1 = h1.findViewById(R.id.rv_info);
        await("industries", () -> MyTab.rows(rv1) > 1);
        tap(h1, R.id.tv_sure);
        // Confirming the first industry step with no row chosen is refused.
        assertEquals("请选择行业", lastToast());
        // Row 1 is chosen, which is why the await above asked for more than one row.
        tapRow(rv1, 1);
        tap(h1, R.id.tv_sure);
        Hangye2Activity h2 = next(h1, Hangye2Activity.class);
        RecyclerView rv2 = h2.findViewById(R.id.rv_info);
        await("sub-industries", () -> MyTab.rows(rv2) > 0);
        tapRow(rv2, 0);
        tap(h2, R.id.tv_sure);
        // Both industry screens finish once the second confirms, and the chosen text appears in
        // tv_trade.
        assertTrue(h1.isFinishing() && h2.isFinishing());
        String trade = text(info, R.id.tv_trade);
        assertFalse(trade.isEmpty());

        // work history: empty is refused, then returned
        tap(info, R.id.rl_jingli);
        // forResult runs the lambda on the started work-history screen and delivers that screen's
        // result back to info.
        forResult(info, MyInformationJobActivity.class, job -> {
            type(job, R.id.et_content, "");
            tap(job, R.id.btn_sure);
            assertEquals("请输入工作经历", lastToast());
            type(job, R.id.et_content, "2015-2020 engineer");
            tap(job, R.id.btn_sure);
        });
        assertEquals("2015-2020 engineer", text(info, R.id.tv_work));

        type(info, R.id.et_address, "Tianhe Road 1");
        tap(info, R.id.btn_sure);
        await("saved", info::isFinishing);
        assertEquals("Alice Li", user.s("nick_name"));
        assertEquals("2", user.s("sex"));
        assertEquals(trade, user.s("trade"));
        // The region text is the province, city and area joined with nothing in between.
        assertEquals(region, user.s("prov") + user.s("city") + user.s("area"));
        // the picker shows no district wheel, so none is picked
        assertEquals("", user.s("area"));
        assertEquals("2015-2020 engineer", user.s("work_history"));
        assertEquals("Tianhe Road 1", user.s("address"));
        // the tab reloads the profile
        await("the tab's new name", () -> "Alice Li".equals(text(main, R.id.tv_name)));
    }

    @Test
    public void savingWithTheSexUnsetKeepsItUnset() {
        Rec user = MyTab.user("13818000003", "Cara");
        user.put("sex", "0");
        MainActivity main = MyTab.open(user);
        tap(main, R.id.ll_my_information);
        MyInformationActivity info = next(main, MyInformationActivity.class);
        // With sex "0" the sex text is empty, and saving without touching it keeps "0" on the
        // server.
        assertEquals("", text(info, R.id.tv_sex));
        tap(info, R.id.btn_sure);
        await("saved", info::isFinishing);
        assertEquals("0", user.s("sex"));
    }

    @Test
    public void avatarAndBackgroundAreUploadedAndSaved() {
        MyTab.pickerWithOnePicture();
        MyTab.grantCameraAndStorage();
        Rec user = MyTab.user("13818000002", "Bob");
        MainActivity main = MyTab.open(user);
        tap(main, R.id.ll_my_information);
        MyInformationActivity info = next(main, MyInformationActivity.class);
        // a set sex can't be changed
        assertFalse(info.findViewById(R.id.rl_sex).isEnabled());

        tap(info, R.id.iv_head);
        tapIn(dialog(), R.id.tv_xiangce);
        // The picker returns the one prepared picture. Choosing an avatar saves it straight away
        // and finishes the info screen, so no submit tap is needed.
        forResult(info, PictureSelectorActivity.class, picker -> { });
        await("the avatar saved", info::isFinishing);
        String photo = user.s("photo");
        // The saved URL points at the in-process server and ends with the key of a file the server
        // stored.
        assertTrue(photo, photo.startsWith(AppHarness.server().url()));
        assertTrue(AppHarness.server().store.files.keySet().stream().anyMatch(photo::endsWith));

        tap(main, R.id.ll_my_information);
        MyInformationActivity again = next(main, MyInformationActivity.class);
        tap(again, R.id.iv_head_back);
        // Tapping the background first shows a menu offering 更换背景. Picking it through tv_content
        // leads to the same photo-source dialog used for the avatar.
        assertTrue(AppHarness.visibleTexts(dialog().getWindow().getDecorView()).contains("更换背景"));
        tapIn(dialog(), R.id.tv_content);
        tapIn(dialog(), R.id.tv_xiangce);
        forResult(again, PictureSelectorActivity.class, picker -> { });
        await("the background saved", again::isFinishing);
        assertTrue(user.s("background").startsWith(AppHarness.server().url()));
        // Saving a new background leaves the avatar URL unchanged.
        assertEquals(photo, user.s("photo"));
    }

    @Test
    public void myQrCode() {
        Rec user = MyTab.user("13818000003", "Carol");
        MainActivity main = MyTab.open(user);
        tap(main, R.id.iv_qrcode);
        Dialog qr = dialog();
        // isShown is true only when the view and all its ancestors are visible, so this checks
        // that the dialog really displays the QR image.
        assertTrue(qr.findViewById(R.id.iv_qrcode).isShown());
        tapIn(qr, R.id.iv_close);
        assertFalse(qr.isShowing());
    }

    /**
     * Depth-first search for a shown WheelView. Children are scanned from last to first, so a view
     * added later, such as a picker overlay on top of the form, is found before any earlier wheel.
     * Returns null when no wheel is shown.
     */
    private static WheelView findWheel(android.view.View v) {
        if (v instanceof WheelView && v.isShown()) {
            return (WheelView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                WheelView w = findWheel(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
