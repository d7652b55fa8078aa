package com.selnolin.weilide.view.videoplay.render;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.dueeeke.dkplayerjava.render.IRenderView;
import com.dueeeke.dkplayerjava.render.RenderViewFactory;

/**
 * Render views for the vertical video feed: a portrait video fills the whole page (cropping the
 * overflow, like a short-video app), a landscape one is fitted inside it.
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TikTokRenderView(context);
    }

    /**
     * TextureView measured to cover (portrait video) or fit (landscape video) the space given.
     */
    private static class TikTokRenderView extends TextureView implements IRenderView {

        private int videoWidth;
        private int videoHeight;

        TikTokRenderView(Context context) {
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
                boolean widerThanSpace = videoWidth * height > width * videoHeight;
                if (videoHeight > videoWidth) {
                    // Portrait: cover the space; the parent clips what sticks out.
                    if (widerThanSpace) {
                        width = height * videoWidth / videoHeight;
                    } else {
                        height = width * videoHeight / videoWidth;
                    }
                } else {
                    // Landscape: fit inside the space.
                    if (widerThanSpace) {
                        height = width * videoHeight / videoWidth;
                    } else {
                        width = height * videoWidth / videoHeight;
                    }
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
