package unnamed;

import android.net.Uri;

/**
 * Appends a request parameter by name with the value the SDK knows for it: ts is the current
 * time, every other one comes from the properties SdkManager prepared. A parameter without a
 * value is left out.
 */
public final class UrlParams {
    private UrlParams() {
    }

    public static Uri appendParam(Uri url, String name) {
        String value = "ts".equals(name) ? Long.toString(System.currentTimeMillis()) : SdkManager.properties.get(name);
        if (value == null) {
            return url;
        }
        return url.buildUpon().appendQueryParameter(name, value).build();
    }
}
