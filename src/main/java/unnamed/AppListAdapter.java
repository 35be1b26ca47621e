/*
 * Binds each AppInfo to an app_row view, reusing recycled rows. The checks come from
 * selectedItems, which other code writes; the CheckBox state is never read back here.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.appbackup.R;

import java.util.ArrayList;

/**
 * Shows the apps of one list, each with its icon, label, details and a check box. The checks live
 * in selectedItems, keyed by position in the list the adapter was given.
 */
public class AppListAdapter extends BaseAdapter {
    /**
     * Keyed by position, and a position never put reads as false. If the list is reordered or
     * replaced without clearing, the checks land on whichever apps now sit at those positions.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    private final LayoutInflater inflater;
    /**
     * Held by reference, so the caller's later changes show after notifyDataSetChanged.
     */
    private final ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.app_row, parent, false);
        AppInfo app = apps.get(position);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) row.findViewById(R.id.app_label)).setText(app.appName);
        String detail = app.packageName;
        // Only archived entries set fileSize, so installed rows show just the package name. An
        // archived row reads as "com.example.app", then a new line, then "2.1 MB · Installed".
        if (app.fileSize != null) {
            detail += "\n" + app.fileSize + " · " + app.status;
        }
        ((TextView) row.findViewById(R.id.app_detail)).setText(detail);
        ((CheckBox) row.findViewById(R.id.app_check)).setChecked(selectedItems.get(position));
        return row;
    }
}
