/*
 * Checks that BuildInfo.getLocation calls its listener exactly once. The listener gets the last
 * known GPS location placed on the shadow LocationManager, or null when reading system services
 * throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationFallbackListenerTest {
    /**
     * Holds each value the listener receives, so the size checks catch a callback that is missing
     * or sent twice.
     */
    private final List<Location> delivered = new ArrayList<>();

    @Test
    public void playServicesFailureFetchesDeviceLocation() {
        Application app = RuntimeEnvironment.getApplication();
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setTime(1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        // The listener gets the exact Location object seeded on the shadow, shown by assertSame
        // below.
        new BuildInfo(app).getLocation(delivered::add);

        assertEquals(1, delivered.size());
        assertSame(gps, delivered.get(0));
    }

    @Test
    public void crashInDeviceApisDeliversNull() {
        // Every system-service lookup throws a SecurityException, as a missing location permission
        // would, so no device API can be reached.
        Context denied = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                throw new SecurityException("no location permission");
            }
        };

        new BuildInfo(denied).getLocation(delivered::add);

        assertEquals(1, delivered.size());
        assertNull(delivered.get(0));
    }
}
