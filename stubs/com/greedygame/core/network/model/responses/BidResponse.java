package com.greedygame.core.network.model.responses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the ad SDK's bid response (the SDK is not served anywhere), read from its JSON:
 * whether it is a manual fill, and its ads (null when the response has no ad list).
 */
public class BidResponse {
    private final boolean manualFill;
    private final List<Ad> ads;

    public BidResponse(JSONObject json) {
        manualFill = json.optBoolean("manual_fill");
        JSONArray array = json.optJSONArray("ads");
        ads = array == null ? null : new ArrayList<Ad>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ads.add(new Ad(array.optJSONObject(i)));
        }
    }

    public boolean isManualFill() {
        return manualFill;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
