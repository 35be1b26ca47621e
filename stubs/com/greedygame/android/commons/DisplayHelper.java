package com.greedygame.android.commons;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * STAND-IN for the ad vendor's display helper (its library is not served): keeps the display
 * metrics and converts dp to pixels.
 */
public final class DisplayHelper {
    private static DisplayMetrics metrics;

    private DisplayHelper() {
    }

    public static void saveMetrics(Context context) {
        if (context != null) {
            metrics = context.getResources().getDisplayMetrics();
        }
    }

    /**
     * dp in pixels at the display's density, taken at most as large as the threshold.
     */
    public static float dpToPxWithThreshold(Context context, float dp, float threshold) {
        DisplayMetrics display = context != null ? context.getResources().getDisplayMetrics() : metrics;
        return dp * Math.min(display.density, threshold);
    }
}
