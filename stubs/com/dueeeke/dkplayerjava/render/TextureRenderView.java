// Stand-in for DKVideoPlayer's TextureRenderView: a TextureView that keeps the video's aspect
// ratio inside the space it is given. Nothing is decoded, so it stays empty.
package com.dueeeke.dkplayerjava.render;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * release only zeroes the stored size, so measuring falls back to the full space; 1920x1080 in
 * 1000x1000 measures 1000x562.
 */
public class TextureRenderView extends TextureView implements IRenderView {

    private int videoWidth;
    private int videoHeight;

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    public void release() {
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
