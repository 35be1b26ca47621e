/*
 * Runs as an AsyncTask. onPreExecute unchecks every position of apps on the main thread.
 * doInBackground copies the file at each package's publicSourceDir into the backup folder.
 * onPostExecute reports how many copies completed. apps matters only for its size; packageInfos
 * decides what is copied.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies the APK of each given package into the backup folder as <package>.apk and tells the user
 * how many were saved. The checks of the list are cleared when the task starts.
 */
public class BackupAppsTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private final ArrayList<AppInfo> apps;
    private final ArrayList<PackageInfo> packageInfos;
    private final AppListAdapter adapter;
    private final File folder;

    public BackupAppsTask(Context context, ArrayList<AppInfo> apps, ArrayList<PackageInfo> packageInfos, AppListAdapter adapter) {
        // The application context keeps no activity alive while the copy runs, and it is enough
        // for the toast.
        this.context = context.getApplicationContext();
        this.apps = apps;
        this.packageInfos = packageInfos;
        this.adapter = adapter;
        // Resolved once, when the task is built, and used for both the copies and the message.
        this.folder = AppLoader.backupFolder(context);
    }

    @Override
    protected void onPreExecute() {
        for (int i = 0; i < apps.size(); i++) {
            // Writes false for positions 0 to size-1 instead of clearing, so rows redraw
            // unchecked.
            adapter.selectedItems.put(i, false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // The result is ignored. If the folder cannot be made, each FileOutputStream throws,
        // nothing is counted, and the toast shows 0 saved.
        folder.mkdirs();
        int saved = 0;
        for (PackageInfo info : packageInfos) {
            try (InputStream in = new FileInputStream(info.applicationInfo.publicSourceDir);
                 OutputStream out = new FileOutputStream(new File(folder, info.packageName + ".apk"))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Counted only after the whole copy. A failure partway leaves a partial file, logs
                // the error, and moves on to the next package.
                saved++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }

    @Override
    protected void onPostExecute(Integer saved) {
        // For example, four selected and three copied gives "3 of 4 apps backed up to" followed by
        // the folder path.
        Toast.makeText(context, saved + " of " + packageInfos.size() + " apps backed up to " + folder.getPath(), Toast.LENGTH_SHORT).show();
    }
}
