package unnamed;

/**
 * Callbacks of an ad view such as a banner.
 */
public interface AdViewListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdExpanded();
}
