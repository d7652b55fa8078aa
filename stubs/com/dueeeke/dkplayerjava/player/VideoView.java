// Stand-in for DKVideoPlayer's VideoView: nothing is decoded. It holds a render view and the
// controller, and moves through the play states as a player would, telling the controller
// (setPlayState) and the listeners: start() goes PREPARING, then (posted) PREPARED and PLAYING;
// pause/resume go PAUSED/PLAYING; the clip "ends" after a fake duration (System property
// "weilide.video.duration" in ms, default 15000), looping or going PLAYBACK_COMPLETED; release()
// goes back to IDLE. An empty url gives STATE_ERROR.
package com.dueeeke.dkplayerjava.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.dkplayerjava.controller.BaseVideoController;
import com.dueeeke.dkplayerjava.controller.MediaPlayerControl;
import com.dueeeke.dkplayerjava.render.IRenderView;
import com.dueeeke.dkplayerjava.render.RenderViewFactory;
import com.dueeeke.dkplayerjava.render.TextureRenderView;

import java.util.ArrayList;
import java.util.List;

public class VideoView<P> extends FrameLayout implements MediaPlayerControl {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    private static final int PLAYER_NORMAL = 10;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final FrameLayout mPlayerContainer;
    private BaseVideoController mVideoController;
    private RenderViewFactory mRenderViewFactory;
    private IRenderView mRenderView;
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private String mUrl;
    private boolean mLooping;
    private int mCurrentPlayState = STATE_IDLE;
    /** Position when playback last stopped, and the uptime it (re)started at while playing. */
    private long mPosition;
    private long mPlayStartedAt;
    /** Main-thread handler: View.post would wait until the view is attached. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            setPlayState(STATE_PREPARED);
            startPlaying();
        }
    };

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            if (mLooping) {
                mPosition = 0;
                mPlayStartedAt = SystemClock.uptimeMillis();
                mHandler.postDelayed(this, getDuration());
            } else {
                mPosition = getDuration();
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(context);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        mRenderViewFactory = renderViewFactory;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayerState(PLAYER_NORMAL);
            controller.setPlayState(mCurrentPlayState);
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    /** Starts from IDLE (or after an error, abort or the end), or resumes when paused. */
    @Override
    public void start() {
        switch (mCurrentPlayState) {
            case STATE_PAUSED:
                resume();
                return;
            case STATE_PLAYBACK_COMPLETED:
                mPosition = 0;
                startPlaying();
                return;
            case STATE_IDLE:
            case STATE_ERROR:
            case STATE_START_ABORT:
                break;
            default:
                return;
        }
        if (mVideoController != null && mVideoController.showNetWarning()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        addRenderView();
        mPosition = 0;
        setPlayState(STATE_PREPARING);
        if (TextUtils.isEmpty(mUrl)) {
            setPlayState(STATE_ERROR);
            return;
        }
        mHandler.post(mPrepared);
    }

    private void addRenderView() {
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
        }
        mRenderView = mRenderViewFactory != null ? mRenderViewFactory.createRenderView(getContext())
                : new TextureRenderView(getContext());
        mPlayerContainer.addView(mRenderView.getView(), 0, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    private void startPlaying() {
        mPlayStartedAt = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompletion);
        mHandler.postDelayed(mCompletion, Math.max(0, getDuration() - mPosition));
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mPosition = getCurrentPosition();
            mHandler.removeCallbacks(mCompletion);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            startPlaying();
        }
    }

    public void release() {
        mHandler.removeCallbacks(mPrepared);
        mHandler.removeCallbacks(mCompletion);
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
            mRenderView = null;
        }
        mPosition = 0;
        setPlayState(STATE_IDLE);
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING || mCurrentPlayState == STATE_BUFFERING
                || mCurrentPlayState == STATE_BUFFERED;
    }

    private boolean isInPlaybackState() {
        return mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING && mCurrentPlayState != STATE_START_ABORT;
    }

    @Override
    public long getDuration() {
        if (!isInPlaybackState()) {
            return 0;
        }
        return Long.getLong("weilide.video.duration", 15000L);
    }

    @Override
    public long getCurrentPosition() {
        if (!isInPlaybackState()) {
            return 0;
        }
        if (isPlaying()) {
            return Math.min(getDuration(), mPosition + SystemClock.uptimeMillis() - mPlayStartedAt);
        }
        return mPosition;
    }

    @Override
    public void seekTo(long pos) {
        if (!isInPlaybackState()) {
            return;
        }
        mPosition = Math.max(0, Math.min(pos, getDuration()));
        if (isPlaying()) {
            startPlaying();
        }
    }

    /** Nothing streams, so everything counts as buffered once prepared. */
    @Override
    public int getBufferedPercentage() {
        return isInPlaybackState() ? 100 : 0;
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }
}
