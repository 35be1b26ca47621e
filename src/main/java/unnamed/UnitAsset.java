package unnamed;

import com.greedygame.core.adview.modals.UnitConfig;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One ad unit of a campaign, from an object of its "units": the unit id, the url of its asset
 * ("url", may be missing), the frame its click opens ("frame") and, once downloaded, the asset's
 * local path.
 */
public class UnitAsset {
    public Info info;
    public UnitConfig config;
    public String path;

    public UnitAsset(JSONObject unit) {
        URL url = null;
        try {
            url = new URL(unit.optString("url"));
        } catch (MalformedURLException e) {
            // no asset url: nothing to download for this unit
        }
        info = new Info(unit.optString("unit_id"), url);
        config = new UnitConfig(info.unitId, FrameConfiguration.from(unit.optJSONObject("frame")));
    }

    public Info getInfo() {
        return info;
    }

    public UnitConfig getConfig() {
        return config;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public static class Info {
        public final String unitId;
        public final URL url;

        public Info(String unitId, URL url) {
            this.unitId = unitId;
            this.url = url;
        }

        public String getUnitId() {
            return unitId;
        }

        public URL getUrl() {
            return url;
        }
    }
}
