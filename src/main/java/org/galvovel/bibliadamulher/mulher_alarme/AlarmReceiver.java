/*
 * Turns each alarm broadcast into a posted reminder. On API 26 and up it first registers the
 * channel that the builder later names. It then wraps an intent for the Notification activity in a
 * PendingIntent and posts it. The notification id and the request code share one constant.
 */
package org.galvovel.bibliadamulher.mulher_alarme;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.galvovel.bibliadamulher.R;

/**
 * Receives the daily alarm and posts the reminder; tapping it opens the Notification screen,
 * which takes the reader back to the Bible.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The builder names this channel, so it must match the id created below for the reminder to go
     * to it.
     */
    static final String CHANNEL_ID = "lembrete";
    /**
     * Serves as both the notification id and the PendingIntent request code, so a new day's
     * reminder replaces one still showing.
     */
    static final int NOTIFICATION_ID = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; older devices post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed and keeps the user's settings for
            // it, so this can run on every alarm.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getResources().getString(R.string.lembrete),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Intent openIntent = new Intent(context, Notification.class);
        // A receiver's context has no activity task, so NEW_TASK is needed to start a screen from
        // it.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE gives the PendingIntent the explicit mutability that API 31 and later
        // require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, openIntent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.lembrete_titulo))
                .setContentText(context.getResources().getString(R.string.lembrete_texto))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
