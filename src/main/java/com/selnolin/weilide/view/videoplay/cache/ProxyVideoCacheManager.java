package com.selnolin.weilide.view.videoplay.cache;

import android.content.Context;

/**
 * Video cache of the feed. No caching proxy runs in this build (PreloadManager hands back the
 * original URLs), so there are no cached files to delete.
 */
public class ProxyVideoCacheManager {

    private ProxyVideoCacheManager() {
    }

    public static void clearAllCache(Context context) {
        PreloadManager.getInstance(context).removeAllPreloadTask();
    }
}
