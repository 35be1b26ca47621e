package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * This class holds the list of {@link Layer} and {@link FallbackLayer}.
 * </p>
 * <p>
 * It validates all the {@link #layers} & whenever it encounters an invalid layer,
 * it drops the entire list.
 * </p>
 */
public class LayerConfig {
    public List<Layer> layers;
    public List<FallbackLayer> fallbackLayers;
    
    public LayerConfig(JSONObject json) {
        this.layers = new ArrayList<>();
        this.fallbackLayers = new ArrayList<>();
        
        // If the layers array is missing, both lists stay empty and fallback layers are never
        // read.
        JSONArray jayers = json.optJSONArray("layers");
        if (jayers == null) return;
        
        for (int i = 0; i < jayers.length(); i++) {
            JSONObject jLyr = jayers.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (jLyr == null) continue;
            
            Layer layer = new Layer(jLyr);
            
            // One invalid layer clears all layers and stops reading, so layers is either fully
            // valid or empty.
            if (layer.isValid()) {
                this.layers.add(layer);
            } else {
                // Drop the already added layers, so that invalid state is avoided
                this.layers.clear();
                break;
            }
        }
        
        JSONArray jFallbackLayers = json.optJSONArray("fallback_layers");
        if (jFallbackLayers == null) return;
        
        for (int i = 0; i < jFallbackLayers.length(); i++) {
            JSONObject jLyr = jFallbackLayers.optJSONObject(i);
            // An entry that is not an object ends parsing, and the fallbacks read so far are kept.
            if (jLyr == null) return;
            
            FallbackLayer fl = new FallbackLayer(jLyr);
            
            if (fl.isValid()) {
                this.fallbackLayers.add(fl);
            } else {
                // An invalid fallback clears the list so far, but parsing continues. For example,
                // [valid A, invalid B, valid C] leaves [C].
                this.fallbackLayers.clear();
            }
        }
        
    }
    
    public List<Layer> getLayers() {
        return layers;
    }
    
    public List<FallbackLayer> getFallbackLayers() {
        return fallbackLayers;
    }
    
    /**
     * Checks whether all the layers are valid.
     * If yes, then {@code this} is valid.
     *
     * @return true - if this is valid, else false
     */
    public boolean isValid() {
        boolean valid = true;
        
        for (Layer l : layers) {
            if (!l.isValid()) valid = false;
        }
        
        // An empty layer list never counts as valid.
        return layers.size() != 0 && valid;
    }
    
    /**
     * Finds and returns the {@link FallbackLayer} whose fallback target id matches the target id of {@code key}
     *
     * @param key - the layer with target id, of which matching fallback has to be determined
     * @return the resolved {@link FallbackLayer}; null if not found
     */
    public FallbackLayer findMatchingFallback(Layer key) {
        for (FallbackLayer fl : fallbackLayers) {
            // The first fallback with an equal target id wins. key must not be null.
            if (key.getTargetId() == fl.getFallbackTargetId()) return fl;
        }
        
        return null;
    }
}
