package com.greedygame.core.network.model.responses;

import com.greedygame.core.models.NativeMediatedAsset;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for one ad of the ad SDK's bid response (the SDK is not served anywhere), read from
 * its JSON: session and campaign ids, partner, flag, native assets, metadata and click trackers.
 * An ad without a partner is not valid.
 */
public class Ad {
    private final String sessionId;
    private final String campaignId;
    private final Partner partner;
    private final String adFlag;
    private final NativeMediatedAsset nativeMediatedAsset;
    private final JSONObject metadata;
    private final List<String> clickTrackers = new ArrayList<>();

    public Ad(JSONObject json) {
        sessionId = json.optString("session_id", null);
        campaignId = json.optString("campaign_id", null);
        JSONObject partnerJson = json.optJSONObject("partner");
        partner = partnerJson == null ? null : new Partner(partnerJson);
        adFlag = json.optString("ad_flag", null);
        JSONObject asset = json.optJSONObject("native_meta");
        nativeMediatedAsset = new NativeMediatedAsset(asset == null ? new JSONObject() : asset);
        metadata = json.optJSONObject("metadata");
        JSONArray trackers = json.optJSONArray("click_trackers");
        for (int i = 0; trackers != null && i < trackers.length(); i++) {
            clickTrackers.add(trackers.optString(i));
        }
    }

    public boolean isValid() {
        return partner != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public Partner getPartner() {
        return partner;
    }

    public String getAdFlag() {
        return adFlag;
    }

    public NativeMediatedAsset getNativeMediatedAsset() {
        return nativeMediatedAsset;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }
}
