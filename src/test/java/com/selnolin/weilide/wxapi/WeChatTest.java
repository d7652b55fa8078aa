/*
 * Drives the share, recharge and WeChat sign-in flows on Robolectric and checks the toasts,
 * dialogs, finished screens and server record that each answer leaves. WeChat replies come through
 * fromWeChat, which sends the SDK's MMessage intent as if from com.tencent.mm and then builds the
 * targeted entry activity from the intent Robolectric recorded. QQ and Weibo replies are made by
 * calling MainActivity's listener fields directly. Each answer is sent only after the screen
 * waiting for it has been opened by shareTo, payWith or the WeChat-account tap. click and
 * fromWeChat idle the main looper so that posted work runs before the next assertion, and the
 * steps share state through AppHarness (the signed-in user, the server store and the last toast)
 * and through Robolectric's latest dialog.
 */
package com.selnolin.weilide.wxapi;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.befriend;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.need;
import static com.selnolin.weilide.ui.activity.kcircle.NeedFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.my.AccountWxAddActivity;
import com.selnolin.weilide.ui.activity.my.MyWalltRechargeActivity;
import com.selnolin.weilide.ui.dialog.SuccessDialog;
import com.selnolin.weilide.ui.dialog.ZhuLiPayDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Rec;

/**
 * The answers of WeChat (to the wxapi activities), QQ and Weibo (to MainActivity's listeners) and Alipay (the
 * PayTask stand-in: never paid), each reaching the screen that waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /**
     * WeChat answering the app as the real WeChat does: an MMessage intent from com.tencent.mm to the entry
     * activity, carrying the response's bundle; the entry activity is then started with it.
     */
    static <T extends Activity> T fromWeChat(BaseResp resp, Class<T> entry) {
        // resp.toBundle writes the response's fields, errCode included, into the extras in the
        // form the SDK reads back from an intent.
        Application app = RuntimeEnvironment.getApplication();
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The token value marks the bundle as a WeChat message, and the SDK's intent handling
        // checks for it.
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // send stamps the sending context's package name into the intent, so overriding it here
        // makes the reply look as if it came from WeChat's package.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = b;
        // A false return means no intent was dispatched to the entry activity.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent sent;
        // Robolectric queues every started intent, and earlier ones, such as those launched by a
        // tap, are skipped until one names the entry class. If the queue runs dry,
        // getNextStartedActivity gives null and the loop throws a NullPointerException.
        do {
            sent = shadowOf(app).getNextStartedActivity();
        } while (!entry.getName().equals(sent.getComponent().getClassName()));
        // Robolectric does not launch the recorded intent by itself, so the activity is built from
        // it here. Idling afterwards lets posted toasts, dialogs and finish calls happen before
        // the caller asserts.
        T screen = Robolectric.buildActivity(entry, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void click(View v) {
        // Idling after the click runs whatever the click posted to the main looper, so dialogs and
        // toasts exist when the next line looks for them.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item of a list (or a dialog's list) showing this text. */
    static View item(RecyclerView list, String text) {
        // Only attached children are searched, so a row the RecyclerView has not laid out counts
        // as missing and fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in the list");
    }

    static String shareCount(RecyclerView feed) {
        // This reads the first row only, because the share test's feed holds exactly one need,
        // waited for with getChildCount() == 1.
        return ((TextView) feed.getChildAt(0).findViewById(R.id.tv_share_count)).getText().toString();
    }

    static void shareTo(RecyclerView feed, String target) {
        // Tapping the share count opens the share dialog, and the target row is then found by its
        // label in the dialog's own list.
        click(feed.getChildAt(0).findViewById(R.id.tv_share_count));
        Dialog share = ShadowDialog.getLatestDialog();
        click(item(share.findViewById(R.id.rcl_view), target));
        assertFalse(share.isShowing());
    }

    @Test
    public void sharesReportedByWeChatQqAndWeiboAreCountedOnTheNeed() throws Exception {
        Rec me = AppHarness.signIn("13819300001", "Jo");
        Rec bob = user("13819300002", "Bob");
        befriend(me, bob);
        String needId = need(bob, "Bob needs a bike");
        // The static is set before MainActivity is built so that it is already in place when the
        // activity's setup runs.
        Consts.MAINTABINTEX = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_tab2);
        RecyclerView feed = main.findViewById(R.id.rcl_view);
        await("the circle", () -> feed.getChildCount() == 1);

        // no WeChat on this phone: the dialog says so
        shareTo(feed, "微信好友");
        assertEquals("没有安装微信", lastToast());
        // WeChat reports a cancelled share: its entry screen closes and nothing is counted
        WXEntryActivity cancelled = fromWeChat(resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL), WXEntryActivity.class);
        assertTrue(cancelled.isFinishing());
        // WeChat reports a share done
        WXEntryActivity done = fromWeChat(resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK), WXEntryActivity.class);
        assertTrue(done.isFinishing());
        await("the WeChat share counted", () -> "1".equals(shareCount(feed)));

        // QQ: the activity result the stand-in can't read counts nothing; QQ's completion does
        shareTo(feed, "QQ好友");
        // The activity result uses QQ's request code with an empty Intent and is followed by
        // onCancel, and neither may count. Only onComplete with ret 0 raises the count from 1 to
        // 2.
        main.onActivityResult(10103, Activity.RESULT_OK, new Intent());
        main.qqShareListener.onCancel();
        main.qqShareListener.onComplete(new JSONObject("{\"ret\":0}"));
        assertEquals("分享成功", lastToast());
        await("the QQ share counted", () -> "2".equals(shareCount(feed)));

        shareTo(feed, "新浪微博");
        // The failure callback must not count, while the success callback raises the count from 2
        // to 3.
        main.wbShareCallback.onWbShareFail();
        main.wbShareCallback.onWbShareSuccess();
        await("the Weibo share counted", () -> "3".equals(shareCount(feed)));
        // This checks the server's record as well as the screen: one share per platform gives 3 in
        // the need's share field.
        assertEquals(3, AppHarness.server().store.find("needs", needId).i("share"));
    }

    static <T extends BaseResp> T resp(T r, int errCode) {
        // The method sets the error code and returns the response with its own type, so it can go
        // straight into fromWeChat.
        r.errCode = errCode;
        return r;
    }

    static Dialog payWith(MyWalltRechargeActivity recharge, int option) {
        // This first click is on the page's own btn_sure, which opens ZhuLiPayDialog. The later
        // btn_sure click is on the dialog's button, found through the dialog.
        click(recharge.findViewById(R.id.btn_sure));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof ZhuLiPayDialog);
        click(pay.findViewById(option));
        click(pay.findViewById(R.id.btn_sure));
        return pay;
    }

    @Test
    public void rechargeIsNotPaidByAlipayAndWeChatsPayResultReachesTheScreen() {
        AppHarness.signIn("13819300011", "Kim");
        MyWalltRechargeActivity recharge = Robolectric.buildActivity(MyWalltRechargeActivity.class).setup().get();
        RecyclerView amounts = recharge.findViewById(R.id.rcl_view);
        await("the amounts", () -> amounts.getChildCount() > 0);
        assertFalse("nothing chosen yet", recharge.findViewById(R.id.btn_sure).isEnabled());
        click(item(amounts, "50.00"));
        assertTrue(recharge.findViewById(R.id.btn_sure).isEnabled());

        // Alipay: the billing stand-in never pays
        payWith(recharge, R.id.rb_2);
        // The answer is awaited rather than asserted at once. PayTask's fixed 6001 answer must end
        // as 支付失败 with no SuccessDialog.
        await("Alipay's answer", () -> "支付失败".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SuccessDialog);

        // WeChat: not on this phone
        ShadowToast.reset();
        payWith(recharge, R.id.rb_1);
        await("the WeChat check", () -> "没有安装微信".equals(lastToast()));
        // WeChat reports a failed payment, then a paid one
        WXPayEntryActivity failed = fromWeChat(resp(new PayResp(), BaseResp.ErrCode.ERR_COMM), WXPayEntryActivity.class);
        assertEquals("支付失败", lastToast());
        assertTrue(failed.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        WXPayEntryActivity paid = fromWeChat(resp(new PayResp(), BaseResp.ErrCode.ERR_OK), WXPayEntryActivity.class);
        assertEquals("支付成功", lastToast());
        assertTrue(paid.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付成功"));
    }

    @Test
    public void weChatSignInNeedsWeChatAndACancelLeavesTheAccountUnbound() {
        AppHarness.signIn("13819300021", "Lee");
        AccountWxAddActivity account = Robolectric.buildActivity(AccountWxAddActivity.class).setup().get();
        tap(account, R.id.tv_wx_account);
        assertEquals("没有安装微信", lastToast());

        // Neither a cancelled nor a denied SendAuth reply binds the account, and each one just
        // finishes the entry screen.
        WXEntryActivity cancelled = fromWeChat(resp(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL), WXEntryActivity.class);
        assertTrue(cancelled.isFinishing());
        WXEntryActivity denied = fromWeChat(resp(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED), WXEntryActivity.class);
        assertTrue(denied.isFinishing());

        // No ERR_OK auth reply has arrived, so even with both fields filled the confirm is refused
        // with 请授权微信 and no screen is started.
        AppHarness.type(account, R.id.et_wx_mobile, "13819300021");
        AppHarness.type(account, R.id.et_wx_num, "lee_wx");
        tap(account, R.id.btn_sure);
        assertEquals("请授权微信", lastToast());
        assertTrue(shadowOf(account).getNextStartedActivity() == null);
    }
}
