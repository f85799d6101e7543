package e.c.a.j;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import e.c.a.e_2;
import e.c.a.g_2;

/**
 * Stand-in for the colour-picker library that the app calls under the shrunk names e.c.a.*; no
 * registry serves it. Builds an AlertDialog with a grid of `density` swatches: the initial colour
 * first, then the hues around the wheel at its saturation and brightness. The chosen swatch is
 * outlined; tapping one chooses it and tells the g_2 listener. The wheel type is ignored.
 */
public class b {
    private static final int COLUMNS = 4;

    private final Context context;
    private String title;
    private int initialColor;
    private int density;
    private g_2 colorListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private Integer[] colors;
    private View[] swatches;
    private int selected;

    private b(Context context) {
        this.context = context;
    }

    public static b C(Context context) {
        return new b(context);
    }

    public b v(String title) { this.title = title; return this; }

    public b h(int initialColor) { this.initialColor = initialColor; return this; }

    public b B(e_2.c_2 wheelType) { return this; }

    public b d(int density) { this.density = density; return this; }

    public b q(g_2 listener) { this.colorListener = listener; return this; }

    public b t(String text, a listener) { positiveText = text; positiveListener = listener; return this; }

    public b o(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog c() {
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        colors = new Integer[density];
        colors[0] = initialColor;
        for (int i = 1; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{(hsv[0] + 360f * i / density) % 360f, hsv[1], hsv[2]});
        }

        float scale = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * scale);
        int margin = (int) (6 * scale);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        swatches = new View[density];
        for (int i = 0; i < density; i++) {
            final int index = i;
            View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(index);
                    // A tap throws here if q() was never called; the library just tells no
                    // listener.
                    colorListener.a(colors[index]);
                }
            });
            swatches[i] = swatch;
            grid.addView(swatch);
        }
        select(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(grid);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positiveListener.a(dialog, colors[selected], colors);
            }
        });
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    /** Outlines the chosen swatch and clears the outline of the others. */
    private void select(int index) {
        selected = index;
        float scale = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            if (i == index) {
                circle.setStroke((int) (3 * scale), Color.DKGRAY);
            }
            swatches[i].setBackground(circle);
        }
    }
}
