package com.selnolin.weilide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * MultipleStatusView for lists inside scrolling headers (feeds, rankings): the status views sit
 * at the top of the area instead of its centre, so they stay visible under a tall header.
 */
public class MultipleStatusView2 extends MultipleStatusView {

    public MultipleStatusView2(Context context) {
        super(context);
    }

    public MultipleStatusView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getStatusGravity() {
        return Gravity.TOP;
    }
}
