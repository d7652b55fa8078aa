package com.selnolin.weilide.ui.activity.main;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.smsCode;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallGoesThroughTheGuideAndLoginToTheFourTabs() {
        AppHarness.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        GuideActivity guide = next(splash, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).findViewById(R.id.tv_sure4).performClick();

        LoginActivity login = next(guide, LoginActivity.class);
        String mobile = "13800000001";
        type(login, R.id.et_mobile, mobile);
        tap(login, R.id.tv_get_code);
        await("the SMS code", () -> smsCode(mobile, "login") != null);
        // a registered user goes straight to the tabs
        AppHarness.server().store.users.put("7", new Rec("id", "7", "mobile", mobile, "nick_name", "Alice"));
        type(login, R.id.et_code, smsCode(mobile, "login"));
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        tap(login, R.id.btn_login);

        MainActivity main = next(login, MainActivity.class);
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_tab1)).getText().toString());
        for (int id : new int[] {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }
}
