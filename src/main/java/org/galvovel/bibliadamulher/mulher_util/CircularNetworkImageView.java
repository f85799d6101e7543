package org.galvovel.bibliadamulher.mulher_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * An image view that shows its image cut to a circle: the image is drawn as usual into a bitmap
 * of the view's size, and that bitmap then fills a circle.
 */
public class CircularNetworkImageView extends NetworkImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularNetworkImageView(Context context) {
        super(context);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image is set from outside (the image loader), never through setImageUrl, so the layout
     * pass skips Volley's own loading, which would clear the image for want of a URL.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // A zero size happens before layout, and createBitmap would throw on it.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // A new bitmap on every draw, so the shader always matches the current size and image.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        super.onDraw(new Canvas(frame));
        paint.setShader(new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side: a 200×100 view gives a circle of radius 50 centred
        // at (100, 50).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
