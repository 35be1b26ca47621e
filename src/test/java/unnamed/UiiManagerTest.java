/*
 * Drives the agent end to end under Robolectric to check what showUII opens for unit u1 and which
 * signals it sends. Each test scripts AdServer answers for the init call and the unit's assets,
 * then starts the agent through SdkTestSupport. After each startEventRefresh and idle() it reads
 * the activities opened, through started(), and the requests recorded, through sent().
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SdkTestSupport.*;

import android.content.Intent;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.GGFacebookActivity;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiiManagerTest {
    private final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        // UiiManager is a singleton and AdServer answers are static, so the shared reset() runs
        // before every test.
        reset();
    }

    /** Class names of the activities started since the last call, oldest first. */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        // getNextStartedActivity removes the most recent intent, so the loop drains the queue
        // newest first and each call sees only activities started since the last one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString());
        }
        Collections.reverse(names);
        return names;
    }

    @Test
    public void showUiiOpensTheWebFrameOrTheExternalClickWithSignals() {
        AdServer.answer(INIT, 200, campaign("c_1", "{\"name\":\"basic\"}", "u1"));
        AdServer.answer("https://cdn.test/u1.png", 200, "one");
        AdServer.answer("https://frames.test/u1", 200, "<p>u1</p>");
        GreedyGameAgent agent = sdk.start(options("u1"));
        UiiManager uii = UiiManager.getInstance();
        // Starting preloads the unit's web frame, fetched once from its frame url.
        assertEquals(1, uii.webFrames.size());
        assertEquals(1, sent("https://frames.test/u1").size());
        agent.showUII("u1");
        assertEquals(List.of(GGWebActivity.class.getName()), started());
        // A partner label is the campaign name, a colon and the fill type; this campaign sets no
        // fill type, so it reads "basic:".
        assertEquals("basic:", sent("unit_click").get(0).params.get("partner"));

        AdServer.answer(INIT, 200, campaign("c_2", "{\"name\":\"gg\",\"fill_type\":\"s2s\",\"redirect\":{\"image\":"
                + "\"https://cdn.test/u1.png\",\"icon\":\"https://cdn.test/u1.png\",\"click\":\"market://details?id=x\",\"trackers\":[\"https://track.test/t\"]}}", "u1"));
        // A refresh followed by idle() lets campaign c_2 replace c_1 before the next click.
        agent.startEventRefresh();
        idle();
        agent.showUII("u1");
        // With fill type s2s the redirect's click link opens instead of the web frame, and its one
        // tracker is hit.
        assertEquals(List.of("market://details?id=x"), started());
        assertEquals("S2S_CLIENT", sent("unit_click").get(1).params.get("ad_type"));
        assertEquals("gg:s2s", sent("uii").get(0).params.get("partner"));
        assertEquals(1, sent("https://track.test/t").size());

        // An empty init answer leaves no campaign, so the refresh drops the cached frame and
        // showUII opens nothing.
        AdServer.answer(INIT, 200, "{}");
        agent.startEventRefresh();
        idle();
        assertTrue(uii.webFrames.isEmpty());
        agent.showUII("u1");
        assertTrue(started().isEmpty());
    }

    @Test
    public void showUiiRoutesEachSdkPartnerToItsActivity() {
        AdOptions options = options("u1");
        GreedyGameAgent agent = sdk.start(options);
        options.isAdmobEnabled = options.isFacebookEnabled = options.isMopubEnabled = true;
        String[][] partners = {{"admob", GGAdMobActivity.class.getName()}, {"fan", GGFacebookActivity.class.getName()},
                {"mopub", GGMoPubActivity.class.getName()}};
        // With the unit's web frame ready, the partner's activity is still the only screen opened.
        AdServer.answer("https://frames.test/u1", 200, "<p>u1</p>");
        for (String[] partner : partners) {
            AdServer.answer(partner[0], 200, "ad");
            AdServer.answer(INIT, 200, campaign("c_" + partner[0], "{\"name\":\"" + partner[0] + "\",\"fill_type\":\"sdk\",\"mediated\":true}", "u1"));
            agent.startEventRefresh();
            idle();
            // Counting clicks first lets each round check only the one click it adds.
            int clicks = sent("unit_click").size();
            agent.showUII("u1");
            assertEquals(List.of(partner[1]), started());
            assertEquals(clicks + 1, sent("unit_click").size());
            assertEquals(partner[0] + ":sdk", sent("unit_click").get(clicks).params.get("partner"));
        }
    }
}
