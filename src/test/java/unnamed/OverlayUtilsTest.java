/*
 * Checks that OverlayUtils.addOverlay sizes an OverlayDrawable to its target view and attaches it,
 * and that removeOverlay detaches it and accepts a null overlay.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayUtilsTest {

    @Test
    public void addsOverTargetAndRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout boundary = new FrameLayout(context);
        View target = new View(context);
        boundary.addView(target);
        // The target is 40 wide and 30 tall, so the expected bounds are (0, 0, 40, 30), in the
        // target's own coordinates rather than its offset inside boundary.
        target.layout(10, 20, 50, 50);
        OverlayDrawable overlay = new OverlayDrawable(Color.RED);

        OverlayUtils.addOverlay(overlay, target, boundary);
        assertEquals(new Rect(0, 0, 40, 30), overlay.getBounds());
        // A non-null callback shows the drawable is attached; removal sets it back to null.
        assertNotNull(overlay.getCallback());

        OverlayUtils.removeOverlay(overlay, target, boundary);
        assertNull(overlay.getCallback());
        // Removing a null overlay must not throw.
        OverlayUtils.removeOverlay(null, target, boundary);
    }
}
