package unnamed;

import com.greedygame.core.adview.modals.UnitConfig;

/**
 * Hears how the ads of a unit turn out: each ready ad, an init failure, and completion.
 */
public interface ProviderCallback {
    void onAdReady(UnitConfig unitConfig, AdWrapper adWrapper);

    void onInitFailed(UnitConfig unitConfig, String error);

    void onComplete(UnitConfig unitConfig);
}
