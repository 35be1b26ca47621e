package unnamed;

/**
 * Told when the ad SDK is destroyed.
 */
public interface DestroyListener {
    void onDestroy();
}
