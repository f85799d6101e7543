package e.c.a;

/**
 * Stand-in for the colour-picker library that the app calls under the shrunk names e.c.a.*; no
 * registry serves it. Told of each colour tapped in the dialog.
 */
public interface g_2 {
    void a(int selectedColor);
}
