/*
 * Keeps the fixed list of filter button ids and a set of filters that change each pixel on its
 * own. Each public filter wraps its rule in a PixelOp lambda and passes it to map. map copies the
 * source pixels into an int array, rewrites every entry and writes the array into a fresh bitmap.
 * grey and clamp are helpers that several filters share. The Random field is the only state the
 * filters read, and only applyFleaEffect uses it, so that filter scatters different specks on
 * every call.
 */
package com.draronor.bedroomhdphotoframes.vq4;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Filter button ids of fragment_filters and the filters behind them. Every filter returns a new
 * ARGB_8888 bitmap of the same size and leaves the input untouched; alpha is always kept.
 */
public class FilterIds {

    private static final List<Integer> IDS = Collections.unmodifiableList(Arrays.asList(
            R.id.black, R.id.boost, R.id.brightness, R.id.contrast, R.id.flea,
            R.id.grayscale, R.id.invert, R.id.original, R.id.sepia, R.id.tint));

    /**
     * Pixels whose channel sum is below this (average below 64) become black.
     */
    private static final int BLACK_THRESHOLD = 3 * 64;

    private final Random random = new Random();
    private int filterId;

    /**
     * Maps one ARGB pixel to another.
     */
    private interface PixelOp {
        int apply(int pixel);
    }

    /**
     * The ten button ids of fragment_filters, in a fixed order.
     */
    public static List<Integer> getIds() {
        return IDS;
    }

    /**
     * Remembers the last chosen filter button id.
     */
    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    /**
     * Pixels with r + g + b below 192 become black; the rest stay as they are.
     */
    public Bitmap applyBlackFilter(Bitmap src) {
        // p & 0xFF000000 keeps alpha and sets r, g and b to zero. For example, rgb(60,60,60) sums
        // to 180 and turns black, while rgb(64,64,64) sums to 192 and stays.
        return map(src, p -> Color.red(p) + Color.green(p) + Color.blue(p) < BLACK_THRESHOLD
                ? p & 0xFF000000 : p);
    }

    /**
     * Raises one channel (type 1 red, 2 green, 3 blue) to round(c * (1 + percent / 100)), at
     * most 255. Any other type returns an unchanged copy.
     */
    public Bitmap applyBoost(Bitmap src, int type, float percent) {
        // Example: percent 50 gives factor 1.5, so red 100 becomes 150 and red 200 becomes 300,
        // which clamps to 255. A negative percent lowers the channel, and below -100 the product
        // is negative and clamps to 0.
        final float factor = 1f + percent / 100f;
        return map(src, p -> {
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            if (type == 1) r = clamp(Math.round(r * factor));
            else if (type == 2) g = clamp(Math.round(g * factor));
            else if (type == 3) b = clamp(Math.round(b * factor));
            return Color.argb(Color.alpha(p), r, g, b);
        });
    }

    /**
     * Adds value to every channel, clamped to 0..255.
     */
    public Bitmap applyBrightness(Bitmap src, int value) {
        return map(src, p -> Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
                clamp(Color.green(p) + value), clamp(Color.blue(p) + value)));
    }

    /**
     * factor = ((100 + value) / 100)^2; c' = round(((c / 255 - 0.5) * factor + 0.5) * 255),
     * clamped to 0..255.
     */
    public Bitmap applyContrast(Bitmap src, double value) {
        // The formula works out to c' = (c - 127.5) * factor + 127.5, so mid-grey is the fixed
        // point. Value 0 gives factor 1 and leaves pixels as they are. Value -50 gives factor
        // 0.25, which pulls channel 0 up to 96 and channel 255 down to 159.
        final double factor = Math.pow((100 + value) / 100, 2);
        return map(src, p -> Color.argb(Color.alpha(p), contrast(Color.red(p), factor),
                contrast(Color.green(p), factor), contrast(Color.blue(p), factor)));
    }

    private static int contrast(int c, double factor) {
        return clamp((int) Math.round(((c / 255.0 - 0.5) * factor + 0.5) * 255));
    }

    /**
     * Roughly one pixel in ten gets a grey speck: its r, g and b are OR-ed with the same random
     * value 0..255, so channels only ever grow.
     */
    public Bitmap applyFleaEffect(Bitmap src) {
        return map(src, p -> {
            // v is shifted by at most 16 bits, so the OR touches only bits 0 to 23 and the alpha
            // byte is never changed.
            if (random.nextInt(10) != 0) return p;
            int v = random.nextInt(256);
            return p | (v << 16) | (v << 8) | v;
        });
    }

    /**
     * Every channel becomes grey = round(0.299 r + 0.587 g + 0.114 b).
     */
    public Bitmap applyGrayscale(Bitmap src) {
        return map(src, p -> {
            int grey = grey(p);
            return Color.argb(Color.alpha(p), grey, grey, grey);
        });
    }

    /**
     * Each channel becomes 255 - c.
     */
    public Bitmap applyInvert(Bitmap src) {
        // ~p flips every bit, the mask keeps only the colour bits, and the first term puts the
        // original alpha back. For example, rgb(10,20,30) becomes rgb(245,235,225).
        return map(src, p -> (p & 0xFF000000) | (~p & 0x00FFFFFF));
    }

    /**
     * Each channel becomes clamp((int) (grey + 2 * depth * weight)), where grey is as in
     * applyGrayscale and weight is red, green or blue for that channel.
     */
    public Bitmap applySepia(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, p -> {
            int grey = grey(p);
            // With depth 20 and weights 1, 0.5 and 0, a pixel whose grey is 100 becomes
            // rgb(140,120,100). The cast truncates the value before it is clamped.
            return Color.argb(Color.alpha(p), clamp((int) (grey + 2 * depth * red)),
                    clamp((int) (grey + 2 * depth * green)), clamp((int) (grey + 2 * depth * blue)));
        });
    }

    /**
     * Turns the hue by degree (any sign, taken mod 360) via Color.RGBToHSV / HSVToColor;
     * saturation and value stay.
     */
    public Bitmap applyTint(Bitmap src, int degree) {
        return map(src, p -> {
            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(p), Color.green(p), Color.blue(p), hsv);
            // Java's % keeps the sign of the dividend, so the added 360 and the second % are
            // needed. For example, hue 10 with degree -30 goes from -20 to 340.
            hsv[0] = ((hsv[0] + degree) % 360 + 360) % 360;
            return Color.HSVToColor(Color.alpha(p), hsv);
        });
    }

    /**
     * Runs op over every pixel of src into a new ARGB_8888 bitmap of the same size.
     */
    private static Bitmap map(Bitmap src, PixelOp op) {
        int width = src.getWidth(), height = src.getHeight();
        // The whole image is held as width * height ints at once, 4 bytes per pixel, on top of the
        // source and output bitmaps.
        int[] pixels = new int[width * height];
        // Using width as the stride packs the rows back to back, so index i is row i / width and
        // column i % width.
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.apply(pixels[i]);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static int grey(int p) {
        // The weights add up to 1, so the result stays in 0..255. For example, rgb(10,20,30) gives
        // round(2.99 + 11.74 + 3.42) = 18.
        return (int) Math.round(0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
