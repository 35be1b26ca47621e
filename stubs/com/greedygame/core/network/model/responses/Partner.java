package com.greedygame.core.network.model.responses;

import com.greedygame.core.mediation.FillType;

import org.json.JSONObject;

/**
 * STAND-IN for the ad SDK's partner of an ad (the SDK is not served anywhere): its name and fill
 * type, read from the ad's JSON.
 */
public class Partner {
    private final String name;
    private final FillType fillType;

    public Partner(JSONObject json) {
        name = json.optString("name", null);
        fillType = FillType.fromName(json.optString("fill_type"));
    }

    public String getName() {
        return name;
    }

    public FillType getFillType() {
        return fillType;
    }
}
