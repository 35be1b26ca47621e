package com.greedygame.core.models;

/**
 * STAND-IN for the ad SDK's ad settings (the SDK is not served anywhere): the app id that goes
 * with each ad load.
 */
public class AdConfig {
    private final String appId;

    public AdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
