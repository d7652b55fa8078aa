// Stand-in for DKVideoPlayer's IRenderView: the surface a VideoView shows its picture on.
package com.dueeeke.dkplayerjava.render;

import android.view.View;

public interface IRenderView {
    /** The view added to the player. */
    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void release();
}
