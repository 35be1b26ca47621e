package unnamed;

import android.content.Context;

/**
 * Fills a campaign with a MoPub ad.
 */
public class MopubMediator extends BaseMediator {

    public MopubMediator(Context context, MediationCampaign campaign, MediationCallback callback) {
        super(context, campaign, callback);
        this.clientType = CampaignAd.AdClientType.MOPUB_CLIENT;
    }
}
