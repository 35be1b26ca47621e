package com.greedygame.android.commons.utilities;

import android.content.Context;
import android.content.res.Configuration;

/**
 * STAND-IN for the ad vendor's resource helpers (its library is not served).
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static boolean isLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
