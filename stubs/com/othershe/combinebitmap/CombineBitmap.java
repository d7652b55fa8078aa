// Stand-in for CombineBitmap: fetches the images with Glide on a worker thread, lets the layout
// manager draw them into one size x size bitmap and hands it to the listener on the main thread.
// An image that cannot be loaded leaves its cell empty.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.othershe.combinebitmap.layout.ILayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

public class CombineBitmap {

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private ILayoutManager layoutManager = new DingLayoutManager();
        private int size = 100;
        private int gap = 0;
        private int gapColor = Color.WHITE;
        private String[] urls = new String[0];
        private OnProgressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /** Side of the result in pixels. */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setGap(int gap) {
            this.gap = gap;
            return this;
        }

        public Builder setUrls(String... urls) {
            this.urls = urls != null ? urls : new String[0];
            return this;
        }

        public Builder setOnProgressListener(OnProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            final Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // At most four images are fetched, each at half the side, whatever the layout
                    // manager; the library's WeChat-style layout manager combines up to nine.
                    int count = Math.min(4, urls.length);
                    int cell = Math.max(1, size / 2);
                    Bitmap[] bitmaps = new Bitmap[count];
                    for (int i = 0; i < count; i++) {
                        try {
                            bitmaps[i] = Glide.with(context).asBitmap().load(urls[i]).submit(cell, cell).get();
                        } catch (Exception e) {
                            bitmaps[i] = null;
                        }
                    }
                    final Bitmap result = layoutManager.combineBitmap(size, gap, gapColor, bitmaps);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(result);
                            }
                        }
                    });
                }
            }, "CombineBitmap").start();
        }
    }
}
