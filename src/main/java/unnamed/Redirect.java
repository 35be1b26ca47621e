package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A partner ad's creative and destination, from the partner's "redirect" object: image and icon
 * urls, the click url and the tracker urls pinged on a click. Missing urls are empty.
 */
public class Redirect {
    public String imageUrl;
    public String iconUrl;
    public String clickUrl;
    public Trackers trackers = new Trackers();

    public Redirect(JSONObject redirect) {
        if (redirect == null) {
            redirect = new JSONObject();
        }
        imageUrl = redirect.optString("image");
        iconUrl = redirect.optString("icon");
        clickUrl = redirect.optString("click");
        JSONArray urls = redirect.optJSONArray("trackers");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                trackers.urls.add(urls.optString(i));
            }
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Trackers getTrackers() {
        return trackers;
    }

    public static class Trackers {
        public final List<String> urls = new ArrayList<>();

        public List<String> getUrls() {
            return urls;
        }
    }
}
