/*
 * Checks whether location services are switched on, counting either the GPS provider or the
 * network provider. No network connectivity is tested here.
 */
package com.selnolin.weilide.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 网络与定位服务状态
 */
public class NetworkUtil {

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Either provider is enough, so a device with only network location turned on still counts
        // as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
