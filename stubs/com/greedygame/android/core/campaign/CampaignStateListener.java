package com.greedygame.android.core.campaign;

/**
 * STAND-IN for the ad vendor's campaign state callback (its library is not served): hears when a
 * campaign becomes available, when none is, and errors.
 */
public interface CampaignStateListener {
    void onAvailable(String campaignId);

    void onUnavailable();

    void onError(String message);
}
