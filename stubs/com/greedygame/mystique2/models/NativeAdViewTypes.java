package com.greedygame.mystique2.models;

/**
 * STAND-IN for the ad SDK's native ad view types (the SDK is not served anywhere): the tag value
 * that marks a layout's media view.
 */
public enum NativeAdViewTypes {
    MEDIA_VIEW("media_view");

    private final String value;

    NativeAdViewTypes(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
