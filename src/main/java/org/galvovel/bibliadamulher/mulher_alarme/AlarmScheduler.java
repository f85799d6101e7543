package org.galvovel.bibliadamulher.mulher_alarme;

import android.content.Context;

/** Skeleton. */
public class AlarmScheduler {
    public static void setReminder(Context context, Class<?> receiver, int hour, int minute) {
    }

    public static void cancelReminder(Context context, Class<?> receiver) {
    }
}
