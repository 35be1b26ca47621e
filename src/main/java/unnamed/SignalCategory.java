package unnamed;

/**
 * Where a signal goes: campaign events, UII events or unit clicks. toString gives the wire name.
 */
public enum SignalCategory {
    CAMPAIGN("campaign"),
    UII("uii"),
    UNIT_CLICK("unit_click");

    public final String value;

    SignalCategory(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
