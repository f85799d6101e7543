package org.galvovel.bibliadamulher.mulher_alarme;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.galvovel.bibliadamulher.Mulher_Biblia_main;

/**
 * Opened by the reminder's notification (and by Mulher_Settings.openNotificationActivity): it
 * opens the main screen, which shows the book and chapter the reader left off at, and closes.
 */
public class Notification extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started without flags; the main screen works out where to show.
        startActivity(new Intent(this, Mulher_Biblia_main.class));
        // Finishes at once, so this screen never stays in the back stack.
        finish();
    }
}
