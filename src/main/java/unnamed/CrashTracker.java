package unnamed;

import android.content.Context;
import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;

/**
 * Sends crash reports to the ad servers (here their stand-in), each naming the app it came from;
 * init gives it the application context for that.
 */
public final class CrashTracker {
    public static final CrashTracker instance = new CrashTracker();

    public Context context;

    public static CrashTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * directory, when given, is the folder of the campaign the crash happened with.
     */
    public void report(String message, boolean handled, String tag, Object directory) {
        Uri.Builder url = UrlUtils.buildUrl(UrlType.CRASH).buildUpon()
                .appendQueryParameter("message", message)
                .appendQueryParameter("handled", handled ? "1" : "0")
                .appendQueryParameter("tag", tag)
                .appendQueryParameter("sdk_version", SdkManager.getVersionInfo().getVersion());
        if (context != null) url.appendQueryParameter("bundle", context.getPackageName());
        if (directory != null) url.appendQueryParameter("directory", directory.toString());
        final Uri crashUrl = url.build();
        new BaseRequest() {
            @Override
            public Uri getUrl() {
                return crashUrl;
            }

            @Override
            public void onResponse(byte[] data) {
                Logger.d("CrshTrckr", "Crash reported");
            }

            @Override
            public void onError(RetryException error) {
                Logger.d("CrshTrckr", "[ERROR] Crash not reported: " + error.getMessage());
            }
        }.execute();
    }
}
