package unnamed;

import android.content.Context;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.server.AdServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills a campaign through a partner: load fetches the partner's ad and reports to the callback,
 * getCampaignAd gives the ad once loaded, dispose cancels and frees it. The partner SDKs' ad
 * networks are reached through the ad-server stand-in, under the partner's name; a mediator that
 * needs no request params only names its client type.
 */
public abstract class BaseMediator implements MediatorListener {
    public Context context;
    public MediationCampaign campaign;
    public MediationCallback callback;
    /**
     * Folder, inside the campaign's folder, of the assets this partner caches: its name.
     */
    public String assetDirectory;
    /**
     * The partner's ad, here the text its network answered.
     */
    public Object sdkAd;
    public CampaignAd.AdClientType clientType;

    public BaseMediator(Context context, MediationCampaign campaign, MediationCallback callback) {
        this.context = context;
        this.campaign = campaign;
        this.callback = callback;
        this.assetDirectory = campaign.getPartnerName();
    }

    public void load() {
        loadPartnerAd(new HashMap<String, String>());
    }

    public CampaignAd getCampaignAd() {
        return new CampaignAd<>(sdkAd, campaign.getRedirect(), clientType, campaign);
    }

    /**
     * Nothing is drawn here: a loaded ad is shown by its partner's activity when its unit is
     * clicked.
     */
    public void show() {
        Logger.d("BseMdtr", "Ad of " + campaign.getPartnerName() + " ready to show");
    }

    @Override
    public void cancel() {
    }

    @Override
    public void destroy() {
        sdkAd = null;
    }

    public void dispose() {
        cancel();
        destroy();
    }

    /**
     * Asks the partner's network for an ad; an answer becomes sdkAd and a success, none a
     * failure.
     */
    public void loadPartnerAd(Map<String, String> params) {
        AdServer.Answer answer = AdServer.send(campaign.getPartnerName(), params, Collections.<String, String>emptyMap(), null);
        if (answer != null && answer.code == 200) {
            sdkAd = answer.text();
            notifySuccess(campaign);
        } else {
            notifyFailure("No fill from " + campaign.getPartnerName());
        }
    }

    public void notifySuccess(MediationCampaign campaign) {
        callback.onCampaignUnit(campaign.getRedirect());
    }

    public void notifyFailure(String reason) {
        callback.onCampaignFailed(reason);
    }
}
