// Stand-in for Phoenix's VideoCompressor: "transcodes" by copying the input file to the output
// path on a worker thread, then reports progress 1.0 and completion on the main thread (failure
// when the copy fails, or always when the System property "weilide.transcode.fail" is "true").
package com.guoxiaoxing.phoenix.compress.video;

import android.os.Handler;
import android.os.Looper;

import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The strategy argument is ignored and onTranscodeCanceled is never called, whereas the library's
 * transcoder encodes to the strategy's format; jobs run one at a time on a single worker thread
 * shared by the one instance.
 */
public class VideoCompressor {

    public interface Listener {
        /** progress runs from 0 to 1. */
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private static VideoCompressor sInstance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized VideoCompressor with() {
        if (sInstance == null) {
            sInstance = new VideoCompressor();
        }
        return sInstance;
    }

    /** Throws when the input cannot be read. */
    public Future<Void> asyncTranscodeVideo(final String inPath, final String outPath,
                                            MediaFormatStrategy strategy, final Listener listener) throws IOException {
        if (inPath == null || !new File(inPath).canRead()) {
            throw new FileNotFoundException(String.valueOf(inPath));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        return executor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // Boolean.getBoolean is true only when the property's value equals "true",
                    // ignoring case; the library has no such switch.
                    if (Boolean.getBoolean("weilide.transcode.fail")) {
                        throw new IOException("transcode failed (weilide.transcode.fail)");
                    }
                    copy(new File(inPath), new File(outPath));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeProgress(1.0);
                            listener.onTranscodeCompleted();
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTranscodeFailed(e);
                        }
                    });
                }
                return null;
            }
        });
    }

    static void copy(File in, File out) throws IOException {
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }
}
