/*
 * Checks the per-pixel rule of each filter in FilterIds by running it on a 1×1 bitmap of known
 * colour and reading that pixel back. The first block also checks that applyInvert returns a new
 * bitmap and leaves its input's pixel unchanged, which the later asserts rely on since they reuse
 * the same photo.
 */
package com.draronor.bedroomhdphotoframes.vq4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule of each filter, on one pixel of a known colour. */
@RunWith(RobolectricTestRunner.class)
public class FilterIdsTest {
    private final FilterIds filters = new FilterIds();

    private static Bitmap pixel(int r, int g, int b) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.rgb(r, g, b));
        return bitmap;
    }

    @Test
    public void eachFilterFollowsItsRuleAndLeavesItsInputAlone() {
        Bitmap photo = pixel(10, 20, 30);
        Bitmap inverted = filters.applyInvert(photo);
        assertNotSame(photo, inverted);
        assertEquals(Color.rgb(245, 235, 225), inverted.getPixel(0, 0));
        assertEquals(Color.rgb(10, 20, 30), photo.getPixel(0, 0));

        assertEquals(Color.rgb(18, 18, 18), filters.applyGrayscale(photo).getPixel(0, 0));
        assertEquals(Color.BLACK, filters.applyBlackFilter(photo).getPixel(0, 0));
        assertEquals(Color.rgb(100, 100, 100), filters.applyBlackFilter(pixel(100, 100, 100)).getPixel(0, 0));
        // Brightness 128 adds 128 to each channel and clamps the sum: 10+128=138, 20+128=148, and
        // 200+128=328 becomes 255.
        assertEquals(Color.rgb(138, 148, 255), filters.applyBrightness(pixel(10, 20, 200), 128).getPixel(0, 0));
        // Channel 1 is red here: its 100 gains the 40 and becomes 140, while green and blue stay
        // at 100.
        assertEquals(Color.rgb(140, 100, 100), filters.applyBoost(pixel(100, 100, 100), 1, 40f).getPixel(0, 0));
        assertEquals(Color.rgb(0, 129, 255), filters.applyContrast(pixel(0, 128, 200), 70.0).getPixel(0, 0));
        assertEquals(Color.rgb(48, 30, 20), filters.applySepia(photo, 10, 1.5, .6, .12).getPixel(0, 0));
        assertEquals(Color.rgb(0, 255, 0), filters.applyTint(pixel(255, 0, 0), 120).getPixel(0, 0));
    }
}
