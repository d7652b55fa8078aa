package com.selnolin.weilide.ui.activity.main;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.my.SettingActivity;
import com.selnolin.weilide.ui.dialog.UpdateAppDialog;
import com.selnolin.weilide.ui.dialog.UpdateDialog;
import com.selnolin.weilide.utils.UpdateAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** v1/version/check against the manifest's versionName, and the update and download dialogs. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /** The installed app's versionName, as the package manager reports it. */
    static void installedVersion(String name) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
    }

    /** The dialog shown last, the home map's "定位中" progress (shown until its first location) left aside. */
    static Dialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void anOlderInstallIsOfferedTheReleaseDownloadsItAndInstalls() throws Exception {
        byte[] apk = "PK release 1.0.0".getBytes("UTF-8");
        AppHarness.server().store.files.put("/files/weilide-1.0.0.apk", apk);
        AppHarness.signIn("13819200001", "Gus");
        installedVersion("0.9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("the update dialog", () -> latestDialog() instanceof UpdateDialog && latestDialog().isShowing());
        Dialog update = latestDialog();
        assertTrue(visibleTexts(update.getWindow().getDecorView()).contains("1.0.0"));
        assertTrue(update.findViewById(R.id.iv_dismiss).isShown());

        update.findViewById(R.id.tv_update).performClick();
        assertFalse(update.isShowing());
        Dialog download = latestDialog();
        assertTrue(download instanceof UpdateAppDialog);
        // Android asks for "install unknown apps" first
        final Intent[] started = new Intent[1];
        await("the install permission screen", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started[0].getAction());
        assertFalse(download.isShowing());
        File saved = new File(main.getExternalCacheDir(), "weilide_1.0.0.apk");
        assertEquals("PK release 1.0.0", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(started[0], Activity.RESULT_OK, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void aTwoDigitPartIsComparedAsANumber() {
        AppHarness.signIn("13819200004", "Jo");
        // 0.10 is older than the server's 1.0.0, though its digits alone read as 010
        installedVersion("0.10");
        Robolectric.buildActivity(MainActivity.class).setup();
        await("the update dialog", () -> latestDialog() instanceof UpdateDialog && latestDialog().isShowing());
    }

    @Test
    public void theSameVersionOffersNothing() {
        AppHarness.signIn("13819200002", "Hal");
        // the manifest's 1.0 and the server's 1.0.0 are the same release
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.rl_update);
        await("the answer", () -> "已是最新版本".equals(lastToast()));
        assertFalse(latestDialog() instanceof UpdateDialog);
        assertNotNull(main);
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndComesBackWhenTheDownloadFails() {
        AppHarness.signIn("13819200003", "Ivy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateAppUtils utils = new UpdateAppUtils(main, 1, "2.0.0", AppHarness.server().url() + "files/missing.apk", "1");
        utils.updateDialog();
        Dialog update = latestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.iv_dismiss).getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());

        ShadowToast.reset();
        update.findViewById(R.id.tv_update).performClick();
        await("the failure", () -> "下载失败，请稍后重试".equals(lastToast()));
        assertTrue(latestDialog() instanceof UpdateDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void aDownloadClosedAndStartedAgainInstallsOnce() throws Exception {
        AppHarness.signIn("13819200005", "Kim");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // an apk server whose first answer stalls halfway until told to go on
        java.util.concurrent.CountDownLatch goOn = new java.util.concurrent.CountDownLatch(1);
        java.net.ServerSocket slow = new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                for (int n = 0; ; n++) {
                    java.net.Socket socket = slow.accept();
                    final boolean stall = n == 0;
                    new Thread(() -> {
                        try (java.net.Socket s = socket) {
                            s.getInputStream().read(new byte[4096]);
                            java.io.OutputStream out = s.getOutputStream();
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 16\r\nConnection: close\r\n\r\nPK relea".getBytes("UTF-8"));
                            out.flush();
                            if (stall) {
                                goOn.await();
                            }
                            out.write("se 2.0.0".getBytes("UTF-8"));
                        } catch (Exception ignored) {
                            // the app went away
                        }
                    }).start();
                }
            } catch (java.io.IOException closed) {
                // test over
            }
        }).start();
        UpdateAppUtils utils = new UpdateAppUtils(main, 1, "2.0.0", "http://127.0.0.1:" + slow.getLocalPort() + "/weilide.apk", "1");
        utils.updateDialog();
        Dialog update = latestDialog();
        update.findViewById(R.id.tv_update).performClick();
        Thread first = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("apk-download".equals(t.getName())) {
                first = t;
            }
        }
        latestDialog().findViewById(R.id.iv_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_update).performClick();
        await("the install permission screen", () -> shadowOf(main).getNextStartedActivity() != null);

        goOn.countDown();
        first.join(5000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        slow.close();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
