package unnamed;

import java.util.ArrayList;

/**
 * Receives the archived APKs that AppLoader read, on the main thread.
 */
public interface LoadCallback {
    void onAppsLoaded(ArrayList<AppInfo> apps);
}
