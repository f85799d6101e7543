package org.galvovel.bibliadamulher.mulher_alarme;

import android.content.Context;

/** Skeleton. */
public class AlarmPrefs {
    public AlarmPrefs(Context context) {
    }

    public int getHour() { return 17; }

    public int getMinute() { return 1; }

    public void setHour(int hour) { }

    public void setMinute(int minute) { }

    public boolean isEnabled() { return false; }

    public void setEnabled(boolean enabled) { }
}
