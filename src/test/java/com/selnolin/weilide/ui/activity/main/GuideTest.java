package com.selnolin.weilide.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static Intent launch(Context app) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void theGuideIsShownOnceAndAnyPageLeadsToLoginInANewTask() {
        AppHarness.server();
        Context app = RuntimeEnvironment.getApplication();
        Intent first = launch(app);
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, first).setup().get();

        // the first page's button, without paging on
        guide.findViewById(R.id.tv_sure1).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(guide.isFinishing());

        // the next launch skips the guide
        Intent second = launch(app);
        assertEquals(LoginActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(1, second.getIntExtra("type", 0));
    }
}
