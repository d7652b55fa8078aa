/*
 * Drives the wallet screens through the app harness against an in-process server whose store the
 * tests seed and inspect. Each test creates a user record and opens the main screen for it. It
 * then follows taps from one activity to the next and waits with await wherever a screen fills in
 * from the server. The assertions read both the on-screen text and the user or order records in
 * the store, so a wrong sum shows on either side.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.smsCode;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static com.selnolin.weilide.ui.activity.my.MyTab.dialog;
import static com.selnolin.weilide.ui.activity.my.MyTab.rows;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapIn;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapRow;
import static com.selnolin.weilide.ui.activity.my.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import server.Rec;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void balancesAndRecords() {
        Rec me = MyTab.user("13818300001", "Pia");
        Store store = AppHarness.server().store;
        // The two seeded entries go to different pots: 50 to the balance and 20.5 to the income.
        // The sums below tell them apart.
        store.money(me, new BigDecimal("50"), "1", "充值");
        store.income(me, new BigDecimal("20.5"), "3", "领取红包");
        MainActivity main = MyTab.open(me);
        // The main screen shows the total of both pots, 50 + 20.5 = 70.50, with two decimals and
        // the currency suffix.
        assertEquals("70.50元", text(main, R.id.tv_wallet));
        tap(main, R.id.ll_my_wallet);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        await("the balances", () -> "70.50".equals(text(wallet, R.id.tv_wallet)));
        // Only the income counts as withdrawable (20.50), while the topped-up 50 shows as not
        // withdrawable.
        assertEquals("20.50", text(wallet, R.id.tv_tixian));
        assertEquals("50.00", text(wallet, R.id.tv_tixian_no));

        tap(wallet, R.id.ll_record);
        BusinessRecordeActivity records = next(wallet, BusinessRecordeActivity.class);
        RecyclerView rv = records.findViewById(R.id.rcl_view);
        // The list settles at a single row, yet the titles of both entries appear among its
        // visible texts below.
        await("the records", () -> rows(rv) == 1);
        MyTab.row(rv, 0);
        assertTrue(visibleTexts(rv).toString(), visibleTexts(rv).contains("领取红包"));
        assertTrue(visibleTexts(rv).contains("充值"));
    }

    @Test
    public void topUpStaysUnpaid() {
        Rec me = MyTab.user("13818300002", "Quin");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_my_wallet);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        tap(wallet, R.id.ll_chongzhi);
        MyWalltRechargeActivity topUp = next(wallet, MyWalltRechargeActivity.class);
        RecyclerView rv = topUp.findViewById(R.id.rcl_view);
        // More than one amount row must load before row 1 can be picked.
        await("the amounts", () -> rows(rv) > 1);
        // Confirm stays disabled until an amount is chosen.
        assertFalse(topUp.findViewById(R.id.btn_sure).isEnabled());
        tapRow(rv, 1);
        tap(topUp, R.id.btn_sure);
        Dialog pay = dialog();
        tapIn(pay, R.id.rb_2);        // Alipay
        tapIn(pay, R.id.btn_sure);
        // The failure toast ends the attempt. The recharge order it created stays in the store
        // with status 0, and the balance stays at 0.00.
        await("Alipay's answer", () -> "支付失败".equals(lastToast()));
        assertTrue(AppHarness.server().store.table("orders").stream()
                .anyMatch(o -> me.s("id").equals(o.s("uid")) && "recharge".equals(o.s("kind")) && "0".equals(o.s("status"))));
        assertEquals("0.00", me.s("user_blance"));
    }

    @Test
    public void withdrawNeedsIdentityThenAnAmountAndTheSmsCode() {
        Rec me = MyTab.user("13818300003", "Rosa");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_my_wallet);
        MyWalletActivity wallet = next(main, MyWalletActivity.class);
        tap(wallet, R.id.ll_tixian);
        // Without an approved identity, the withdraw tap only shows a toast and sends the user to
        // identity authentication.
        assertEquals("请先通过个人认证", lastToast());
        next(wallet, IdentityAuthenticateActivity.class);

        Rec approved = MyTab.user("13818300004", "Sam");
        // auth_status 2 lets this second user reach the withdraw screen. The income of 100 gives
        // something to withdraw, and the stored account of type 1 is the one the second pager page
        // shows.
        approved.put("auth_status", "2");
        AppHarness.server().store.income(approved, new BigDecimal("100"), "3", "领取红包");
        AppHarness.server().store.table("accounts").add(new Rec("id", "a1", "uid", approved.s("id"), "type", "1",
                "account_num", "sam@example.com", "user_name", "Sam", "mobile", "13818300004", "openid", ""));
        MainActivity main2 = MyTab.open(approved);
        tap(main2, R.id.ll_my_wallet);
        MyWalletActivity wallet2 = next(main2, MyWalletActivity.class);
        await("the balances", () -> "100.00".equals(text(wallet2, R.id.tv_tixian)));
        tap(wallet2, R.id.ll_tixian);
        MyWalletTixianActivity out = next(wallet2, MyWalletTixianActivity.class);
        // WeChat first: only its row, no account
        assertEquals(View.GONE, out.findViewById(R.id.ll_bankcard_select).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.ll_alipay_select).getVisibility());
        // With no account on the first page, submitting is refused before any amount check.
        tap(out, R.id.btn_sure);
        assertEquals("请添加微信账号", lastToast());
        ((ViewPager) out.findViewById(R.id.vp_pager)).setCurrentItem(1);
        await("the Alipay account", () -> "sam@example.com".equals(text(out, R.id.tv_alipay)));
        tap(out, R.id.btn_sure);
        // The amount checks run in order: empty, above the 100.00 withdrawable, then below the
        // minimum of 10. 30 is the first amount that passes, and it opens the SMS dialog.
        assertEquals("请输入提现金额", lastToast());
        type(out, R.id.et_money, "500");
        tap(out, R.id.btn_sure);
        assertEquals("输入金额不能大于可提现余额", lastToast());
        type(out, R.id.et_money, "5");
        tap(out, R.id.btn_sure);
        assertEquals("最小提现金额为10", lastToast());
        type(out, R.id.et_money, "30");
        tap(out, R.id.btn_sure);
        Dialog code = dialog();
        tapIn(code, R.id.tv_get_code);
        await("the SMS code", () -> smsCode("13818300004", "withdraw") != null);
        MyTab.typeInto(code.findViewById(R.id.verificationcodeview), "000000");
        tapIn(code, R.id.btn_sure);
        await("the refusal", () -> "验证码错误".equals(lastToast()));
        // A wrong code leaves the income untouched.
        assertEquals("100.00", approved.s("user_income"));

        tap(out, R.id.btn_sure);
        Dialog again = dialog();
        // The old code is removed first so the await below waits for the newly requested one
        // instead of passing at once on the stale entry.
        AppHarness.server().store.smsCodes.remove("13818300004|withdraw");
        tapIn(again, R.id.tv_get_code);
        await("a new SMS code", () -> smsCode("13818300004", "withdraw") != null);
        MyTab.typeInto(again.findViewById(R.id.verificationcodeview), smsCode("13818300004", "withdraw"));
        tapIn(again, R.id.btn_sure);
        await("withdrawn", () -> "提现成功".equals(lastToast()));
        // 100.00 - 30 = 70.00 in the store, and the income line on screen follows.
        assertEquals("70.00", approved.s("user_income"));
        await("the new balance", () -> text(out, R.id.tv_income).contains("70.00"));
    }
}
