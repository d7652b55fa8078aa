/*
 * Exercises the wallet's account screens. The tests add an Alipay account through an SMS code
 * check, confirm that adding WeChat needs WeChat authorization, add a bank card from the withdraw
 * screen, accept a nineteen-digit card, and ask for a new SMS code after the countdown. Each test
 * makes its own user with a distinct phone number and enters through wallet(). SMS codes are read
 * from the in-process server, keyed by phone number and purpose. Each confirm tap is expected to
 * report only the first bad field, so fields are filled one at a time between taps.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.smsCode;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapText;
import static com.selnolin.weilide.ui.activity.my.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.fragment.account.AccountAlipayFragment;
import com.selnolin.weilide.ui.fragment.account.AccountWxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Opens the My tab for the user and follows the wallet row, so the wallet is the parent screen
     * that next() checks for the screens started after it.
     */
    private static MyWalletActivity wallet(Rec me) {
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_my_wallet);
        return next(main, MyWalletActivity.class);
    }

    @Test
    public void addAnAlipayAccountWithTheSmsCheck() {
        Rec me = MyTab.user("13818400001", "Tom");
        MyWalletActivity wallet = wallet(me);
        tap(wallet, R.id.ll_card_manager);
        AccountManagerActivity manager = next(wallet, AccountManagerActivity.class);
        // The account manager holds one fragment per account type. page() picks the Alipay one so
        // its views can be read and clicked directly.
        View alipay = page(manager, AccountAlipayFragment.class);
        // The button reads 添加账户 once the fragment shows the user has no Alipay account, so the
        // test waits for that before clicking it.
        await("no account yet", () -> "添加账户".equals(((TextView) alipay.findViewById(R.id.btn_sure)).getText().toString()));
        alipay.findViewById(R.id.btn_sure).performClick();
        AccountAlipayAddActivity add = next(manager, AccountAlipayAddActivity.class);
        tap(add, R.id.btn_sure);
        assertEquals("请输入姓名", lastToast());
        type(add, R.id.et_name, "Tom Wu");
        // Filling only seven digits makes the next tap fail the phone check rather than the name
        // check.
        type(add, R.id.et_bank_mobile, "1381840");
        tap(add, R.id.btn_sure);
        assertEquals("请输入正确的手机号", lastToast());
        type(add, R.id.et_bank_mobile, "13818400009");
        tap(add, R.id.btn_sure);
        assertEquals("请输入支付宝账户", lastToast());
        type(add, R.id.et_alipay_num, "tom@example.com");
        tap(add, R.id.btn_sure);

        AccountVerificationActivity check = next(add, AccountVerificationActivity.class);
        // The verification screen asks the server for a code when it opens. The test waits until
        // the server has recorded one for this phone under the "addAlipayCode" purpose.
        await("the SMS code", () -> smsCode("13818400009", "addAlipayCode") != null);
        tap(check, R.id.btn_sure);
        // With the code box empty, the screen asks for six digits without contacting the server.
        assertEquals("请输入6位验证码", lastToast());
        // A wrong six-digit code passes the local length check, so the refusal that follows comes
        // from the server.
        MyTab.typeInto(check.findViewById(R.id.verificationcodeview), "000000");
        tap(check, R.id.btn_sure);
        await("the refusal", () -> "验证码错误".equals(lastToast()));
        MyTab.typeInto(check.findViewById(R.id.verificationcodeview), smsCode("13818400009", "addAlipayCode"));
        tap(check, R.id.btn_sure);
        await("added", () -> "提交成功".equals(lastToast()));
        // On success the verification screen and the add screen both finish, leaving the account
        // manager on top.
        assertTrue(check.isFinishing() && add.isFinishing());
        await("the account shown", () -> "Tom Wu".equals(((TextView) alipay.findViewById(R.id.tv_name)).getText().toString()));
        // Once an account exists, the same button switches to the change-account label.
        assertEquals("更换账户", ((TextView) alipay.findViewById(R.id.btn_sure)).getText().toString());
    }

    @Test
    public void weChatNeedsTheAuthorizationOfWeChat() {
        Rec me = MyTab.user("13818400002", "Uma");
        MyWalletActivity wallet = wallet(me);
        tap(wallet, R.id.ll_card_manager);
        AccountManagerActivity manager = next(wallet, AccountManagerActivity.class);
        View wx = page(manager, AccountWxFragment.class);
        await("no account yet", () -> "添加账户".equals(((TextView) wx.findViewById(R.id.btn_sure)).getText().toString()));
        wx.findViewById(R.id.btn_sure).performClick();
        AccountWxAddActivity add = next(manager, AccountWxAddActivity.class);
        type(add, R.id.et_wx_mobile, "13818400002");
        type(add, R.id.et_wx_num, "uma_wx");
        tap(add, R.id.btn_sure);
        // The form is refused without WeChat authorization even when the mobile and account fields
        // are filled.
        assertEquals("请授权微信", lastToast());
        tap(add, R.id.tv_wx_account);
        // Tapping the authorization row reports that WeChat is not installed, since the test
        // device has no WeChat app.
        assertEquals("没有安装微信", lastToast());
    }

    @Test
    public void addABankCardFromTheWithdrawScreen() {
        Rec me = MyTab.user("13818400003", "Vic");
        // Marks identity verification as passed on the server record before the wallet opens and
        // reads it. The company identity test uses the same value for a passed personal check.
        me.put("auth_status", "2");
        MyWalletActivity wallet = wallet(me);
        // The withdraw balance is filled in by a request; waiting for it makes sure the wallet has
        // loaded before the withdraw row is tapped.
        await("the balances", () -> !text(wallet, R.id.tv_tixian).isEmpty());
        tap(wallet, R.id.ll_tixian);
        MyWalletTixianActivity out = next(wallet, MyWalletTixianActivity.class);
        // no tab shows the bank-card row (it starts gone and stays so); its click handler is driven directly
        tap(out, R.id.ll_bankcard_select);
        AccountBankcardAddActivity add = next(out, AccountBankcardAddActivity.class);
        tap(add, R.id.btn_sure);
        // With no bank chosen, the check on the bank comes before any other field.
        assertEquals("请选择银行卡", lastToast());
        // The tap is repeated inside the await because the bank list arrives asynchronously. Only
        // after it has loaded does the tap show the picker titled 选择银行卡.
        await("the banks", () -> {
            tap(add, R.id.ll_bank_name);
            return MyTab.find(add.getWindow().getDecorView(), "选择银行卡") != null;
        });
        // Confirming the picker keeps its initial selection, whose name is then copied into
        // tv_bank_name.
        tapText(add.getWindow().getDecorView(), "确定");
        String bank = text(add, R.id.tv_bank_name);
        assertTrue(!bank.isEmpty());
        // Fifteen digits are rejected as a wrong card number. The sixteen-digit number typed below
        // passes.
        type(add, R.id.et_bank_num, "622202000000123");
        type(add, R.id.et_bank_owner, "Vic Xu");
        type(add, R.id.et_bank_mobile, "13818400003");
        tap(add, R.id.btn_sure);
        assertEquals("请输入正确的银行卡号", lastToast());
        type(add, R.id.et_bank_num, "6222020000001234");
        tap(add, R.id.btn_sure);
        AccountVerificationActivity check = next(add, AccountVerificationActivity.class);
        await("the SMS code", () -> smsCode("13818400003", "addbankCode") != null);
        MyTab.typeInto(check.findViewById(R.id.verificationcodeview), smsCode("13818400003", "addbankCode"));
        tap(check, R.id.btn_sure);
        await("added", () -> "提交成功".equals(lastToast()));
        // The server's "banks" table must now hold a row for this user with the sixteen-digit
        // number.
        assertTrue(AppHarness.server().store.table("banks").stream()
                .anyMatch(b -> me.s("id").equals(b.s("uid")) && "6222020000001234".equals(b.s("card_num"))));
        // The withdraw screen, still underneath, shows the new card's bank name once it reloads.
        await("the card on the withdraw screen", () -> bank.equals(text(out, R.id.tv_bankcard)));
    }

    @Test
    public void aNineteenDigitCardGoesOnToTheSmsCheck() {
        Rec me = MyTab.user("13818400004", "Wen");
        me.put("auth_status", "2");
        MyWalletActivity wallet = wallet(me);
        await("the balances", () -> !text(wallet, R.id.tv_tixian).isEmpty());
        tap(wallet, R.id.ll_tixian);
        MyWalletTixianActivity out = next(wallet, MyWalletTixianActivity.class);
        tap(out, R.id.ll_bankcard_select);
        AccountBankcardAddActivity add = next(out, AccountBankcardAddActivity.class);
        await("the banks", () -> {
            tap(add, R.id.ll_bank_name);
            return MyTab.find(add.getWindow().getDecorView(), "选择银行卡") != null;
        });
        tapText(add.getWindow().getDecorView(), "确定");
        // Nineteen digits also pass the length check, and the number reaches the verification
        // screen unchanged as its card_num extra.
        type(add, R.id.et_bank_num, "6222020000001234567");
        type(add, R.id.et_bank_owner, "Wen Li");
        type(add, R.id.et_bank_mobile, "13818400004");
        tap(add, R.id.btn_sure);
        AccountVerificationActivity check = next(add, AccountVerificationActivity.class);
        assertEquals("6222020000001234567", check.getIntent().getStringExtra("card_num"));
    }

    @Test
    public void theSmsCodeCanBeAskedForAgainAfterTheCountdown() {
        Rec me = MyTab.user("13818400005", "Xia");
        MyWalletActivity wallet = wallet(me);
        tap(wallet, R.id.ll_card_manager);
        AccountManagerActivity manager = next(wallet, AccountManagerActivity.class);
        View alipay = page(manager, AccountAlipayFragment.class);
        await("no account yet", () -> "添加账户".equals(((TextView) alipay.findViewById(R.id.btn_sure)).getText().toString()));
        alipay.findViewById(R.id.btn_sure).performClick();
        AccountAlipayAddActivity add = next(manager, AccountAlipayAddActivity.class);
        type(add, R.id.et_name, "Xia Bo");
        type(add, R.id.et_bank_mobile, "13818400005");
        type(add, R.id.et_alipay_num, "xia@example.com");
        tap(add, R.id.btn_sure);
        AccountVerificationActivity check = next(add, AccountVerificationActivity.class);
        await("the SMS code", () -> smsCode("13818400005", "addAlipayCode") != null);
        // Removing the recorded code lets the await below tell a fresh request apart from the
        // first one. The store keys codes as phone and purpose joined by '|'.
        AppHarness.server().store.smsCodes.remove("13818400005|addAlipayCode");
        // Running 61 seconds of main-looper time lets the countdown end, after which the label
        // reads 重新获取 and can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(check, R.id.tv_get_code));
        tap(check, R.id.tv_get_code);
        await("a new SMS code", () -> smsCode("13818400005", "addAlipayCode") != null);
    }

    /**
     * Returns the root view of the first attached fragment of the given type. If none is found it
     * throws an AssertionError that names the class, which fails the test more clearly than a
     * later null.
     */
    private static View page(AccountManagerActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
