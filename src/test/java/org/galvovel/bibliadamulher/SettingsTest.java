package org.galvovel.bibliadamulher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Calendar;
import java.util.List;

import org.galvovel.bibliadamulher.mulher_alarme.AlarmPrefs;
import org.galvovel.bibliadamulher.mulher_alarme.AlarmReceiver;
import org.galvovel.bibliadamulher.mulher_alarme.AlarmScheduler;
import org.galvovel.bibliadamulher.mulher_alarme.Notification;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: colour, font, info, contact and the daily reminder, and the reminder's way back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Mulher_Biblia_main.showLanguages = 0;
        Mulher_Biblia_main.fontChanged = 0;
    }

    private Mulher_Settings open() {
        Mulher_Settings settings = Robolectric.buildActivity(Mulher_Settings.class).setup().get();
        TestSupport.advance(500); // the saved colour's fade, posted by onCreate
        return settings;
    }

    private static void clickRow(Mulher_Settings settings, int position) {
        ListView list = settings.findViewById(R.id.lv);
        list.performItemClick(null, position, position);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The one alarm: a daily RTC_WAKEUP broadcast to AlarmReceiver at the next hour:minute. */
    private void assertDailyAlarmAt(int hour, int minute) {
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void pickedColourFadesIntoTheBarsAndIsSavedOnBack() {
        Mulher_Settings settings = open();
        clickRow(settings, 0);

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
        assertEquals(12, swatches.getChildCount());
        View swatch = swatches.getChildAt(3);
        int colour = ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TransitionDrawable fade = (TransitionDrawable) settings.findViewById(R.id.toolbar).getBackground();
        assertEquals(colour, ((ColorDrawable) fade.getDrawable(1)).getColor());
        assertEquals(Mulher_Settings.darkenColor(colour), settings.getWindow().getStatusBarColor());

        TestSupport.advance(600);
        settings.onBackPressed();
        assertEquals(colour, TestSupport.prefs().getInt("cores", 0));
    }

    @Test
    public void fontGridMarksTheStoredFontAndStoresTheTappedOne() {
        TestSupport.prefs().edit().putString("font", "3").commit();
        Mulher_Settings settings = open();
        clickRow(settings, 1);

        GridView grid = Mulher_Settings.fontDialog.findViewById(R.id.gvfont);
        assertEquals(14, grid.getAdapter().getCount());
        // Each row loads its own face from the assets; only the stored one is marked.
        for (int i = 0; i < 14; i++) {
            TextView mark = grid.getAdapter().getView(i, null, grid).findViewById(R.id.subt);
            assertEquals(app.getString(i == 2 ? R.string.selecionado : R.string.clique), mark.getText().toString());
        }

        grid.performItemClick(null, 4, 4);
        assertEquals("5", TestSupport.prefs().getString("font", null));
        assertEquals(1, Mulher_Biblia_main.fontChanged);
        assertFalse(Mulher_Settings.fontDialog.isShowing());
    }

    @Test
    public void infoShowsTheVersionAndContactMailsOrSaysThereIsNoMailApp() throws Exception {
        Mulher_Settings settings = open();
        settings.findViewById(R.id.tv_agree_terms_label).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("version 1.0", ((TextView) info.findViewById(R.id.tvers)).getText().toString());
        info.findViewById(R.id.txok).performClick();
        assertFalse(info.isShowing());

        // No mail app installed: a message, and no empty chooser.
        settings.findViewById(R.id.tvmail).performClick();
        assertEquals(app.getString(R.string.ntem), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.Compose");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("message/rfc822");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gmail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gmail, send);
        settings.findViewById(R.id.tvmail).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("contact@app-mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void firstRunSwitchesThe1701ReminderOnAndTheSwitchCancelsIt() {
        Mulher_Settings settings = open();
        SwitchCompat reminder = settings.findViewById(R.id.timerSwitch);
        View timeRow = settings.findViewById(R.id.ll_set_time);
        assertTrue(reminder.isChecked());
        assertTrue(new AlarmPrefs(app).isEnabled());
        assertEquals(1f, timeRow.getAlpha(), 0f);
        assertDailyAlarmAt(17, 1);

        reminder.performClick();
        assertTrue(alarms().isEmpty());
        assertFalse(new AlarmPrefs(app).isEnabled());
        assertEquals(.4f, timeRow.getAlpha(), 0f);

        // The time row ignores taps while the reminder is off.
        timeRow.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Switched off at the default time, it stays off on the next visit.
        settings.onBackPressed();
        assertFalse(((SwitchCompat) open().findViewById(R.id.timerSwitch)).isChecked());
        assertTrue(alarms().isEmpty());
        assertFalse(new AlarmPrefs(app).isEnabled());
    }

    @Test
    public void storedTimeIsShownAndANewTimeReschedules() {
        AlarmPrefs stored = new AlarmPrefs(app);
        stored.setHour(8);
        stored.setMinute(30);
        Mulher_Settings settings = open();
        SwitchCompat reminder = settings.findViewById(R.id.timerSwitch);
        TextView time = settings.findViewById(R.id.tv_reminder_time_desc);
        assertEquals("08:30 AM", time.getText().toString());
        assertFalse(reminder.isChecked());
        assertEquals(.4f, settings.findViewById(R.id.ll_set_time).getAlpha(), 0f);
        assertTrue(alarms().isEmpty());

        reminder.performClick();
        assertDailyAlarmAt(8, 30);

        settings.findViewById(R.id.ll_set_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:15 PM", time.getText().toString());
        assertEquals(21, new AlarmPrefs(app).getHour());
        assertDailyAlarmAt(21, 15);
    }

    @Test
    public void nextTriggerIsTodayWhileTheTimeIsAheadElseTomorrow() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        AlarmScheduler.setReminder(app, AlarmReceiver.class, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        long ahead = alarms().get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 2 * 60 * 1000);

        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -2);
        AlarmScheduler.setReminder(app, AlarmReceiver.class, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        assertEquals(1, alarms().size());
        ahead = alarms().get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > AlarmManager.INTERVAL_DAY - 3 * 60 * 1000 && ahead < AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void reminderNotificationOpensTheBible() throws Exception {
        AlarmScheduler.setReminder(app, AlarmReceiver.class, 7, 0);
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        android.app.Notification reminder = posted.get(0);
        assertEquals(app.getString(R.string.lembrete_titulo),
                reminder.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertNotNull(manager.getNotificationChannel(reminder.getChannelId()));

        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(Notification.class.getName(), tap.getComponent().getClassName());
        Notification screen = Robolectric.buildActivity(Notification.class, tap).setup().get();
        assertEquals(Mulher_Biblia_main.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        Mulher_Settings settings = open();
        settings.openNotificationActivity();
        assertEquals(Notification.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
