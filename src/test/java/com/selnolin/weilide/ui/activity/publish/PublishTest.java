/*
 * Walks a need through the publishing screens: the first for text, media, places, tags and
 * visibility, the second for plan, integral and cash reward, and the third after a successful
 * submit. Activities are built directly with Robolectric. The helpers started and pick hand each
 * one the intents and results of the others by hand. The main looper is idled after clicks so
 * posted work runs. The tests then check the record in the server's needs table, the user's
 * integral and balance, and the draft kept under publish_save in local storage.
 */
package com.selnolin.weilide.ui.activity.publish;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.bean.PublishSaveBean;
import com.selnolin.weilide.ui.dialog.ConfirmPublishDialog;
import com.selnolin.weilide.utils.SpUtils;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Application context used for the cache folder and for local storage in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so that every test starts from the same local state.
     */
    @Before
    public void pickerFolderAndPermissions() throws IOException {
        File dir = new File(app.getCacheDir(), "picked");
        dir.mkdirs();
        // Three small files with different last bytes, so no two files have the same contents: two
        // images and one audio clip.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[] {1, 2, 3, (byte) name.charAt(0)});
            }
        }
        // The folder path is handed over through this system property.
        System.setProperty("weilide.picker", dir.getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SpUtils.putData(app, "is_first_fabu1", 1);
        SpUtils.putData(app, "is_first_fabu2", 1);
        // Without this, a draft left by an earlier test would be restored into the first screen.
        SpUtils.removeValue(app, "publish_save");
    }

    /**
     * Clicks and then drains the main looper, so work posted by the click has run before the
     * caller asserts.
     */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The picker stand-in answers the request the activity just made; the answer goes back to it. */
    static void pick(Activity from) {
        // Takes the pending request for a result from the activity; the test fails if no request
        // was made.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(asked);
        // Only create() runs on the picker. Its result code and intent are then read off its
        // shadow and delivered to the requester together with the original request intent.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, asked.intent).create().get();
        shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Starts the activity the other one started (for a result or not). */
    static <T extends Activity> T started(Activity from, Class<T> kind) {
        // Peeks first so the class can be checked, then consumes the intent so that a later call
        // sees the one after it.
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertNotNull(kind.getSimpleName() + " not started", i);
        assertEquals(kind.getName(), i.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        // setup takes the new activity all the way through start-up to resumed.
        return Robolectric.buildActivity(kind, i).setup().get();
    }

    /** Up to choosing the places: a title, images and a voice from the picker, one place 5 km wide. */
    Publish1AddActivity writeNeed(String title) {
        Publish1AddActivity p1 = Robolectric.buildActivity(Publish1AddActivity.class).setup().get();
        tap(p1, R.id.btn_sure);
        assertEquals("请输入需求标题", AppHarness.lastToast());
        type(p1, R.id.et_name, title);
        type(p1, R.id.et_content, "Saturday morning, two boxes");
        // The content line has 27 characters out of the 300 limit.
        assertEquals("27/300", text(p1, R.id.tv_content_count));
        // With a title but no place, the place check comes next.
        tap(p1, R.id.btn_sure);
        assertEquals("请选择发布位置", AppHarness.lastToast());

        // images from the album
        RecyclerView grid = p1.findViewById(R.id.rcl_image);
        // The add button sits in the last tile of the grid.
        click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_add));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce));
        pick(p1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getChildCount()); // two images and the add button
        // a voice clip from the album
        click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_add));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce_audio));
        pick(p1);
        assertTrue(p1.findViewById(R.id.ll_voice).isShown());

        // the place: the nearby list, then its range
        tap(p1, R.id.rl_address_select);
        AddressSelect2Activity near = started(p1, AddressSelect2Activity.class);
        RecyclerView places = near.findViewById(R.id.rcl_view_location);
        // The nearby places fill in later, hence the wait.
        await("the places nearby", () -> places.getChildCount() > 0);
        // the nearest comes ticked; untick it and nothing is chosen
        click(places.getChildAt(0).findViewById(R.id.ll_check));
        tap(near, R.id.ll_title_right);
        assertEquals("请选择地址", AppHarness.lastToast());
        // Ticking the place again makes the confirm at the top right open the range screen.
        click(places.getChildAt(0).findViewById(R.id.ll_check));
        tap(near, R.id.ll_title_right);
        AddressSelect1Activity ranges = started(near, AddressSelect1Activity.class);
        RecyclerView chosen = ranges.findViewById(R.id.rcl_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, chosen.getChildCount());
        // a new place starts on the scale's first tick
        assertEquals("10", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_max)).getText().toString());
        // the scale to 20 km, then the place's range to 5 km
        IndicatorSeekBar scale = ranges.findViewById(R.id.seekbar);
        // Moving the scale to 20 km raises the place's maximum from 10 to 20.
        scale.setProgress(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_max)).getText().toString());
        IndicatorSeekBar range = chosen.getChildAt(0).findViewById(R.id.seekbar);
        // The place's own bar is dragged, not set, because it reports only when the finger lifts.
        // A range of 5 km then costs 14 integral, shown on the place.
        drag(range, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消耗14积分", ((TextView) chosen.getChildAt(0).findViewById(R.id.tv_coin)).getText().toString());
        tap(ranges, R.id.ll_title_right);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming on the range screen brings the single place back to the location list of the
        // first screen.
        assertEquals(1, ((RecyclerView) p1.findViewById(R.id.rcl_location)).getChildCount());

        // tags and who may see it
        tap(p1, R.id.rl_tag_flow);
        // The tag and visibility screens are opened from their request intents, and their results
        // are handed back by hand, as pick does for the picker.
        Intent tagsAsked = shadowOf(p1).getNextStartedActivityForResult().intent;
        FlowChooseActivity tags = Robolectric.buildActivity(FlowChooseActivity.class, tagsAsked).setup().get();
        com.zhy.view.flowlayout.TagFlowLayout hot = tags.findViewById(R.id.flow_tag_search);
        // The hot tags fill in after the screen opens, and the first one is chosen.
        await("the hot tags", () -> hot.getChildCount() > 0);
        click(hot.getChildAt(0));
        tap(tags, R.id.ll_title_right);
        shadowOf(p1).receiveResult(tagsAsked, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertFalse(text(p1, R.id.tv_tags).isEmpty());
        tap(p1, R.id.rl_limit);
        Intent limitAsked = shadowOf(p1).getNextStartedActivityForResult().intent;
        LimitActivity limit = Robolectric.buildActivity(LimitActivity.class, limitAsked).setup().get();
        // The visibility choices are exactly these four options, in this order.
        assertEquals("[全部, 一度好友, 二度好友, 不给谁看]", AppHarness.visibleTexts(limit.findViewById(R.id.rg_group)).toString());
        tap(limit, R.id.rb_all);
        tap(limit, R.id.tv_title_right);
        shadowOf(p1).receiveResult(limitAsked, shadowOf(limit).getResultCode(), shadowOf(limit).getResultIntent());
        assertEquals("圈子二度好友", text(p1, R.id.tv_limit));
        return p1;
    }

    /** A finger drag of the inner bar to the value (the bar reports when the finger lifts). */
    static void drag(IndicatorSeekBar bar, int value) {
        // The IndicatorSeekBar wraps a platform SeekBar as its first child. Its listener is read
        // by reflection so the drag can be replayed one step at a time.
        SeekBar inner = (SeekBar) bar.getChildAt(0);
        SeekBar.OnSeekBarChangeListener l = org.robolectric.util.ReflectionHelpers.getField(inner, "mOnSeekBarChangeListener");
        // The formula treats 1000 inner steps as the 20 km of the scale, so 5 km gives 5 * 1000 /
        // 20 = 250.
        int step = Math.round(value * 1000f / 20);
        l.onStartTrackingTouch(inner);
        inner.setProgress(step);
        // fromUser is true so the listener handles this as a finger move; setProgress alone
        // reports with fromUser false.
        l.onProgressChanged(inner, step, true);
        l.onStopTrackingTouch(inner);
    }

    @Test
    public void writeAndPublishAFreeNeedWithImagesVoicePlaceTagsAndVisibility() {
        // Integral is set both on the server record and in the local coin value, so the two agree.
        Rec me = AppHarness.signIn("13916000401", "Me");
        me.put("user_coin", 1000);
        SpUtils.putData(app, "coin", "1000");
        Publish1AddActivity p1 = writeNeed("Help me move");

        // Submitting the first screen saves the draft before the second screen starts.
        tap(p1, R.id.btn_sure);
        PublishSaveBean draft = (PublishSaveBean) SpUtils.getObject(app, "publish_save");
        assertEquals("Help me move", draft.getTitle());
        assertEquals(2, draft.getImages().split(",").length);
        Publish2AddActivity p2 = started(p1, Publish2AddActivity.class);
        // The plan screen starts with 72 as its day value.
        assertEquals("72", text(p2, R.id.tv_day));
        type(p2, R.id.et_integral, "30");
        // Drops anything already queued, so next finds only the activity started by the submit.
        shadowOf(p2).clearNextStartedActivities();
        tap(p2, R.id.tv_sure);
        Publish3AddActivity done = AppHarness.next(p2, Publish3AddActivity.class);
        assertEquals("提交成功", AppHarness.lastToast());
        // A successful submit clears the saved draft.
        assertEquals(null, SpUtils.getObject(app, "publish_save"));

        Rec n = AppHarness.server().store.table("needs").get(AppHarness.server().store.table("needs").size() - 1);
        assertEquals("Help me move", n.s("title"));
        // A need paid in integral only is stored with order_status 2. if_private and circle are
        // both 3 after the visibility choice.
        assertEquals("2", n.s("order_status"));
        assertEquals("3", n.s("if_private"));
        assertEquals("3", n.s("circle"));
        List<String> pics = n.list("pics");
        assertEquals(2, pics.size());
        for (String url : pics) {
            // Each picture URL ends with the key of a file the server stored, so both images were
            // uploaded.
            assertTrue(url, AppHarness.server().store.files.keySet().stream().anyMatch(url::endsWith));
        }
        assertFalse(n.s("audio").isEmpty());
        assertEquals(5, n.<Rec>list("position").get(0).i("range"));
        // 1000 to start, minus 30 for the reward and 14 for the 5 km place, leaves 956.
        assertEquals(1000 - 30 - 14, me.i("user_coin"));

        // share it
        tap(done, R.id.btn_sure);
        // Share opens a dialog on the done screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A title and the nearest place, on to the plan and reward screen. */
    Publish2AddActivity quickDraft(String title) {
        Publish1AddActivity p1 = Robolectric.buildActivity(Publish1AddActivity.class).setup().get();
        type(p1, R.id.et_name, title);
        // The nearest place comes ticked, so confirming straight away keeps it with the default
        // range.
        tap(p1, R.id.rl_address_select);
        AddressSelect2Activity near = started(p1, AddressSelect2Activity.class);
        RecyclerView places = near.findViewById(R.id.rcl_view_location);
        await("the places nearby", () -> places.getChildCount() > 0);
        tap(near, R.id.ll_title_right);
        AddressSelect1Activity ranges = started(near, AddressSelect1Activity.class);
        tap(ranges, R.id.ll_title_right);
        // Clearing the queue before the submit lets started find the plan screen and not an
        // earlier entry.
        shadowOf(p1).clearNextStartedActivities();
        tap(p1, R.id.btn_sure);
        Publish2AddActivity p2 = started(p1, Publish2AddActivity.class);
        // p2 starts with an empty queue, so a test's next call sees only what p2 starts
        // afterwards.
        shadowOf(p2).clearNextStartedActivities();
        return p2;
    }

    @Test
    public void questionModeNeedsItsAnswerAndRankAndShortIntegralOffersARecharge() {
        Rec me = AppHarness.signIn("13916000411", "Me");
        me.put("user_coin", 100);
        SpUtils.putData(app, "coin", "100");
        Publish2AddActivity p2 = quickDraft("Guess the city");
        assertFalse(p2.findViewById(R.id.ll_have_answer).isShown()); // plan A asks for no answer
        // plan B: a question with a standard answer
        com.selnolin.weilide.view.NoScrollViewPager pager = p2.findViewById(R.id.vp_pager);
        // Page 1 of the pager is the question plan, which adds the answer field.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p2.findViewById(R.id.ll_have_answer).isShown());
        tap(p2, R.id.tv_sure);
        // The question plan checks the answer first, then the rank of the user who wins the
        // reward.
        assertEquals("请输入标准答案", AppHarness.lastToast());
        type(p2, R.id.et_rightkey, "Paris");
        tap(p2, R.id.tv_sure);
        assertEquals("请输入第几位用户获得悬赏", AppHarness.lastToast());
        type(p2, R.id.et_rule, "2");
        // more integral than I have: the server answers 10002
        type(p2, R.id.et_integral, "500");
        tap(p2, R.id.tv_sure);
        // The refusal comes back as a dialog offering a recharge rather than as a toast.
        await("the recharge offer", () -> ShadowDialog.getLatestDialog() instanceof ConfirmPublishDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // Confirming the dialog starts the integral recharge screen, and no integral is charged.
        assertEquals(com.selnolin.weilide.ui.activity.my.MyIntegralRechargeActivity.class.getName(),
                shadowOf(p2).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, me.i("user_coin"));

        type(p2, R.id.et_integral, "50");
        tap(p2, R.id.tv_sure);
        AppHarness.next(p2, Publish3AddActivity.class);
        Rec n = AppHarness.server().store.table("needs").get(AppHarness.server().store.table("needs").size() - 1);
        // type 2 marks the question plan. The answer and rank are stored as typed, and 100 - 50
        // leaves 50 integral.
        assertEquals("2", n.s("type"));
        assertEquals("Paris", n.s("rightkey"));
        assertEquals("2", n.s("rule"));
        assertEquals(50, me.i("user_coin"));
    }

    @Test
    public void aCashRewardIsPaidFromTheWalletWhileAlipayLeavesItUnpaid() {
        Rec me = AppHarness.signIn("13916000421", "Me");
        me.put("user_coin", 100);
        me.put("user_blance", "50.00");
        me.put("paypwd", "112233");
        SpUtils.putData(app, "coin", "100");
        // The local flag and the stored password together lead balance payment into the password
        // dialog used below.
        SpUtils.putData(app, "if_paypwd", 1);
        Publish2AddActivity p2 = quickDraft("Carry my sofa");
        type(p2, R.id.et_money, "12.5");
        tap(p2, R.id.tv_sure);
        await("the payment", () -> ShadowDialog.getLatestDialog() instanceof com.selnolin.weilide.ui.dialog.ZhuLiPayDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The dialog shows the amount as typed, with no padding to two decimals.
        assertEquals("12.5元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("[微信支付, 支付宝支付, 余额支付]", AppHarness.visibleTexts(pay.findViewById(R.id.ll_pay_money)).toString());
        // rb_2 is the second listed option, Alipay payment, which ends in failure here.
        click(pay.findViewById(R.id.rb_2));
        click(pay.findViewById(R.id.btn_sure));
        await("Alipay's answer", () -> "支付失败".equals(AppHarness.lastToast()));
        Rec unpaid = AppHarness.server().store.table("needs").get(AppHarness.server().store.table("needs").size() - 1);
        // The need is stored before payment and stays at order_status 1 when payment fails; the
        // balance is untouched.
        assertEquals("1", unpaid.s("order_status"));
        assertEquals("50.00", me.s("user_blance"));

        tap(p2, R.id.tv_sure);
        // The second submit opens a new payment dialog. Comparing it with the first keeps the wait
        // from ending on the old dialog.
        await("the payment", () -> ShadowDialog.getLatestDialog() instanceof com.selnolin.weilide.ui.dialog.ZhuLiPayDialog
                && ShadowDialog.getLatestDialog() != pay);
        Dialog pay2 = ShadowDialog.getLatestDialog();
        click(pay2.findViewById(R.id.rb_all));
        click(pay2.findViewById(R.id.btn_sure));
        Dialog pwd = ShadowDialog.getLatestDialog();
        // Every EditText inside the code view gets the whole password.
        android.view.ViewGroup box = pwd.findViewById(R.id.verificationcodeview);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof android.widget.EditText) {
                ((android.widget.EditText) box.getChildAt(i)).setText("112233");
            }
        }
        click(pwd.findViewById(R.id.btn_sure));
        AppHarness.next(p2, Publish3AddActivity.class);
        Rec paid = AppHarness.server().store.table("needs").get(AppHarness.server().store.table("needs").size() - 1);
        assertEquals("2", paid.s("order_status"));
        assertEquals("12.50", paid.s("paid_money"));
        // 50.00 - 12.50 = 37.50. The need moves to order_status 2, with the paid amount stored
        // with two decimals.
        assertEquals("37.50", me.s("user_blance"));
    }

    @Test
    public void leavingKeepsTheDraftWhenAskedAndATooShortVoiceIsRefused() {
        AppHarness.signIn("13916000431", "Me");
        Publish1AddActivity p1 = Robolectric.buildActivity(Publish1AddActivity.class).setup().get();
        // the voice screen: done without a recording
        tap(p1, R.id.iv_voice_add);
        PublishVoiceAddActivity voice = started(p1, PublishVoiceAddActivity.class);
        // Confirming with no recording shows a toast and keeps the voice screen open.
        tap(voice, R.id.btn_sure);
        assertEquals("录音时间太短，请重新录制", AppHarness.lastToast());
        assertFalse(voice.isFinishing());

        type(p1, R.id.et_name, "Water my plants");
        type(p1, R.id.et_content, "Two weeks in May");
        tap(p1, R.id.iv_back);
        // Leaving asks whether to keep the draft; confirming saves it and closes the screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(p1.isFinishing());
        // A fresh first screen restores the title and content from the saved draft.
        Publish1AddActivity again = Robolectric.buildActivity(Publish1AddActivity.class).setup().get();
        assertEquals("Water my plants", text(again, R.id.et_name));
        assertEquals("Two weeks in May", text(again, R.id.et_content));
        // "不保存" drops it
        tap(again, R.id.iv_back);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle));
        // Choosing not to save removes the stored draft.
        assertEquals(null, SpUtils.getObject(app, "publish_save"));
    }

    @Test
    public void imagesDeletedFromARestoredDraftStayDeleted() {
        AppHarness.signIn("13916000441", "Me");
        Publish1AddActivity p1 = Robolectric.buildActivity(Publish1AddActivity.class).setup().get();
        type(p1, R.id.et_name, "Paint my fence");
        RecyclerView grid = p1.findViewById(R.id.rcl_image);
        click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_add));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce));
        pick(p1);
        tap(p1, R.id.iv_back);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));

        // the draft comes back with its two images; both are deleted and the draft saved again
        Publish1AddActivity again = Robolectric.buildActivity(Publish1AddActivity.class).setup().get();
        RecyclerView grid2 = again.findViewById(R.id.rcl_image);
        shadowOf(Looper.getMainLooper()).idle();
        // Two restored images plus the add tile.
        assertEquals(3, grid2.getChildCount());
        // Index 0 both times, because after the first delete the other image moves to the front.
        click(grid2.getChildAt(0).findViewById(R.id.iv_delete));
        click(grid2.getChildAt(0).findViewById(R.id.iv_delete));
        assertEquals(1, grid2.getChildCount());
        tap(again, R.id.iv_back);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));

        // Reopening shows that the second save kept the deletions and did not bring back the
        // images from the first draft.
        Publish1AddActivity third = Robolectric.buildActivity(Publish1AddActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paint my fence", text(third, R.id.et_name));
        assertEquals(1, ((RecyclerView) third.findViewById(R.id.rcl_image)).getChildCount()); // the add tile only
    }
}
