package unnamed;

/**
 * The kinds of ad a bid response can hold, each prepared its own way.
 */
public enum AdType {
    S2S, S2S_INTERSTITIAL, ADMOB, FACEBOOK, MOPUB, ADMOB_BANNER, ADMOB_INTERSTITIAL, BRAND, ERROR
}
