/*
 * Runs the campaign flow end to end through SdkTestSupport. The agent sends an init request, the
 * answer picks a campaign, its assets are downloaded into a folder named after the campaign id,
 * and the listener hears available or unavailable. The tests check the init URL's parameters, the
 * reason reported for each kind of bad answer, how lock holds back state changes until unlock, and
 * where s2s images are cached. Right after sdk.start returns, the first campaign's outcome is
 * already visible, as the first and last tests show by asserting before any idle.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SdkTestSupport.*;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CampaignManagerTest {
    private static final String BASIC = "{\"name\":\"basic\"}";
    private final SdkTestSupport sdk = new SdkTestSupport();
    /**
     * Root under the app's files directory in which each campaign gets its own folder.
     */
    private final File games = new File(RuntimeEnvironment.getApplication().getFilesDir(), "greedygame");

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void basicCampaignBecomesAvailableWithUnitPaths() throws Exception {
        // A leftover folder for another campaign, which is expected to disappear once c_1 is
        // ready.
        File older = new File(games, "c_0");
        assertTrue(older.mkdirs());
        // The campaign lists three units but only u1 and u2 are requested, so u9 gets no path and
        // needs no download answer.
        AdServer.answer(INIT, 200, campaign("c_1", BASIC, "u1", "u2", "u9"));
        AdServer.answer("https://cdn.test/u1.png", 200, "one");
        AdServer.answer("https://cdn.test/u2.png", 200, "two");
        long began = System.currentTimeMillis();
        GreedyGameAgent agent = sdk.start(options("u1", "u2"));
        long took = System.currentTimeMillis() - began;

        assertEquals(Arrays.asList("available c_1"), sdk.heard);
        assertTrue(agent.isCampaignAvailable());
        assertEquals("one", new String(Files.readAllBytes(new File(agent.getPath("u1")).toPath())));
        assertEquals(new File(games, "c_1/u2.png").getPath(), agent.getPath("u2"));
        assertEquals("", agent.getPath("u9"));
        assertEquals("campaign_available", sent("campaign").get(0).params.get("status"));
        // The reported download time must lie between zero and the whole time start took, since
        // the download happens within that call.
        long toDownload = Long.parseLong(sent("campaign").get(0).params.get("time_to_download"));
        assertTrue(toDownload >= 0 && toDownload <= took);
        // start does not wait for the older folder's deletion, so this polls for up to about a
        // second.
        for (int i = 0; i < 100 && older.exists(); i++) Thread.sleep(10);
        assertFalse(older.exists());
    }

    @Test
    public void initUrlCarriesItsParametersUnitIdsAndCcpa() {
        AdOptions options = options("u1", "u2");
        options.isCcpaEnabled = true;
        sdk.start(options);
        AdServer.Request init = sent(INIT).get(0);
        // Checks key order as well as content, so parameters must be added in exactly this order
        // with unit_id last; the location keys are absent here, unlike in the next test.
        assertEquals(Arrays.asList("os", "model", "bundle", "screen", "ts", "manufacturer", "locale", "play_version",
                "admob_enabled", "facebook_enabled", "mopub_enabled", "coppa", "ccpa", "unit_id"), new ArrayList<>(init.params.keySet()));
        // Unit ids are joined with commas in the order given, and an enabled ccpa flag is sent as
        // 1.
        assertEquals("u1,u2", init.params.get("unit_id"));
        assertEquals("1", init.params.get("ccpa"));
        assertEquals("com.qualavia.appbackup", init.params.get("bundle"));
    }

    @Test
    public void initUrlCarriesTheDeviceLocation() {
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(12.5);
        gps.setLongitude(-3.25);
        gps.setAccuracy(20f);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        sdk.start(options("u1"));
        AdServer.Request init = sent(INIT).get(0);
        // Latitude and longitude are joined by a comma with no space, and accuracy is written as a
        // float string.
        assertEquals("12.5,-3.25", init.params.get("ll"));
        assertEquals("20.0", init.params.get("lla"));
    }

    @Test
    public void eachFailureEndsNotAvailableWithItsReason() {
        GreedyGameAgent agent = sdk.start(options("u1"));
        // Five refreshes with different bad answers; the last is a valid campaign whose image has
        // no answer, so its download fails.
        for (String answer : new String[]{"{\"campaign_id\":\"\"}",
                campaign("c_2", "{\"name\":\"other\",\"fill_type\":\"sdk\",\"mediated\":true}", "u1"),
                campaign("c_3", "{\"name\":\"admob\",\"fill_type\":\"sdk\",\"mediated\":true}", "u1"),
                campaign("c_4", "{}", "u1"),
                campaign("c_5", BASIC, "u1")}) {
            AdServer.answer(INIT, 200, answer);
            agent.startEventRefresh();
        }
        idle();
        assertEquals(Arrays.asList("campaign id invalid", "campaign id invalid", "partner or fill type invalid",
                "Partner not enabled for Monetization", "partner config invalid", "No answer from https://cdn.test/u1.png"), reasons());
        // The last campaign signal is the failed download, and it names the unit it was for.
        AdServer.Request download = sent("campaign").get(sent("campaign").size() - 1);
        assertEquals("u1", download.params.get("unit_id"));
        assertEquals("Init request failed with volley error : No answer from " + INIT, sent("campaign").get(1).params.get("error"));
        assertEquals(6, sdk.heard.size());
        assertEquals("unavailable", sdk.heard.get(5));
        assertFalse(agent.isCampaignAvailable());
    }

    @Test
    public void lockDefersAndUnlockReplays() {
        GreedyGameAgent agent = sdk.start(options("u1"));
        CampaignManager manager = CampaignManager.getInstance();
        sdk.heard.clear();
        AdServer.answer(INIT, 200, campaign("c_1", BASIC, "u1"));
        AdServer.answer("https://cdn.test/u1.png", 200, "one");
        // While locked a refresh still runs, but the listener hears nothing until unlock replays
        // the held result.
        manager.lock();
        agent.startEventRefresh();
        idle();
        assertTrue(sdk.heard.isEmpty());
        manager.unlock();
        idle();
        assertEquals(Arrays.asList("available c_1"), sdk.heard);

        manager.lock();
        AdServer.answer(INIT, 200, "{}");
        agent.startEventRefresh();
        idle();
        // The public state stays AVAILABLE during the lock despite the empty answer; only after
        // unlock does it turn NOT_AVAILABLE and the listener hear unavailable.
        assertEquals(CampaignManager.State.AVAILABLE, manager.getPublicState());
        manager.unlock();
        idle();
        assertEquals(Arrays.asList("available c_1", "unavailable"), sdk.heard);
        assertEquals(CampaignManager.State.NOT_AVAILABLE, manager.getPublicState());
    }

    @Test
    public void s2sCampaignCachesImageAndIconInItsFolder() {
        // An s2s campaign names an image, an icon and a click URL; both images are stored under a
        // folder of the campaign id and then the partner name.
        String s2s = "{\"name\":\"gg\",\"fill_type\":\"s2s\",\"redirect\":{\"image\":\"https://cdn.test/img.png\","
                + "\"icon\":\"https://cdn.test/icon.png\",\"click\":\"https://click.test/\"}}";
        AdServer.answer(INIT, 200, campaign("c_1", s2s, "u1"));
        AdServer.answer("https://cdn.test/img.png", 200, "img");
        AdServer.answer("https://cdn.test/icon.png", 200, "icon");
        GreedyGameAgent agent = sdk.start(options("u1"));
        assertTrue(agent.isCampaignAvailable());
        assertTrue(new File(games, "c_1/gg/img.png").exists());
        assertTrue(new File(games, "c_1/gg/icon.png").exists());

        // Only the icon URL changes, to one with no answer, so caching fails at the s2s level and
        // that failure is the reported reason.
        AdServer.answer(INIT, 200, campaign("c_2", s2s.replace("icon.png", "none.png"), "u1"));
        agent.startEventRefresh();
        assertEquals(Arrays.asList("Asset cache failed : s2s level"), reasons());

        // A campaign without a mediator leaves no older mediator's ad behind.
        AdServer.answer(INIT, 200, campaign("c_3", BASIC, "u1"));
        AdServer.answer("https://cdn.test/u1.png", 200, "one");
        agent.startEventRefresh();
        idle();
        assertTrue(agent.isCampaignAvailable());
        assertNull(CampaignManager.getInstance().getPartnerData());
    }
}
