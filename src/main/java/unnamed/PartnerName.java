package unnamed;

/**
 * Partner names of a bid response that are matched by their wire value.
 */
public enum PartnerName {
    S2S_INTERSTITIAL("s2s_interstitial"),
    ADMOB_INTERSTITIAL("admob_interstitial");

    public final String value;

    PartnerName(String value) {
        this.value = value;
    }
}
