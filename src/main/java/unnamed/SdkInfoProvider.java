package unnamed;

/**
 * The versions the debug window shows: the SDK's own, from SdkManager, and the game's, the engine
 * version the game gave in its AdOptions when the SDK started.
 */
public class SdkInfoProvider {
    public static final SdkInfoProvider instance = new SdkInfoProvider();

    public static SdkInfoProvider getInstance() {
        return instance;
    }

    public String getSdkVersion() {
        return SdkManager.getVersionInfo().getVersion();
    }

    public String getGameVersion() {
        return SdkManager.engineVersion;
    }
}
