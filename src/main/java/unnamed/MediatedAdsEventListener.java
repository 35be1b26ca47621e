package unnamed;

import com.greedygame.core.network.model.responses.Ad;

/**
 * Hears whether a partner network's ad loaded.
 */
public interface MediatedAdsEventListener {
    void onAdLoaded(Ad ad);

    void onAdLoadFailed(Ad ad, String error);
}
