package org.galvovel.bibliadamulher;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton. */
public class Mulher_Biblia_main extends AppCompatActivity {
    public static String[] bookNames;
    public static int currentBook = 1, currentChapter = 1, fontSize = 18;
    public static int showLanguages, fontChanged;
    public static String versionAbbreviation, versionDescription;

    public static void shareVerse() {
    }
}
