package unnamed;

/**
 * The events that signals report. toString gives the wire value, which goes out as a signal's
 * status; AD_TYPE_KEY is the name of the param that carries the ad type.
 */
public enum EventType {
    GG_UNIT_IMPRESSION("gg_unit_impression"),
    GG_CLICK("gg_click"),
    GG_LOADED("gg_loaded"),
    GG_FAILED("gg_failed"),
    GG_OPENED("gg_opened"),
    GG_CLOSED("gg_closed"),
    GG_LEFTAPP("gg_leftapp"),
    GG_PREPARED("gg_prepared"),
    GG_IMPRESSION("gg_impression"),
    UNIT_DOWNLOAD_FAILED("unit_download_failed"),
    CAMPAIGN_AVAILABLE("campaign_available"),
    CAMPAIGN_UNAVAILABLE("campaign_unavailable"),
    CAMPAIGN_ERROR("campaign_error"),
    UII_INIT("uii_init"),
    UII_LOADED("uii_loaded"),
    UII_OPEN("uii_open"),
    UII_CLOSE("uii_close"),
    UII_CLICK("uii_click"),
    UNIT_CLICK("unit_click"),
    AD_TYPE_KEY("ad_type");

    public final String value;

    EventType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
