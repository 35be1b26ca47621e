package unnamed;

import android.util.Log;

/**
 * Writes the SDK's error lines to Android's log, whether or not debug logging is on.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
