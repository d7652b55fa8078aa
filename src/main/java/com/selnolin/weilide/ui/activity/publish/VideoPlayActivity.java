/*
 * Plays one video from the "url" extra using the player's standard controller. Playback pauses in
 * onPause, resumes in onResume and is released in onDestroy. A missing URL shows a toast and
 * leaves the screen open with nothing loaded.
 */
package com.selnolin.weilide.ui.activity.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.dkplayerjava.player.VideoView;
import com.dueeeke.dkplayerui.StandardVideoController;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;

/**
 * Full-screen player for the "url" extra, with the standard controls; playback pauses while
 * the screen is in the background.
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView videoView;
    private TextView tvClose;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        videoView = (VideoView) findViewById(R.id.video_view);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getBundle();
        String url = bundle == null ? null : bundle.getString("url");
        // On this early return, no controller or URL is set, but the lifecycle methods below still
        // call pause, resume and release on the view.
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址无效");
            return;
        }
        StandardVideoController controller = new StandardVideoController(this);
        // Orientation handling is switched off on the controller.
        controller.setEnableOrientation(false);
        videoView.setVideoController(controller);
        videoView.setUrl(url);
        // Playback starts as soon as the URL is set.
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player happens after super.onDestroy.
        videoView.release();
    }
}
