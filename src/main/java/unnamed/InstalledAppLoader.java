/*
 * Lists the device's installed packages on an AsyncTask worker thread, with each app's label and
 * icon, and hands the list to the callback on the main thread; each call to load starts a new
 * task.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the device's installed apps off the main thread and hands them to the callback on it.
 */
public class InstalledAppLoader {
    private final Context context;
    private final AppLoadCallback callback;

    public InstalledAppLoader(Context context, AppLoadCallback callback) {
        // The application context is kept, so a task still running does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void load() {
        new AsyncTask<Void, Void, ArrayList<AppInfo>>() {
            @Override
            protected ArrayList<AppInfo> doInBackground(Void... voids) {
                PackageManager pm = context.getPackageManager();
                ArrayList<AppInfo> apps = new ArrayList<>();
                for (PackageInfo info : pm.getInstalledPackages(0)) {
                    // Label and icon come from the application info, so packages without one are
                    // skipped.
                    if (info.applicationInfo != null) {
                        apps.add(new AppInfo(info, info.applicationInfo.loadLabel(pm).toString(), info.applicationInfo.loadIcon(pm)));
                    }
                }
                return apps;
            }

            @Override
            protected void onPostExecute(ArrayList<AppInfo> apps) {
                callback.onAppsLoaded(apps);
            }
        }.execute();
    }
}
