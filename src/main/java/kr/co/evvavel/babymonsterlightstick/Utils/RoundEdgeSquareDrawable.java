/*
 * Paints one solid rounded square, as large as the shorter side of its bounds allows and centred
 * in them, with a corner radius proportional to that side. The constructor fixes the colour on a
 * shared Paint. setAlpha and setColorFilter change that same Paint and invalidate, so the next
 * draw picks them up.
 */
package kr.co.evvavel.babymonsterlightstick.Utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A square with rounded corners filled with one colour, drawn in the middle of the bounds.
 */
public class RoundEdgeSquareDrawable extends Drawable {

    /**
     * Anti-aliased so the curved corners are smooth rather than stepped.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so drawing allocates no new rectangle.
     */
    private final RectF rect = new RectF();

    public RoundEdgeSquareDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The square fits the shorter side, e.g. bounds 100x60 give a side of 60.
        float side = Math.min(bounds.width(), bounds.height());
        // Centred on both axes: for 100x60 bounds at the origin the square spans x 20..80 and y
        // 0..60, and the corner radius is 60 / 5 = 12.
        rect.set(bounds.exactCenterX() - side / 2, bounds.exactCenterY() - side / 2,
                bounds.exactCenterX() + side / 2, bounds.exactCenterY() + side / 2);
        // Corner radius is a fifth of the side.
        canvas.drawRoundRect(rect, side / 5, side / 5, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the rounded square stay unpainted and alpha can
        // be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
