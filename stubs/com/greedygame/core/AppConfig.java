package com.greedygame.core;

import android.content.Context;

import com.greedygame.core.models.AdConfig;
import com.greedygame.core.models.MonetizationConfig;

/**
 * STAND-IN for the ad SDK's configuration (the SDK is not served anywhere): the app id and the
 * context it was built with, which partner networks may fill its ads, and the ad settings.
 */
public class AppConfig {
    private final Context context;
    private final String appId;
    private final MonetizationConfig monetizationConfig = new MonetizationConfig();
    private final AdConfig adConfig;

    AppConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.adConfig = new AdConfig(builder.appId);
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public MonetizationConfig getMonetizationConfig() {
        return monetizationConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public static class Builder {
        private final Context context;
        private String appId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
