package unnamed;

/**
 * Supplies what the campaign manager knows of the mediation partners; SdkManager is the one,
 * through the partner properties it prepares.
 */
public interface PartnerSource {
}
