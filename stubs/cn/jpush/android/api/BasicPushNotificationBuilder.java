// Stand-in for the JPush SDK's BasicPushNotificationBuilder: holds the notification defaults.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    /** Notification.DEFAULT_* flags for push notifications. */
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
