/*
 * Reads left, right, top and bottom padding in dp from a JSON object, with 0 for a missing key and
 * all four left at 0 for a null object. Each getter converts its value to pixels through
 * DisplayHelper with a threshold of 2.0 and the TemplatesManager context, on every call.
 */
package unnamed;

import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.imageprocessing.TemplatesManager;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Model holding the padding values read from a json object.
 *
 */

public class Padding {

    public float left;
    public float right;
    public float top;
    public float bottom;

    public Padding(JSONObject paddingObject) {
        if (paddingObject == null) {
            Logger.d("Padding", "No padding available in the json");
        } else {
            // BigDecimal.valueOf goes through the double's decimal string before the value is
            // narrowed to float.
            left       = BigDecimal.valueOf(paddingObject.optDouble("left", 0.0)).floatValue();
            right      = BigDecimal.valueOf(paddingObject.optDouble("right", 0.0)).floatValue();
            top        = BigDecimal.valueOf(paddingObject.optDouble("top", 0.0)).floatValue();
            bottom     = BigDecimal.valueOf(paddingObject.optDouble("bottom", 0.0)).floatValue();

        }

    }

    /**
     * Returns pixels, not the stored dp value.
     */
    public float getLeft() {
        return DisplayHelper.dpToPxWithThreshold(TemplatesManager.getContext(), left, 2.0f);
    }

    public float getRight() {
        return DisplayHelper.dpToPxWithThreshold(TemplatesManager.getContext(), right, 2.0f);
    }

    public float getTop() {
        return DisplayHelper.dpToPxWithThreshold(TemplatesManager.getContext(), top, 2.0f);

    }

    public float getBottom() {
        return DisplayHelper.dpToPxWithThreshold(TemplatesManager.getContext(), bottom, 2.0f);

    }
}
