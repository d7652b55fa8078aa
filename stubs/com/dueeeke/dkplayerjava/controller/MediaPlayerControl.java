// Stand-in for DKVideoPlayer's MediaPlayerControl: what a controller may ask of the player.
package com.dueeeke.dkplayerjava.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    int getBufferedPercentage();
}
