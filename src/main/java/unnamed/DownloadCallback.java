package unnamed;

/**
 * Hears whether a mediated campaign's partner ad was fetched; the campaign manager is the one.
 */
public interface DownloadCallback extends MediationCallback {
}
