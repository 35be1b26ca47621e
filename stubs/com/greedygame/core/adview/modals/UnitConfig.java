package com.greedygame.core.adview.modals;

import unnamed.FrameConfiguration;

/**
 * STAND-IN for the ad SDK's ad unit settings (the SDK is not served anywhere): the unit's id and
 * the frame its click opens, if any.
 */
public class UnitConfig {
    private final String unitId;
    private final FrameConfiguration frameConfiguration;

    public UnitConfig(String unitId, FrameConfiguration frameConfiguration) {
        this.unitId = unitId;
        this.frameConfiguration = frameConfiguration;
    }

    public String getUnitId() {
        return unitId;
    }

    public FrameConfiguration getFrameConfiguration() {
        return frameConfiguration;
    }
}
