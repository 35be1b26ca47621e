/*
 * Robolectric tests of the installed page, which lists packages from the package manager and backs
 * up their APKs into the backup folder. Setup installs Notes, backed by a real copy of the test
 * APK, and Mail, backed by an empty temporary file. It then opens the main screen and waits for
 * the loaders. Rows are found by package name because list order follows the package manager, not
 * the labels. The tests cover checks and select-all, backup, share, uninstall, the long-press menu
 * and the settings fallback, asserting on started intents, toasts and copied bytes.
 */
package com.qualavia.appbackup;

import static com.qualavia.appbackup.AppTestSupport.NOTES;
import static com.qualavia.appbackup.AppTestSupport.chooseFromMenu;
import static com.qualavia.appbackup.AppTestSupport.position;
import static com.qualavia.appbackup.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.InstalledAppsFragment;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {
    private static final String MAIL = "com.example.mail";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File notesApk;
    private MainActivity activity;
    private InstalledAppsFragment page;

    @Before
    public void installTwoAppsAndStart() throws Exception {
        AdServer.reset();
        // Notes gets a real copy of the test APK so that a backup can be compared byte for byte;
        // Mail's file stays empty unless a test writes to it.
        notesApk = AppTestSupport.copyNotesApk(temp.newFile("base.apk"));
        AppTestSupport.install(NOTES, "Notes", notesApk);
        AppTestSupport.install(MAIL, "Mail", temp.newFile("mail.apk"));
        activity = AppTestSupport.startMain().get();
        page = activity.installedFragment;
    }

    private void check(String packageName) {
        // The position is looked up on every call because a reload can reorder the rows; an absent
        // package gives -1, which would click no real row.
        int position = position(page.apps, packageName);
        page.appList.performItemClick(null, position, position);
    }

    @Test
    public void listsTheInstalledAppsWithTogglesSelectAllAndRefresh() {
        int notes = position(page.apps, NOTES);
        View row = page.adapter.getView(notes, null, page.appList);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_label)).getText().toString());
        // An installed row's detail is only the package name, without the size and status that
        // archived rows show.
        assertEquals(NOTES, ((TextView) row.findViewById(R.id.app_detail)).getText().toString());
        assertEquals(View.VISIBLE, page.appList.getVisibility());
        assertEquals(View.GONE, page.archivedView.getVisibility());

        check(NOTES);
        assertTrue(((CheckBox) page.adapter.getView(notes, null, page.appList).findViewById(R.id.app_check)).isChecked());
        check(NOTES);
        assertFalse(page.adapter.selectedItems.get(notes));

        page.selectAllBox.setChecked(true);
        for (int i = 0; i < page.apps.size(); i++) {
            assertTrue(page.adapter.selectedItems.get(i));
        }
        page.selectAllBox.setChecked(false);
        assertFalse(page.adapter.selectedItems.get(notes));

        // Maps only has to be listed, so its APK path need not exist.
        AppTestSupport.install("com.example.maps", "Maps", new File("maps.apk"));
        page.refreshButton.performClick();
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        waitFor(() -> position(page.apps, "com.example.maps") >= 0 && page.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void backupCopiesTheCheckedApksAndTheArchivePageListsThem() throws Exception {
        check(NOTES);
        page.backupButton.performClick();

        // After a backup the check is cleared and the copy is named after the package. The archive
        // page then reloads to list it, and the toast reports copied count out of checked count,
        // here 1 of 1.
        assertFalse(page.adapter.selectedItems.get(position(page.apps, NOTES)));
        File copy = new File(AppTestSupport.backupFolder(), NOTES + ".apk");
        waitFor(() -> position(activity.archivedFragment.apps, NOTES) >= 0);
        assertArrayEquals(Files.readAllBytes(notesApk.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("1 of 1 apps backed up to " + AppTestSupport.backupFolder().getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupShareAndUninstallNeedACheckedApp() {
        page.backupButton.performClick();
        assertEquals("No App selected", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.shareButton.performClick();
        assertEquals("No App selected", ShadowToast.getTextOfLatestToast());
        page.deleteButton.performClick();
        // Uninstall with nothing checked starts no intent, and none of these actions creates the
        // backup folder.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppTestSupport.backupFolder().exists());
    }

    @Test
    public void shareSendsTheCheckedApksInOneIntentThatReceiversCanRead() throws Exception {
        // Mail's APK gets distinct content so that the two streams read back can be told apart;
        // comparing sets ignores the order of the streams.
        Files.write(new File(temp.getRoot(), "mail.apk").toPath(), "mail".getBytes());
        check(NOTES);
        check(MAIL);
        page.shareButton.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        // The read-grant flag is what lets the receiving app open the provider URIs, and reading
        // them through the content resolver checks that they resolve to the real files.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Set<String> read = new HashSet<>();
        for (Uri stream : intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
                read.add(Arrays.toString(in.readAllBytes()));
            }
        }
        assertEquals(Set.of(Arrays.toString(Files.readAllBytes(notesApk.toPath())), Arrays.toString("mail".getBytes())), read);
    }

    @Test
    public void aReloadLeavesNoCheckOnAnotherApp() throws Exception {
        check(MAIL);
        int checked = position(page.apps, MAIL);
        // The package manager lists in install order: Mail, reinstalled, comes after the new app.
        shadowOf(activity.getPackageManager()).deletePackage(MAIL);
        AppTestSupport.install("com.example.maps", "Maps", temp.newFile("maps.apk"));
        AppTestSupport.install(MAIL, "Mail", new File(temp.getRoot(), "mail.apk"));
        page.refreshButton.performClick();
        // The wait ends only when Maps sits at Mail's old position, so a check kept by position
        // would now point at Maps.
        waitFor(() -> position(page.apps, "com.example.maps") == checked && page.progressBar.getVisibility() == View.GONE);

        // Backup must then report no selection and create no folder, which shows that the reload
        // dropped the check instead of passing it to Maps.
        page.backupButton.performClick();
        assertEquals("No App selected", ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestSupport.backupFolder().exists());
    }

    @Test
    public void uninstallStartsOneIntentPerCheckedAppAndDropsTheRemovedOnes() {
        check(MAIL);
        page.deleteButton.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
        assertEquals("package:" + MAIL, intent.getDataString());
        // The package is removed before the result comes back. Even with RESULT_CANCELED the page
        // drops Mail, since it is no longer installed, while Notes stays.
        shadowOf(activity.getPackageManager()).deletePackage(MAIL);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);

        assertEquals(-1, position(page.apps, MAIL));
        assertTrue(position(page.apps, NOTES) >= 0);
    }

    @Test
    public void longPressMenuActsOnThatApp() {
        // Menu entries by index: 0 back up, 1 launch, 2 uninstall, 3 app details, 4 send a store
        // link, 5 store page. The backup runs in the background, hence the wait for the file.
        chooseFromMenu(page.appList, position(page.apps, NOTES), 0);
        waitFor(() -> new File(AppTestSupport.backupFolder(), NOTES + ".apk").exists());

        // Launch is tested on this app's own package, whose launch intent opens StartActivity.
        chooseFromMenu(page.appList, position(page.apps, "com.qualavia.appbackup"), 1);
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        chooseFromMenu(page.appList, position(page.apps, MAIL), 2);
        assertEquals("package:" + MAIL, shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());

        chooseFromMenu(page.appList, position(page.apps, MAIL), 3);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + MAIL, details.getDataString());

        chooseFromMenu(page.appList, position(page.apps, MAIL), 4);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + MAIL, send.getStringExtra(Intent.EXTRA_TEXT));

        chooseFromMenu(page.appList, position(page.apps, MAIL), 5);
        assertEquals("https://play.google.com/store/apps/details?id=" + MAIL, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appInfoFallsBackToTheAppListWhenNoDetailsScreenExists() {
        // With checkActivities on, an intent that no activity resolves fails. Only the
        // manage-applications intent is given a resolver entry, so the page must fall back to it
        // after the details intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "ManageApplications";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), settings);

        chooseFromMenu(page.appList, position(page.apps, MAIL), 3);
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
