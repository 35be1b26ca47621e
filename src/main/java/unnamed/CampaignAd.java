package unnamed;

import com.greedygame.core.models.NativeMediatedAsset;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * The redirect's icon and image urls, as the ad's native assets.
     */
    public NativeMediatedAsset getNativeAsset() {
        Map<String, String> urls = new HashMap<>();
        urls.put("icon", redirect.getIconUrl());
        urls.put("image", redirect.getImageUrl());
        return new NativeMediatedAsset(new JSONObject(urls));
    }

    public enum AdClientType {
        S2S_CLIENT,
        ADMOB_CLIENT,
        FACEBOOK_CLIENT,
        MOPUB_CLIENT
    }
}
