/*
 * Tests helping someone else's need from its detail screen. Each run posts a need as another user,
 * signs in, and goes through the amounts dialog, the way-to-pay dialog and, for the wallet, the
 * pay-password dialog. Dialogs are found through ShadowDialog as the latest one opened, so every
 * step depends on the dialog opened just before it. Balances, coins and the stored need record are
 * checked afterwards.
 */
package com.selnolin.weilide.ui.activity.kcircle;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.need;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.my.pay.PasswordPay1Activity;
import com.selnolin.weilide.ui.dialog.ZhuLiSuccessDialog;
import com.selnolin.weilide.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class NeedHelpTest {

    /**
     * Opens the need with type 2 and waits until the title has text, the sign that the need's
     * details have arrived.
     */
    static NeedInfoActivity open(String needId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NeedInfoActivity.class);
        in.putExtra("ID", needId);
        in.putExtra("type", 2);
        NeedInfoActivity a = Robolectric.buildActivity(NeedInfoActivity.class, in).setup().get();
        await("the need", () -> ((TextView) a.findViewById(R.id.tv_title)).getText().length() > 0);
        return a;
    }

    /**
     * Idles the main looper after the click, so posted work runs before the next assertion.
     */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the help button and waits for the amounts dialog; types the amounts and confirms. */
    static Dialog amounts(NeedInfoActivity a, String money, String coin) {
        // The dialog that was latest before the tap is kept, so a dialog left over from an earlier
        // round is not taken for the new one. The wait needs a different dialog that also has the
        // coin field. The amounts dialog is returned, not whatever its confirm button opens.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(a, R.id.iv_zhuli);
        await("the help dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_coin) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_money)).setText(money);
        ((EditText) d.findViewById(R.id.et_coin)).setText(coin);
        click(d.findViewById(R.id.btn_sure));
        return d;
    }

    static void typeCode(Dialog d, String code) {
        // The whole code is set into every EditText in the code box.
        ViewGroup box = d.findViewById(R.id.verificationcodeview);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditText) {
                ((EditText) box.getChildAt(i)).setText(code);
            }
        }
    }

    /**
     * Returns the last shown dialog of the given class, or null if none is shown.
     */
    static Dialog shown(Class<? extends Dialog> kind) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d)) {
                found = d;
            }
        }
        return found;
    }

    /**
     * Reads the need's record straight from the server's store, not through the app.
     */
    static Rec stored(String id) {
        return AppHarness.server().store.find("needs", id);
    }

    @Test
    public void helpingWithWalletMoneyAndIntegralNeedsThePayPassword() {
        Rec bob = user("13916000301", "Bob");
        String id = need(bob, "Fix my bike", "if_help", "1");
        Rec me = AppHarness.signIn("13916000302", "Me");
        // 50 coins, a wallet of 100.00, and pay password 123456, with if_paypwd 1 stored in
        // SpUtils.
        me.put("user_coin", 50);
        me.put("user_blance", "100.00");
        me.put("paypwd", "123456");
        SpUtils.putData(RuntimeEnvironment.getApplication(), "if_paypwd", 1);

        NeedInfoActivity info = open(id);
        // more integral than I have
        Dialog first = amounts(info, "5", "80");
        assertEquals("助力积分不能大于剩余积分", AppHarness.lastToast());
        assertEquals("(剩余可用50积分)", ((TextView) first.findViewById(R.id.tv_shengyu_coin)).getText().toString());
        ((EditText) first.findViewById(R.id.et_coin)).setText("10");
        click(first.findViewById(R.id.btn_sure));
        Dialog pay = ShadowDialog.getLatestDialog();
        // The way-to-pay dialog shows only the cash part, 5元.
        assertEquals("5元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        click(pay.findViewById(R.id.rb_all));
        click(pay.findViewById(R.id.btn_sure));
        Dialog pwd = ShadowDialog.getLatestDialog();
        // a wrong password: the server refuses, nothing is taken
        typeCode(pwd, "654321");
        click(pwd.findViewById(R.id.btn_sure));
        await("the refusal", () -> "支付密码错误".equals(AppHarness.lastToast()));
        // The balance is still 100.00.
        assertEquals("100.00", me.s("user_blance"));

        Dialog again = amounts(info, "5", "10");
        Dialog pay2 = ShadowDialog.getLatestDialog();
        // amounts returns the amounts dialog, while the latest dialog is the way-to-pay dialog its
        // confirm button opened.
        assertNotSame(again, pay2);
        click(pay2.findViewById(R.id.rb_all));
        click(pay2.findViewById(R.id.btn_sure));
        Dialog pwd2 = ShadowDialog.getLatestDialog();
        typeCode(pwd2, "123456");
        click(pwd2.findViewById(R.id.btn_sure));
        await("the thanks", () -> shown(ZhuLiSuccessDialog.class) != null);
        Dialog thanks = shown(ZhuLiSuccessDialog.class);
        // The thanks text is split across several views; the filter keeps the pieces 5, 元及, 10 and
        // 积分 in the order they appear and joins them into 5元及10积分.
        assertEquals("5元及10积分", AppHarness.visibleTexts(thanks.findViewById(R.id.tv_text1).getRootView()).stream()
                .filter(t -> t.matches("5|元及|10|积分")).reduce("", String::concat));
        // 100.00 − 5 = 95.00 and 50 − 10 = 40 coins, and the need records 5.00 of help money.
        assertEquals("95.00", me.s("user_blance"));
        assertEquals(40, me.i("user_coin"));
        assertEquals("5.00", stored(id).s("help_money"));
        // The detail screen's help-board tab now counts one helper.
        await("the help board", () -> "助力榜(1)".equals(((TextView) info.findViewById(R.id.rb_2)).getText().toString()));
    }

    @Test
    public void alipayAndWechatLeaveTheHelpUnpaidAndIntegralAloneNeedsNoPassword() {
        Rec bob = user("13916000311", "Bob");
        String id = need(bob, "Walk my dog", "if_help", "1");
        Rec me = AppHarness.signIn("13916000312", "Me");
        me.put("user_coin", 50);
        // No pay password is flagged this time.
        SpUtils.putData(RuntimeEnvironment.getApplication(), "if_paypwd", 0);
        NeedInfoActivity info = open(id);

        // Alipay: the stand-in answers not paid
        amounts(info, "8", "");
        Dialog pay = ShadowDialog.getLatestDialog();
        // rb_2 picks Alipay.
        click(pay.findViewById(R.id.rb_2));
        click(pay.findViewById(R.id.btn_sure));
        await("Alipay's answer", () -> "支付失败".equals(AppHarness.lastToast()));
        // WeChat isn't on the machine
        amounts(info, "8", "");
        // rb_1 picks WeChat.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rb_1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        await("WeChat's answer", () -> "没有安装微信".equals(AppHarness.lastToast()));
        // the wallet without a pay password sends me to set one
        amounts(info, "8", "");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rb_all));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        assertEquals("请先去设置支付密码", AppHarness.lastToast());
        // The wallet step starts PasswordPay1Activity in place of the password dialog.
        assertEquals(PasswordPay1Activity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // None of the three ways recorded any help money or any helper on the need.
        assertEquals("0.00", stored(id).s("help_money"));
        assertTrue(stored(id).list("help_list").isEmpty());

        // integral alone: no way to pay is asked
        amounts(info, "", "20");
        Dialog coinOnly = ShadowDialog.getLatestDialog();
        // With no money typed, the way-to-pay part of the dialog is hidden.
        assertFalse(coinOnly.findViewById(R.id.ll_pay_money).isShown());
        click(coinOnly.findViewById(R.id.btn_sure));
        // Coins alone go through without a password: 50 − 20 leaves 30.
        await("the help", () -> stored(id).i("help_coin") == 20);
        assertEquals(30, me.i("user_coin"));
    }

    @Test
    public void aLongIntegralValueCanBeTypedOn() {
        Rec bob = user("13916000311", "Bob");
        String id = need(bob, "Walk my dog", "if_help", "1");
        Rec me = AppHarness.signIn("13916000312", "Me");
        me.put("user_coin", 50);

        // Both amounts are left blank; only the returned dialog's coin field is used after this.
        Dialog d = amounts(open(id), "", "");
        EditText coin = d.findViewById(R.id.et_coin);
        coin.setText("12345678901");
        // All twelve digits stay in the field after one more is appended.
        coin.append("2");
        assertEquals("123456789012", coin.getText().toString());
    }
}
