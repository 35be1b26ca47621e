package unnamed;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;

/**
 * What a unit's click opens: a frame of a type with its url, from the unit's "frame" object
 * ({"type": "web", "url": ...}).
 */
public class FrameConfiguration implements Serializable {
    public final FrameType type;
    public final String url;

    public FrameConfiguration(FrameType type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * null when the object is missing or its type is not a known one.
     */
    public static FrameConfiguration from(JSONObject frame) {
        if (frame == null) {
            return null;
        }
        try {
            FrameType type = FrameType.valueOf(frame.optString("type").toUpperCase(Locale.US));
            return new FrameConfiguration(type, frame.optString("url"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public FrameType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public enum FrameType {
        WEB,
        VIDEO
    }
}
