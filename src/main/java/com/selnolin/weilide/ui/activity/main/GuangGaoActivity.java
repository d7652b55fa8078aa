/*
 * Splash ad screen that shows the banner passed in the "Data" extra for about three seconds and
 * then opens MainActivity. A Handler timer runs goToMain; onResume restarts it, onPause cancels
 * it, and the click handlers cancel it before leaving. Tapping an ad that has a link opens
 * BrowserActivity and sets isStart, so coming back to this screen goes straight to MainActivity
 * instead of restarting the countdown. Video ads play in the VideoView, which is paused with the
 * activity and released in onDestroy.
 */
package com.selnolin.weilide.ui.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.dkplayerjava.player.VideoView;
import com.dueeeke.dkplayerui.StandardVideoController;
import com.selnolin.weilide.R;
import com.selnolin.weilide.base.BaseActivity;
import com.selnolin.weilide.bean.BannerListBean;
import com.selnolin.weilide.utils.GlideUtils;

/**
 * 广告页面
 */
public class GuangGaoActivity extends BaseActivity {

    private VideoView videoView;
    private ImageView ivImg;
    private RelativeLayout rlStart;
    private TextView tvStart;
    private Handler handler;
    /**
     * Set when the ad link was opened; onResume reads it to choose between leaving and restarting
     * the countdown.
     */
    private boolean isStart;
    private BannerListBean.DataBean dataBean;
    /**
     * Clears pending messages before navigating, so no other delayed post can start MainActivity a
     * second time.
     */
    private final Runnable goToMain = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            startActivity(MainActivity.class);
            finish();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_guanggao;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        getStatusBarConfig().statusBarDarkFont(false).init();

        videoView = (VideoView) findViewById(R.id.video_view);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        tvStart = (TextView) findViewById(R.id.tv_start);

        handler = new Handler();
        // onResume runs right after this, removes this post and posts a fresh 3000 ms delay, so
        // the countdown effectively starts when the screen resumes.
        handler.postDelayed(goToMain, 3000);

        dataBean = (BannerListBean.DataBean) getIntent().getSerializableExtra("Data");
        // A URL ending in mp4 is treated as video and played; any other value is loaded into the
        // image view through GlideUtils.
        if (dataBean.getImg().endsWith("mp4")) {
            videoView.setVisibility(View.VISIBLE);
            ivImg.setVisibility(View.GONE);
            initVideoview();
        } else {
            videoView.setVisibility(View.GONE);
            ivImg.setVisibility(View.VISIBLE);
            GlideUtils.loadImageView(mContext, dataBean.getImg(), ivImg);
        }

        rlStart.setOnClickListener(this);
        tvStart.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private void initVideoview() {
        StandardVideoController controller = new StandardVideoController(this);
        videoView.setVideoController(controller);
        videoView.setUrl(dataBean.getImg());
        controller.setEnableOrientation(false);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start:
                // Without a link the tap does nothing and the timer keeps running.
                if (!TextUtils.isEmpty(dataBean.getLink())) {
                    isStart = true;

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "详情");
                    bundle.putString("url", dataBean.getLink());
                    startBundleActivity(BrowserActivity.class, bundle);

                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            case R.id.tv_start:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                startActivity(MainActivity.class);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a return from the browser the ad is not shown again; otherwise each resume resets
        // the timer to a full 3000 ms.
        if (isStart) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            startActivity(MainActivity.class);
            finish();
        } else if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(goToMain, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops playback and cancels the timer while the screen is hidden, so goToMain
        // fires only while the ad is visible.
        videoView.pause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
