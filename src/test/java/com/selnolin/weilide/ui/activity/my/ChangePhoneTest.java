/*
 * Changes the account's phone number in two SMS-checked steps. The first screen verifies a code
 * sent to the current number, then finishes itself and opens the second. The second screen takes
 * the new number, sends a code to that number and saves it. The test ends by checking both the
 * server record and the number kept in shared preferences.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.smsCode;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    @Test
    public void changeThePhoneNumberInTwoVerifiedSteps() {
        Rec me = MyTab.user("13818800001", "Dora");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_change_phone);
        ChangePhone1Activity step1 = next(main, ChangePhone1Activity.class);
        tap(step1, R.id.btn_sure);
        // Confirming before any code has been typed is refused locally.
        assertEquals("请输入验证码", lastToast());
        tap(step1, R.id.tv_get_code);
        await("the SMS code", () -> smsCode("13818800001", "verifyMobileCode") != null);
        // A wrong code is refused by the server, so step one stays open for the correct one.
        type(step1, R.id.et_code, "000000");
        tap(step1, R.id.btn_sure);
        await("the refusal", () -> "验证码错误".equals(lastToast()));
        type(step1, R.id.et_code, smsCode("13818800001", "verifyMobileCode"));
        tap(step1, R.id.btn_sure);

        ChangePhone2Activity step2 = next(step1, ChangePhone2Activity.class);
        // Step one finishes as soon as it opens step two, so going back does not return to it.
        assertTrue(step1.isFinishing());
        // Ten digits are rejected before any code is requested for the new number.
        type(step2, R.id.et_mobile, "1381880000");
        tap(step2, R.id.tv_get_code);
        assertEquals("请输入合法的手机号", lastToast());
        type(step2, R.id.et_mobile, "13818800002");
        tap(step2, R.id.tv_get_code);
        await("the new number's code", () -> smsCode("13818800002", "editMobileCode") != null);
        type(step2, R.id.et_code, smsCode("13818800002", "editMobileCode"));
        tap(step2, R.id.btn_login);
        await("changed", step2::isFinishing);
        assertEquals("13818800002", me.s("mobile"));
        // Besides the server record, the new number is also stored locally under "mobile".
        assertEquals("13818800002", SpUtils.getString(main, "mobile", ""));
    }
}
