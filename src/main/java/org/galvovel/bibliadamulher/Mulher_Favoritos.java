package org.galvovel.bibliadamulher;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton. */
public class Mulher_Favoritos extends AppCompatActivity {
    public static void refreshFavorites(Context context) {
    }

    public static void clickItem() {
    }
}
