package e.c.a.j;

import android.content.DialogInterface;

/** Stand-in (skeleton): listener of the colour dialog's positive button. */
public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
