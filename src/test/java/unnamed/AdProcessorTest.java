/*
 * Feeds canned bid responses to a processor for unit u1 and records what its provider callback
 * hears as one comma-joined string. Each bid() call clears the record and executes a single
 * network call with the processor as its receiver. The events are read right after execute
 * returns, so the string holds only that bid's events. The tests cover which ads in a mixed
 * response become ready and in which fill mode, how empty or failing answers end, and that destroy
 * empties the processor's queue.
 */
package unnamed;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.models.BidModel;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.BidResponse;
import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdProcessorTest {
    /**
     * Filled by the callbacks below and read by bid(); each entry is one callback, in arrival
     * order.
     */
    private final List<String> events = new ArrayList<>();
    private AppConfig config;
    private AdProcessor processor;

    @Before
    public void setUp() {
        AdServer.reset();
        config = new AppConfig.Builder(RuntimeEnvironment.getApplication()).withAppId("app").build();
        GreedyGameAds.a(config, null);
        processor = new AdProcessor(config, new UnitConfig("u1", null), new ProviderCallback() {
            public void onAdReady(UnitConfig unit, AdWrapper wrapper) {
                events.add("ready " + wrapper.ad.getSessionId() + " " + wrapper.fillMode);
            }

            public void onInitFailed(UnitConfig unit, String error) {
                events.add(error);
            }

            public void onComplete(UnitConfig unit) {
                events.add("complete");
            }
        }, new MediatedAdsEventListener() {
            public void onAdLoaded(Ad ad) {
            }

            public void onAdLoadFailed(Ad ad, String error) {
            }
        });
    }

    private String bid() {
        events.clear();
        new NetworkCall<>("bid", new NetworkRequest<>(new BidModel("u1", "app"), BidModel.class), BidResponse.class).execute(processor);
        return String.join(", ", events);
    }

    /**
     * Builds one ad in a lenient JSON style, with single quotes and unquoted keys, and leaves it
     * unclosed so the caller can append fields first; for example ad("s1","c1","admob","sdk") +
     * "}" is a complete ad with that partner and fill type.
     */
    private static String ad(String session, String campaign, String partner, String fill) {
        return "{session_id:'" + session + "',campaign_id:'" + campaign + "',partner:{name:'" + partner + "',fill_type:'" + fill + "'}";
    }

    @Test
    public void bidResponsePreparesEachAdByItsType() {
        config.getMonetizationConfig().facebookEnabled = false;
        AdServer.answer("http://cdn/i.png", 200, "PNG");
        AdServer.answer("admob", 200, "ok");
        AdServer.answer("bid", 200, "{manual_fill:true,ads:["
                + ad("s1", "c1", "s2s", "s2s") + ",native_meta:{icon:'http://cdn/i.png'}},"
                + "{session_id:'s2',campaign_id:'c2'},"
                + ad("s3", "c3", "admob", "sdk") + "}," + ad("s4", "c4", "fan", "sdk") + "},"
                + ad("s5", "c5", "mopub", "sdk") + "}," + ad("s6", "c6", "s2s_interstitial", "s2s") + "},"
                + ad("s7", "", "admob", "sdk") + "}," + ad("s8", "c8", "xyz", "sdk") + "},"
                + ad("s9", "c9", "admob", "error") + "}]}");

        // Of the nine ads, only s1 (s2s with an icon) and s3 (partner admob, fill sdk) become
        // ready, both MANUAL because the response sets manual_fill; s2 without a partner, s7 with
        // an empty campaign id and s9 with fill type error raise no ready event, and complete
        // comes once at the end.
        assertEquals("ready s1 MANUAL, ready s3 MANUAL, complete", bid());
        List<String> targets = new ArrayList<>();
        for (AdServer.Request request : AdServer.requests()) {
            targets.add(request.target + " " + request.params.get("session_id"));
        }
        // The recorded traffic is the bid, the icon download and one admob request tagged with
        // s3's session id, so no other ad caused a request.
        assertEquals("[bid null, http://cdn/i.png null, admob s3]", targets.toString());
        // The icon is stored in a folder named after the ad's campaign id, keeping the file name
        // from its URL.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "greedygame/c1/i.png").isFile());
    }

    @Test
    public void emptyOrFailedBidsEndAsTheCodeSays() {
        // A 204, an empty 200 body, a 500 and no answer at all each end with this message, an
        // empty ads array has its own message, and every bid ends with complete.
        String invalid = "Init Failed due to invalid response or no content, complete";
        AdServer.answer("bid", 204, "");
        assertEquals(invalid, bid());
        AdServer.answer("bid", 200, "");
        assertEquals(invalid, bid());
        AdServer.answer("bid", 200, "{ads:[]}");
        assertEquals("No valid ads where available to serve, complete", bid());
        AdServer.answer("bid", 200, "{}");
        assertEquals("complete", bid());
        AdServer.answer("bid", 500, "down");
        assertEquals(invalid, bid());
        // After reset there is no answer for bid at all, which ends the same way as an error
        // status.
        AdServer.reset();
        assertEquals(invalid, bid());
    }

    @Test
    public void autoFillBrandAdAndDestroy() {
        AdServer.answer("admob", 200, "ok");
        AdServer.answer("bid", 200, "{ads:[" + ad("s1", "c1", "admob", "sdk") + "},"
                + ad("s2", "c2", "brand", "brand") + "}," + ad("s3", "c3", "admob", "sdk") + "}]}");

        // Without manual_fill the first ad is ready in AUTO mode and is the only event heard,
        // while one ad is left in the queue.
        assertEquals("ready s1 AUTO", bid());
        assertEquals(1, processor.adQueue.size());
        // Destroying the SDK reaches this processor: it empties the queue and drops the stored bid
        // response.
        GreedyGameAds.destroy();
        assertTrue(processor.adQueue.isEmpty());
        assertNull(processor.bidResponse);
    }
}
