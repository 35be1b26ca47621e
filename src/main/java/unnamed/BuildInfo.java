package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Device facts for the SDK; here the device's location, asked of Play services first and, when
 * that fails, of the device's own location service (see {@link LocationFallbackListener}).
 */
public class BuildInfo {
    public final Context context;

    public BuildInfo(Context context) {
        this.context = context;
    }

    public void getLocation(LocationCallback callback) {
        new PlayServicesLocationProvider(context).fetchLocation(callback, new LocationFallbackListener(this, callback));
    }

    public LocationManager getService(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers the newest last known location of the enabled providers; null without a service or
     * a fix.
     */
    public void fetchLocation(LocationManager manager, LocationCallback callback) {
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        callback.onLocation(newest);
    }

    public interface LocationCallback {
        void onLocation(Location location);
    }
}
