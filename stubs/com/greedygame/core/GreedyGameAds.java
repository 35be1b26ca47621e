package com.greedygame.core;

import unnamed.ProcessorListener;

/**
 * STAND-IN for the ad SDK's entry point (the SDK is not served anywhere). Starting it keeps the
 * configuration, whose app id goes with every ad request to the ad-server stand-in, and reports
 * the start as finished.
 */
public final class GreedyGameAds {
    private static AppConfig appConfig;

    private GreedyGameAds() {
    }

    public static void a(AppConfig config, ProcessorListener listener) {
        appConfig = config;
        if (listener != null) {
            listener.onStarted();
            listener.onFinished();
        }
    }

    public static String appId() {
        return appConfig == null ? null : appConfig.getAppId();
    }
}
