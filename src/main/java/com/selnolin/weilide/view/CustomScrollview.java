/*
 * Vertical scroll view that claims a gesture only when a move is more vertical than horizontal,
 * leaving mostly horizontal drags to its children.
 */
package com.selnolin.weilide.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollview extends NestedScrollView {
    private float mLastXIntercept = 0;
    private float mLastYIntercept = 0;

    public CustomScrollview(Context context, AttributeSet arrts) {
        super(context,arrts);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        float x  = ev.getX();
        float y = ev.getY();

        int action = ev.getAction();
        // Masking drops the pointer-index bits, so multi-touch action codes reduce to their base
        // action before the switch.
        int ACTION_MASK = 0xff;
        switch (action & ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                // Down is never intercepted, but the super call still runs so NestedScrollView
                // records the touch start it needs to scroll once a later move is intercepted.
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastXIntercept;
                float deltaY = y - mLastYIntercept;
                // Example: a move of dx=3, dy=10 is intercepted; dx=10, dy=3 or an equal pair like
                // 5 and 5 is not.
                if (Math.abs(deltaX)<Math.abs(deltaY)){
                    intercepted = true;
                }else {
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                break;
        }
        // Positions update after every event, so deltas compare consecutive events rather than
        // distance from the down point.
        mLastXIntercept = x;
        mLastYIntercept = y;

        return intercepted;
    }
}
