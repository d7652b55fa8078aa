/*
 * Holds a path and a video flag; the one-argument constructor leaves video false, so only the
 * two-argument form marks a video entry.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class ImageListBean implements Serializable {
    private String path;
    private boolean video;

    public ImageListBean(String path) {
        this.path = path;
    }

    public ImageListBean(String path, boolean video) {
        this.path = path;
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }
}
