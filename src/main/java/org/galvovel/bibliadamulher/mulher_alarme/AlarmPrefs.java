package org.galvovel.bibliadamulher.mulher_alarme;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily reminder's hour, minute and on/off state, in preferences of their own. A first run
 * reads 17:01 and off, which Mulher_Settings takes as the default reminder and switches on.
 */
public class AlarmPrefs {
    private final SharedPreferences prefs;

    public AlarmPrefs(Context context) {
        // A preferences file of its own, "alarme". Clearing it brings back the first-run values,
        // 17:01 and off.
        prefs = context.getSharedPreferences("alarme", Context.MODE_PRIVATE);
    }

    public int getHour() { return prefs.getInt("hora", 17); }

    public int getMinute() { return prefs.getInt("minuto", 1); }

    /**
     * apply() writes in the background, but reads through these preferences already see the new
     * value.
     */
    public void setHour(int hour) { prefs.edit().putInt("hora", hour).apply(); }

    public void setMinute(int minute) { prefs.edit().putInt("minuto", minute).apply(); }

    public boolean isEnabled() { return prefs.getBoolean("ativo", false); }

    public void setEnabled(boolean enabled) { prefs.edit().putBoolean("ativo", enabled).apply(); }
}
