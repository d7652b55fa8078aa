package com.selnolin.weilide.view.videoplay.cache;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps track of the feed videos near the visible page (url to position). There is no caching
 * proxy in this build, so nothing is downloaded ahead and getPlayUrl hands back the URL itself.
 */
public class PreloadManager {

    private static PreloadManager sPreloadManager;

    private final Map<String, Integer> mPreloadTasks = new LinkedHashMap<>();

    private PreloadManager(Context context) {
    }

    public static PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            synchronized (PreloadManager.class) {
                if (sPreloadManager == null) {
                    sPreloadManager = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return sPreloadManager;
    }

    public void addPreloadTask(String rawUrl, int position) {
        if (rawUrl == null) {
            return;
        }
        synchronized (mPreloadTasks) {
            mPreloadTasks.put(rawUrl, position);
        }
    }

    public void removePreloadTask(String rawUrl) {
        if (rawUrl == null) {
            return;
        }
        synchronized (mPreloadTasks) {
            mPreloadTasks.remove(rawUrl);
        }
    }

    public void removeAllPreloadTask() {
        synchronized (mPreloadTasks) {
            mPreloadTasks.clear();
        }
    }

    /**
     * The address the player should open for rawUrl: the URL itself (no local proxy).
     */
    public String getPlayUrl(String rawUrl) {
        return rawUrl;
    }
}
