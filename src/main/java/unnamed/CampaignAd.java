package unnamed;

/**
 * A mediator's ad for the active campaign: the partner SDK's ad object (none for S2S), the
 * redirect, the kind of client that serves it and the partner campaign.
 */
public class CampaignAd<T> {
    public final T sdkAd;
    public final Redirect redirect;
    public final AdClientType adType;
    public final MediationCampaign campaign;

    public CampaignAd(T sdkAd, Redirect redirect, AdClientType adType, MediationCampaign campaign) {
        this.sdkAd = sdkAd;
        this.redirect = redirect;
        this.adType = adType;
        this.campaign = campaign;
    }

    public T getSdkAd() {
        return sdkAd;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public AdClientType getAdType() {
        return adType;
    }

    public enum AdClientType {
        S2S_CLIENT,
        ADMOB_CLIENT,
        FACEBOOK_CLIENT,
        MOPUB_CLIENT
    }
}
