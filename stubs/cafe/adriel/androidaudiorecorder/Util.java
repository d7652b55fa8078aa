// Stand-in for AndroidAudioRecorder's Util: a delayed run on the main thread and a time format.
package cafe.adriel.androidaudiorecorder;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class Util {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after millis. */
    public static void wait(int millis, Runnable task) {
        HANDLER.postDelayed(task, millis);
    }

    /** "mm:ss", or "h:mm:ss" from one hour on (75 gives "01:15"). */
    public static String formatSecondsTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
