package unnamed;

import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Receives the font TextAppearance fetched: onFontRetrieved tells whether it came synchronously,
 * onFontRetrievalFailed gives the reason it did not come.
 */
public abstract class FontCallback extends TextAppearanceFontCallback {
}
