package unnamed;

import android.view.ViewGroup;

/**
 * Puts the media view into a native ad's layout.
 */
public interface MediaViewWrapper {
    ViewGroup wrapMediaView(ViewGroup view);
}
