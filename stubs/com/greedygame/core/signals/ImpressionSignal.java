package com.greedygame.core.signals;

import unnamed.SignalBody;

/**
 * STAND-IN for the ad SDK's impression signal (the SDK is not served anywhere): an "impression"
 * of a unit's ad, now.
 */
public class ImpressionSignal extends SignalBody {
    public final String unitId;

    public ImpressionSignal(String sessionId, String campaignId, String unitId) {
        super(System.currentTimeMillis(), sessionId, "impression", campaignId);
        this.unitId = unitId;
    }
}
