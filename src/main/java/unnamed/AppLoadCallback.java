package unnamed;

import java.util.ArrayList;

/**
 * Receives the installed apps that InstalledAppLoader read, on the main thread.
 */
public interface AppLoadCallback {
    void onAppsLoaded(ArrayList<AppInfo> apps);
}
