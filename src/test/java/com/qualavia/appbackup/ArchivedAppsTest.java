/*
 * Robolectric tests of the archived page of the main screen, which lists the APK files found in
 * the backup folder. Each test resets AdServer, puts one copy of the test APK in that folder, then
 * opens the main screen and waits for both pages to finish loading. The tests use the page's
 * buttons, row clicks and long-press menu. They then check the intents the activity started, the
 * toasts, the dialogs and the files on disk. Restore and share pass APKs through the app's
 * FileProvider, so each expected URI is built from its authority and the file name.
 */
package com.qualavia.appbackup;

import static com.qualavia.appbackup.AppTestSupport.NOTES;
import static com.qualavia.appbackup.AppTestSupport.chooseFromMenu;
import static com.qualavia.appbackup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import unnamed.ArchivedAppsFragment;

@RunWith(RobolectricTestRunner.class)
public class ArchivedAppsTest {
    /**
     * The content URI prefix the FileProvider gives to files in the backup folder; the notes copy
     * becomes this prefix followed by com.example.notes.apk.
     */
    private static final String PROVIDER = "content://com.qualavia.appbackup.my.package.name.provider/backup/";

    private File apk;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ArchivedAppsFragment page;

    @Before
    public void archiveOneApkAndStart() throws Exception {
        AdServer.reset();
        // The APK is copied before the screen starts because the page scans the folder only when
        // it loads; a file added later appears only after a refresh.
        apk = AppTestSupport.copyNotesApk(new File(AppTestSupport.backupFolder(), NOTES + ".apk"));
        controller = AppTestSupport.startMain();
        activity = controller.get();
        page = activity.archivedFragment;
    }

    private void select() {
        // A plain item click toggles the row's check; position and id are both 0, the only row.
        page.listView.performItemClick(null, 0, 0);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the dialog's click listener posted before the test
        // asserts on its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheArchivedApksWithTogglesSelectAllAndRefresh() throws Exception {
        assertEquals(1, page.apps.size());
        View row = page.adapter.getView(0, null, page.listView);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_label)).getText().toString());
        assertEquals(NOTES + "\n543 B · Not installed", ((TextView) row.findViewById(R.id.app_detail)).getText().toString());
        assertEquals("RESTORE", page.backupButton.getText().toString());

        select();
        assertTrue(page.adapter.selectedItems.get(0));
        select();
        assertFalse(page.adapter.selectedItems.get(0));
        page.selectAllBox.setChecked(true);
        assertTrue(page.adapter.selectedItems.get(0));

        // The page still lists the file, so deleting it and refreshing must show the progress bar
        // until the background reload ends, and then the empty view instead of the list.
        assertTrue(apk.delete());
        page.refreshButton.performClick();
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        waitFor(() -> page.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertEquals(View.GONE, page.listView.getVisibility());
    }

    @Test
    public void restoreInstallsThroughTheFileProviderAndMarksInstalledOnReturn() {
        select();
        page.backupButton.performClick();

        // Restore starts the system installer on the provider URI. Installing the package and then
        // pausing and resuming makes the page check status again, so the row goes from Not
        // installed to Installed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals(Uri.parse(PROVIDER + NOTES + ".apk"), intent.getData());
        AppTestSupport.install(NOTES, "Notes", apk);
        controller.pause().resume();
        assertEquals("Installed", page.apps.get(0).status);
    }

    @Test
    public void restoreShareAndDeleteNeedASelection() {
        // With nothing checked, each action only toasts. The restore message capitalises App while
        // share and delete do not, and the assertions depend on that exact text.
        page.backupButton.performClick();
        assertEquals("No App selected", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.shareButton.performClick();
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.deleteButton.performClick();
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSelectedApksThroughTheFileProvider() {
        select();
        page.shareButton.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        List<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of(Uri.parse(PROVIDER + NOTES + ".apk")), streams);
    }

    @Test
    public void deleteAsksThenRemovesTheFilesAndTellsTheInstalledPage() {
        select();
        page.deleteButton.performClick();
        // Cancelling the confirmation must leave the file on disk.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(apk.exists());

        // Mail exists only in the package manager, so it can show up on the installed page only if
        // confirming the delete makes that page reload.
        AppTestSupport.install("com.example.mail", "Mail", apk);
        page.deleteButton.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(apk.exists());
        assertTrue(page.apps.isEmpty());
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        waitFor(() -> AppTestSupport.position(activity.installedFragment.apps, "com.example.mail") >= 0);
    }

    @Test
    public void reloadAndLongPressDeleteLeaveNoCheckOnAnotherApk() throws Exception {
        select();
        // A second APK under another name gives two rows after the refresh, and no check may
        // survive it, since a position could now name a different file.
        AppTestSupport.copyNotesApk(new File(AppTestSupport.backupFolder(), "copy.apk"));
        page.refreshButton.performClick();
        waitFor(() -> page.apps.size() == 2 && page.progressBar.getVisibility() == View.GONE);
        assertFalse(page.adapter.selectedItems.get(0) || page.adapter.selectedItems.get(1));

        // Row 1 is checked, then row 0 is deleted through menu entry 3. The checked file moves to
        // position 0, and its check must move with it instead of staying at position 1.
        page.listView.performItemClick(null, 1, 1);
        String checked = page.apps.get(1).packageInfo.applicationInfo.publicSourceDir;
        chooseFromMenu(page.listView, 0, 3);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(checked, page.apps.get(0).packageInfo.applicationInfo.publicSourceDir);
        assertTrue(page.adapter.selectedItems.get(0));
    }

    @Test
    public void longPressMenuActsOnThatApk() {
        // Menu entries by index: 0 install, 1 store page, 2 details dialog, 3 delete, 4 share, 5
        // send a store link. Install also sets installState, and delete runs last because it
        // removes the only row.
        chooseFromMenu(page.listView, 0, 0);
        assertEquals(Uri.parse(PROVIDER + NOTES + ".apk"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("APP_INSTALL", page.installState);

        chooseFromMenu(page.listView, 0, 1);
        assertEquals("https://play.google.com/store/apps/details?id=" + NOTES, shadowOf(activity).getNextStartedActivity().getDataString());

        chooseFromMenu(page.listView, 0, 2);
        // The details dialog shows the file's path and its size, formatted in bytes.
        assertEquals("Path: " + apk.getPath() + "\n\nFile Size: 543 B", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        chooseFromMenu(page.listView, 0, 4);
        List<Uri> streams = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of(Uri.parse(PROVIDER + NOTES + ".apk")), streams);

        chooseFromMenu(page.listView, 0, 5);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + NOTES, send.getStringExtra(Intent.EXTRA_TEXT));

        chooseFromMenu(page.listView, 0, 3);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(apk.exists());
        assertTrue(page.apps.isEmpty());
    }
}
