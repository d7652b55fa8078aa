/*
 * startRun creates an endless, linear ValueAnimator from 0 to 1 whose updates store mFraction and
 * call invalidate, and onDraw turns that fraction into the width and alpha of a centred rectangle.
 * stopRun, which also runs on detach, cancels and drops the animator. Since onDraw draws only
 * while mAnimator is non-null, the bar disappears at once.
 */
package com.selnolin.weilide.view.videoplay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Buffering indicator of the video feed: a thin white line that grows from the centre to the full
 * width while fading out, over and over, between startRun() and stopRun().
 */
public class DyProgressBar extends View {

    /**
     * Each sweep from a point to the full width lasts this many milliseconds.
     */
    private static final long DURATION = 800;

    private Paint mPaint;
    private ValueAnimator mAnimator;
    /**
     * 0..1 progress of the current sweep.
     */
    private float mFraction;

    public DyProgressBar(Context context) {
        this(context, null);
    }

    public DyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void startRun() {
        // A second start while the animator is running is ignored, so repeated calls do not stack
        // animators.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        // Each repeat restarts at 0, so the line snaps back to a fully opaque point and grows
        // again.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRun() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the field lets the next startRun build a new animator and makes onDraw draw
            // nothing.
            mAnimator = null;
        }
        mFraction = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator when the view leaves the window, so it no longer invalidates
        // a detached view.
        stopRun();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float centerX = getWidth() / 2f;
        // Example: width 400 and fraction 0.25 give centre 200 and half-width 50, so the rectangle
        // spans 150 to 250 with alpha (int)(255 * 0.75) = 191; at fraction 1 it fills the width at
        // alpha 0.
        float halfWidth = centerX * mFraction;
        mPaint.setAlpha((int) (255 * (1 - mFraction)));
        canvas.drawRect(centerX - halfWidth, 0, centerX + halfWidth, getHeight(), mPaint);
    }
}
