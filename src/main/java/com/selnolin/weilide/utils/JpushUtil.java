/*
 * Reports whether the device has an active, connected network, using ConnectivityManager. This
 * needs the ACCESS_NETWORK_STATE permission.
 */
package com.selnolin.weilide.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送相关工具
 */
public class JpushUtil {

    /**
     * 网络是否已连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service cannot be obtained, the device is treated as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having an active network that is not yet connected still counts as offline.
        return info != null && info.isConnected();
    }
}
