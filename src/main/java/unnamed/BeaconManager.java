package unnamed;

import com.greedygame.android.commons.utilities.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the active campaign's beacons: start replaces the running ones with one Beacon per config
 * object, stop cancels them. As a lifecycle listener it pauses them while the app is in the
 * background and resumes them when it comes back.
 */
public class BeaconManager implements ActivityLifecycleHelper.LifecycleListener {
    public final List<Beacon> beacons = new ArrayList<>();

    public synchronized void start(JSONArray configs) {
        stop();
        for (int i = 0; i < configs.length(); i++) {
            JSONObject config = configs.optJSONObject(i);
            if (config != null) {
                Beacon beacon = new Beacon(config);
                beacons.add(beacon);
                beacon.start();
            }
        }
        Logger.d("BcnMngr", beacons.size() + " beacons started");
    }

    public synchronized void stop() {
        for (Beacon beacon : beacons) {
            beacon.cancel();
        }
        beacons.clear();
    }

    @Override
    public synchronized void onPaused() {
        for (Beacon beacon : beacons) {
            beacon.pause();
        }
    }

    @Override
    public synchronized void onResumed() {
        for (Beacon beacon : beacons) {
            beacon.start();
        }
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onDestroyed() {
    }
}
