/*
 * Loads a campaign's AdMob ad through BaseMediator's partner request. It adds "npa" and "coppa"
 * params, each "1" or "0".
 */
package unnamed;

import android.content.Context;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.PrivacyOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills a campaign with an AdMob ad, asked for with the app's non-personalised-ads and
 * child-directed choices.
 */
public class AdmobMediator extends BaseMediator {
    public PrivacyOptions privacyOptions;
    public AdOptions adOptions;

    public AdmobMediator(Context context, MediationCampaign campaign, PrivacyOptions privacyOptions, AdOptions adOptions, MediationCallback callback) {
        super(context, campaign, callback);
        this.privacyOptions = privacyOptions;
        this.adOptions = adOptions;
        // Set here so that getCampaignAd labels the loaded ad with the AdMob client type.
        this.clientType = CampaignAd.AdClientType.ADMOB_CLIENT;
    }

    @Override
    public void load() {
        Map<String, String> params = new HashMap<>();
        // A null privacyOptions sends "0"; adOptions must not be null.
        params.put("npa", privacyOptions != null && privacyOptions.isGgNpa() ? "1" : "0");
        params.put("coppa", adOptions.isCoppaEnabled ? "1" : "0");
        loadPartnerAd(params);
    }
}
