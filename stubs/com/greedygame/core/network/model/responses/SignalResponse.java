package com.greedygame.core.network.model.responses;

import org.json.JSONObject;

/**
 * STAND-IN for the ad server's answer to a signal (the SDK is not served anywhere): its status.
 */
public class SignalResponse {
    public final String status;

    public SignalResponse(JSONObject json) {
        status = json.optString("status");
    }
}
