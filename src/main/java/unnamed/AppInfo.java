package unnamed;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * One row of the installed or archived list: an installed app, or an APK file in the backup folder.
 */
public class AppInfo {
    public PackageInfo packageInfo;
    public String packageName;
    public String appName;
    public Drawable icon;
    /**
     * Size of the APK file, formatted for reading; archived entries only.
     */
    public String fileSize;
    /**
     * "Installed" or "Not installed"; archived entries only.
     */
    public String status;

    public AppInfo(PackageInfo packageInfo, String appName, Drawable icon) {
        this.packageInfo = packageInfo;
        this.packageName = packageInfo.packageName;
        this.appName = appName;
        this.icon = icon;
    }
}
