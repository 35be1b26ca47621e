package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign made from the init response, a JSON object:
 * {"campaign_id", "session_id", "units": [...], "partner": {...}, "beacons": [...]}. A response
 * that is not such an object (e.g. the empty text of a failed init) gives a campaign with empty
 * ids, no units, no partner and no beacons.
 */
public class Campaign {
    public String campaignId = "";
    public String sessionId = "";
    public List<UnitAsset> units = new ArrayList<>();
    public MediationCampaign campaignAd;
    public JSONArray beacons;
    public boolean parsed;

    public Campaign(String response) {
        try {
            JSONObject json = new JSONObject(response);
            campaignId = json.optString("campaign_id");
            sessionId = json.optString("session_id");
            JSONArray unitList = json.optJSONArray("units");
            for (int i = 0; unitList != null && i < unitList.length(); i++) {
                units.add(new UnitAsset(unitList.getJSONObject(i)));
            }
            JSONObject partner = json.optJSONObject("partner");
            campaignAd = partner == null ? null : new MediationCampaign(partner);
            beacons = json.optJSONArray("beacons");
            parsed = true;
        } catch (JSONException e) {
            units.clear();
        }
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<UnitAsset> getUnits() {
        return units;
    }

    public void setUnits(List<UnitAsset> units) {
        this.units = units;
    }

    public UnitAsset getUnit(String unitId) {
        for (UnitAsset unit : units) {
            if (unit.getInfo().getUnitId().equals(unitId)) {
                return unit;
            }
        }
        return null;
    }

    public MediationCampaign getCampaignAd() {
        return campaignAd;
    }

    /**
     * Units with an asset url.
     */
    public int getFilledCount() {
        int filled = 0;
        for (UnitAsset unit : units) {
            if (unit.getInfo().getUrl() != null) filled++;
        }
        return filled;
    }

    public int getNotFilledCount() {
        return units.size() - getFilledCount();
    }

    public JSONArray getBeacons() {
        return beacons;
    }

    /**
     * The id up to its last "_": the versions of one campaign ("spring_1", "spring_2") share it.
     */
    public String getCampaignPrefix() {
        int end = campaignId.lastIndexOf('_');
        return end < 0 ? campaignId : campaignId.substring(0, end + 1);
    }

    /**
     * The campaign's folder under the downloader's directory.
     */
    public String getDirectory() {
        return campaignId;
    }

    /**
     * The response parsed and every unit has an id.
     */
    public boolean isValid() {
        if (!parsed) return false;
        for (UnitAsset unit : units) {
            if (TextUtils.isEmpty(unit.getInfo().getUnitId())) return false;
        }
        return true;
    }

    /**
     * Every unit has an asset url to download.
     */
    public boolean isDownloadable() {
        return getNotFilledCount() == 0;
    }

    /**
     * The ids of the campaign's units, joined by commas.
     */
    public String getUnitId() {
        List<String> ids = new ArrayList<>();
        for (UnitAsset unit : units) {
            ids.add(unit.getInfo().getUnitId());
        }
        return TextUtils.join(",", ids);
    }
}
