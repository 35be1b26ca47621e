package com.greedygame.android.commons.utilities;

import android.util.Log;

/**
 * STAND-IN for the ad vendor's logger (its library is not served): writes to Android's log; the
 * debug lines only while DEBUG is set.
 */
public final class Logger {
    public static boolean DEBUG = false;

    private Logger() {
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (DEBUG) {
            Log.d(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
