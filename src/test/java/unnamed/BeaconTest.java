/*
 * Checks how beacons repeat, stop, expire and resume, both inside a campaign's init answer and
 * when built directly from JSON. It counts requests sent to each beacon URL after advancing the
 * looper clock.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.SdkTestSupport.*;

import com.greedygame.server.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void campaignBeaconPingsEachUrlRepeatCountPlusOneTimes() {
        String json = campaign("c_1", "{\"name\":\"basic\"}", "u1");
        // Strips the campaign JSON's closing brace so a beacons array can be added at its top
        // level.
        AdServer.answer(INIT, 200, json.substring(0, json.length() - 1)
                + ",\"beacons\":[{\"tick\":1000,\"repeat_count\":2,\"url\":[\"https://b.test/1\",\"https://b.test/2\"]}]}");
        AdServer.answer("https://cdn.test/u1.png", 200, "one");
        new SdkTestSupport().start(options("u1"));
        idleFor(10000);
        // A repeat_count of 2 yields three pings per URL, the first plus two repeats, one tick of
        // 1000 ms apart, well inside the 10 s idled.
        assertEquals(3, sent("https://b.test/1").size());
        assertEquals(3, sent("https://b.test/2").size());
    }

    @Test
    public void beaconStopsWhenCancelledOrExpiredAndWaitsWhilePaused() throws Exception {
        Beacon cancelled = new Beacon(new JSONObject("{\"repeat_count\":5,\"url\":[\"https://b.test/c\"]}"));
        cancelled.start();
        idleFor(1500);
        cancelled.cancel();
        idleFor(10000);
        // Cancelling after one ping stops all later ones, even across ten more seconds.
        assertEquals(1, sent("https://b.test/c").size());

        Beacon expired = new Beacon(new JSONObject("{\"expiry\":0,\"url\":[\"https://b.test/e\"]}"));
        // The 5 ms sleep puts the zero expiry in the past before start, so the beacon expires
        // without a single ping.
        Thread.sleep(5);
        expired.start();
        idleFor(5000);
        assertEquals(Beacon.State.EXPIRED, expired.state);
        assertTrue(sent("https://b.test/e").isEmpty());

        Beacon paused = new Beacon(new JSONObject("{\"tick\":2000,\"url\":[\"https://b.test/p\"]}"));
        paused.start();
        idle();
        paused.pause();
        idleFor(10000);
        // While paused no ping goes out however long the clock runs; starting again sends the one
        // pending ping within a tick and completes.
        assertTrue(sent("https://b.test/p").isEmpty());
        paused.start();
        idleFor(3000);
        assertEquals(1, sent("https://b.test/p").size());
        assertEquals(Beacon.State.COMPLETE, paused.state);

        // Built from an empty object, a beacon is CANCELLED from the start.
        assertEquals(Beacon.State.CANCELLED, new Beacon(new JSONObject()).state);
    }
}
