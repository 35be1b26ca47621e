package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The area of a native ad that shows its video or main image.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
