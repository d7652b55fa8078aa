package com.selnolin.weilide.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MultipleStatusView for the small card over the map: a smaller picture so the status fits the
 * card.
 */
public class MultipleStatusView4 extends MultipleStatusView {

    public MultipleStatusView4(Context context) {
        super(context);
    }

    public MultipleStatusView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIconSize() {
        return dp(60);
    }
}
