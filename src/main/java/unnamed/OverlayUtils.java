package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Adds and removes an overlay drawable; before API 18 the boundary's foreground is used
 * instead of the target's view overlay.
 */
public class OverlayUtils {

    /**
     * Below API 18 the boundary's foreground holds the overlay instead of the target's view
     * overlay.
     */
    public static final boolean isLegacyDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

    public static void addOverlay(OverlayDrawable overlay, View target, FrameLayout boundary) {
        placeOverlay(overlay, target, boundary);
        if (isLegacyDevice) {
            boundary.setForeground(overlay);
        } else {
            target.getOverlay().add(overlay);
        }
    }

    /**
     * A null overlay is a no-op. On legacy devices the boundary's whole foreground is cleared.
     */
    public static void removeOverlay(OverlayDrawable overlay, View target, FrameLayout boundary) {
        if (overlay == null) {
            return;
        }
        if (isLegacyDevice) {
            boundary.setForeground(null);
        } else {
            target.getOverlay().remove(overlay);
        }
    }

    public static void placeOverlay(OverlayDrawable overlay, View target, FrameLayout boundary) {
        // The bounds come from the boundary on legacy devices, otherwise from the target.
        Rect targetBounds = new Rect();
        View src = isLegacyDevice ? boundary : target;
        src.getDrawingRect(targetBounds);
        overlay.setBounds(targetBounds);
        overlay.attachTo(target, boundary);
    }

}
