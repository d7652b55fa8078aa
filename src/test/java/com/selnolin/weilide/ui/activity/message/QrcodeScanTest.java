/*
 * Drives the QR scanner's pick-from-album path. The test renders a real QR image into a PNG file,
 * answers the scanner's open-document request with that file, and checks what the scanner does
 * with the decoded text. An id that matches no user brings up the server's error dialog and leaves
 * the scanner open. A user's id opens that user's page and finishes the scanner.
 */
package com.selnolin.weilide.ui.activity.message;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.OtherUserMainActivity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.activity.rong.Im;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imlib.RongIMClient;
import server.Rec;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the PNG written here carries a code the
 * scanner can decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeScanTest {

    /** A picture of a QR code holding the text, as a file the album hands back. */
    private static Uri qrPicture(Activity a, String text) throws Exception {
        // Encodes a 300 by 300 matrix and draws it one pixel per cell into a bitmap of the same
        // size: set cells opaque black, the others opaque white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The text is part of the file name, so each code gets its own file in the cache
        // directory.
        File f = new File(a.getCacheDir(), "qr" + text + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    private static void pick(QrcodeScanActivity scan, Uri picture) {
        // The title button must ask for a document; the result is then delivered as RESULT_OK with
        // the picture's URI, as an album would return it.
        tap(scan, R.id.tv_title_right);
        Intent asked = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        shadowOf(scan).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void aFriendsCodeFromAPictureOpensHisPage() throws Exception {
        RongIMClient.resetStandIn();
        Rec bob = Im.user("13817000072", "Bob");
        Rec alice = AppHarness.signIn("13817000071", "Alice");
        MainActivity main = Im.signedIn(alice);
        tap(main, R.id.ll_tab3);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(main, R.id.iv_scan);
        QrcodeScanActivity scan = next(main, QrcodeScanActivity.class);

        // a code that names nobody: the server's answer, and the scanner goes on
        pick(scan, qrPicture(scan, "nobody"));
        // The error dialog appears only after the server answers, so the test waits for a dialog
        // that exists and is showing.
        await("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(wrong.getWindow().getDecorView()).contains("用户不存在"));
        // Closing the dialog keeps the same scanner in use for the second pick.
        wrong.findViewById(R.id.tv_sure).performClick();

        pick(scan, qrPicture(scan, bob.s("id")));
        OtherUserMainActivity page = next(scan, OtherUserMainActivity.class);
        await("Bob's page", () -> visibleTexts(page.getWindow().getDecorView()).contains("Bob"));
        // Having opened the page, the scanner finishes itself.
        assertTrue(scan.isFinishing());
    }
}
