package unnamed;

import java.io.File;

/**
 * SDK-wide state: the folder under which each campaign keeps its files, set when the SDK starts.
 */
public final class SDKHelper {
    private SDKHelper() {
    }

    public static final class Holder {
        public static final Holder INSTANCE = new Holder();

        public File storageBasePath;

        private Holder() {
        }
    }
}
