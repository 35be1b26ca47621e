package unnamed;

/**
 * Knows whether the app is in the foreground: an activity of it has resumed and not paused since.
 */
public final class ForegroundMonitor {
    public static final ForegroundMonitor instance = new ForegroundMonitor();

    public boolean foreground;

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }
}
