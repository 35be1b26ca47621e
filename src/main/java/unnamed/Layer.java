package unnamed;

import org.json.JSONObject;

/**
 * One layer of a template, read from its json: what it draws (type) and the id of the element it
 * targets. It is valid only when it has both.
 */
public class Layer {
    public String type;
    public int targetId;

    public Layer(JSONObject json) {
        type = json.optString("type", null);
        targetId = json.optInt("target_id", -1);
    }

    public boolean isValid() {
        return type != null && !type.isEmpty() && targetId >= 0;
    }

    public int getTargetId() {
        return targetId;
    }
}
