/*
 * Drives the second publish step through its rule dialogs and validity picker under Robolectric,
 * reusing PublishTest's folder and permission setup and its draft helper through a held instance.
 * The helpers wheels, turn and pickDay open the picker from tv_day, set the date wheel by
 * reflection and confirm, so each pick runs the same listener path a fling would. The single test
 * checks that a validity within the free 72 hours is taken at once. It also checks that a longer
 * one first asks to confirm a charge, and that publishing then takes the extra hours out of the
 * user's integral.
 */
package com.selnolin.weilide.ui.activity.publish;

import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static com.selnolin.weilide.ui.activity.publish.PublishTest.click;
import static com.selnolin.weilide.ui.activity.publish.PublishTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.rong.Im;
import com.selnolin.weilide.ui.dialog.ConfirmDialog;
import com.selnolin.weilide.ui.dialog.MyPublishRuleDialog;
import com.selnolin.weilide.utils.SpUtils;

import org.jaaksi.pickerview.widget.PickerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class ValidityAndRulesTest {

    private final PublishTest publish = new PublishTest();

    @Before
    public void pickerFolderAndPermissions() throws IOException {
        publish.pickerFolderAndPermissions();
    }

    /** The validity picker's wheels (date, hour) in the shown picker dialog. */
    private static List<PickerView> wheels(Dialog picker) {
        List<PickerView> out = new ArrayList<>();
        // Walks every view under the dialog's window and keeps the wheels in the order Im.views
        // yields them; pickDay relies on the date wheel coming first and the hour wheel second.
        for (View v : Im.views(picker.getWindow().getDecorView())) {
            if (v instanceof PickerView) {
                out.add((PickerView) v);
            }
        }
        return out;
    }

    /** Turns a wheel to a row, as a fling that stops there does. */
    private static void turn(PickerView wheel, int row) {
        // setValueInternal is private to NumberPicker, so it is reached by reflection on that
        // class; passing true makes the wheel notify its value listener, which a plain setValue
        // does not do.
        ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, wheel, "setValueInternal",
                ClassParameter.from(int.class, row), ClassParameter.from(boolean.class, true));
        // Work the listener posts to the main looper is drained here, so the caller reads the
        // settled result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker, turns the date wheel to that day (0 = today) and confirms. */
    private static Dialog pickDay(Publish2AddActivity p2, int day) {
        // Row 0 of the date wheel is today, so day 1 is tomorrow and day 5 is five days on; the
        // hour wheel is left as it stands.
        tap(p2, R.id.tv_day);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<PickerView> w = wheels(picker);
        assertEquals(2, w.size());
        turn(w.get(0), day);
        // Confirming either sets tv_day at once or, past the free 72 hours, opens a ConfirmDialog
        // that callers then find as the latest dialog.
        click(picker.findViewById(R.id.tv_finish));
        return picker;
    }

    @Test
    public void validityPastTheFree72HoursIsChargedOnlyOnceConfirmed() {
        // The user gets 1000 integral on the server record and in the local coin preference, so
        // both start from the same balance before publishing.
        Rec me = AppHarness.signIn("13916000431", "Me");
        me.put("user_coin", 1000);
        SpUtils.putData(RuntimeEnvironment.getApplication(), "coin", "1000");
        // The hourly rate is read from the server's append_coin setting rather than fixed, so the
        // dialog text and deduction checks follow whatever the setting holds.
        String rate = Accounts.setting("append_coin");
        // what the tabs keep from the user's info
        SpUtils.putData(RuntimeEnvironment.getApplication(), "append_coin", rate);
        Publish2AddActivity p2 = publish.quickDraft("Paint the hall");

        // the rules of plan A, then of plan B
        tap(p2, R.id.iv_help);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof MyPublishRuleDialog);
        // On the first pager tab the help icon shows plan A: its validity line quotes the rate per
        // hour, and only the no-answer section is visible.
        assertEquals("A计划", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) rules.findViewById(R.id.tv_youxiaoqi)).getText().toString().contains(rate + "积分/小时"));
        assertTrue(rules.findViewById(R.id.ll_no_answer).isShown());
        assertFalse(rules.findViewById(R.id.ll_have_answer_bg).isShown());
        click(rules.findViewById(R.id.iv_close));
        assertFalse(rules.isShowing());
        ((com.selnolin.weilide.view.NoScrollViewPager) p2.findViewById(R.id.vp_pager)).setCurrentItem(1);
        tap(p2, R.id.iv_help);
        Dialog rulesB = ShadowDialog.getLatestDialog();
        assertEquals("B计划", ((TextView) rulesB.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(rulesB.findViewById(R.id.ll_have_answer_bg).isShown());
        assertFalse(rulesB.findViewById(R.id.ll_no_answer).isShown());
        click(rulesB.findViewById(R.id.iv_close));
        ((com.selnolin.weilide.view.NoScrollViewPager) p2.findViewById(R.id.vp_pager)).setCurrentItem(0);

        // tomorrow: free, taken at once
        Dialog picker = pickDay(p2, 1);
        // tv_day holds a number of hours, not a date, so a pick one day on is accepted anywhere
        // from 1 to 48 rather than at a fixed count.
        assertFalse(picker.isShowing());
        int tomorrow = Integer.parseInt(text(p2, R.id.tv_day));
        assertTrue(String.valueOf(tomorrow), tomorrow > 0 && tomorrow <= 48);
        // The picker still being the latest dialog means no ConfirmDialog was shown for this pick.
        assertTrue(ShadowDialog.getLatestDialog() == picker);

        // five days on: the charge is told first; cancelled, the validity stays
        pickDay(p2, 5);
        Dialog charge = ShadowDialog.getLatestDialog();
        assertTrue(charge instanceof ConfirmDialog);
        assertTrue(visibleTexts(charge.getWindow().getDecorView()).contains(
                "您选择的发布时长已经超过免费的72小时，超过部分按每小时" + rate + "积分计算收费"));
        click(charge.findViewById(R.id.tv_cancle));
        // Cancelling leaves tv_day at tomorrow's hours, so nothing changes until the charge is
        // agreed to.
        assertEquals(String.valueOf(tomorrow), text(p2, R.id.tv_day));
        pickDay(p2, 5);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        int hours = Integer.parseInt(text(p2, R.id.tv_day));
        // Five days on lands between 97 and 144 hours; at 120 hours, for instance, 48 of them are
        // past the free 72.
        assertTrue(String.valueOf(hours), hours > 96 && hours <= 144);

        // published: the extra hours are paid in integral
        tap(p2, R.id.tv_sure);
        AppHarness.next(p2, Publish3AddActivity.class);
        // The newest row of the needs table is the one this publish created.
        Rec n = AppHarness.server().store.table("needs").get(AppHarness.server().store.table("needs").size() - 1);
        assertEquals("Paint the hall", n.s("title"));
        assertEquals(hours, n.i("hours"));
        // The balance must have dropped by at least the extra hours times the rate: at 120 hours
        // and a rate of 2 that is 48 × 2 = 96, leaving at most 904.
        assertTrue(me.i("user_coin") <= 1000 - (hours - 72) * Integer.parseInt(rate));
    }
}
