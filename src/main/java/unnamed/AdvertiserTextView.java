package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that shows a native ad's advertiser.
 */
public class AdvertiserTextView extends TextView {
    public AdvertiserTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
