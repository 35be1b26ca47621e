package unnamed;

import java.io.File;

/**
 * An archived APK chosen for deletion, captured before the confirmation dialog opens.
 */
public class PendingDelete {
    public final File file;
    public final String packageName;
    public final int position;

    public PendingDelete(String path, String packageName, int position) {
        this.file = new File(path);
        this.packageName = packageName;
        this.position = position;
    }
}
