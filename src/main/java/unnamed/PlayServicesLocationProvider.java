package unnamed;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

/**
 * Gets the device's last location from Play services' fused location client, and tells the
 * listener when Play services has none or may not give it.
 */
public final class PlayServicesLocationProvider {
    public final Context context;

    public PlayServicesLocationProvider(Context context) {
        this.context = context;
    }

    public void fetchLocation(BuildInfo.LocationCallback callback, LocationListener listener) {
        Location location;
        try {
            location = new FusedLocationProviderClient(context).getLastLocation();
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            listener.onLocationFailed();
        } else {
            callback.onLocation(location);
        }
    }

    public interface LocationListener {
        /**
         * Play services gave no location.
         */
        void onLocationFailed();
    }
}
