package com.greedygame.core.models;

/**
 * STAND-IN for the ad SDK's monetization settings (the SDK is not served anywhere): which partner
 * networks may fill this app's ads. Every partner is enabled until a caller turns it off.
 */
public class MonetizationConfig {
    public boolean admobEnabled = true;
    public boolean facebookEnabled = true;
    public boolean mopubEnabled = true;

    public boolean isAdmobEnabled() {
        return admobEnabled;
    }

    public boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public boolean isMopubEnabled() {
        return mopubEnabled;
    }
}
