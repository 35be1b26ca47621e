/*
 * Confirms a single-row delete from the item menu: deletes the APK at the row's source path, drops
 * the row from the fragment's list, redraws it and notifies the host activity.
 */
package unnamed;

import android.content.DialogInterface;

import java.io.File;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ItemMenuListener menuListener;

    public DeleteConfirmListener(ItemMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        new File(this.menuListener.fragment.apps.get(this.menuListener.position).packageInfo.applicationInfo.publicSourceDir).delete();
        // The checks below the removed row move up with their rows.
        for (int i = this.menuListener.position; i < this.menuListener.fragment.apps.size(); i++) {
            this.menuListener.fragment.adapter.selectedItems.put(i, this.menuListener.fragment.adapter.selectedItems.get(i + 1));
        }
        this.menuListener.fragment.apps.remove(this.menuListener.position);
        this.menuListener.fragment.adapter.notifyDataSetChanged();
        this.menuListener.fragment.callback.updateInstalled();
    }
}
