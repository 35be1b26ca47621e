/*
 * A Robolectric test of the main screen: its two titled pages, the calls that make each page
 * reload, and the menu entry that opens settings. AdServer is reset before the test starts the
 * screen.
 */
package com.qualavia.appbackup;

import static com.qualavia.appbackup.AppTestSupport.NOTES;
import static com.qualavia.appbackup.AppTestSupport.position;
import static com.qualavia.appbackup.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void noFill() {
        AdServer.reset();
    }

    @Test
    public void twoPagesThatRefreshEachOtherAndAMenuToSettings() throws Exception {
        MainActivity activity = AppTestSupport.startMain().get();

        assertEquals("Installed", activity.pager.getAdapter().getPageTitle(0));
        assertEquals("Archived", activity.pager.getAdapter().getPageTitle(1));
        activity.pager.setCurrentItem(1);
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(activity.archivedFragment.isAdded());

        // The new file appears on the archive page only after updateArchive(), which reloads in
        // the background, hence the wait.
        AppTestSupport.copyNotesApk(new File(AppTestSupport.backupFolder(), NOTES + ".apk"));
        activity.updateArchive();
        waitFor(() -> position(activity.archivedFragment.apps, NOTES) >= 0);

        // The APK path does not exist, so the installed list needs only the package manager's
        // entry, not a readable file.
        AppTestSupport.install("com.example.mail", "Mail", new File("/nonexistent.apk"));
        activity.updateInstalled();
        waitFor(() -> position(activity.installedFragment.apps, "com.example.mail") >= 0);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
