/*
 * Loads a server-to-server campaign. It checks the redirect's image and click URLs, then downloads
 * the image and icon into the pending campaign's asset directory. Download success or failure is
 * reported through the notify methods inherited from BaseMediator. getCampaignAd wraps the
 * redirect as an S2S client ad, and cancel and destroy do nothing.
 */
package unnamed;

import android.content.Context;

import com.greedygame.android.commons.utilities.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class S2SMediator extends BaseMediator implements MediatorListener {

    public S2SMediator(Context context, MediationCampaign campaign, MediationCallback listener) {
        super(context, campaign, listener);
    }

    @Override
    public void load() {
        // Invalid assets fail at once without any download.
        if (hasValidAssets()) {
            final List<String> urls = new ArrayList<>();
            urls.add(campaign.getRedirect().getImageUrl());
            // The icon URL is downloaded, but hasValidAssets does not check it.
            urls.add(campaign.getRedirect().getIconUrl());

            // Path is the pending campaign directory, then assetDirectory, ending with a
            // separator.
            String downloadDir = CampaignManager.getInstance().getPendingCampaign().getDirectory()
                    + File.separator + assetDirectory + File.separator;

            Trace.log("S2S download start");
            CampaignManager.getInstance().getAssetDownloader().download(urls, downloadDir,
                    new Downloader.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.d("GGS2SME", "Asset cache success");
                            // Passes the campaign itself on success; a failure sends only a fixed
                            // message and logs the downloader's reason.
                            S2SMediator.this.notifySuccess(campaign);
                        }

                        @Override
                        public void onFailure(String s) {
                            Logger.d("GGS2SME", "Asset cache failed: " + s);
                            S2SMediator.this.notifyFailure("Asset cache failed : s2s level");
                        }
                    });
        } else notifyFailure("Asset not valid : s2s level");
    }

    @Override
    public CampaignAd getCampaignAd() {
        // No SDK ad object is attached; the redirect carries the S2S content.
        return new CampaignAd<>(null, campaign.getRedirect(), CampaignAd.AdClientType.S2S_CLIENT, campaign);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void destroy() {
    }

    public final boolean hasValidAssets() {
        // Both the image URL and the click URL must be non-empty.
        return !campaign.getRedirect().getImageUrl().isEmpty() && !campaign.getRedirect().getClickUrl().isEmpty();
    }

}
