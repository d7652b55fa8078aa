package com.selnolin.weilide.view.videoplay;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Helpers for moving the single shared player between feed pages.
 */
public class TiktokUtils {

    /**
     * Detaches v from its parent, if it has one, so it can be added to another page.
     */
    public static void removeViewFormParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }
}
