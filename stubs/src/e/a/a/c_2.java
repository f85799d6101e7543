package e.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for the round letter drawable library that the app calls under the shrunk name
 * e.a.a.c_2; no registry serves it. Written from VersionAdapter's call
 * a().n().d(border).b().l().j(text, colour): a circle filled with the colour, a darker border of
 * the given width and the text centred in white.
 */
public class c_2 extends ShapeDrawable {

    private final String text;
    private final int border;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private c_2(String text, int color, int border) {
        super(new OvalShape());
        // No size of its own (-1, not 0, which ImageView would not draw): it fills its bounds.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text;
        this.border = border;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Always bold here, where the library draws the text plain unless its builder asks for
        // bold.
        textPaint.setFakeBoldText(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(border);
        borderPaint.setColor(Color.rgb((int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f)));
    }

    /** The builder. */
    public static Builder a() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        float radius = Math.min(r.width(), r.height()) / 2f;
        if (border > 0) {
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius - border / 2f, borderPaint);
        }
        textPaint.setTextSize(radius);
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    public static class Builder {
        private int border;

        /** Begins the configuration. */
        public Builder n() {
            return this;
        }

        /** Border width in pixels. */
        public Builder d(int border) {
            this.border = border;
            return this;
        }

        /** Ends the configuration. */
        public Builder b() {
            return this;
        }

        /** Round shape (the only one the app asks for). */
        public Builder l() {
            return this;
        }

        /** Builds the drawable with the text on the colour. */
        public c_2 j(String text, int color) {
            return new c_2(text, color, border);
        }
    }
}
