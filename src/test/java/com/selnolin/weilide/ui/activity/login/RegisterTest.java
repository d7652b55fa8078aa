/*
 * Tests sign-up after a first login, from Step1 through Step3 to the tabs, with a temp folder
 * standing in for the image picker's files. A user with no nickname who logs in lands on Step1.
 * Step1 needs an avatar upload and then a name, Step2 a gender, and Step3 at least one interest
 * tag. Each step writes to the user's record in the server store, and pick() runs the picker
 * screen and hands its result back. System properties point the picker at the folder and can point
 * uploads at an unreachable host; tearDown resets both.
 */
package com.selnolin.weilide.ui.activity.login;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.smsCode;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.dialog.FlowAddDialog;
import com.selnolin.weilide.utils.SpUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.Rec;

/** A new user's registration: avatar and nickname, gender, interest tags (Step1, Step2, Step3). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context app;
    /**
     * The folder the picker lists; tests write PNGs into it before picking, or leave it empty so
     * the pick is cancelled.
     */
    private File picker;

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        app = RuntimeEnvironment.getApplication();
        picker = tmp.newFolder("picker");
        // Points the picker at the temp folder through the weilide.picker property.
        System.setProperty("weilide.picker", picker.getAbsolutePath());
        // Storage read and write are granted up front, so the permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide and would outlive this test, so both are cleared after
        // each one.
        System.clearProperty("weilide.picker");
        System.clearProperty("weilide.oss");
    }

    /** A new mobile signs in from the login screen; a user without a nickname is sent to Step1. */
    private Step1Activity newUserLogsIn(String mobile) {
        // Built without an intent, so the screen starts with no type extra and no notice dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        tap(login, R.id.tv_get_code);
        await("the SMS code", () -> smsCode(mobile, "login") != null);
        type(login, R.id.et_code, smsCode(mobile, "login"));
        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        tap(login, R.id.btn_login);
        // The new mobile has no record with a nickname, so login must send it to Step1.
        return next(login, Step1Activity.class);
    }

    /**
     * Linear scan of the store's users by mobile; returns the first match, or null when none has
     * that mobile.
     */
    private Rec user(String mobile) {
        for (Rec u : AppHarness.server().store.users.values()) {
            if (mobile.equals(u.s("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** Runs the picker the activity opened and hands its result back, as the system does. */
    private void pick(Activity from) {
        // Takes the for-result request the activity made; fails if no picker was opened.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no picker opened", request);
        // The same intent also sits in the plain started-activity queue; taking it here keeps it
        // from being seen by a later next() or getNextStartedActivity call.
        assertEquals(request.intent, shadowOf(from).getNextStartedActivity());
        // The picker runs on the request's own intent, so it reads the extras the app set.
        PictureSelectorActivity p = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        // Delivers the picker's result code and data to the opener's onActivityResult.
        shadowOf(from).receiveResult(request.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private static TagFlowLayout tags(Activity a) {
        return a.findViewById(R.id.flow_tag_search);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewUserSetsAvatarNameGenderAndTagsThenReachesTheTabs() throws Exception {
        String mobile = "13800001421";
        File photo = new File(picker, "me.png");
        // An 8x8 black PNG, written before login so the picker finds it.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        Step1Activity step1 = newUserLogsIn(mobile);

        // step 1: the avatar first, then the name
        assertEquals("", ((TextView) step1.findViewById(R.id.tv_head_title)).getText().toString());
        // With neither avatar nor name set, the avatar prompt comes first: the avatar is checked
        // before the name.
        tap(step1, R.id.btn_sure);
        assertEquals("请上传头像", lastToast());
        tap(step1, R.id.iv_head);
        pick(step1);
        // The upload shows a progress dialog that hides when the upload finishes; waiting on it
        // orders the next tap after the upload.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading.isShowing());
        await("the upload", () -> !uploading.isShowing());
        tap(step1, R.id.btn_sure);
        assertEquals("请输入用户名", lastToast());
        type(step1, R.id.et_name, "Erin");
        tap(step1, R.id.btn_sure);
        Step2Activity step2 = next(step1, Step2Activity.class);
        Rec me = user(mobile);
        assertEquals("Erin", me.s("nick_name"));
        // The photo URL's path is the key the store keeps the uploaded bytes under; equal bytes
        // mean the file went up unchanged.
        String path = URI.create(me.s("photo")).getPath();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), AppHarness.server().store.files.get(path));

        // step 2: he
        tap(step2, R.id.ll_he);
        tap(step2, R.id.btn_sure);
        Step3Activity step3 = next(step2, Step3Activity.class);
        // Tapping ll_he stores sex as "1".
        assertEquals("1", me.s("sex"));
        // Step2 leaves the nickname from Step1 untouched.
        assertEquals("Erin", me.s("nick_name"));

        // step 3: two offered tags and one of my own
        await("the tags", () -> tags(step3).getChildCount() == 7);
        assertFalse(step3.findViewById(R.id.btn_sure).isEnabled());
        // Children 0 and 2 are the offered tags that end up saved as the first two tags.
        tags(step3).getChildAt(0).performClick();
        tags(step3).getChildAt(2).performClick();
        // Child 6 is the add tag; tapping it opens FlowAddDialog instead of toggling a selection.
        tags(step3).getChildAt(6).performClick();
        FlowAddDialog add = (FlowAddDialog) ShadowDialog.getLatestDialog();
        assertEquals("自定义感兴趣领域", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        add.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入标签内容", lastToast());
        // An empty tag is refused and the dialog stays open for another try.
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_content)).setText(" 钓鱼 ");
        add.findViewById(R.id.tv_sure).performClick();
        assertFalse(add.isShowing());
        // The new tag counts as selected: 2 offered plus 1 custom gives 3.
        assertEquals("已选中3个领域，开启体验", text(step3, R.id.btn_sure));
        // The custom tag is inserted before the add tag, which moves from index 6 to 7.
        assertEquals("+自定义", ((TextView) tags(step3).getChildAt(7)).getText().toString());
        tap(step3, R.id.btn_sure);
        next(step3, MainActivity.class);
        // Tags are saved comma-joined in display order, with the custom one last.
        assertEquals("求助,二手,钓鱼", me.s("tags"));
        assertEquals("1", me.s("sex"));
        assertTrue(step3.isFinishing());
        assertTrue(step2.isFinishing());
        // All three steps finish once the tabs open, so back does not return to sign-up.
        assertTrue(step1.isFinishing());
    }

    @Test
    public void theTagCountFollowsTogglesAndNeverCountsTheAddTag() {
        // The empty nickname keeps the user unregistered; Step3 is then built directly without the
        // earlier steps.
        AppHarness.signIn("13800001422", "");
        Step3Activity step3 = Robolectric.buildActivity(Step3Activity.class).setup().get();
        await("the tags", () -> tags(step3).getChildCount() == 7);

        tags(step3).getChildAt(1).performClick();
        // A second tap on the same tag deselects it, so the count goes 1 then 0.
        tags(step3).getChildAt(1).performClick();
        assertFalse(step3.findViewById(R.id.btn_sure).isEnabled());
        assertEquals("已选中0个领域，开启体验", text(step3, R.id.btn_sure));

        // opening the add dialog and cancelling it adds nothing
        tags(step3).getChildAt(6).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without inserting a tag, leaving the count of children at 7.
        add.findViewById(R.id.tv_cancle).performClick();
        assertEquals(7, tags(step3).getChildCount());
        assertFalse(step3.findViewById(R.id.btn_sure).isEnabled());

        // Child 4 is an offered tag; one selection enables the button.
        tags(step3).getChildAt(4).performClick();
        assertTrue(step3.findViewById(R.id.btn_sure).isEnabled());
        assertEquals("已选中1个领域，开启体验", text(step3, R.id.btn_sure));
    }

    @Test
    public void skippingEveryStepSavesNothingSoTheNextLoginRegistersAgain() {
        String mobile = "13800001423";
        Step1Activity step1 = newUserLogsIn(mobile);
        // an empty picker folder: the pick is cancelled, nothing is uploaded
        int files = AppHarness.server().store.files.size();
        tap(step1, R.id.iv_head);
        pick(step1);
        assertEquals(files, AppHarness.server().store.files.size());
        type(step1, R.id.et_name, "Fay");
        tap(step1, R.id.btn_sure);
        // A name alone does not pass Step1; the avatar is still required.
        assertEquals("请上传头像", lastToast());

        // tv_title_right skips a step without saving it; each skip moves on to the next screen.
        tap(step1, R.id.tv_title_right);
        Step2Activity step2 = next(step1, Step2Activity.class);
        tap(step2, R.id.tv_title_right);
        Step3Activity step3 = next(step2, Step3Activity.class);
        tap(step3, R.id.tv_title_right);
        next(step3, MainActivity.class);
        Rec me = user(mobile);
        // After skipping all steps, the nickname and tags stay empty on the record.
        assertEquals("", me.s("nick_name"));
        assertEquals("", me.s("tags"));

        // Clearing the session flag lets the login screen be used again; since the nickname is
        // still empty, newUserLogsIn expects Step1 once more.
        SpUtils.putData(app, "is_login", 0);
        newUserLogsIn(mobile);
    }

    @Test
    public void aFailedUploadShowsWhyAndSavesNoAvatar() throws Exception {
        // A 4x4 PNG so each of the two picks has a file to upload.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(picker, "a.png"));
        AppHarness.signIn("13800001424", "");
        Step1Activity step1 = Robolectric.buildActivity(Step1Activity.class).setup().get();
        // The name is typed before the failed upload and is still there when the second upload
        // succeeds.
        type(step1, R.id.et_name, "Gil");

        // the storage can't be reached
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("weilide.oss", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        tap(step1, R.id.iv_head);
        pick(step1);
        Dialog uploading = ShadowDialog.getLatestDialog();
        await("the upload to fail", () -> !uploading.isShowing());
        // A failed upload hides the progress dialog and shows the network-error toast.
        assertEquals("网络异常，上传失败", lastToast());
        tap(step1, R.id.btn_sure);
        // The failure leaves no avatar, so Step1 still asks for one.
        assertEquals("请上传头像", lastToast());

        // it can again: the avatar is saved with the name
        System.clearProperty("weilide.oss");
        tap(step1, R.id.iv_head);
        pick(step1);
        Dialog again = ShadowDialog.getLatestDialog();
        await("the upload", () -> !again.isShowing());
        tap(step1, R.id.btn_sure);
        next(step1, Step2Activity.class);
        Rec me = user("13800001424");
        assertEquals("Gil", me.s("nick_name"));
        // The saved photo URL is the server URL followed by "oss/", and the message shows the
        // actual URL when the check fails.
        assertTrue(me.s("photo"), me.s("photo").startsWith(AppHarness.server().url() + "oss/"));
    }
}
