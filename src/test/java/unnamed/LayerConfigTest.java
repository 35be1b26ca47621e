/*
 * Checks how LayerConfig reads a JSON object with layers and fallback_layers arrays, and how
 * Padding turns JSON sides into pixels. The tests build configs from short JSON strings through
 * config and fb. They then assert on validity, on the kept lists and on fallback lookup by target
 * id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.greedygame.android.imageprocessing.TemplatesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LayerConfigTest {
    /**
     * Both are complete layers, each with a type and a target_id; the second test puts an
     * incomplete layer between them.
     */
    private static final String A = "{type:'text',target_id:1}", B = "{type:'image',target_id:2}";

    private static LayerConfig config(String json) throws Exception {
        return new LayerConfig(new JSONObject(json));
    }

    /**
     * Every rule has the fixed target_id 9 and points at another layer through fallback_target_id,
     * so fb("image", 1) is the rule for the layer with target_id 1.
     */
    private static String fb(String type, int fallbackTargetId) {
        return "{type:'" + type + "',target_id:9,fallback_target_id:" + fallbackTargetId + "}";
    }

    @Test
    public void keepsValidLayersAndFindsMatchingFallback() throws Exception {
        LayerConfig c = config("{layers:[" + A + "," + B + "],fallback_layers:["
                + fb("text", 2) + "," + fb("image", 1) + "]}");

        assertTrue(c.isValid());
        assertEquals(2, c.getLayers().size());
        // Lookup pairs a layer with the rule whose fallback_target_id equals its target_id: layer
        // 0 has target 1, so it matches fallback 1, fb("image", 1).
        assertSame(c.getFallbackLayers().get(1), c.findMatchingFallback(c.getLayers().get(0)));
        assertSame(c.getFallbackLayers().get(0), c.findMatchingFallback(c.getLayers().get(1)));
        // No rule points at target 3, so the lookup gives null rather than any other rule.
        assertNull(c.findMatchingFallback(new Layer(new JSONObject("{type:'text',target_id:3}"))));
    }

    @Test
    public void invalidLayerDropsAllAndFallbackRules() throws Exception {
        LayerConfig c = config("{layers:[" + A + ",{type:'text'}," + B + "],fallback_layers:["
                + fb("a", 1) + ",{target_id:7,fallback_target_id:2}," + fb("c", 3) + ",'x'," + fb("d", 4) + "]}");

        // One layer without a target_id empties the whole list, not just itself, and that is what
        // makes isValid false.
        assertTrue(c.getLayers().isEmpty());
        assertFalse(c.isValid());
        // Of the five fallback entries, which include a rule with no type and a bare string, only
        // the rule with fallback_target_id 3 is expected to remain.
        assertEquals(1, c.getFallbackLayers().size());
        assertEquals(3, c.getFallbackLayers().get(0).getFallbackTargetId());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void paddingReadsSidesInPixels() throws Exception {
        // Padding converts through TemplatesManager, so it must be initialised with a context
        // first.
        TemplatesManager.init(RuntimeEnvironment.getApplication());
        // At xhdpi the density is 2, so 4 becomes 8 and 2.5 becomes 5, and the absent right and
        // bottom sides read as 0.
        Padding p = new Padding(new JSONObject("{left:4,top:2.5}"));

        assertEquals(8f, p.getLeft(), 0.001f);
        assertEquals(5f, p.getTop(), 0.001f);
        assertEquals(0f, p.getRight(), 0.001f);
        assertEquals(0f, p.getBottom(), 0.001f);
    }
}
