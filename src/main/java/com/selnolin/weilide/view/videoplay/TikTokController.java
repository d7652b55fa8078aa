/*
 * Drives a seek bar in a video controller. Player position and buffer are read through
 * mControlWrapper to move the bar, and user seeks on the bar become seekTo calls. initView wires
 * the bar listener, and its mIsDragging flag decides whether a change seeks at once or waits for
 * release. Play-state changes reset the bar, hide the controls or restart updates through the
 * inherited mShowProgress and mFadeOut runnables, and a confirmed single tap toggles play and
 * pause.
 */
package com.selnolin.weilide.view.videoplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dueeeke.dkplayerjava.controller.GestureVideoController;
import com.dueeeke.dkplayerjava.util.L;
import com.selnolin.weilide.R;

public class TikTokController extends GestureVideoController {

    private RelativeLayout bottomContainer;
    private SeekBar mVideoProgress;
    private View viewSeekBg;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, onProgressChanged
     * skips seeking, so a drag seeks only once, on release.
     */
    private boolean mIsDragging;

    public TikTokController(@NonNull Context context) {
        super(context);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that initView searches for bottom_container, view_seek_bg and
        // seekBar after super.initView().
        return R.layout.layout_tiktok_controller_loading;
    }

    @Override
    protected void initView() {
        super.initView();

        bottomContainer = findViewById(R.id.bottom_container);

        viewSeekBg = findViewById(R.id.view_seek_bg);
        mVideoProgress = (SeekBar) findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is also true during a drag, so the flag leaves those changes to
                // onStopTrackingTouch; other user changes seek immediately.
                if (fromUser && !mIsDragging) {
                    long duration = mControlWrapper.getDuration();
                    // Maps bar progress to a playback position in long arithmetic so duration *
                    // progress cannot overflow int. For example, duration 60000 with progress 500
                    // on a max of 1000 gives 30000, which is narrowed to int for seekTo.
                    long newPosition = (duration * progress) / mVideoProgress.getMax();
                    mControlWrapper.seekTo((int) newPosition);
                    post(mShowProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsDragging = true;
                // Cancels pending mShowProgress and mFadeOut callbacks for the whole drag;
                // onStopTrackingTouch posts mShowProgress again and calls show().
                removeCallbacks(mShowProgress);
                removeCallbacks(mFadeOut);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsDragging = false;
                long duration = mControlWrapper.getDuration();
                // Same mapping as in onProgressChanged, using the thumb position at release.
                long newPosition = (duration * seekBar.getProgress()) / mVideoProgress.getMax();
                mControlWrapper.seekTo((int) newPosition);
                post(mShowProgress);
                show();
            }
        });

        viewSeekBg = findViewById(R.id.view_seek_bg);

        // mutate() gives this view its own drawable state, so an alpha of 60 out of 255 does not
        // change other views sharing the same background drawable.
        viewSeekBg.getBackground().mutate().setAlpha(60);

    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    @Override
    public void setPlayState(int playState) {
        // The base class handles the state first; the switch only adds bar and callback handling
        // for the states named in its log messages.
        super.setPlayState(playState);
        switch (playState) {
            case 0:
                L.e("STATE_IDLE " + hashCode());
                // Idle clears both played and buffered progress so a reused controller does not
                // show the previous video's position.
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                break;
            case 5:
                L.e("STATE_PLAYBACK_COMPLETED");
                hide();
                removeCallbacks(mShowProgress);
                break;
            case -1:
                L.e("STATE_ERROR " + hashCode());
                // On error both the fade-out and progress callbacks are cancelled and the controls
                // hidden; completion cancels only the progress callback.
                removeCallbacks(mFadeOut);
                hide();
                removeCallbacks(mShowProgress);
                break;
            case 4:
                L.e("STATE_PAUSED " + hashCode());
                break;
            case 3:
                L.e("STATE_PLAYING " + hashCode());
                // Playing restarts the progress callback that dragging, completion and error
                // remove.
                post(mShowProgress);
                break;
            case 2:
                L.e("STATE_PREPARED " + hashCode());
                break;
            case 1:
                L.e("STATE_PREPARING");
                break;
            case 6:
                L.e("STATE_BUFFERING");
                break;
            case 7:
                L.e("STATE_BUFFERED");
                break;
            case 8:
                L.e("STATE_START_ABORT");
                break;
        }
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        // mVideoProgress is null until initView runs, so earlier updates only reach the base
        // class.
        if (mVideoProgress != null) {
            if (duration > 0) {
                mVideoProgress.setEnabled(true);
                // Computed in double so position / duration does not truncate to 0; position 30000
                // of duration 120000 gives a quarter of getMax(). A zero or negative duration
                // disables the bar instead of dividing.
                int pos = (int) (position * 1.0 / duration * mVideoProgress.getMax());
                mVideoProgress.setProgress(pos);
            } else {
                mVideoProgress.setEnabled(false);
            }
            int percent = mControlWrapper.getBufferedPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
            } else {
                // The buffered percent is scaled by 10, so 50 percent gives a secondary progress
                // of 500, measured against getMax().
                mVideoProgress.setSecondaryProgress(percent * 10);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Pauses when playing and starts otherwise, then still lets the base gesture handling run.
        if (mControlWrapper.isPlaying())
            mControlWrapper.pause();
        else
            mControlWrapper.start();
        return super.onSingleTapConfirmed(e);
    }


}
