package unnamed;

import android.content.Context;

/**
 * Fills a campaign with a Facebook ad.
 */
public class FacebookMediator extends BaseMediator {

    public FacebookMediator(Context context, MediationCampaign campaign, MediationCallback callback) {
        super(context, campaign, callback);
        this.clientType = CampaignAd.AdClientType.FACEBOOK_CLIENT;
    }
}
