package unnamed;

import com.greedygame.android.commons.utilities.Logger;

/**
 * Debug logging of the ad processing; hands on to the SDK's Logger.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Logger.d(tag, message, throwable);
    }
}
