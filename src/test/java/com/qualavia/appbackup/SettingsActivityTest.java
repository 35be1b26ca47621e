/*
 * Robolectric tests of the settings screen: its content and back button, and choosing a backup
 * location through the system folder picker. FolderProvider is a documents provider over a
 * temporary folder, registered under a test authority. Writes the screen makes through the picked
 * tree URI therefore become real files the test can read back. The picker's result is fed back by
 * hand as a tree URI for the subfolder picked.
 */
package com.qualavia.appbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.view.View;
import android.view.ViewGroup;

import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * A document tree over a folder, as the system's folder picker hands one over; a document's id
     * is its path under the folder.
     */
    public static class FolderProvider extends DocumentsProvider {
        /**
         * Static so that the test can set the root before Robolectric creates the provider; every
         * document id resolves under this folder.
         */
        static File base;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // No roots are reported, because the tree URI handed back names its document id
            // directly.
            return new MatrixCursor(projection);
        }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            return rows(projection, new File(base, id));
        }

        @Override
        public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
            // The parent id must name an existing folder, since rows() loops over the listFiles()
            // result as given.
            return rows(projection, new File(base, parentId).listFiles());
        }

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(base, id), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String createDocument(String parentId, String mimeType, String name) throws FileNotFoundException {
            // A folder is made for the directory MIME type and an empty file otherwise. The new id
            // is parent, slash, name, for example picked/App_Backup_Restore, the same form rows()
            // reports.
            File file = new File(new File(base, parentId), name);
            try {
                boolean made = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return parentId + "/" + name;
        }

        @Override
        public boolean isChildDocument(String parentId, String id) {
            // Access inside the tree is checked by id prefix, so picked/App_Backup_Restore is a
            // child of picked; the trailing slash keeps picked2 from matching.
            return id.startsWith(parentId + "/");
        }

        private static Cursor rows(String[] projection, File... files) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                // Ids are made relative to base so they match the ids that queryDocument,
                // openDocument and createDocument resolve. Anything that is not a folder is
                // reported as plain text.
                cursor.newRow()
                        .add(Document.COLUMN_DOCUMENT_ID, base.toPath().relativize(file.toPath()).toString())
                        .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                        .add(Document.COLUMN_SIZE, file.length())
                        .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain");
            }
            return cursor;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void noFill() {
        AdServer.reset();
    }

    @Test
    public void showsItsFragmentAndBannerAndBackLeaves() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The setting container holds a single child, the entry the second test clicks to open the
        // picker, and the banner stays hidden.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.setting)).getChildCount());
        assertEquals(View.GONE, activity.adview.getVisibility());
        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedFolderGetsTheBackupFolderAndTheNovel() throws Exception {
        FolderProvider.base = temp.getRoot();
        File picked = temp.newFolder("picked");
        // The authority must match the one in the tree URI returned below, and MANAGE_DOCUMENTS
        // with URI grants mirrors how a documents provider is declared.
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.documents";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        ((ViewGroup) activity.findViewById(R.id.setting)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(SettingsActivity.SETTINGS_RESULT, picker.requestCode);
        // Returns the tree for the picked folder. The activity must then toast, create the backup
        // folder and write a document named My Novel with fixed text through the provider.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("test.documents", "picked")));

        assertTrue(ShadowToast.showedToast("Path setting is done "));
        assertTrue(new File(picked, "App_Backup_Restore").isDirectory());
        assertEquals("A long time ago...", Files.readString(new File(picked, "My Novel").toPath()));
    }
}
