/*
 * Draws CircularProgressBarDrawable into a 100 by 100 bitmap and counts white pixels in each 50 by
 * 50 quadrant to check where the arc lands. Native graphics mode makes the canvas produce real
 * pixels to read back. UserInterfaceUtilsTest reuses both helpers.
 */
package com.evtavio.androidaudiomobplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularProgressBarDrawableTest {
    /** Draw the drawable into a 100 by 100 bitmap. */
    static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Count the white pixels in the square from left, top to left + 50, top + 50. */
    static int whitePixels(Bitmap bitmap, int left, int top) {
        int count = 0;
        for (int x = left; x < left + 50; x++) {
            for (int y = top; y < top + 50; y++) {
                // Only exact opaque white counts, so anti-aliased edge pixels are left out.
                if (bitmap.getPixel(x, y) == Color.WHITE) count++;
            }
        }
        return count;
    }

    @Test
    public void quarterRingFillsOnlyTheTopRight() {
        CircularProgressBarDrawable drawable = new CircularProgressBarDrawable();
        drawable.setProgress(0.25f);
        Bitmap bitmap = draw(drawable);

        // At 0.25 the sweep is 90 degrees, from the top clockwise to the right. The 10 px stroke
        // must therefore reach the top-right quadrant and neither bottom one.
        assertTrue(whitePixels(bitmap, 50, 0) > 0);
        assertEquals(0, whitePixels(bitmap, 0, 50));
        assertEquals(0, whitePixels(bitmap, 50, 50));
    }
}
