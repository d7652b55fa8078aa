/*
 * from() wraps a context, and setBadgeNumber raises negative counts to 0, looks up this app's
 * launcher activity, then picks one delivery path by comparing Build.MANUFACTURER with the
 * MobileBrand constants, ignoring case. Two brands are reached through ContentResolver.call and
 * the others through a broadcast intent. Every path sits in one try block whose exceptions are
 * swallowed, so callers get neither a result nor an error back.
 */
package com.selnolin.weilide.view.badgenumber;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Sets the unread count on the launcher icon for launchers that take one through a broadcast or
 * a content provider (Huawei, Samsung, LG, Sony, vivo, OPPO, HTC-style). Other launchers, and
 * any failure, are ignored: the badge is a hint, never required.
 */
public class BadgeNumberManager {

    private Context mContext;

    private BadgeNumberManager(Context context) {
        // Keeps the application context when one exists, so a manager that is held on to does not
        // keep an activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        if (number < 0) {
            number = 0;
        }
        // This return comes before any brand check, so when the app has no launcher activity
        // nothing is sent, not even on the provider path that uses only the count.
        String launcherClass = getLauncherClassName();
        if (launcherClass == null) {
            return;
        }
        String manufacturer = Build.MANUFACTURER;
        try {
            // Each check calls equalsIgnoreCase on the constant, so a null manufacturer matches no
            // brand and nothing is sent.
            if (MobileBrand.HUAWEI.equalsIgnoreCase(manufacturer)) {
                Bundle extra = new Bundle();
                extra.putString("package", mContext.getPackageName());
                extra.putString("class", launcherClass);
                extra.putInt("badgenumber", number);
                mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } else if (MobileBrand.SAMSUNG.equalsIgnoreCase(manufacturer) || MobileBrand.LG.equalsIgnoreCase(manufacturer)) {
                // These two brands share one broadcast carrying the count, the package and the
                // launcher class.
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", number);
                intent.putExtra("badge_count_package_name", mContext.getPackageName());
                intent.putExtra("badge_count_class_name", launcherClass);
                mContext.sendBroadcast(intent);
            } else if (MobileBrand.SONY.equalsIgnoreCase(manufacturer)) {
                Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
                // This launcher gets a show flag as well as the count: a count of 0 sets the flag
                // false to hide the badge, and the count itself travels as a string.
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", number > 0);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClass);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(number));
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", mContext.getPackageName());
                mContext.sendBroadcast(intent);
            } else if (MobileBrand.VIVO.equalsIgnoreCase(manufacturer)) {
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", mContext.getPackageName());
                intent.putExtra("className", launcherClass);
                intent.putExtra("notificationNum", number);
                mContext.sendBroadcast(intent);
            } else if (MobileBrand.OPPO.equalsIgnoreCase(manufacturer)) {
                Bundle extras = new Bundle();
                extras.putInt("app_badge_count", number);
                // Unlike every other path, this one sends only the count, with no package or class
                // name.
                mContext.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                        "setAppBadgeCount", null, extras);
            }
        } catch (Exception e) {
            // Launcher without badge support.
        }
    }

    /**
     * The launcher activity of this app, or null when it has none.
     */
    private String getLauncherClassName() {
        // The package manager returns the intent that would launch this app, and its component
        // names the launcher activity.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        // A launch intent without an explicit component also yields null, which setBadgeNumber
        // treats the same as having no launcher.
        return component == null ? null : component.getClassName();
    }
}
