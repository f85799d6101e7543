package e.a.a.d;

import java.util.Random;

/**
 * Stand-in for the colour palette of the round letter drawable library that the app calls under
 * the shrunk name e.a.a.d.a; no registry serves it. d is the shared palette, c() one of its
 * colours picked at random.
 */
public class a {
    public static final a d = new a();

    private final int[] colors = {0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB,
            0xFF64B5F6, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F};
    private final Random random = new Random();

    public int c() {
        return colors[random.nextInt(colors.length)];
    }
}
