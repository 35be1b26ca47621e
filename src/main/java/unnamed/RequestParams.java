package unnamed;

import java.util.LinkedHashMap;

/**
 * The params of a request in the order they were put; a number goes as its decimal text and a
 * later value replaces an earlier one of the same name.
 */
public class RequestParams {
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, long value) {
        put(key, Long.toString(value));
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
