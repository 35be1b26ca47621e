package unnamed;

/**
 * Holds the callbacks of the SDK's start.
 */
public final class SdkController {
    private SdkController() {
    }

    /**
     * Hears that a campaign init request is about to go out.
     */
    public interface InitListener {
        void onInitStart();
    }
}
