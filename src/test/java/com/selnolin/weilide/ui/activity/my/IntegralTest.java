/*
 * Tests the points screens reached from the My tab. The tests cover the daily sign-in and the
 * rules dialog, the history filtered into gains, spends and all, and buying points. When neither
 * payment completes, no points are credited. History rows are written straight into the server's
 * store with coin() before the tab opens, so the totals and filter counts come from known input.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.ui.activity.my.MyTab.dialog;
import static com.selnolin.weilide.ui.activity.my.MyTab.row;
import static com.selnolin.weilide.ui.activity.my.MyTab.rows;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapIn;
import static com.selnolin.weilide.ui.activity.my.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    @Test
    public void signInOnceADayAndReadTheRules() {
        Rec me = MyTab.user("13818200001", "Mia");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_my_integral);
        MyIntegralActivity integral = next(main, MyIntegralActivity.class);
        // Waiting for 立即签到 shows the task data has loaded and that this user has not signed in yet
        // today.
        await("the tasks", () -> "立即签到".equals(text(integral, R.id.tv_is_sign)));
        tap(integral, R.id.tv_is_sign);
        await("signed", () -> "已签到".equals(text(integral, R.id.tv_is_sign)));
        assertEquals("已签到", lastToast());
        // After signing, the button is disabled, and exactly one exps row exists for this user on
        // the server.
        assertFalse(integral.findViewById(R.id.tv_is_sign).isEnabled());
        assertTrue(me.i("exp") > 0);
        assertEquals(1, AppHarness.server().store.table("exps").stream()
                .filter(e -> me.s("id").equals(e.s("uid"))).count());

        tap(integral, R.id.ll_rule);
        Dialog rules = dialog();
        // The rules dialog's text is loaded after it opens, so the test waits for it to become
        // non-empty.
        await("the rules text", () -> ((TextView) rules.findViewById(R.id.tv_content)).getText().length() > 0);
    }

    @Test
    public void historyFiltersGainsAndSpends() {
        Rec me = MyTab.user("13818200002", "Noah");
        // The three changes are +50, -20 and +5, so the tab shows 50 - 20 + 5 = 35 points.
        AppHarness.server().store.coin(me, 50, "充值积分");
        AppHarness.server().store.coin(me, -20, "发布需求");
        AppHarness.server().store.coin(me, 5, "分享奖励");
        MainActivity main = MyTab.open(me);
        assertEquals("35积分", text(main, R.id.tv_integral));
        tap(main, R.id.ll_my_integral);
        MyIntegralActivity integral = next(main, MyIntegralActivity.class);
        tap(integral, R.id.ll_detailed);
        MyIntegralRecordActivity record = next(integral, MyIntegralRecordActivity.class);
        assertEquals("[收入, 支出, 全部]", AppHarness.visibleTexts(record.findViewById(R.id.rg_group)).toString());
        RecyclerView rv = record.findViewById(R.id.rcl_view);
        // The first filter lists gains only: the +50 and +5 rows. +5, the last one added, is row
        // 0.
        await("the gains", () -> rows(rv) == 2);
        assertEquals("+5", ((TextView) row(rv, 0).findViewById(R.id.tv_money)).getText().toString());
        tap(record, R.id.rb_2);
        // Spends holds only the -20 row; switching to all brings back all three.
        await("the spends", () -> rows(rv) == 1);
        assertEquals("发布需求", ((TextView) row(rv, 0).findViewById(R.id.tv_title)).getText().toString());
        tap(record, R.id.rb_all);
        await("all", () -> rows(rv) == 3);
    }

    @Test
    public void buyingIntegralStaysUnpaid() {
        Rec me = MyTab.user("13818200003", "Olga");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_my_integral);
        MyIntegralActivity integral = next(main, MyIntegralActivity.class);
        tap(integral, R.id.ll_recharge);
        MyIntegralRechargeActivity buy = next(integral, MyIntegralRechargeActivity.class);
        RecyclerView rv = buy.findViewById(R.id.rcl_view);
        await("the offers", () -> rows(rv) > 1);
        // a pull reloads the offers and then stops spinning
        SmartRefreshLayout pull = buy.findViewById(R.id.refreshLayout);
        // autoRefresh returns true when it starts a refresh. The await then waits for the reload
        // to finish before a row is used.
        assertTrue(pull.autoRefresh());
        await("the pull ends", () -> !pull.isRefreshing());
        row(rv, 1).findViewById(R.id.tv_pay).performClick();
        Dialog pay = dialog();
        assertEquals("[微信支付, 支付宝支付]", AppHarness.visibleTexts(pay.findViewById(R.id.rg_group)).toString());
        tapIn(pay, R.id.rb_2);          // Alipay
        tapIn(pay, R.id.btn_sure);
        // Alipay answers with a failure toast. The order created on the server stays at status
        // "0", and the user's coin balance stays at zero.
        await("Alipay's answer", () -> "支付失败".equals(lastToast()));
        Rec order = AppHarness.server().store.table("orders").stream()
                .filter(o -> me.s("id").equals(o.s("uid"))).findFirst().get();
        assertEquals("0", order.s("status"));
        assertEquals(0, me.i("user_coin"));

        row(rv, 0).findViewById(R.id.tv_pay).performClick();
        // dialog() returns the newest dialog, which is the payment dialog just opened for row 0.
        tapIn(dialog(), R.id.btn_sure); // WeChat, the default
        await("WeChat's answer", () -> "没有安装微信".equals(lastToast()));
        // Neither attempt credits any points.
        assertEquals(0, me.i("user_coin"));
    }
}
