/*
 * Checks SignalManager.send. Stored values become a request's params and headers, the event type
 * chooses the target, and a null event sends nothing. The fake server is cleared before each test,
 * so requests().get(0) is the request under test.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.IdentifierBase.of;

import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import unnamed.SignalManager.SignalKey;

@RunWith(RobolectricTestRunner.class)
public class SignalManagerTest {
    private final SignalManager signals = new SignalManager();

    @Before
    public void setUp() {
        AdServer.reset();
    }

    @Test
    public void sendCarriesParamsAndHeadersFromStoredValues() {
        // Init is set 5 s in the past, so the derived times are positive.
        long init = System.currentTimeMillis() - 5000;
        signals.putValue(SignalKey.INIT_TIMESTAMP, of(init));
        signals.putValue(SignalKey.CAMPAIGN_FOUND_TIMESTAMP, of(init + 1000));
        signals.putValue(SignalKey.CAMPAIGN_ID, of("c1"));
        signals.putValue(SignalKey.SESSION_ID, of("s1"));
        signals.putValue(SignalKey.PREVIOUS_SESSION_ID, of("s0"));
        signals.putValue(SignalKey.ADV_ID, of("a1"));
        signals.putValue(SignalKey.AI5, of(""));
        signals.putValue(SignalKey.GAME_ID, of("g1"));

        // A null Param and a Param with a null value are passed along with unit_id; the exact map
        // check below shows neither reaches the params.
        assertTrue(signals.send(EventType.CAMPAIGN_AVAILABLE, new Param("unit_id", of("u1")), null, new Param("x", null)));

        AdServer.Request request = AdServer.requests().get(0);
        assertEquals("campaign", request.target);
        long ts = Long.parseLong(request.params.get("ts"));
        Map<String, String> params = new HashMap<>();
        // Both times are counted back from the request's own ts: since init, and since the
        // campaign was found 1000 ms after init.
        params.put("time_since_init", "" + (ts - init));
        params.put("time_to_download", "" + (ts - init - 1000));
        params.put("unit_id", "u1");
        params.put("campaign_id", "c1");
        params.put("ts", "" + ts);
        params.put("status", "campaign_available");
        assertEquals(params, request.params);
        Map<String, String> headers = new HashMap<>();
        headers.put("last_session_id", "s0");
        headers.put("session_id", "s1");
        // The session id s1 is sent both as session_id and as random.
        headers.put("random", "s1");
        headers.put("advid", "a1");
        headers.put("game_id", "g1");
        assertEquals(headers, request.headers);
    }

    @Test
    public void uiiSignalTimesFromAvailability() {
        long available = System.currentTimeMillis() - 2000;
        signals.putValue(SignalKey.CAMPAIGN_AVAILABLE_TIMESTAMP, of(available));
        // A uii event measures time from availability; no campaign id is stored, so none is sent.
        signals.send(EventType.UII_OPEN);
        AdServer.Request request = AdServer.requests().get(0);
        assertEquals("uii", request.target);
        long ts = Long.parseLong(request.params.get("ts"));
        assertEquals("" + (ts - available), request.params.get("time_since_available"));
        assertNull(request.params.get("campaign_id"));
    }

    @Test
    public void nullEventTypeSendsNothing() {
        assertFalse(signals.send(null));
        assertTrue(AdServer.requests().isEmpty());
    }
}
