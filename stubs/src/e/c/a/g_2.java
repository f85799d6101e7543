package e.c.a;

/** Stand-in (skeleton): listener told of each colour picked on the wheel. */
public interface g_2 {
    void a(int selectedColor);
}
