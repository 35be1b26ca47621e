package unnamed;

import android.view.ViewGroup;

/**
 * Makes the container a native ad's layout goes in.
 */
public interface NativeAdContainer {
    ViewGroup createContainer(ViewGroup view);
}
