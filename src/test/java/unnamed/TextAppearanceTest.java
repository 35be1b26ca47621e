/*
 * Tests TextAppearance loading a style's font and applying it to a TextPaint. Loading at once sets
 * the font directly. Loading later draws with a family fallback until the callback brings the
 * font. A style without a font resource falls back to a typeface family and fakes any missing
 * style. The callback records every result in results.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPaint;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Gets a typeface and then its synchronous flag, or else a failure reason.
     */
    private final List<Object> results = new ArrayList<>();
    private final TextAppearanceFontCallback callback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface, boolean synchronous) {
            results.add(typeface);
            results.add(synchronous);
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            results.add(reason);
        }
    };

    @After
    public void loadAsync() {
        // The synchronous-loading switch is static, so it is set back to asynchronous after each
        // test.
        TextAppearanceConfig.setShouldLoadFontSynchronously(false);
    }

    @Test
    public void appliesStyleWithItsFontToPaint() {
        TextAppearanceConfig.setShouldLoadFontSynchronously(true);
        TextAppearance appearance = new TextAppearance(context, R.style.TestFontAppearance);
        TextPaint paint = new TextPaint();
        appearance.applyDrawState(context, paint, callback);

        // The font was loaded before applyDrawState returned, so the paint holds it rather than
        // the family fallback, and the callback is never called.
        assertNotEquals(Typeface.create(appearance.fontFamily, Typeface.ITALIC), paint.getTypeface());
        assertEquals(Typeface.ITALIC, paint.getTypeface().getStyle());
        // The font already has an italic style, so no skew is used to fake one.
        assertEquals(0, paint.getTextSkewX(), 0);
        assertEquals(20, paint.getTextSize(), 0);
        assertEquals(Color.RED, paint.getColor());
        ShadowPaint shadow = shadowOf(paint);
        // Shadow radius 3, dx 1.5, dy 2 and the colour green come from the test style.
        assertEquals(Arrays.asList(3f, 1.5f, 2f, Color.GREEN),
                Arrays.asList(shadow.getShadowRadius(), shadow.getShadowDx(), shadow.getShadowDy(), shadow.getShadowColor()));
        assertTrue(results.isEmpty());
    }

    @Test
    public void drawsFallbackUntilFontComesThroughCallback() {
        TextAppearance appearance = new TextAppearance(context, R.style.TestFontAppearance);
        TextPaint paint = new TextPaint();
        appearance.updateDrawState(context, paint, callback);
        // Until loading ends, the paint draws with the italic family fallback and fontResolved
        // stays false.
        assertEquals(Typeface.create(appearance.fontFamily, Typeface.ITALIC), paint.getTypeface());
        assertFalse(appearance.fontResolved);

        // Running the queued main-looper work ends the load, puts the font on the paint and calls
        // back with synchronous false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appearance.fontResolved);
        assertNotEquals(Typeface.create(appearance.fontFamily, Typeface.ITALIC), paint.getTypeface());
        assertEquals(Arrays.asList(paint.getTypeface(), false), results);
    }

    @Test
    public void fallsBackToTypefaceFamilyAndFakesMissingStyle() {
        TextAppearance appearance = new TextAppearance(context, R.style.TestMonoAppearance);
        appearance.fetchFont(context, callback);
        // Without a font resource, the monospace family in bold italic is delivered at once, with
        // the flag true.
        assertEquals(Arrays.asList(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC), true), results);

        TextPaint paint = new TextPaint();
        // DEFAULT_BOLD is already bold, so no fake bold is added; the missing italic is faked with
        // a skew of -0.25.
        appearance.updateTextPaintDrawState(paint, Typeface.DEFAULT_BOLD);
        assertFalse(paint.isFakeBoldText());
        assertEquals(-0.25f, paint.getTextSkewX(), 0);
    }
}
