/*
 * Posts a high-importance chat notification that opens MainActivity when tapped. The hash of
 * noticeId serves as both the notification id and the PendingIntent request code. A second call
 * with the same noticeId therefore replaces the earlier notification and its intent instead of
 * adding another one.
 */
package com.selnolin.weilide.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.main.MainActivity;

/**
 * 聊天消息的通知栏提醒（同一会话只保留一条）
 */
public class MyNotification {

    private static final String CHANNEL_ID = "weilide_message";

    public static void showCustomizeNotification(Context context, String noticeId, String title, String text, Bitmap image) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a notification is only shown on an existing channel. Creating the same
            // channel again does not reset settings the user has changed.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because context may not be an Activity. SINGLE_TOP reuses
        // MainActivity when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on the intent is marked immutable. FLAG_UPDATE_CURRENT still refreshes the
            // extras of a matching PendingIntent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // A null noticeId maps to 0, so all such notifications share one slot. Different ids whose
        // hashes collide also replace each other.
        int id = noticeId == null ? 0 : noticeId.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        // DEFAULT_ALL asks for sound, vibration and lights on devices before O; from O on, the
        // channel's importance controls these. AutoCancel removes the notification when it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        if (image != null) {
            builder.setLargeIcon(image);
        }
        nm.notify(id, builder.build());
    }
}
