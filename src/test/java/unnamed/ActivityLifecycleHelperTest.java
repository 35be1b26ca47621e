/*
 * Checks that the helper, once built on the application, forwards every lifecycle callback of an
 * activity to each registered listener in order, and flips the foreground monitor's flag on resume
 * and pause.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleHelperTest {
    /**
     * Records each callback by name so the full sequence can be compared as one list.
     */
    static class Recorder implements ActivityLifecycleHelper.LifecycleListener {
        final List<String> events = new ArrayList<>();
        public void onCreated() { events.add("created"); }
        public void onStarted() { events.add("started"); }
        public void onResumed() { events.add("resumed"); }
        public void onPaused() { events.add("paused"); }
        public void onStopped() { events.add("stopped"); }
        public void onDestroyed() { events.add("destroyed"); }
    }

    @Test
    public void tellsEachListenerAndMovesForegroundMonitor() {
        ActivityLifecycleHelper helper = new ActivityLifecycleHelper(RuntimeEnvironment.getApplication());
        Recorder first = new Recorder(), second = new Recorder();
        helper.addListener(first);
        helper.addListener(second);
        // Cleared first because the monitor is a shared singleton whose flag may still hold a
        // value from another test, so the true below can only come from this activity's resume.
        ForegroundMonitor.getInstance().foreground = false;

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ForegroundMonitor.getInstance().foreground);
        // Pausing alone turns the flag off; stop and destroy then complete the six callbacks both
        // listeners must record.
        activity.pause();
        assertFalse(ForegroundMonitor.getInstance().foreground);
        activity.stop().destroy();

        List<String> all = Arrays.asList("created", "started", "resumed", "paused", "stopped", "destroyed");
        assertEquals(all, first.events);
        assertEquals(all, second.events);
    }
}
