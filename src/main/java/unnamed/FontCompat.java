package unnamed;

import com.google.android.material.resources.TextAppearanceConfig;

/**
 * Tells whether fonts are loaded synchronously, as material's TextAppearanceConfig is set (off
 * unless the app turns it on). When off, TextAppearance draws a fallback first and applies the
 * font when it arrives.
 */
public final class FontCompat {

    public static boolean isFontApiAvailable() {
        return TextAppearanceConfig.shouldLoadFontSynchronously();
    }
}
