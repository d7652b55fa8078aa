// Stand-in for DKVideoPlayer's BaseVideoController: a layer over the video that inflates its
// layout (getLayoutId, 0 for none), is told the play state, refreshes the progress every second
// while playing (mShowProgress -> setProgress) and hides itself a while after show (mFadeOut).
package com.dueeeke.dkplayerjava.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 4000;
    /** Play state constants, as in VideoView. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;

    protected ControlWrapper mControlWrapper;
    protected boolean mShowing;
    /** Components told of every state change; true = private (its view is not added here). */
    private final Map<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();

    protected final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper == null) {
                return;
            }
            setProgress((int) mControlWrapper.getDuration(), (int) mControlWrapper.getCurrentPosition());
            if (mControlWrapper.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    protected final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    /** Called by VideoView when the controller is attached to it. */
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer);
    }

    /** Whether to stop and warn before playing on a mobile network; the player then aborts. */
    public boolean showNetWarning() {
        return false;
    }

    public void setPlayState(int playState) {
        if (playState != STATE_PLAYING) {
            removeCallbacks(mShowProgress);
        }
        for (IControlComponent component : new java.util.ArrayList<>(mControlComponents.keySet())) {
            component.onPlayStateChanged(playState);
        }
        if (playState == STATE_IDLE) {
            // A released player forgets the private components; the next page adds its own.
            java.util.Iterator<Map.Entry<IControlComponent, Boolean>> it = mControlComponents.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue()) {
                    it.remove();
                }
            }
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /**
     * Adds a component that follows the states. A private one keeps its view where it is (e.g. in
     * a list item); otherwise its view is added over the video. Adding it again changes nothing.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (mControlComponents.containsKey(component)) {
            return;
        }
        mControlComponents.put(component, isPrivate);
        if (!isPrivate) {
            addView(component.getView(), 0);
        }
    }

    protected void setProgress(int duration, int position) {
    }

    public void show() {
        mShowing = true;
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, DEFAULT_TIMEOUT);
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
    }
}
