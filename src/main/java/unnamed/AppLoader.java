package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;

import com.qualavia.appbackup.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the APK files in the backup folder (external storage + R.string.path) off the main thread
 * and hands them to the callback on it.
 */
public class AppLoader {
    private final Context context;
    private final LoadCallback callback;

    public AppLoader(Context context, LoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public static File backupFolder(Context context) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + context.getString(R.string.path));
    }

    public void load() {
        new AsyncTask<Void, Void, ArrayList<AppInfo>>() {
            @Override
            protected ArrayList<AppInfo> doInBackground(Void... voids) {
                PackageManager pm = context.getPackageManager();
                ArrayList<AppInfo> apps = new ArrayList<>();
                File[] files = backupFolder(context).listFiles();
                if (files == null) {
                    return apps;
                }
                for (File file : files) {
                    PackageInfo info = file.getName().endsWith(".apk") ? pm.getPackageArchiveInfo(file.getPath(), 0) : null;
                    if (info == null || info.applicationInfo == null) {
                        continue;
                    }
                    // An archive's ApplicationInfo names no file: point it at the APK so that its
                    // label and icon load and the APK can be installed, shared or deleted.
                    info.applicationInfo.sourceDir = file.getPath();
                    info.applicationInfo.publicSourceDir = file.getPath();
                    AppInfo app = new AppInfo(info, info.applicationInfo.loadLabel(pm).toString(), info.applicationInfo.loadIcon(pm));
                    app.fileSize = Formatter.formatFileSize(context, file.length());
                    app.status = ArchivedAppsFragment.isPackageInstalled(info.packageName, context) ? "Installed" : "Not installed";
                    apps.add(app);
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
