// Stand-in for the AMap location SDK's AMapLocationClient: no positioning. startLocation() delivers,
// on the main thread, a fix whose latitude/longitude/city come from the system properties
// weilide.lat, weilide.lng and weilide.city (default 23.1291, 113.2644, 广州市). Unless the option
// asks for a single fix, it repeats every interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final double DEFAULT_LAT = 23.1291;
    private static final double DEFAULT_LNG = 113.2644;
    private static final String DEFAULT_CITY = "广州市";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = currentFix();
            lastLocation = location;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                mainHandler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        mainHandler.removeCallbacks(deliver);
        started = true;
        mainHandler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The last fix delivered, or else the configured one (never null). */
    public AMapLocation getLastKnownLocation() {
        // In this stub the result is never null, since a fix is built from the system properties
        // when none was delivered. AMap's client gives null when it has no cached location.
        return lastLocation != null ? lastLocation : currentFix();
    }

    private AMapLocation currentFix() {
        AMapLocation location = new AMapLocation(
                doubleProperty("weilide.lat", DEFAULT_LAT), doubleProperty("weilide.lng", DEFAULT_LNG));
        String city = System.getProperty("weilide.city", DEFAULT_CITY);
        location.setAccuracy(10f);
        location.setCountry("中国");
        location.setCity(city);
        if (option.isNeedAddress()) {
            location.setAddress(city);
        }
        return location;
    }

    private static double doubleProperty(String name, double fallback) {
        String value = System.getProperty(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
