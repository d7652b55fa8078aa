// Stand-in for the jrmf360 red-packet library's group red-packet plugin (RongCloud input-bar
// plugin). The payment screens of the real library are not part of the stand-in: subclasses
// (the app's BJRedGroupEnvelopePlugin) supply the click and the result handling.
package com.jrmf360.rylib.rp.extend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class RedGroupEnvelopePlugin implements IPluginModule {

    static Drawable icon(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density + 0.5f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFE94F3A);
        drawable.setCornerRadius(8 * density);
        drawable.setSize(size, size);
        return drawable;
    }

    /** A red rounded square drawn in code (the stand-in has no resources). */
    @Override
    public Drawable obtainDrawable(Context context) {
        return icon(context);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    /** Nothing: the library's own red-packet screen is not available. */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
