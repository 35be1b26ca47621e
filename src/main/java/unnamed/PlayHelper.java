package unnamed;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * The version of the Google Play services client library the app was built with.
 */
public final class PlayHelper {
    public static final int playServicesVersion = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private PlayHelper() {
    }
}
