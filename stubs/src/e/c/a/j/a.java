package e.c.a.j;

import android.content.DialogInterface;

/**
 * Stand-in for the colour-picker library that the app calls under the shrunk names e.c.a.*; no
 * registry serves it. The positive button's listener: the chosen colour and every colour shown.
 */
public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
