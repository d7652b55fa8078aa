// Stand-in for DKVideoPlayer's ControlWrapper: the player as seen from a controller.
package com.dueeeke.dkplayerjava.controller;

public class ControlWrapper {

    private final MediaPlayerControl mPlayerControl;

    public ControlWrapper(MediaPlayerControl playerControl) {
        mPlayerControl = playerControl;
    }

    public void start() {
        mPlayerControl.start();
    }

    public void pause() {
        mPlayerControl.pause();
    }

    public long getDuration() {
        return mPlayerControl.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayerControl.getCurrentPosition();
    }

    public void seekTo(long pos) {
        mPlayerControl.seekTo(pos);
    }

    public boolean isPlaying() {
        return mPlayerControl.isPlaying();
    }

    public int getBufferedPercentage() {
        return mPlayerControl.getBufferedPercentage();
    }
}
