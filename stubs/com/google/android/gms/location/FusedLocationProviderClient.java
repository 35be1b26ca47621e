package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * STAND-IN for Play services' fused location client (play-services-location is not served): gives
 * the last fix of the platform's fused provider, or null when it has none. The real client answers
 * through a Task.
 */
public class FusedLocationProviderClient {
    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
    }
}
