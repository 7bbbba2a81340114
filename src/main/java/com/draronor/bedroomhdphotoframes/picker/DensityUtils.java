/*
 * Scales a dp count by the screen's density and rounds it to whole pixels; at density 2.0, 14 dp
 * gives 28 px.
 */
package com.draronor.bedroomhdphotoframes.picker;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of this screen.
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
