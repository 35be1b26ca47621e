package unnamed;

import com.greedygame.android.core.mediation.GGMediationActivity;

/**
 * Renders a partner's native ad for a campaign into its mediation activity.
 */
public abstract class BaseTemplate {
    public GGMediationActivity activity;
    public CampaignAd campaignAd;

    public BaseTemplate(GGMediationActivity activity, CampaignAd campaignAd) {
        this.activity = activity;
        this.campaignAd = campaignAd;
    }

    public abstract void renderAd();
}
