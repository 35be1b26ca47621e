package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greedygame.mystique2.models.NativeAdViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeScreensTest {
    @Test
    public void factoryWrapsTheFirstMediaView() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new TextView(context));
        FrameLayout first = new FrameLayout(context);
        FrameLayout second = new FrameLayout(context);
        first.setTag(NativeAdViewTypes.MEDIA_VIEW.getValue());
        second.setTag(NativeAdViewTypes.MEDIA_VIEW.getValue());
        layout.addView(first);
        layout.addView(second);

        assertEquals(0, new NativeAdLayoutFactory().wrapMediaView(layout).getChildCount());
        assertEquals(2, first.getChildCount());
        assertTrue(first.getChildAt(0) instanceof ImageView);
        assertTrue(first.getChildAt(1) instanceof MediaView);
        assertEquals(0, second.getChildCount());
    }
}
