/*
 * Variant of MultipleStatusView that changes only the colour returned by its getStatusTextColor
 * hook; all three constructors pass straight to the parent, so layout and states are inherited
 * unchanged.
 */
package com.selnolin.weilide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * MultipleStatusView for the full-screen video feed: light text for the dark background.
 */
public class MultipleStatusView3 extends MultipleStatusView {

    public MultipleStatusView3(Context context) {
        super(context);
    }

    public MultipleStatusView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getStatusTextColor() {
        // The colour is parsed from a fixed literal on each call.
        return Color.parseColor("#DDDDDD");
    }
}
