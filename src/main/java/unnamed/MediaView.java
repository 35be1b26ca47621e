package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area of a native ad that shows its video or main image. The constructor has the shape of a
 * Kotlin default-argument one: defaults marks the arguments left at their defaults (no attributes,
 * style 0), which are the values given; the last argument is unused.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defaults, Object unused) {
        super(context, attrs, defStyleAttr);
    }
}
