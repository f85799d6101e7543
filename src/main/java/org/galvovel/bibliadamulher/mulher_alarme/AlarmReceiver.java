package org.galvovel.bibliadamulher.mulher_alarme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Skeleton. */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
