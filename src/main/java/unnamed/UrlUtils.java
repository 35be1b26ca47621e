package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Url helpers: the ad servers' endpoint urls, and telling and opening the urls that leave the app.
 */
public final class UrlUtils {
    /**
     * Base of the ad servers' urls (their stand-in answers every request in process).
     */
    public static final String BASE_URL = "https://ads.example.com/";

    private UrlUtils() {
    }

    public static Uri buildUrl(UrlType type) {
        return Uri.parse(BASE_URL + type.path);
    }

    /**
     * A url is external when it is not a web page (http or https), e.g. a market:// link: it is
     * opened by another app rather than inside the SDK.
     */
    public static boolean isExternalUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
    }

    public static void openExternalUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The url without its query and fragment, so pages that differ only there share a key.
     */
    public static String getUrlKey(String url) throws URISyntaxException {
        URI uri = new URI(url);
        return uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
    }
}
