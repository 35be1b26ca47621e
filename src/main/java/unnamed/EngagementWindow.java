/*
 * Shows a native-ad engagement window in one of two layouts: a landscape one when the activity is
 * in landscape, a wrap one otherwise.
 */
package unnamed;

import com.facebook.ads.NativeAd;
import com.greedygame.android.commons.utilities.ResourceUtils;
import com.greedygame.android.core.mediation.GGMediationActivity;

public class EngagementWindow extends BaseWindow {

    public EngagementWindow(GGMediationActivity activity, CampaignAd campaignAd,
                            NativeAd ad) {
        super(activity, campaignAd, ad);
    }

    @Override
    public void setupLayout() {
        if (ResourceUtils.isLandscapeOrientation(activity)) {
            activity.setContentView(R.layout.engagement_window_landscape_fan);
        } else {
            activity.setContentView(R.layout.engagement_window_wrap_fan);
        }
        // Runs after setContentView, so the base setup works on the chosen layout.
        super.setupLayout();
    }
}
