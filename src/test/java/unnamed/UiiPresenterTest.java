/*
 * Checks UiiPresenter against a real Robolectric activity: binding an ad, what a tap on its
 * container sends, closing when there is no ad, and how an impression request reaches its
 * listener. setUp gives the presenter a view whose activity is read from the test's field and
 * replaces prepareView with a bare GGParentViewGroup. The tests read what reached AdServer in send
 * order.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.SignalResponse;
import com.greedygame.core.signals.ImpressionSignal;
import com.greedygame.core.uii.GGParentViewGroup;
import com.greedygame.server.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UiiPresenterTest {
    private Activity activity;
    private UiiPresenter presenter;

    @Before
    public void setUp() {
        // The tests index requests() from zero, so AdServer is reset before each one.
        AdServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getActivity reads the field on each call, so reassigning activity later re-points the
        // presenter's view.
        presenter = new UiiPresenter(new BaseView() {
            public Activity getActivity() {
                return activity;
            }

            public void finishActivity() {
                activity.finish();
            }
        }) {
            // Installs just an empty GGParentViewGroup with the id gg_container as content, which
            // the tap test finds and clicks.
            public void prepareView() {
                GGParentViewGroup container = new GGParentViewGroup(activity);
                container.setId(R.id.gg_container);
                activity.setContentView(container);
            }
        };
    }

    /**
     * Request bodies are UTF-8 JSON text.
     */
    private static JSONObject body(AdServer.Request request) throws Exception {
        return new JSONObject(new String(request.body, "UTF-8"));
    }

    @Test
    public void tapOnContainerSendsClickSignalAndTrackers() throws Exception {
        // The ad is set before onCreate, which binds it as the view's content.
        presenter.ad = new Ad(new JSONObject("{session_id:'s1',campaign_id:'c1',click_trackers:['http://t/1','http://t/2']}"));
        presenter.onCreate(null);
        assertSame(presenter.ad, presenter.uiiView.content);

        activity.findViewById(R.id.gg_container).performClick();
        List<AdServer.Request> sent = AdServer.requests();
        // One tap gives three requests in order: the uii_click signal to the signals target, then
        // each click tracker in list order.
        assertEquals(3, sent.size());
        JSONObject signal = body(sent.get(0));
        assertEquals("signals uii_click s1 c1", sent.get(0).target + " " + signal.getString("name") + " "
                + signal.getString("sessionId") + " " + signal.getString("campaignId"));
        assertEquals("http://t/1", sent.get(1).target);
        assertEquals("http://t/2", sent.get(2).target);
    }

    @Test
    public void withoutAdTheActivityIsFinished() {
        // With ad still null, onCreate finishes the activity without building uiiView.
        presenter.onCreate(null);
        assertNull(presenter.uiiView);
        assertTrue(activity.isFinishing());

        // A fresh activity shows that onConfigurationChanged, without an ad, finishes whichever
        // activity the view now returns.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter.onConfigurationChanged(new Configuration());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void impressionSignalReachesTheServerAndItsListenerHearsTheAnswer() throws Exception {
        // The one-slot array lets the anonymous listener record what it heard.
        final String[] heard = new String[1];
        new ImpressionSignalRequest(new ImpressionSignal("s1", "c1", "u1"), new ResponseListener<SignalBody, SignalResponse>() {
            public void onSuccess(SignalBody body, SignalResponse response) { heard[0] = "success"; }
            public void onError(SignalBody body, String error) { heard[0] = error; }
        }).send();
        JSONObject signal = body(AdServer.requests().get(0));
        assertEquals("impression u1", signal.getString("name") + " " + signal.getString("unitId"));
        // No answer is scripted for the signals target, so the listener's onError gets this text.
        assertEquals("No answer from signals", heard[0]);
    }
}
