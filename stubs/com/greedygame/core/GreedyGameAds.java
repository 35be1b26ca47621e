package com.greedygame.core;

import com.greedygame.server.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DestroyListener;
import unnamed.ProcessorListener;
import unnamed.SDKHelper;

/**
 * STAND-IN for the ad SDK's entry point (the SDK is not served anywhere). Starting it keeps the
 * configuration, whose app id goes with every ad request to the ad-server stand-in, sets the SDK's
 * storage folder in the app's files, and reports the start as finished. destroy() tells every
 * registered DestroyListener.
 */
public final class GreedyGameAds {
    public static final Companion Companion = new Companion();
    private static AppConfig appConfig;

    private GreedyGameAds() {
    }

    public static void a(AppConfig config, ProcessorListener listener) {
        appConfig = config;
        SDKHelper.Holder.INSTANCE.storageBasePath = new File(config.getContext().getFilesDir(), "greedygame");
        if (listener != null) {
            listener.onStarted();
            listener.onFinished();
        }
    }

    private static String appId() {
        return appConfig == null ? null : appConfig.getAppId();
    }

    /**
     * Asks the ad-server stand-in for an ad of the unit; null or a status other than 200 is no fill.
     */
    public static AdServer.Answer requestAd(String unitId) {
        Map<String, String> params = new HashMap<>();
        params.put("unit_id", unitId);
        params.put("app_id", appId());
        AdServer.Answer answer = AdServer.send("ad", params, Collections.<String, String>emptyMap(), null);
        return answer == null || answer.code != 200 ? null : answer;
    }

    public static void destroy() {
        for (DestroyListener listener : new ArrayList<>(Companion.destroyListeners)) {
            listener.onDestroy();
        }
        Companion.destroyListeners.clear();
    }

    public static final class Companion {
        private final List<DestroyListener> destroyListeners = new ArrayList<>();

        public void addDestroyListener$greedygame_release(DestroyListener listener) {
            destroyListeners.add(listener);
        }
    }
}
