/*
 * Shows a list of archived APK files with per-row selection and lets the user install, share,
 * delete or inspect them. onViewCreated wires the views and starts an AppLoader, whose callback
 * fills the shared apps list through setApps. The adapter displays that same list and keeps row
 * selection by position. The toolbar buttons act on every selected row, while a long press opens a
 * per-row menu handled by ItemMenuListener. An install launch sets installState so that the next
 * onResume marks installed packages and clears the selection, and the delete, refresh and restore
 * actions first go through showAdIfReady.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for row clicks, long presses, the toolbar buttons and the
 * select-all box, and onClick tells the buttons apart by view id.
 */
public class ArchivedAppsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, CheckBox.OnCheckedChangeListener  {

// "APP_INSTALL" while an install started from this screen is pending, else "NORMAL"
public String installState = "NORMAL";
public RelativeLayout refreshButton, shareButton, deleteButton;
public ArchiveListener callback;
/**
 * apps is the very list handed to the adapter, so it is refilled and trimmed in place.
 * installedApps holds only the entries from the latest install launch, for onResume to check.
 */
public ArrayList<AppInfo> apps, installedApps;
public ListView listView;
public Button backupButton;
public AppListAdapter adapter;
public CheckBox selectAllBox;
public ProgressBar progressBar;
public RelativeLayout emptyView;
public LoadCallback loadCallback;
public AppLoader loader;
public GGInterstitialAd interstitialAd;
/**
 * Set when an ad show was asked for before one was ready. The first onAdLoaded afterwards clears
 * it and calls interstitialAd.c(), and onAdClosed also clears it.
 */
public boolean adPending = true;
public InterstitialListener adListener = new InterstitialListener();

/**
 * Stores the page's index under the "someInt" argument key. Returns null if building the fragment throws.
 */
public static ArchivedAppsFragment newInstance(int page) {
    try {
        ArchivedAppsFragment myFragment = new ArchivedAppsFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        myFragment.setArguments(args);
        return myFragment;
    }catch (Exception e){
        return null;
    }
}



public ArchivedAppsFragment() {
    // Required empty public constructor
    this.installedApps = new ArrayList<>();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.archived_fragment, container, false);
}

/**
 * Every view field, the ad object and the loader are assigned here. An exception part-way through
 * is rethrown, so the page never shows with its remaining fields null.
 */
@Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    try {
        AppConfig appConfig = new AppConfig.Builder(view.getContext())
                .withAppId(getString(R.string.appId))
                .build();
        GreedyGameAds.a(appConfig, null);

        interstitialAd = new GGInterstitialAd(view.getContext(), getString(R.string.interstitialId));
        emptyView = view.findViewById(R.id.isArchived);
        emptyView.setVisibility(View.GONE);

        selectAllBox = view.findViewById(R.id.selectAll);
        refreshButton = view.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        shareButton = view.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        selectAllBox.setOnCheckedChangeListener(this);
        listView = view.findViewById(R.id.applist);
        backupButton = view.findViewById(R.id.backup);
        // The button with id backup is relabelled RESTORE here, and its onClick case launches the
        // installer for every selected row.
        backupButton.setText("RESTORE");
        backupButton.setOnClickListener(this);
        PackageManager pm = getActivity().getPackageManager();
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getActivity().getResources().getString(R.string.path));

        // A new empty list goes to the adapter now. setApps later refills this same object, so the
        // adapter never needs a new list.
        this.apps = new ArrayList<AppInfo>();
        final List<String> apps_names = new ArrayList<String>();
        final List<Drawable> apps_icons = new ArrayList<Drawable>();
        FrameLayout layout = view.findViewById(R.id.progressBarHolder);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter = new AppListAdapter(getActivity(), this.apps);
        listView.setAdapter(adapter);
        // The host activity must implement ArchiveListener. Otherwise this cast throws and the
        // catch below rethrows it.
        callback = (ArchiveListener) getActivity();
        // Runs when the loader has a result: setApps swaps in the rows, and the spinner shown by
        // onViewCreated or refreshList is hidden.
        loadCallback = new LoadCallback() {
            @Override
            public void onAppsLoaded(ArrayList<AppInfo> apps) {
                setApps(apps);
                progressBar.setVisibility(View.GONE);
            }
        };
        loader = new AppLoader(getActivity(), loadCallback);
        // The first load starts here, and refreshList reruns the same loader with the same
        // callback.
        loader.load();
    }catch(Exception exception){
        throw new IllegalStateException("Archived apps page could not be set up", exception);
    }
}

@Override
public void onItemClick (AdapterView<?> adapterView, View view,int position, long id){
    // A tap toggles only this row's flag in adapter.selectedItems, and the redraw shows the new
    // check state.
    if (adapter.selectedItems.get(position)) {
        adapter.selectedItems.put(position, false);
        adapter.notifyDataSetChanged();
    } else {
        adapter.selectedItems.put(position, true);
        adapter.notifyDataSetChanged();
    }
}

@Override
public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // The order of these labels fixes the index ItemMenuListener receives: 0 installs, 1 opens the
    // store page, 2 shows file info, 3 deletes, 4 sends the APK and 5 shares the store link.
    CharSequence[] options = {"Install", "Install from google play", "File Info", "Delete", "Send", "Share market link"};
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setIcon(apps.get(position).icon);
    builder.setTitle(apps.get(position).appName);
    builder.setItems(options, new ItemMenuListener(this, position));
    builder.create().show();

    // Returning true consumes the long press, so the ListView does not also deliver a click that
    // would toggle the row.
    return true;
}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The box's current state decides. Whenever the box was checked, the setChecked(false) calls
    // in setApps, deleteSelected and onResume land here and clear every row's flag; only indices 0
    // to apps.size()-1 are written.
    if(selectAllBox.isChecked()){
        for (int i = 0; i < apps.size(); i++) {
            adapter.selectedItems.put(i, true);
        }
    }else{
        for (int i = 0; i < apps.size(); i++) {
            adapter.selectedItems.put(i, false);
        }
    }
    if (adapter != null){adapter.notifyDataSetChanged();}
}

@Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.refresh:
            refreshList();
            break;
        case R.id.share:
            shareSelected();
            break;
        case R.id.delete:
            // Delete first goes through showAdIfReady, then opens the confirmation dialog of
            // deleteSelected.
            showAdIfReady();
            deleteSelected();
            break;

        case R.id.backup:
            showAdIfReady();
            // installedApps is reset so that the next onResume checks only the apps launched in
            // this batch.
            this.installedApps.clear();
            try {
                // A first pass only counts the selected rows, so an empty selection gives a toast
                // and launches nothing.
                int count = 0;
                if (adapter != null && adapter.getCount()>0) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.selectedItems.get(i))
                            count++;
                    }
                }
                if(count>0) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.selectedItems.get(i)) {
                            String srcDir = apps.get(i).packageInfo.applicationInfo.publicSourceDir;
                            this.installedApps.add(apps.get(i));
                            Intent intent = null;
                            File tmpFile = new File(srcDir);
                            // Passing false for ownerOnly grants read permission to everybody, not
                            // just the file's owner.
                            tmpFile.setReadable(true, false);
                            // The content URI is built on every SDK level. Its authority is this
                            // app's package name plus a fixed suffix, and FileProvider throws
                            // IllegalArgumentException if no provider with that authority covers
                            // the file.
                            Uri outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", tmpFile);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                intent.setDataAndType(outputFileUri, "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(tmpFile), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }


                            // One installer screen is started per selected row; for example, rows
                            // 0 and 3 selected start two. installState is set after each launch
                            // for onResume.
                            startActivity(intent);
                            installState = "APP_INSTALL";
                        }
                    }
                }else{Toast.makeText(getActivity(), "No App selected", Toast.LENGTH_SHORT).show();}
            } catch (NullPointerException exception){
                exception.printStackTrace();
            }
            break;
    }
}

/**
 * Shows only the spinner while reloading. loadCallback hides it, and setApps then picks either the
 * list or the empty view.
 */
public void refreshList(){
    showAdIfReady();
    progressBar.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    loader.load();
}

/**
 * Copies loadedApps into the existing list. An empty result shows emptyView instead of the list.
 */
public void setApps(ArrayList<AppInfo> loadedApps) {
    // The list is refilled in place because the adapter holds this same object. A reload that
    // returns no rows leaves it empty.
    apps.clear();
    for (int i = 0; i < loadedApps.size();i++)
        apps.add(loadedApps.get(i));

    // The selection is keyed by position, so a reload clears it.
    adapter.selectedItems.clear();
    // If the box was checked, this fires onCheckedChanged, which writes false for every new row.
    selectAllBox.setChecked(false);
        adapter.notifyDataSetChanged();

    if(apps != null && apps.size()>0) {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }else{
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}

/**
 * Builds one SEND_MULTIPLE intent holding a URI for each selected row's APK; for example, rows 1
 * and 4 selected give two streams. With none selected, only a toast is shown.
 */
public void shareSelected(){
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
    shareIntent.setType("application/vnd.android.package-archive");
    ArrayList<Uri> uris = new ArrayList<Uri>();
    uris.clear();
    if(adapter != null && adapter.getCount()>0) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.selectedItems.get(i)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uris.add(FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", new File(apps.get(i).packageInfo.applicationInfo.publicSourceDir)));
                } else {
                    uris.add(Uri.fromFile(new File(apps.get(i).packageInfo.applicationInfo.publicSourceDir)));
                }
            }
        }
    }
    if(uris.size()>0) {
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // setFlags replaces any earlier flags, and the read grant lets the receiving app open the
        // content URIs.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }else{
        Toast.makeText(getActivity(), "No app selected", Toast.LENGTH_SHORT).show();
    }
}

/**
 * Snapshots the selected rows as PendingDelete entries before asking, so the confirm handler works
 * on the selection as it was when the dialog opened. count always equals files.size().
 */
public final void deleteSelected(){
    final ArrayList<PendingDelete> files = new ArrayList<PendingDelete>();
    int count = 0;
    if(adapter != null) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.selectedItems.get(i)) {
                files.add(new PendingDelete(apps.get(i).packageInfo.applicationInfo.publicSourceDir, apps.get(i).packageName, i));
                count++;
            }
        }
    }

    if(count>0) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage("Do you want to delete all selected archived?");
        builder1.setPositiveButton("DELETE",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        for(int i=0; i<files.size();i++){
                            try{
                                // A row is removed only when deleteApkFile reports the file gone;
                                // otherwise it stays listed.
                                if (deleteApkFile(files.get(i).file)) {
                                    for(int j=0;j<apps.size();j++){
                                        // Entries are matched by file path rather than by the
                                        // stored position, because each removal in this loop
                                        // shifts later indices; other APKs of the package stay.
                                        if(apps.get(j).packageInfo.applicationInfo.publicSourceDir.equals(files.get(i).file.getPath()))
                                            apps.remove(j);
                                    }
                                    adapter.selectedItems.delete(files.get(i).position);
                                    adapter.notifyDataSetChanged();
                                }
                            }catch(IndexOutOfBoundsException exception){

                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The host activity is notified once per confirmation, after every file
                        // has been tried.
                        callback.updateInstalled();
                        selectAllBox.setChecked(false);
                        if(apps.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        builder1.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }else{Toast.makeText(getActivity(), "No app selected", Toast.LENGTH_SHORT).show();}
}

/**
 * Returns true only when the file no longer exists after a delete that returned true. If it still
 * exists, its canonical path is tried, then Context.deleteFile with the bare name, which acts only
 * inside the app's private files directory; that last route always returns false. A first delete
 * that fails returns false with no retry.
 */
public boolean deleteApkFile(File file) {
    if (file.delete()) {
        if (!file.exists()) {

            return true;
        } else {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists()) {
                return true;
            } else {
                getActivity().deleteFile(file.getName());
            }
        }
        return false;
    } else {
        return false;
    }
}

@Override
public void onResume() {
    super.onResume();
    // Only the APP_INSTALL state does work, on the first resume after an install launch. It is
    // reset to NORMAL so that later resumes skip it.
    switch (installState) {
        case "APP_INSTALL":
            for(int j=0; j<installedApps.size(); j++) {
                // mark the listed entry as installed once its package is present
                boolean isInstalled = ArchivedAppsFragment.isPackageInstalled(installedApps.get(j).packageName, getActivity());
                if (isInstalled) {
                    for (int i = 0; i < apps.size(); i++) {
                        // Every row with the same package name is marked; for example, two
                        // archived copies of one package both become Installed.
                        if (apps.get(i).packageName.equals(installedApps.get(j).packageName))
                            apps.get(i).status = "Installed";
                    }
                }
            }

            // After an install round, the selections and the select-all box are cleared and the
            // host activity is told to refresh.
            for (int i = 0; i < apps.size(); i++) {
                adapter.selectedItems.put(i, false);
            }
            adapter.notifyDataSetChanged();
            callback.updateInstalled();
            installState = "NORMAL";
            selectAllBox.setChecked(false);
            break;
    }
}

/**
 * getApplicationInfo throws NameNotFoundException for a package the package manager cannot find,
 * which gives false. Any other exception propagates.
 */
public static boolean isPackageInstalled(String PackageName, Context context) {
    try {
        context.getPackageManager().getApplicationInfo(PackageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
        return false;
    }
    return true;
}

/**
 * An inner class, so its callbacks read and write the fragment's adPending and interstitialAd.
 * Only onAdLoaded and onAdClosed change state; the other callbacks do nothing.
 */
public class InterstitialListener implements AdEventListener
    {
        @Override
        public void onAdLoaded(){
            // The pending flag makes c() run once for a requested show, not on every load.
            if (adPending) {
                adPending = false;
                interstitialAd.c();
            }
        }
        @Override
        public void onAdFailedToLoad(AdError error){
       }

        @Override
        public void onAdClosed() {
            Log.d("GGAD", "Ad Closed - 1");
            adPending = false;
        }

        @Override
        public void onAdOpened(){
        }

        @Override
        public void onAdLeftApplication(){
        }
    }

    /**
     * Passes adListener to interstitialAd.a, so a later onAdLoaded calls c() only while adPending
     * is set.
     */
    public final void loadAd() {
        interstitialAd.a(adListener);// adListener must implement AdEventListener
    }

    /**
     * Called before refresh, delete and restore. When interstitialAd.a() is true, c() is called at
     * once; otherwise adPending is set before loadAd, so the next onAdLoaded calls c().
     */
    public final void showAdIfReady() {

        if (interstitialAd.a()) {
            interstitialAd.c();
        }else {
            adPending = true;
            loadAd();
        }

    }
}
