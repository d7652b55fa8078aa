/*
 * Exercises the child-mode lock reached from the main screen in three flows. The lock is turned on
 * with a password entered twice, turned off with that password, and reset with an SMS code when
 * the password is forgotten. The server keeps the state in the user record's show_action and
 * show_pwd. The app mirrors it in the local is_safe_open value, and the tests check both together.
 */
package com.selnolin.weilide.ui.activity.my.safe;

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

import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.my.ChildSettingActivity;
import com.selnolin.weilide.ui.activity.my.MyTab;
import com.selnolin.weilide.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class ChildModeTest {

    /**
     * Fills the code-entry view shared by the lock's password screens.
     */
    private static void typePwd(Activity a, String pwd) {
        MyTab.typeInto(a.findViewById(R.id.verificationcodeview), pwd);
    }

    /**
     * Waits until the explanation text is filled in before the caller taps anything.
     */
    private static ChildSettingActivity childSetting(MainActivity main) {
        tap(main, R.id.ll_child_setting);
        ChildSettingActivity child = next(main, ChildSettingActivity.class);
        await("the explanation", () -> !text(child, R.id.tv_content).isEmpty());
        return child;
    }

    @Test
    public void turnChildModeOnWithALockPasswordAndOffWithIt() {
        Rec me = MyTab.user("13818700001", "Bea");
        MainActivity main = MyTab.open(me);
        ChildSettingActivity child = childSetting(main);
        // With the lock off, confirm leads into the two-screen set flow.
        tap(child, R.id.btn_sure);
        PasswordSafe1Activity first = next(child, PasswordSafe1Activity.class);
        typePwd(first, "112233");
        tap(first, R.id.btn_sure);
        PasswordSafe2Activity second = next(first, PasswordSafe2Activity.class);
        typePwd(second, "112234");
        tap(second, R.id.btn_sure);
        assertEquals("两次密码输入不一致", lastToast());
        typePwd(second, "112233");
        tap(second, R.id.btn_sure);
        await("closed", second::isFinishing);
        assertEquals("1", me.s("show_action"));
        // The default passed to getData is the opposite value, so this check only passes when the
        // flag was really written.
        assertEquals("1", SpUtils.getData(main, "is_safe_open", "0"));

        // turning it off asks for the lock password
        ChildSettingActivity again = childSetting(main);
        // With the lock on, the same button opens the off screen, which asks for the lock
        // password.
        tap(again, R.id.btn_sure);
        PasswordNoSafeActivity off = next(again, PasswordNoSafeActivity.class);
        typePwd(off, "000000");
        tap(off, R.id.btn_sure);
        // A wrong password only shows a toast; the server state stays on.
        await("the refusal", () -> "密码错误".equals(lastToast()));
        assertEquals("1", me.s("show_action"));
        typePwd(off, "112233");
        tap(off, R.id.btn_sure);
        await("off", off::isFinishing);
        assertEquals("0", me.s("show_action"));
        // Here too the default is the opposite of the expected value, so a missing write cannot
        // pass.
        assertEquals("0", SpUtils.getData(main, "is_safe_open", "1"));
    }

    @Test
    public void aForgottenLockPasswordIsResetWithTheSmsCode() {
        Rec me = MyTab.user("13818700002", "Cal");
        // The user starts with the lock on and a password the test never types.
        me.put("show_action", "1");
        me.put("show_pwd", "445566");
        MainActivity main = MyTab.open(me);
        ChildSettingActivity child = childSetting(main);
        tap(child, R.id.btn_sure);
        PasswordNoSafeActivity off = next(child, PasswordNoSafeActivity.class);
        tap(off, R.id.ll_title_right);
        SafePasswordForgetActivity forget = next(off, SafePasswordForgetActivity.class);
        assertEquals("13818700002", text(forget, R.id.et_mobile));
        tap(forget, R.id.tv_get_code);
        await("the SMS code", () -> smsCode("13818700002", "showCode") != null);
        type(forget, R.id.et_code, smsCode("13818700002", "showCode"));
        tap(forget, R.id.btn_sure);
        PasswordSafe1Activity first = next(forget, PasswordSafe1Activity.class);
        typePwd(first, "778899");
        tap(first, R.id.btn_sure);
        PasswordSafe2Activity second = next(first, PasswordSafe2Activity.class);
        typePwd(second, "778899");
        tap(second, R.id.btn_sure);
        await("reset", second::isFinishing);
        // the lock's password is no payment password
        assertEquals(0, SpUtils.getData(main, "if_paypwd", 0));
        assertEquals("安全锁密码设置成功", lastToast());
        assertEquals("778899", me.s("show_pwd"));
        assertEquals("1", me.s("show_action"));
        assertTrue(forget.isFinishing());
        // The used code is gone from the store once the reset is done.
        assertFalse(smsCode("13818700002", "showCode") != null);
    }
}
