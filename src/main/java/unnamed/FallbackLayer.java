package unnamed;

import org.json.JSONObject;

/**
 * A layer drawn in place of the layer whose target id equals its fallback target id, read from its
 * json. It is valid when it is a valid layer and has a fallback target id.
 */
public class FallbackLayer extends Layer {
    public int fallbackTargetId;

    public FallbackLayer(JSONObject json) {
        super(json);
        fallbackTargetId = json.optInt("fallback_target_id", -1);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && fallbackTargetId >= 0;
    }

    public int getFallbackTargetId() {
        return fallbackTargetId;
    }
}
