package com.selnolin.weilide.view.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.dkplayerjava.controller.IControlComponent;
import com.selnolin.weilide.R;

/**
 * Cover layer of one feed page. It holds the cover picture (iv_thumb, a child in the item
 * layout), which stays visible until the video really plays and comes back when the player is
 * reset, so a page never shows an empty black frame. The feed adds it to the player's controller
 * as a private component to receive the play states.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    /**
     * Player states, as in VideoView.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 3;

    private ImageView thumb;

    public TikTokView(Context context) {
        super(context);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumb = (ImageView) findViewById(R.id.iv_thumb);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Shows the cover while idle, hides it once the video plays.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        if (thumb == null) {
            return;
        }
        if (playState == STATE_IDLE) {
            thumb.setVisibility(View.VISIBLE);
        } else if (playState == STATE_PLAYING) {
            thumb.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }
}
