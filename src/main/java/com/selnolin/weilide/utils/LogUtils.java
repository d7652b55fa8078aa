/*
 * Writes error-level log lines under one fixed tag.
 */
package com.selnolin.weilide.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "weilide";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null", which Log would not accept.
        Log.e(TAG, String.valueOf(msg));
    }
}
