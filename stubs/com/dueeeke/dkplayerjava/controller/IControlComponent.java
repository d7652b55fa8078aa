// Stand-in for DKVideoPlayer's IControlComponent: a view that a controller keeps informed of the
// play and player states (added with BaseVideoController.addControlComponent).
package com.dueeeke.dkplayerjava.controller;

import android.view.View;

public interface IControlComponent {
    /** The component's view; added over the video unless the component is private. */
    View getView();

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);
}
