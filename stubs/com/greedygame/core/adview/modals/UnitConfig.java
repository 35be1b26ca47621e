package com.greedygame.core.adview.modals;

/**
 * STAND-IN for the ad SDK's ad unit settings (the SDK is not served anywhere): the unit's id.
 */
public class UnitConfig {
    private final String unitId;

    public UnitConfig(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
