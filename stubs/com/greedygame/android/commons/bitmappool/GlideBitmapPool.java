package com.greedygame.android.commons.bitmappool;

/**
 * STAND-IN for the ad vendor's bitmap pool (its library is not served): keeps the pool's size; no
 * bitmaps are pooled.
 */
public final class GlideBitmapPool {
    private static int maxSize;

    private GlideBitmapPool() {
    }

    public static void initialize(int size) {
        maxSize = size;
    }
}
