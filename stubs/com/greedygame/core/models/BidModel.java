package com.greedygame.core.models;

/**
 * STAND-IN for the ad SDK's bid request body (the SDK is not served anywhere): the unit asked for
 * and the app asking.
 */
public class BidModel {
    public final String unitId;
    public final String appId;

    public BidModel(String unitId, String appId) {
        this.unitId = unitId;
        this.appId = appId;
    }
}
