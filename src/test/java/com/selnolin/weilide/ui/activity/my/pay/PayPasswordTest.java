/*
 * Covers three ways to set the payment password from the wallet: setting it the first time,
 * changing it with the old one, and resetting it after an SMS code. Each flow is a chain of
 * activities where a six-digit entry on one screen leads to the next. The tests check both the
 * toasts and the paypwd field of the stored user record. As the tests show, a stored password or
 * the local if_paypwd flag makes the wallet row open the edit flow instead of the set flow.
 */
package com.selnolin.weilide.ui.activity.my.pay;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.smsCode;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.ui.activity.my.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.my.MyTab;
import com.selnolin.weilide.ui.activity.my.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * Opens the main screen for the user and follows the wallet row; every test starts here.
     */
    private static MyWalletActivity wallet(Rec me) {
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_my_wallet);
        return next(main, MyWalletActivity.class);
    }

    /**
     * Fills the code-entry view that the password screens share, looked up on whichever activity
     * is passed.
     */
    private static void typePwd(Activity a, String pwd) {
        MyTab.typeInto(a.findViewById(R.id.verificationcodeview), pwd);
    }

    @Test
    public void setThePayPasswordTwice() {
        Rec me = MyTab.user("13818500001", "Walt");
        MyWalletActivity wallet = wallet(me);
        assertEquals("设置密码", text(wallet, R.id.tv_pay_password));
        tap(wallet, R.id.ll_pay_password);
        PasswordPay1Activity first = next(wallet, PasswordPay1Activity.class);
        // Five digits keep confirm disabled; six are needed.
        typePwd(first, "12345");
        assertFalse(first.findViewById(R.id.btn_sure).isEnabled());
        typePwd(first, "123456");
        tap(first, R.id.btn_sure);
        PasswordPay2Activity second = next(first, PasswordPay2Activity.class);
        typePwd(second, "654321");
        tap(second, R.id.btn_sure);
        // The mismatch toast is checked without waiting, and the second screen stays usable for
        // another try.
        assertEquals("两次密码输入不一致", lastToast());
        typePwd(second, "123456");
        tap(second, R.id.btn_sure);
        await("set", () -> "支付密码设置成功".equals(lastToast()));
        // On success both screens finish and the new password is on the user record.
        assertTrue(first.isFinishing() && second.isFinishing());
        assertEquals("123456", me.s("paypwd"));
        // the wallet now offers to change it
        assertEquals(1, com.selnolin.weilide.utils.SpUtils.getData(wallet, "if_paypwd", 0));
        tap(wallet, R.id.ll_pay_password);
        next(wallet, PasswordEdit1Activity.class);
    }

    @Test
    public void changeNeedsTheOldPassword() {
        Rec me = MyTab.user("13818500002", "Xia");
        me.put("paypwd", "123456");
        MyWalletActivity wallet = wallet(me);
        tap(wallet, R.id.ll_pay_password);
        PasswordEdit1Activity old = next(wallet, PasswordEdit1Activity.class);
        // A wrong old password is not rejected here. It passes the first two screens and is only
        // refused after the confirmation, leaving the stored password as it was.
        typePwd(old, "111111");
        tap(old, R.id.btn_sure);
        PasswordEdit2Activity fresh = next(old, PasswordEdit2Activity.class);
        typePwd(fresh, "222222");
        tap(fresh, R.id.btn_sure);
        PasswordEdit3Activity again = next(fresh, PasswordEdit3Activity.class);
        typePwd(again, "222223");
        tap(again, R.id.btn_sure);
        assertEquals("两次密码输入不一致", lastToast());
        typePwd(again, "222222");
        tap(again, R.id.btn_sure);
        await("the refusal", () -> "支付密码错误".equals(lastToast()));
        assertEquals("123456", me.s("paypwd"));

        // The first edit screen is still open after the refusal, so the whole chain is redone from
        // it with the right old password.
        typePwd(old, "123456");
        tap(old, R.id.btn_sure);
        PasswordEdit2Activity fresh2 = next(old, PasswordEdit2Activity.class);
        typePwd(fresh2, "222222");
        tap(fresh2, R.id.btn_sure);
        PasswordEdit3Activity again2 = next(fresh2, PasswordEdit3Activity.class);
        typePwd(again2, "222222");
        tap(again2, R.id.btn_sure);
        await("changed", () -> "支付密码修改成功".equals(lastToast()));
        assertEquals("222222", me.s("paypwd"));
        // Success finishes all three edit screens.
        assertTrue(again2.isFinishing() && fresh2.isFinishing() && old.isFinishing());
    }

    @Test
    public void resetAForgottenPasswordWithTheSmsCode() {
        Rec me = MyTab.user("13818500003", "Yan");
        me.put("paypwd", "123456");
        MyWalletActivity wallet = wallet(me);
        tap(wallet, R.id.ll_pay_password);
        PasswordEdit1Activity old = next(wallet, PasswordEdit1Activity.class);
        // The right button in the title leads to the forgotten-password screen, which is
        // pre-filled with the user's mobile number.
        tap(old, R.id.ll_title_right);
        PayPasswordForgetActivity forget = next(old, PayPasswordForgetActivity.class);
        assertEquals("13818500003", text(forget, R.id.et_mobile));
        type(forget, R.id.et_code, "000000");
        // Typing a code is not enough; confirm stays disabled until a code has been requested.
        assertFalse("no code asked yet", forget.findViewById(R.id.btn_sure).isEnabled());
        tap(forget, R.id.tv_get_code);
        await("the SMS code", () -> smsCode("13818500003", "forgetPayCode") != null);
        String code = smsCode("13818500003", "forgetPayCode");
        type(forget, R.id.et_code, code);
        tap(forget, R.id.btn_sure);
        // A valid code closes both the forget screen and the edit screen behind it, and the set
        // flow starts from the forget screen.
        assertTrue(forget.isFinishing() && old.isFinishing());
        PasswordPay1Activity first = next(forget, PasswordPay1Activity.class);
        typePwd(first, "333333");
        tap(first, R.id.btn_sure);
        PasswordPay2Activity second = next(first, PasswordPay2Activity.class);
        typePwd(second, "333333");
        tap(second, R.id.btn_sure);
        await("reset", () -> "支付密码设置成功".equals(lastToast()));
        assertEquals("333333", me.s("paypwd"));
    }
}
