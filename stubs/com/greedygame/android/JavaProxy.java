package com.greedygame.android;

/**
 * STAND-IN for the ad vendor's bridge to a game engine's native code (its library is not served):
 * the native side is not linked here, so each call throws UnsatisfiedLinkError, which the callers
 * catch.
 */
public final class JavaProxy {
    private JavaProxy() {
    }

    public static native void onAvailable(String campaignId);

    public static native void onUnavailable();

    public static native void onError(String message);
}
