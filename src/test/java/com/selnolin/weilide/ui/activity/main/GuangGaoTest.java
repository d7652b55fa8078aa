/*
 * Tests the launch ad screen that the splash opens for a signed-in user once an ad list is saved
 * under guanggao_link. The tests either let MainActivity fetch and save the list or write it
 * directly. They then check the route, whether an image or a video is shown, and the 3-second
 * timer that goes on to the tabs. Each test also checks how a tap on the ad, skip, or a stop and
 * restart of the screen affects that timer. Time moves only when wait() idles the main looper, so
 * each delay in the app is tested by exact amounts.
 */
package com.selnolin.weilide.ui.activity.main;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dueeeke.dkplayerjava.player.VideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.BannerListBean;
import com.selnolin.weilide.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launch ad: shown to a signed-in user when MainActivity saved advertlist2's list on an earlier run. */
@RunWith(RobolectricTestRunner.class)
public class GuangGaoTest {

    private Context app;

    @Before
    public void setUp() {
        AppHarness.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The launcher's route for a signed-in user: the intent it started. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        // The splash finishes after routing, so back never returns to it.
        assertTrue(splash.isFinishing());
        return started;
    }

    private void savedAds(String json) {
        // Parses the JSON into the same bean list the app saves, then stores it under the key the
        // splash reads.
        List<BannerListBean.DataBean> ads = new Gson().fromJson(json,
                new TypeToken<ArrayList<BannerListBean.DataBean>>() { }.getType());
        SpUtils.putObject(app, "guanggao_link", ads);
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Takes the next started activity from the queue, so a second call checks for a later
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    private static void wait(int ms) {
        // Runs main-looper tasks that are due within ms, moving time forward by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theSavedAdIsShownAtTheNextLaunchAndItsLinkOpensInTheBrowser() {
        AppHarness.signIn("13800001431", "Gus");
        // no ad saved yet: straight to the tabs, which fetch the list
        Intent first = launch();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, first).setup();
        // MainActivity saves the fetched ad list for the next launch; the test waits until it is
        // stored.
        await("the ad list", () -> SpUtils.getObject(app, "guanggao_link") != null);
        // One more second lets the tabs' remaining startup work finish before they are destroyed.
        wait(1000);
        main.pause().stop().destroy();

        Intent second = launch();
        assertEquals(GuangGaoActivity.class.getName(), second.getComponent().getClassName());
        ActivityController<GuangGaoActivity> c = Robolectric.buildActivity(GuangGaoActivity.class, second).setup();
        GuangGaoActivity ad = c.get();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_img).getVisibility());
        // An image URL shows the image view and hides the video view.
        assertEquals(View.GONE, ad.findViewById(R.id.video_view).getVisibility());

        tap(ad, R.id.rl_start);
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("详情", browser.getStringExtra("title"));
        assertEquals(AppHarness.server().url() + "files/about", browser.getStringExtra("url"));
        // The ad is stopped as the browser comes up, as happens when the link opens over it.
        c.pause().stop();
        Robolectric.buildActivity(BrowserActivity.class, browser).setup().pause().stop().destroy();

        // the 3 s timer was stopped; coming back from the link goes on to the tabs
        wait(4000);
        // 4000 ms is longer than the 3 s timer, so any start here would mean it kept running while
        // stopped.
        assertNull(shadowOf(ad).getNextStartedActivity());
        // Restarting the ad after the link starts the tabs right away and finishes the ad.
        c.restart().start().resume();
        assertStarted(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aVideoAdPlaysAndGoesOnToTheTabsAfterThreeSeconds() {
        AppHarness.signIn("13800001432", "Hal");
        // A .mp4 URL with an empty link; the img field holds the video's address.
        savedAds("[{\"id\":\"9\",\"img\":\"" + AppHarness.server().url() + "files/ad.mp4\",\"link\":\"\"}]");
        GuangGaoActivity ad = Robolectric.buildActivity(GuangGaoActivity.class, launch()).setup().get();
        VideoView<?> video = ad.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.iv_img).getVisibility());
        // Waits until the video view reports playback.
        await("the video to play", video::isPlaying);

        // an empty link: a tap on the ad does nothing and the timer runs on
        tap(ad, R.id.rl_start);
        assertNull(shadowOf(ad).getNextStartedActivity());
        wait(2000);
        // At 2000 ms the 3 s timer has not fired yet.
        assertNull(shadowOf(ad).getNextStartedActivity());
        wait(1000);
        // 2000 + 1000 = 3000 ms, the moment the timer starts the tabs.
        assertStarted(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipGoesToTheTabsOnceAndALoggedOutUserSeesNoAd() {
        AppHarness.signIn("13800001433", "Ivy");
        savedAds("[{\"id\":\"8\",\"img\":\"" + AppHarness.server().url() + "files/a.png\",\"link\":\"http://x/\"},"
                + "{\"id\":\"7\",\"img\":\"b.png\",\"link\":\"\"}]");
        Intent route = launch();
        // With two saved ads, the route carries the first one, id "8", as the serializable "Data"
        // extra.
        assertEquals("8", ((BannerListBean.DataBean) route.getSerializableExtra("Data")).getId());
        GuangGaoActivity ad = Robolectric.buildActivity(GuangGaoActivity.class, route).setup().get();
        tap(ad, R.id.tv_start);
        assertStarted(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
        wait(4000);
        // After skip, the 3 s timer does not start the tabs a second time.
        assertNull(shadowOf(ad).getNextStartedActivity());

        // logged out (the token kept): the login screen, no ad
        SpUtils.putData(app, "is_login", 0);
        // A logged-out user goes to the login screen and the saved ad is not shown.
        assertEquals("com.selnolin.weilide.ui.activity.login.LoginActivity", launch().getComponent().getClassName());
    }

    @Test
    public void backFromTheHomeScreenTheAdStillGoesOnToTheTabs() {
        AppHarness.signIn("13800001434", "Jo");
        savedAds("[{\"id\":\"6\",\"img\":\"" + AppHarness.server().url() + "files/a.png\",\"link\":\"http://x/\"}]");
        ActivityController<GuangGaoActivity> c = Robolectric.buildActivity(GuangGaoActivity.class, launch()).setup();
        GuangGaoActivity ad = c.get();
        // home pressed during the ad, then back without opening its link
        c.pause().stop();
        // The ad sits stopped for 4000 ms, longer than its timer.
        wait(4000);
        c.restart().start().resume();
        // After resuming, 3000 ms of looper time is enough for the tabs to be started.
        wait(3000);
        assertStarted(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }
}
