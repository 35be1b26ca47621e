package com.greedygame.core;

import android.content.Context;

/**
 * STAND-IN for the ad SDK's configuration (the SDK is not served anywhere): the app id and the
 * context it was built with.
 */
public class AppConfig {
    private final Context context;
    private final String appId;

    AppConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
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
