/*
 * Shows a checkable list of installed apps and runs backup, share and uninstall on the checked
 * rows. onViewCreated binds the views and listeners, builds the adapter over apps and starts
 * InstalledAppLoader, whose callback refills apps through updateList. Backup passes the checked
 * PackageInfo objects to BackupAppsTask and then calls updateArchive on the host activity, which
 * must implement ArchiveListener. Uninstall records its targets in selectedApps and starts the
 * system uninstall screen for a result; onActivityResult then drops apps that are gone and clears
 * every check. showAd, refresh, backup and AdListener share the adPending flag, which decides
 * whether onAdLoaded calls interstitialAd.c.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.qualavia.appbackup.R;
import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.interstitial.general.GGInterstitialAd;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists installed apps. Per-row check state lives in adapter.selectedItems, keyed by position in
 * apps. Backup, share and uninstall all act on the checked positions, so those keys must stay
 * aligned with apps indices.
 */
public class InstalledAppsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    public Button backupButton;
    public CheckBox selectAllBox;
    public ListView appList;
    /**
     * Created in onViewCreated, so any handler that reads adapter.selectedItems depends on the
     * view having been built.
     */
    public AppListAdapter adapter;
    public InstalledAppLoader loader;
    public AppLoadCallback loaderCallback;
    /**
     * Set by casting the host activity in onViewCreated.
     */
    public ArchiveListener archiveListener;
    public RelativeLayout shareButton, deleteButton, refreshButton, archivedView;
    public ProgressBar progressBar;
    /**
     * Request code for every uninstall intent. onActivityResult acts only on results that carry
     * this value.
     */
    public int requestCode = 100;
    /**
     * Apps handed to the uninstall screen. They are kept until onActivityResult checks whether
     * each one is still installed.
     */
    public ArrayList<AppInfo> selectedApps = new ArrayList<>();
    /**
     * Rows of the list. updateList clears and refills this list, and onActivityResult removes
     * entries from it.
     */
    public ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * Created in onViewCreated, so showAd and loadInterstitial must not run before the view
     * exists.
     */
    public GGInterstitialAd interstitialAd;
    public AdListener adListener = new AdListener();
    /**
     * Starts true. onAdLoaded calls interstitialAd.c only while this is true and clears it first.
     * onAdClosed also clears it.
     */
    public boolean adPending = true;

    /**
     * The page's index is stored under the "someInt" argument key. Nothing in this class reads it back.
     */
    public static InstalledAppsFragment newInstance(int page) {
        InstalledAppsFragment myFragment = new InstalledAppsFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", page);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Queries the package with flags 0. Only a NameNotFoundException counts as not installed, and
     * any successful lookup counts as installed.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called only from showAd, after adPending has been set to true.
     */
    public final void loadInterstitial(){
        interstitialAd.a(adListener);
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent with the APK MIME type, holding a URI for each
     * checked row and granting read access to them. If no row is checked, it shows a toast and
     * starts nothing.
     */
    public void shareApps() {
        Intent intentShareFile = new Intent();

        intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        intentShareFile.setType("application/vnd.android.package-archive");

        ArrayList<Uri> refList = new ArrayList<>();
        refList.clear();
        // The loop walks adapter positions and reads apps at the same index. Example: with rows 0
        // and 2 checked, refList holds the APKs of apps.get(0) and apps.get(2), in that order.
        if (adapter != null && (adapter.getCount() > 0)) {

            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.selectedItems.get(i)) {
                    // Each checked app is shared by its publicSourceDir APK: a content URI of the
                    // app's FileProvider from API 24, a file URI below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority is this app's package name plus a fixed suffix. It has to
                        // match the FileProvider declared for the app, or getUriForFile throws
                        // IllegalArgumentException.
                        refList.add(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", new File(apps.get(i).packageInfo.applicationInfo.publicSourceDir)));
                    } else {
                        refList.add(Uri.fromFile(new File(apps.get(i).packageInfo.applicationInfo.publicSourceDir)));
                    }


                }
            }
        }

        if (refList.size() > 0) {


            intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, refList);
            // Lets the receiving app read the content URIs. setFlags replaces any flags already
            // set on the intent.
            intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intentShareFile);
        } else {

            Toast.makeText(getActivity(), "No App selected", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * If interstitialAd.a() returns true, interstitialAd.c() is called at once. Otherwise
     * adPending is raised and loadInterstitial runs, which leaves the c() call to onAdLoaded.
     */
    public final void showAd() {
        if (interstitialAd.a()) {
            interstitialAd.c();
        } else {
            adPending = true;
            loadInterstitial();
        }
    }

    /**
     * Hides both the list and the empty view and shows the progress bar. The loader callback later
     * hides the bar, and updateList decides which of the two views comes back.
     */
    @SuppressLint("WrongConstant")
    public void refresh() {
        showAd();
        progressBar.setVisibility(View.VISIBLE);
        appList.setVisibility(View.GONE);
        archivedView.setVisibility(View.GONE);
        loader.load();
    }

    /**
     * The result code is ignored. Each app in selectedApps is checked again with isAppInstalled,
     * so a cancelled uninstall keeps its row.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares against the field, because the parameter of the same name hides it.
        if (requestCode == this.requestCode) {
            for (int i = 0; i < selectedApps.size(); i++) {
                if (!isAppInstalled(selectedApps.get(i).packageName, getActivity())) {
                    // Matches by package name. Example: if selectedApps holds package B and B is
                    // no longer installed, the entry in apps whose packageName equals B is
                    // removed.
                    for (int j = 0; j < apps.size(); j++) {
                        if (apps.get(j).packageName.equals(selectedApps.get(i).packageName)) {
                            apps.remove(j);
                        }
                    }
                }
            }
            // Removals move rows to new positions, so every remaining position is reset to
            // unchecked.
            for (int i = 0; i < apps.size(); i++) {
                adapter.selectedItems.put(i, false);
            }

            adapter.notifyDataSetChanged();
            selectedApps.clear();
            // Once the last app is gone, the empty view is shown.
            if (apps.size() == 0) {
                archivedView.setVisibility(View.VISIBLE);
            }
            archiveListener.updateArchive();
        }
    }

    /**
     * Reads selectAllBox rather than the isChecked argument. The two agree, because in this class
     * this listener is registered only on that box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also fires when other code calls setChecked(false), which is how backup clears every
        // row's check.
        if (selectAllBox.isChecked()) {


            // Example: with five apps, checking the box sets positions 0 to 4 to true and replaces
            // any single-row checks.
            for (int i = 0; i < apps.size(); i++) {

                adapter.selectedItems.put(i, true);

            }
            adapter.notifyDataSetChanged();

        } else {

            for (int i = 0; i < apps.size(); i++) {
                adapter.selectedItems.put(i, false);
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Dispatches on view id. onViewCreated registers this listener on all four of these buttons.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup:
                // The ad step runs before the selection is checked, so it runs even when the toast
                // says no app is selected.
                showAd();
                ArrayList<PackageInfo> packageInfos = new ArrayList<>();
                if (adapter != null && (adapter.getCount() > 0)) {

                    // Collects the PackageInfo of each checked row, in list order.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.selectedItems.get(i)) {
                            packageInfos.add(apps.get(i).packageInfo);

                        }
                    }
                }

                if (packageInfos.size() > 0) {
                    // The task receives the full apps list, the chosen PackageInfo objects and the
                    // adapter.
                    new BackupAppsTask(getActivity(), apps, packageInfos, adapter).execute();
                    selectAllBox.setChecked(false);
                    // Called right after the task is created and executed, in the same click.
                    archiveListener.updateArchive();

                } else {

                    Toast.makeText(getActivity(), "No App selected", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.share:
                shareApps();
                break;
            // Starts one uninstall request per checked row, all with the same request code.
            // selectedApps gathers every target so that onActivityResult can check each of them.
            case R.id.delete1:

                selectedApps.clear();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.selectedItems.get(i)) {
                        selectedApps.add(apps.get(i));
                        Uri uri = Uri.parse("package:" + apps.get(i).packageName);
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
                        startActivityForResult(intent, requestCode);
                    }
                }

                break;

            case R.id.refresh:
                refresh();
                break;

        }

    }

    /**
     * Inflates without attaching, because the fragment framework adds the returned view to
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.installed_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Toggles the tapped row's check and notifies the adapter so the row is redrawn with its new
     * state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.selectedItems.get(position)) {
            adapter.selectedItems.put(position, false);
            adapter.notifyDataSetChanged();
        } else {

            adapter.selectedItems.put(position, true);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Opens a dialog of actions for the long-pressed row. The choice index maps to the entries of
     * items in order: 0 backup, 1 launch, 2 uninstall, 3 app details, 4 share store link, 5 open
     * store page.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
        final CharSequence[] items = {"Backup", "Launch", "Uninstall", "App Info", "Share market link", "On Google play"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setIcon(apps.get(position).icon);
        builder.setTitle(apps.get(position).appName);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Backs up only this one app, through the same task and follow-up steps as
                        // the backup button.
                        ArrayList<PackageInfo> packageInfos = new ArrayList<>();
                        packageInfos.add(apps.get(position).packageInfo);
                        if (packageInfos.size() > 0) {
                            new BackupAppsTask(getActivity(), apps, packageInfos, adapter).execute();
                            selectAllBox.setChecked(false);
                            archiveListener.updateArchive();

                        } else {

                            Toast.makeText(getActivity(), "No App selected", Toast.LENGTH_SHORT).show();

                        }

                        break;
                    case 1:
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(apps.get(position).packageName);
                        // Apps without a launcher activity have no launch intent
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                        break;
                    case 2:
                        // Replaces selectedApps with just this app, so onActivityResult checks
                        // only this one.
                        selectedApps.clear();
                        String pack = apps.get(position).packageName;
                        selectedApps.add(apps.get(position));
                        Uri uri = Uri.parse("package:" + pack);
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
                        startActivityForResult(intent, requestCode);
                        break;

                    case 3:
                        // If no activity handles the app details screen, the catch opens the
                        // general manage-applications settings instead.
                        try {
                            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri1 = Uri.parse("package:" + apps.get(position).packageName);
                            settingsIntent.setData(uri1);
                            startActivity(settingsIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(settingsIntent);
                        }
                        break;

                    case 4:
                        // Sends the store page URL for the package as plain text through a
                        // chooser.
                        final String appPackageName = apps.get(position).packageName;
                        String urlAppLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, urlAppLink);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                        break;
                    case 5:
                        // Opens the same store URL with ACTION_VIEW and lets the system pick the
                        // handler.
                        final String appPkgName = apps.get(position).packageName;
                        String urlApp = "https://play.google.com/store/apps/details?id=" + appPkgName;
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp));
                        startActivity(viewIntent);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // true consumes the long press, so the list does not also deliver a tap that toggles the
        // row's check.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters here. The ad object and every view reference are set before the adapter and
     * the loader, because the loader callback runs updateList, which uses apps, the adapter,
     * selectAllBox, appList and archivedView.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppConfig appConfig = new AppConfig.Builder(view.getContext()).withAppId(getString(R.string.appId)).build();
        GreedyGameAds.a(appConfig, null);
        interstitialAd = new GGInterstitialAd(view.getContext(), getString(R.string.interstitialId));
        archivedView = view.findViewById(R.id.isArchived);
        // The empty view stays hidden until updateList finds no apps or onActivityResult removes
        // the last one.
        archivedView.setVisibility(View.GONE);
        shareButton = view.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.delete1);
        deleteButton.setOnClickListener(this);
        refreshButton = view.findViewById(R.id.refresh);
        selectAllBox = view.findViewById(R.id.selectAll);
        selectAllBox.setOnCheckedChangeListener(this);
        backupButton = view.findViewById(R.id.backup);
        backupButton.setOnClickListener(this);
        appList = view.findViewById(R.id.applist);
        appList.setOnItemClickListener(this);
        appList.setOnItemLongClickListener(this);
        refreshButton.setOnClickListener(this);
        FrameLayout progressBarHolder = view.findViewById(R.id.progressBarHolder);
        progressBar = view.findViewById(R.id.progressBar);
        // Stays visible until onAppsLoaded hides it.
        progressBar.setVisibility(View.VISIBLE);
        adapter = new AppListAdapter(getActivity(), apps);
        appList.setAdapter(adapter);
        // The host activity must implement ArchiveListener, or this cast throws
        // ClassCastException.
        archiveListener = (ArchiveListener) getActivity();
        // updateList does not touch the progress bar, so this callback is where it gets hidden,
        // both after the first load and after each refresh.
        loaderCallback = new AppLoadCallback() {
            @Override
            public void onAppsLoaded(ArrayList<AppInfo> appInfos) {
                updateList(appInfos);
                progressBar.setVisibility(View.GONE);
            }
        };
        loader = new InstalledAppLoader(getActivity(), loaderCallback);
        // First load. refresh repeats this call later.
        loader.load();
    }

    /**
     * Copies appInfos into apps one element at a time, so the list object itself stays the same.
     * It then shows either the list or the empty view. Example: an empty appInfos hides appList
     * and shows archivedView.
     */
    @SuppressLint("WrongConstant")
    public void updateList(ArrayList<AppInfo> appInfos) {
        apps.clear();
        for (int i = 0; i < appInfos.size(); i++) {
            apps.add(appInfos.get(i));
        }
        // The checks are keyed by position, so a reload clears them; unchecking select-all only
        // fires onCheckedChanged when it was checked.
        adapter.selectedItems.clear();
        selectAllBox.setChecked(false);
        adapter.notifyDataSetChanged();
        if (apps.size() > 0) {
            appList.setVisibility(View.VISIBLE);
            archivedView.setVisibility(View.GONE);
        } else {
            appList.setVisibility(View.GONE);
            archivedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the loaded and closed events change state. The failed, opened and left-application
     * events do nothing.
     */
    public class AdListener implements AdEventListener {
        @Override public void onAdFailedToLoad(AdError adError) { }
        @Override public void onAdLeftApplication()  { }
        @Override public void onAdOpened() { }

        @Override
        public void onAdClosed() {
            Log.d("GGAD","Ad Closed - 1");
            adPending = false;
        }

        /**
         * Clears adPending before calling interstitialAd.c, so one pending request leads to at
         * most one call even if more load events arrive.
         */
        @Override public void onAdLoaded() {
            if(adPending){
                adPending = false;
                interstitialAd.c();
            }
        }
    }
}
