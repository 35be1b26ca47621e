package unnamed;

/**
 * Callbacks of an interstitial ad, from its load to its close.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
