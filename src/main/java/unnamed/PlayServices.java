package unnamed;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Tells whether Google Play services is installed in at least the version the bundled play
 * services library needs.
 */
public final class PlayServices {
    private PlayServices() {
    }

    public static boolean isAvailable(Context context) {
        return GoogleApiAvailabilityLight.getInstance().getApkVersion(context)
                >= GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }
}
