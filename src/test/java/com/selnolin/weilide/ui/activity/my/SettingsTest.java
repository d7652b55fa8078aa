/*
 * Robolectric tests of the settings reached from the "my" tab: the do-not-disturb and notification
 * switches, privacy and the blacklist, feedback with pictures, the help and terms pages, the
 * update check and clearing the cache. Most tests reach SettingActivity through settings, drive
 * one sub-screen and then check several places: what the screen shows or toasts, what SpUtils
 * stored, and the state of the test server or of the push and chat libraries. The library state is
 * read by reflection through field.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static com.selnolin.weilide.ui.activity.my.MyTab.dialog;
import static com.selnolin.weilide.ui.activity.my.MyTab.forResult;
import static com.selnolin.weilide.ui.activity.my.MyTab.row;
import static com.selnolin.weilide.ui.activity.my.MyTab.rows;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapIn;
import static com.selnolin.weilide.ui.activity.my.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import io.rong.imkit.RongIM;
import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens the main screen as the user and then settings from the my tab; each call builds a new
     * MainActivity.
     */
    private static SettingActivity settings(Rec me) {
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_my_setting);
        return next(main, SettingActivity.class);
    }

    /**
     * Reads a declared field of the given class whether it is private or not; owner is null for a
     * static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The defaults flags of JPush's static default notification builder, which is where the system
     * notices switch shows its effect.
     */
    private static int pushDefaults() throws Exception {
        return ((BasicPushNotificationBuilder) field(cn.jpush.android.api.JPushInterface.class, null, "defaultBuilder"))
                .notificationDefaults;
    }

    @Test
    public void doNotDisturbAndNotificationSwitches() throws Exception {
        Rec me = MyTab.user("13818900001", "Eli");
        SettingActivity settings = settings(me);
        tap(settings, R.id.rl_disturb_setting);
        DisturbNoSettingActivity disturb = next(settings, DisturbNoSettingActivity.class);
        Switch messages = disturb.findViewById(R.id.switch_statues_message);
        assertTrue(messages.isChecked());
        messages.performClick();
        assertEquals(0, SpUtils.getData(disturb, "rong_switch_message", 1));
        // Turning message notifications off sets a quiet span of 60 * 24 - 1 = 1439 minutes, one
        // minute short of a full day; turning them back on sets it to 0.
        assertEquals(60 * 24 - 1, field(RongIM.class, RongIM.getInstance(), "quietSpanMinutes"));
        messages.performClick();
        assertEquals(0, field(RongIM.class, RongIM.getInstance(), "quietSpanMinutes"));

        // the system notices switch sets the push notifications' sound and vibration
        Switch notices = disturb.findViewById(R.id.sw_sys_notice);
        // Switching system notices off on this screen leaves only lights in the push defaults, so
        // no sound and no vibration.
        notices.performClick();
        AppHarness.await("idle", () -> true);
        assertEquals(Notification.DEFAULT_LIGHTS, pushDefaults());
        tap(settings, R.id.rl_notify_setting);
        NotifySettingActivity notify = next(settings, NotifySettingActivity.class);
        Switch notices2 = notify.findViewById(R.id.sw_sys_notice);
        // The notify screen's switch shows off, matching the change made on the disturb screen;
        // turning it on stores 1 and brings back all defaults.
        assertFalse(notices2.isChecked());
        notices2.performClick();
        AppHarness.await("idle", () -> true);
        assertEquals(1, SpUtils.getData(notify, "if_system_notice", 0));
        assertEquals(Notification.DEFAULT_ALL, pushDefaults());
    }

    @Test
    public void privacyWhoMayAddMeAndTheBlacklist() {
        Rec me = MyTab.user("13818900002", "Fay");
        me.put("friend_action", "0");     // as a registration leaves it: adding me needs my consent
        Rec a = MyTab.user("13818900003", "Gil");
        Rec b = MyTab.user("13818900004", "Hal");
        MyTab.call(me, "user/addbacklist", "uid", a.s("id"));
        MyTab.call(me, "user/addbacklist", "uid", b.s("id"));
        SettingActivity settings = settings(me);
        tap(settings, R.id.rl_privacy_setting);
        PrivacySettingActivity privacy = next(settings, PrivacySettingActivity.class);
        Switch consent = privacy.findViewById(R.id.switch_statues_message);
        // The consent switch is on while friend_action is 0; one tap sets it to 1 both on the
        // server and in local storage, each awaited.
        assertTrue(consent.isChecked());
        consent.performClick();
        await("anyone may add me", () -> "1".equals(me.s("friend_action")));
        await("stored", () -> "1".equals(SpUtils.getData(privacy, "friend_action", "0")));

        RecyclerView rv = privacy.findViewById(R.id.rcl_view);
        await("the blacklist", () -> rows(rv) == 2);
        // Hal was blacklisted last and is listed first; deleting that row after the confirm leaves
        // Gil's id as the only blacklist entry on the server.
        assertEquals("Hal", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        tapIn(dialog(), R.id.tv_sure);
        await("Hal unblocked", () -> rows(rv) == 1);
        assertEquals(1, me.list("black_list").size());
        assertTrue(me.list("black_list").contains(a.s("id")));

        tap(privacy, R.id.tv_privacy_limit);
        // The limit entry opens a dialog whose radio group is shown.
        assertTrue(dialog().findViewById(R.id.rg_group).isShown());
    }

    @Test
    public void feedbackWithPictures() throws Exception {
        File pics = MyTab.pickerWithOnePicture();
        // Copying the one picture gives the picker folder two pictures, a.png and b.png.
        Files.copy(new File(pics, "a.png").toPath(), new File(pics, "b.png").toPath());
        MyTab.grantCameraAndStorage();
        Rec me = MyTab.user("13818900005", "Ida");
        SettingActivity settings = settings(me);
        tap(settings, R.id.rl_feedback_setting);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        tap(feedback, R.id.btn_sure);
        // Sending with no picture is refused with a toast, before the description is looked at.
        assertEquals("请上传问题截图", lastToast());
        RecyclerView images = feedback.findViewById(R.id.rcl_image);
        row(images, 0).findViewById(R.id.rl_add).performClick();
        // The empty action still has to pass forResult's check that the screen has finished, so
        // the picker ends by itself once set up and hands back both pictures.
        forResult(feedback, PictureSelectorActivity.class, picker -> { });
        assertEquals(3, rows(images));      // two pictures and the add cell

        tap(feedback, R.id.btn_sure);
        // This time the missing-description toast comes only after other work, so it is awaited
        // instead of read at once.
        await("the check after the upload", () -> "请输入意见或问题反馈描述".equals(lastToast()));
        type(feedback, R.id.et_content, "The map does not load");
        type(feedback, R.id.et_name, "Ida");
        type(feedback, R.id.et_email, "ida@example.com");
        tap(feedback, R.id.btn_sure);
        await("sent", () -> "上传成功".equals(lastToast()));
        assertTrue(feedback.isFinishing());
        // The stored feedback is found by the user's id; its two image entries are URLs on the
        // test server, one per picked picture.
        Rec sent = AppHarness.server().store.table("feedbacks").stream()
                .filter(f -> me.s("id").equals(f.s("uid"))).findFirst().get();
        assertEquals("The map does not load", sent.s("content"));
        List<String> img = sent.list("img");
        assertEquals(2, img.size());
        assertTrue(img.get(0).startsWith(AppHarness.server().url()));
    }

    @Test
    public void helpRulesUpdateCheckAndClearingTheCache() throws Exception {
        Rec me = MyTab.user("13818900006", "Jon");
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_help);
        MyRuleActivity help = next(main, MyRuleActivity.class);
        assertEquals("帮助", text(help, R.id.tv_head_title));
        WebView helpPage = help.findViewById(R.id.web_view);
        // The page is loaded as data with a base URL rather than from a URL, so the shadow's last
        // such load is awaited.
        await("the help", () -> shadowOf(helpPage).getLastLoadDataWithBaseURL() != null);

        tap(main, R.id.ll_my_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, R.id.rl_rule);
        MyRuleActivity rules = next(settings, MyRuleActivity.class);
        assertEquals("法律条款", text(rules, R.id.tv_head_title));
        WebView web = rules.findViewById(R.id.web_view);
        await("the terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The terms must have real content, more than 200 characters.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.length() > 200);

        tap(settings, R.id.rl_update);
        await("the version check", () -> "已是最新版本".equals(lastToast()));

        File junk = new File(settings.getCacheDir(), "junk.bin");
        // A 300 KB file in the cache dir; clearing after the confirm dialog deletes it, and the
        // size label then reads 0K.
        Files.write(junk.toPath(), new byte[300 * 1024]);
        tap(settings, R.id.rl_clear_cache);
        tapIn(dialog(), R.id.tv_sure);
        assertFalse(junk.exists());
        assertEquals("0K", text(settings, R.id.tv_cache_size));
    }
}
