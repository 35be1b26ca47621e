/*
 * Builds the debug window on the application context and checks its version line, its refresh
 * button, the log list with its status colors, the expand and collapse toggle, clearing, and the
 * fps label.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.SdkTestSupport.*;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.greedygame.android.agent.AdOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugWindowTest {
    @Before
    public void setUp() {
        reset();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionsAndRefreshesThroughTheAgent() {
        AdOptions options = options("u1");
        // The engine version is shown in brackets after the SDK version, giving 1.0 [ 2.1 ].
        options.mEngineVersion = "2.1";
        new SdkTestSupport().start(options);
        DebugWindow window = new DebugWindow(RuntimeEnvironment.getApplication());
        assertEquals("1.0 [ 2.1 ]", text(window, R.id.sdk_gameVer));

        // One init request comes from start; the refresh button adds a second once the looper
        // runs.
        assertEquals(1, sent(INIT).size());
        window.findViewById(R.id.refreshBtn).performClick();
        idle();
        assertEquals(2, sent(INIT).size());
    }

    @Test
    public void logsSetStatusToggleClearAndShowFps() {
        DebugWindow window = new DebugWindow(RuntimeEnvironment.getApplication());
        // Empty and null messages are dropped, so the adapter ends up holding only the four status
        // lines.
        window.addLog("", "CM");
        window.addLog(null, "CM");
        int[][] states = {{R.string.campaign_found, R.color.campaign_found},
                {R.string.campaign_available, R.color.debug_campaign_active},
                {R.string.campaign_unavailable, R.color.campaign_unavailable},
                {R.string.campaign_error, R.color.campaign_error}};
        for (int[] state : states) {
            // Each log contains a campaign status string, and after idle the status view takes the
            // color paired with it in the table above.
            window.addLog("x " + window.context.getString(state[0]), "CM");
            idle();
            assertEquals(window.context.getColor(state[1]), ((ColorDrawable) window.statusView.getBackground()).getColor());
        }
        assertEquals(4, window.logAdapter.getCount());
        // Items are stored as tag|message, tag first, oldest at index 0.
        assertEquals("CM|x Campaign found", window.logAdapter.getItem(0));

        View open = window.openButton;
        // The list starts hidden; each click on the open button toggles the list and clear section
        // and swaps the label between Collapse and Expand.
        assertEquals(View.GONE, window.debugList.getVisibility());
        open.performClick();
        assertEquals(View.VISIBLE, window.debugList.getVisibility());
        assertEquals(View.VISIBLE, window.clearSection.getVisibility());
        assertEquals("Collapse", text(window, R.id.openBtn));
        open.performClick();
        assertEquals(View.GONE, window.clearSection.getVisibility());
        assertEquals("Expand", text(window, R.id.openBtn));

        // Clearing empties the adapter even while the section is collapsed.
        window.findViewById(R.id.clearBtn).performClick();
        assertEquals(0, window.logAdapter.getCount());
        // The fps value is shown as a plain integer string.
        window.setFps(58);
        assertEquals("58", text(window, R.id.fpsText));
    }
}
