package org.galvovel.bibliadamulher.mulher_alarme;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton. */
public class Notification extends AppCompatActivity {
}
