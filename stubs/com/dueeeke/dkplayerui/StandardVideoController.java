// Stand-in for DKVideoPlayer's StandardVideoController: a controller built in code with a loading
// spinner (while preparing or buffering) and a play/pause button; taps show or hide the button.
package com.dueeeke.dkplayerui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.dkplayerjava.controller.GestureVideoController;
import com.dueeeke.dkplayerjava.player.VideoView;

/**
 * initView builds the views in code, so getLayoutId returns 0 where the library's controller
 * inflates a layout resource.
 */
public class StandardVideoController extends GestureVideoController {

    private ProgressBar mLoading;
    private ImageView mPlayButton;
    private boolean mEnableOrientation = true;

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        mLoading = new ProgressBar(getContext());
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPlayButton = new ImageView(getContext());
        mPlayButton.setVisibility(GONE);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper == null) {
                    return;
                }
                if (mControlWrapper.isPlaying()) {
                    mControlWrapper.pause();
                } else {
                    mControlWrapper.start();
                }
            }
        });
        addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Whether the screen may turn with the device in full screen (kept; there is no full screen). */
    public void setEnableOrientation(boolean enableOrientation) {
        // Only stored: nothing in this class reads the flag, unlike the library's controller,
        // which turns the screen with the device.
        mEnableOrientation = enableOrientation;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mPlayButton.setImageResource(playState == VideoView.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playState == VideoView.STATE_PAUSED) {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        mPlayButton.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        if (mPlayButton != null) {
            mPlayButton.setVisibility(GONE);
        }
    }
}
