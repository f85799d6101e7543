package org.galvovel.bibliadamulher.mulher_alarme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets and cancels the daily reminder: a repeating alarm that broadcasts to the receiver class.
 */
public class AlarmScheduler {
    /**
     * setReminder and cancelReminder build the same PendingIntent through reminderIntent. The
     * cancel finds the alarm only if the receiver class passed in is the same.
     */
    static final int REQUEST_CODE = 100;

    /**
     * The first alarm goes off at the next hour:minute, today if that time is still ahead, else
     * tomorrow, and then every day. Setting it again replaces the earlier alarm.
     */
    public static void setReminder(Context context, Class<?> receiver, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        // A time not after now counts as passed: set at 18:00 for 17:01, the first alarm is 17:01
        // tomorrow.
        if (!alarmTime.after(now)) {
            alarmTime.add(Calendar.DATE, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP goes by wall-clock time and wakes the device. From API 19, repeating alarms
        // are inexact, so the reminder may come late.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context, receiver));
    }

    public static void cancelReminder(Context context, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = reminderIntent(context, receiver);
        alarmManager.cancel(pendingIntent);
        // The PendingIntent itself is cancelled too, so it is not left registered.
        pendingIntent.cancel();
    }

    private static PendingIntent reminderIntent(Context context, Class<?> receiver) {
        Intent intent = new Intent(context, receiver);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
