/*
 * Handles the choice made in a row's long-press menu in ArchivedAppsFragment, acting on the app at
 * a fixed position in the fragment's apps list. Depending on the chosen index, it confirms a
 * delete through DeleteConfirmListener, sends the APK, shares or opens the store listing, starts
 * an install or shows file details. The install case also sets the fragment's installedApps and
 * installState, which the fragment's onResume reads.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class ItemMenuListener implements DialogInterface.OnClickListener {
    public final ArchivedAppsFragment fragment;
    /**
     * Index into fragment.apps captured at the long press. Each case reads the row at this index
     * when the item is picked.
     */
    public final int position;

    public ItemMenuListener(ArchivedAppsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped label in the options array built by onItemLongClick, so
        // the case numbers must follow that order.
        switch (which) {
            case 3:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this.fragment.getActivity());
                builder1.setIcon(this.fragment.apps.get(this.position).icon);
                builder1.setTitle(this.fragment.apps.get(this.position).appName);
                builder1.setMessage("Do you want to delete selected archived?");
                // DeleteConfirmListener gets this object so it can reach both the fragment and the
                // position.
                builder1.setPositiveButton("OK", new DeleteConfirmListener(this));
                builder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder1.create().show();
                return;
            case 4:
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                shareIntent.setType("application/vnd.android.package-archive");
                ArrayList<Uri> uris = new ArrayList();
                uris.clear();
                // Exactly one URI is added on either branch, for the row's APK: a FileProvider
                // content URI from Android N on, and a file URI before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uris.add(FileProvider.getUriForFile(this.fragment.getActivity(), this.fragment.getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", new File(this.fragment.apps.get(this.position).packageInfo.applicationInfo.publicSourceDir)));
                } else {
                    uris.add(Uri.fromFile(new File(this.fragment.apps.get(this.position).packageInfo.applicationInfo.publicSourceDir)));
                }
                if (uris.size() > 0) {
                    shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                    this.fragment.startActivity(shareIntent);
                    return;
                }
                Toast.makeText(this.fragment.getActivity(), "Select any app for sending", 0).show();
                return;
            // Shares the store link as plain text through a chooser. The link is built only from
            // the row's package name.
            case 5:
                String shareBody = "https://play.google.com/store/apps/details?id=" + this.fragment.apps.get(this.position).packageName;
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
                sharingIntent.setType("text/plain");
                this.fragment.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                return;
            case 0:
                // installedApps is reduced to this one app so that onResume marks only its
                // package. installState is set after the launch.
                this.fragment.installedApps.clear();
                String srcDir = this.fragment.apps.get(this.position).packageInfo.applicationInfo.publicSourceDir;
                this.fragment.installedApps.add(this.fragment.apps.get(this.position));
                Intent intent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                    intent.setDataAndType(FileProvider.getUriForFile(this.fragment.getActivity(), this.fragment.getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", new File(srcDir)), "application/vnd.android.package-archive");
                } else {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(new File(srcDir)), "application/vnd.android.package-archive");
                }
                // setFlags runs after either branch, so both intents start a new task and carry
                // the read grant.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.fragment.startActivity(intent);
                this.fragment.installState = "APP_INSTALL";
                return;
            // Opens the row's store page through ACTION_VIEW on a web link built from its package
            // name.
            case 1:
                this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.fragment.apps.get(this.position).packageName)));
                return;
            case 2:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this.fragment.getActivity());
                builder2.setIcon(this.fragment.apps.get(this.position).icon);
                builder2.setTitle(this.fragment.apps.get(this.position).appName);
                // fileSize is shown as stored on the AppInfo, with no formatting here.
                builder2.setMessage("Path: " + this.fragment.apps.get(this.position).packageInfo.applicationInfo.publicSourceDir + "\n\nFile Size: " + this.fragment.apps.get(this.position).fileSize);
                builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder2.create().show();
                return;
            // Any other index does nothing.
            default:
        }
    }
}
