package com.evtavio.androidaudiomobplugin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Draws the countdown ring: a white arc from the top, clockwise, over the fraction of time left. */
public class CircularProgressBarDrawable extends Drawable {

    /** The paint of the ring. */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The bounds of the arc, kept so that drawing allocates nothing. */
    private final RectF arcBounds = new RectF();
    /** The fraction of the ring to draw, from 0 to 1; the countdown starts full. */
    private float progress = 1f;


    /** Create a full white ring. */
    public CircularProgressBarDrawable() {
        // STROKE draws only the outline, so with useCenter false the arc is a ring segment, not a
        // filled wedge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }


    /** Draw the ring arc inside the bounds. */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is a tenth of the smaller side, and the arc is inset by half of it so the
        // ring stays inside the bounds.
        float strokeWidth = Math.min(bounds.width(), bounds.height()) / 10f;
        paint.setStrokeWidth(strokeWidth);
        arcBounds.set(bounds);
        // For 100 by 100 bounds the stroke is 10 px and the arc runs on 5..95, so the stroke's
        // outer edge lands on 0 and 100.
        arcBounds.inset(strokeWidth / 2, strokeWidth / 2);
        // -90 degrees is the top; a positive sweep goes clockwise.
        canvas.drawArc(arcBounds, -90, progress * 360, false, paint);
    }

    /** Set the alpha of the ring. */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    /** Set the color filter of the ring. */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /** The ring leaves the rest of its bounds see-through. */
    @Override
    public int getOpacity() {
        // The ring leaves most of its bounds undrawn, so the drawable can never be OPAQUE.
        return PixelFormat.TRANSLUCENT;
    }

    /** Set the fraction of the ring to draw and redraw it.
     * @param progress The fraction remaining, from 0 to 1.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        // invalidateSelf asks the host to redraw, so the new sweep shows on the next frame.
        invalidateSelf();
    }
}
