package e.f.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the typed toast library that the app calls under the shrunk name e.f.a.a.b; no
 * registry serves it. d() makes a Toast whose background colour tells its type.
 */
public class b {

    /** Durations. */
    public static int h = Toast.LENGTH_SHORT;
    public static int i = Toast.LENGTH_LONG;

    /** Background of each type: 0 information, 1 success, 2 warning, 3 error. */
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00, 0xFFC62828};

    public static Toast d(Context context, String text, int duration, int type) {
        Toast toast = Toast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLORS[Math.max(0, Math.min(type, COLORS.length - 1))]);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        toast.setView(view);
        return toast;
    }
}
