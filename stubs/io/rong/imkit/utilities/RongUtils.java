// Stand-in for RongCloud IMKit's RongUtils: the dp-to-pixel helper.
package io.rong.imkit.utilities;

import android.content.res.Resources;

public class RongUtils {

    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
