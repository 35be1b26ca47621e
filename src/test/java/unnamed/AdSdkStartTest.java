/*
 * Exercises the agent's option handling, its start-up checks, and a debug switch read from a
 * content provider. The start-up test repeats init while changing the environment one step at a
 * time. It removes a required activity, installs a package, adds an activity entry and turns an
 * option off. After each step it checks what the listener hears and which error signals were sent,
 * in order. SdkTestSupport supplies the listener, the reset before each test, looper idling and
 * the record of sent requests.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.agent.PrivacyOptions;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {
    private final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        SdkTestSupport.reset();
    }

    @Test
    public void adOptionsKeepUnitsWithoutEmptiesOrRepeats() {
        // Empty, null and repeated unit ids are dropped while first-seen order is kept, and a null
        // list adds nothing; the other asserts pin the defaults of a fresh options object.
        AdOptions options = new AdOptions();
        options.addUnitsList(Arrays.asList("u1", "", null, "u2", "u1"));
        options.addUnitsList(null);
        options.setGameId("g1");
        assertEquals(Arrays.asList("u1", "u2"), options.getAdUnitList());
        assertEquals("g1", options.getGameId());
        assertEquals("android_native", options.getGameEngine());
        assertTrue(options.isCrashEnabled);
        assertFalse(new PrivacyOptions().isGgNpa());
    }

    @Test
    public void initChecksReportTheirErrorsInOrder() {
        AdOptions options = new AdOptions();
        options.isAdmobEnabled = true;
        options.isFacebookEnabled = true;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Removed so the web activity check fails; the returned entry is kept so the same
        // declaration can be restored later.
        ActivityInfo web = pm.removeActivity(new ComponentName(RuntimeEnvironment.getApplication(), GGWebActivity.class));
        GreedyGameAgent agent = new GreedyGameAgent(RuntimeEnvironment.getApplication(), options);
        agent.setCampaignStateListener(sdk);
        agent.init();
        SdkTestSupport.idle();
        // With no units the run stops at this first check, so this is the only thing heard.
        assertEquals(Arrays.asList("error GreedyGame SDK cannot be initialized without adding AdUnits"), sdk.heard);

        options.addUnit("u1");
        agent.init(); // AdMob without play services: only logged
        assertTrue(AdServer.requests().isEmpty());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // The largest version code keeps this package at or above any version the agent might
        // compare it to.
        playServices.versionCode = Integer.MAX_VALUE;
        pm.installPackage(playServices);
        agent.init();
        ActivityInfo admob = new ActivityInfo();
        // Reuses the package name of the removed web entry so the new activity counts as declared
        // by this app.
        admob.packageName = web.packageName;
        admob.name = GGAdMobActivity.class.getName();
        pm.addOrUpdateActivity(admob);
        agent.init();
        options.isFacebookEnabled = false;
        agent.init();
        // While the web activity is missing the agent stays uninitialized, and its getters return
        // empty strings.
        assertFalse(agent.isSdkInitialized());
        assertEquals("", agent.getPath("u1"));
        assertEquals("", agent.getSDKVersion());

        pm.addOrUpdateActivity(web);
        agent.setCampaignStateListener(sdk);
        agent.init();
        List<String> errors = new ArrayList<>();
        for (AdServer.Request signal : SdkTestSupport.sent("campaign")) errors.add(signal.params.get("error"));
        // The campaign signals carry the three manifest errors in this order, and each message
        // differs in wording and punctuation, so they must match exactly.
        assertEquals(Arrays.asList(GGAdMobActivity.class.getName() + " not declared in game Manifest",
                "GGFacebookActivity not declared in game manifest",
                GGWebActivity.class.getName() + ",not declared in Game Manifest"), errors);
        assertTrue(agent.isSdkInitialized());
        // Index 1 because the missing-units error came first; with units present but no game id,
        // the now-complete init reports this next.
        assertEquals("error GreedyGame SDK cannot work without the GameId. Please provide the Game ID", sdk.heard.get(1));
        // Listeners are held through reference wrappers, and get() must yield the very same
        // support object.
        assertTrue(CampaignManager.getInstance().listeners.get(1).get() == sdk);
        assertEquals("1.0", agent.getSDKVersion());
        agent.sendCrash("boom", true);
        // The crash report goes to the URL built for the CRASH type, carrying the message as a
        // parameter.
        assertEquals("boom", SdkTestSupport.sent(UrlUtils.buildUrl(UrlType.CRASH).toString()).get(0).params.get("message"));
    }

    @Test
    public void debugFlagReadFromIdFinderProviderForAnActivity() throws Exception {
        // The flag is static, so it is cleared before and after to keep other tests unaffected.
        Logger.DEBUG = false;
        // Registers the provider under the authority the agent queries, so its lookup gets the one
        // row below.
        Robolectric.setupContentProvider(DebugProvider.class, "com.greedygame.androididfinder.provider");
        new GreedyGameAgent(Robolectric.buildActivity(Activity.class).setup().get(), SdkTestSupport.options("u1"));
        // The flag is set asynchronously, so the test polls up to 200 times, idling and sleeping
        // 10 ms each, about two seconds at most, until it turns on.
        for (int i = 0; i < 200 && !Logger.DEBUG; i++) {
            SdkTestSupport.idle();
            Thread.sleep(10);
        }
        assertTrue(Logger.DEBUG);
        Logger.DEBUG = false;
    }

    /**
     * Answers every query with one row whose single cell is enabled, using the requested
     * projection as column names; writes are ignored.
     */
    public static class DebugProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[]{"enabled"});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
