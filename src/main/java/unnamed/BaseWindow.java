package unnamed;

import com.facebook.ads.NativeAd;
import com.greedygame.android.core.mediation.GGMediationActivity;

/**
 * Shows a Facebook native ad for a campaign in its mediation activity. Subclasses set the
 * activity's layout and then call setupLayout, which registers the layout's gg_container as the
 * ad's click area.
 */
public class BaseWindow {
    public GGMediationActivity activity;
    public CampaignAd campaignAd;
    public NativeAd nativeAd;

    public BaseWindow(GGMediationActivity activity, CampaignAd campaignAd, NativeAd nativeAd) {
        this.activity = activity;
        this.campaignAd = campaignAd;
        this.nativeAd = nativeAd;
    }

    public void setupLayout() {
        activity.registerClick(activity.findViewById(R.id.gg_container));
    }
}
