package unnamed;

import com.greedygame.android.commons.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's trace: log writes a step to the debug log; record also keeps it, with its time, as a
 * milestone of the campaign's life.
 */
public final class Trace {
    public static final List<String> records = new ArrayList<>();

    private Trace() {
    }

    public static void log(String message) {
        Logger.d("Trace", message);
    }

    public static synchronized void record(String message) {
        log(message);
        records.add(System.currentTimeMillis() + " " + message);
    }
}
