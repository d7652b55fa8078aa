/*
 * Caps the height this RecyclerView measures at 40% of the display height by rewriting the height
 * spec before the normal RecyclerView measure runs, so longer content scrolls inside the capped
 * area.
 */
package com.selnolin.weilide.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that wraps its content but never grows past 40% of the screen height; longer
 * lists scroll inside it.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.4f);
        int mode = MeasureSpec.getMode(heightSpec);
        int size = MeasureSpec.getSize(heightSpec);
        // With heightPixels 2000, maxHeight is 800. An UNSPECIFIED spec, as inside a scrolling
        // parent, or any spec larger than 800, such as EXACTLY 1000, becomes AT_MOST 800. An
        // EXACTLY 600 spec is kept unchanged.
        if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
