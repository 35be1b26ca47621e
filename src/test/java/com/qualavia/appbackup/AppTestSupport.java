package com.qualavia.appbackup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.AppInfo;

/**
 * Shared steps of the app's tests: waiting for the loaders, the backup folder, installed packages
 * and the test APK (notes.apk: package com.example.notes, label "Notes").
 */
final class AppTestSupport {
    static final String NOTES = "com.example.notes";

    private AppTestSupport() {
    }

    /**
     * Runs the main looper until the condition holds; the loaders work on background threads.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /**
     * Starts the main screen and waits until both pages have loaded.
     */
    static ActivityController<MainActivity> startMain() throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache, but each test has its own external
        // storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.installedFragment.progressBar.getVisibility() == View.GONE
                && activity.archivedFragment.progressBar.getVisibility() == View.GONE);
        return controller;
    }

    static int position(List<AppInfo> apps, String packageName) {
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Long-presses a row and picks an entry of its menu.
     */
    static void chooseFromMenu(ListView list, int position, int which) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File backupFolder() {
        return new File(Environment.getExternalStorageDirectory(), "App_Backup_Restore");
    }

    static File copyNotesApk(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (InputStream in = AppTestSupport.class.getResourceAsStream("/notes.apk")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Installs a package whose APK is the given file.
     */
    static PackageInfo install(String packageName, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }
}
