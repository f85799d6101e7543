package org.galvovel.bibliadamulher;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton. */
public class Mulher_Notas extends AppCompatActivity {
    public static void refreshNotes(Context context) {
    }

    public static void clickItem() {
    }
}
