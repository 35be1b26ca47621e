package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores string key/value params.
 */
public class ParamStore {

    /**
     * Holds the parameters data
     */
    public HashMap<String, String> params;

    /**
     * Creates a new instance of Param Store.
     */
    public ParamStore() {
        params = new HashMap<>();
    }

    /**
     * Get the HashMap containing all the params
     *
     * @return {@link HashMap<String, String>}
     */
    public HashMap<String, String> getParams() {
        // Returns the live map, so changes made through it affect this store.
        return params;
    }

    /**
     * Clear all the params in the store.
     */
    public void clear() {
        params.clear();
    }

    /**
     * Add a param if both key and value are non-empty.
     *
     * @param key   {@link String} to be added
     * @param value {@link String} to be added
     */
    public void put(String key, String value) {
        // A null or empty key or value is ignored, so a key cannot be cleared by putting an empty
        // value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    /**
     * Copies without the emptiness check. Keys already present are overwritten, and a null source
     * is ignored.
     */
    public void putAll(ParamStore params) {
        if (params == null) return;
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            this.params.put(entry.getKey(), entry.getValue());
        }

    }
}
