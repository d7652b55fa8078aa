package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.weilide.AppHarness;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import server.Rec;

/** Helpers of the "my" tab's tests: the tab itself, dialogs, and screens opened for a result. */
public final class MyTab {
    private MyTab() {
    }

    /** Signs the user in, starts the main screen and opens the fourth tab until the profile has loaded. */
    public static MainActivity open(Rec user) {
        AppHarness.signIn(user.s("mobile"), user.s("nick_name"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.tap(main, R.id.ll_tab4);
        await("the profile on the tab", () -> user.s("nick_name").equals(
                ((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        return main;
    }

    public static Rec user(String mobile, String nick) {
        return AppHarness.signIn(mobile, nick);
    }

    /** The dialog shown last, still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue("the dialog is closed", d.isShowing());
        return d;
    }

    public static void tapIn(Dialog d, int id) {
        View v = d.findViewById(id);
        assertNotNull("no view in the dialog", v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first visible view showing exactly this text under root. */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in " + visibleTexts(root), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing exactly this text, the one drawn last (on top) when there are more. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean shows(Activity a, String text) {
        return visibleTexts(a.getWindow().getDecorView()).contains(text);
    }

    /**
     * Runs the screen that `from` started for a result: `act` drives it; when it has finished, its result goes back
     * to `from`.
     */
    public static <T extends Activity> void forResult(Activity from, Class<T> expected, Consumer<T> act) {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(expected.getSimpleName() + " to start",
                () -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertEquals(expected.getName(), started[0].intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, started[0].intent).setup().get();
        act.accept(screen);
        assertTrue(expected.getSimpleName() + " is still open", screen.isFinishing());
        ShadowActivity s = shadowOf(screen);
        shadowOf(from).receiveResult(started[0].intent, s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user lets the app use the camera and the storage. */
    public static void grantCameraAndStorage() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picker folder holding one small png, as the picture picker stand-in reads it. */
    public static File pickerWithOnePicture() {
        try {
            File dir = Files.createTempDirectory("picker").toFile();
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            javax.imageio.ImageIO.write(img, "png", new File(dir, "a.png"));
            System.setProperty("weilide.picker", dir.getAbsolutePath());
            return dir;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays the list out and taps its row at the position. */
    public static View row(android.support.v7.widget.RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position + " of " + (rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount()), h);
        return h.itemView;
    }

    public static void tapRow(android.support.v7.widget.RecyclerView rv, int position) {
        row(rv, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int rows(android.support.v7.widget.RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Another user's doing, for test data: posts a form to the server as that user (keeping the user's other
     * sessions); answers the JSON text.
     */
    public static String call(Rec as, String route, String... keysAndValues) {
        String token = "call" + as.s("id") + "x" + System.nanoTime();
        AppHarness.server().store.tokens.put(token, as.s("id"));
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection con = (java.net.HttpURLConnection)
                    new java.net.URL(AppHarness.server().url() + "v1/" + route).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("token", token);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.getOutputStream().write(form.toString().getBytes("UTF-8"));
            byte[] body = con.getInputStream().readAllBytes();
            String out = new String(body, "UTF-8");
            assertTrue(out, out.contains("\"code\":1"));
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            AppHarness.server().store.tokens.remove(token);
        }
    }

    /** A need published by the user through the server (no money, so it is live at once); its id. */
    public static String need(Rec owner, String title) {
        call(owner, "need/pubneed", "title", title, "descript", title + " text", "hours", "72");
        Rec last = null;
        for (Rec n : AppHarness.server().store.table("needs")) {
            if (title.equals(n.s("title"))) {
                last = n;
            }
        }
        return last.s("id");
    }

    /** Types into the first text field under the view (the code boxes keep one hidden EditText). */
    public static void typeInto(View v, String text) {
        android.widget.EditText e = firstEdit(v);
        assertNotNull("no text field", e);
        e.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.EditText firstEdit(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    public static Intent started(Activity from) {
        final Intent[] i = new Intent[1];
        await("a screen to start", () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        return i[0];
    }
}
