package unnamed;

/**
 * What a mediator reports: its ad is ready, described by its redirect, or it failed.
 */
public interface MediationCallback {
    void onCampaignUnit(Redirect redirect);

    void onCampaignFailed(String reason);
}
