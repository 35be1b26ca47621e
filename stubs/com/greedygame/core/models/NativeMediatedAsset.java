package com.greedygame.core.models;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * STAND-IN for the ad SDK's native ad assets (the SDK is not served anywhere): the icon and image
 * urls of one ad, read from its JSON, and the ad's metadata. It is valid with an icon or an
 * image to show.
 */
public class NativeMediatedAsset {
    private final String icon;
    private final String image;
    private JSONObject metadata;

    public NativeMediatedAsset(JSONObject json) {
        icon = json.optString("icon");
        image = json.optString("image");
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(icon) || !TextUtils.isEmpty(image);
    }
}
