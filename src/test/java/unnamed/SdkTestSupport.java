/*
 * Helpers for SDK tests. reset puts the fake server, the CampaignManager singleton and
 * ErrorReporter back to empty. options and campaign build the inputs, and start runs the agent's
 * init and then drains the main looper. sent and reasons filter the requests AdServer has
 * recorded.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.server.AdServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the SDK through GreedyGameAgent on a fresh campaign manager; records what a listener hears. */
class SdkTestSupport implements CampaignStateListener {
    /**
     * The init URL string, used as the key for the fake init answer.
     */
    static final String INIT = UrlUtils.buildUrl(UrlType.INIT).toString();
    /**
     * Holds each callback as text, in the order it was heard.
     */
    final List<String> heard = new ArrayList<>();

    static void reset() {
        AdServer.reset();
        CampaignManager cm = CampaignManager.getInstance();
        // Both state fields, the campaigns, partners, listeners, lock count and waiting set are
        // cleared, so state held by the singleton cannot pass between tests.
        cm.state = cm.publicState = CampaignManager.State.NOT_AVAILABLE;
        cm.activeCampaign = cm.pendingCampaign = null;
        cm.partner = cm.previousPartner = null;
        cm.listeners.clear();
        cm.lockCount = 0;
        cm.clearWaiting();
        // Dropping the instance means a fresh reporter is used next time.
        ErrorReporter.instance = null;
    }

    static AdOptions options(String... units) {
        AdOptions options = new AdOptions();
        // Every test uses game id g1; the units are added in the given order.
        options.setGameId("g1");
        for (String unit : units) options.addUnit(unit);
        return options;
    }

    /** Starts the SDK; with an init answer set, the campaign is fetched and listeners told. */
    GreedyGameAgent start(AdOptions options) {
        GreedyGameAgent agent = new GreedyGameAgent(RuntimeEnvironment.getApplication(), options);
        // The listener is set before init so no early callback is lost; the idle that follows runs
        // the main-looper work posted during init.
        agent.setCampaignStateListener(this);
        agent.init();
        idle();
        return agent;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the clock forward, so delayed main-looper tasks due in that time run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The reasons of the campaign_unavailable signals sent so far. */
    static List<String> reasons() {
        List<String> reasons = new ArrayList<>();
        for (AdServer.Request signal : sent("campaign")) {
            // Keeps only signals to the campaign target whose status is campaign_unavailable.
            if ("campaign_unavailable".equals(signal.params.get("status"))) reasons.add(signal.params.get("reason"));
        }
        return reasons;
    }

    /** An init answer: one unit per id, its asset at https://cdn.test/<id>.png, and a partner. */
    static String campaign(String id, String partner, String... units) {
        StringBuilder json = new StringBuilder("{\"campaign_id\":\"" + id + "\",\"session_id\":\"s-" + id + "\",\"units\":[");
        for (String unit : units) {
            json.append(unit.equals(units[0]) ? "" : ",").append("{\"unit_id\":\"").append(unit)
                    .append("\",\"url\":\"https://cdn.test/").append(unit).append(".png\",\"frame\":{\"type\":\"web\",\"url\":\"https://frames.test/")
                    .append(unit).append("\"}}");
        }
        // The partner is added as it is, so it must already be JSON.
        return json.append("],\"partner\":").append(partner).append("}").toString();
    }

    static List<AdServer.Request> sent(String target) {
        List<AdServer.Request> found = new ArrayList<>();
        // Matching requests are kept in the order they were sent.
        for (AdServer.Request request : AdServer.requests()) if (request.target.equals(target)) found.add(request);
        return found;
    }

    @Override
    public void onAvailable(String campaignId) {
        heard.add("available " + campaignId);
    }

    @Override
    public void onUnavailable() {
        heard.add("unavailable");
    }

    @Override
    public void onError(String message) {
        heard.add("error " + message);
    }
}
