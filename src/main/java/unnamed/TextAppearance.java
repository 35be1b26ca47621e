/*
 * Reads a text appearance style into fields and applies them to a TextPaint, resolving the
 * typeface lazily. The constructor reads size, colors, style, font family and shadow values from
 * the style's attributes. A typeface comes from one of three paths: ensureTypeface builds a
 * fallback from the family name or the typeface attribute, loadFont loads the font resource and
 * blocks until done, and fetchFont loads it through a callback. fontResolved marks that a final
 * result, found or failed, has been reached. updateDrawState chooses the blocking or the callback
 * path from TextAppearanceConfig, and updateTextPaintDrawState fakes any bold or italic that the
 * chosen typeface lacks.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearance {
    public final int textStyle;
    public final float textSize;
    public final ColorStateList textColor;
    public final int typefaceStyle;
    public final String fontFamily;
    public final int fontFamilyId;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    /**
     * Set once a load has finished, whether a font was found or not. loadFont then returns the
     * stored typeface without loading again.
     */
    public boolean fontResolved = false;
    /**
     * Null until ensureTypeface, loadFont or a fetch callback sets it.
     */
    public Typeface typeface;

    /**
     * Reads each attribute once, then recycles the TypedArray, which must not be used after that.
     * Missing values fall back to 0, NORMAL, null colors or typeface index 1.
     */
    public TextAppearance(Context context, int id) {
        TypedArray a = context.obtainStyledAttributes(id, R.styleable.TextAppearance);

        textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0);
        textColor = MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColor);
        MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
        MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
        textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
        // The default of 1 maps to SANS_SERIF in ensureTypeface.
        typefaceStyle = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // Both the resource id and the family name below are read from this one index, which
        // resolveFontFamilyIndex picks from the two fontFamily attributes.
        int resolvedFontFamilyIndex =
                TypedArrays.resolveFontFamilyIndex(
                        a,
                        R.styleable.TextAppearance_fontFamily,
                        R.styleable.TextAppearance_android_fontFamily);
        // 0 when the value is not a resource. fetchFont then treats the font as final without
        // making a request.
        fontFamilyId = a.getResourceId(resolvedFontFamilyIndex, 0);
        fontFamily = a.getString(resolvedFontFamilyIndex);
        a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        shadowColor = MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);
        a.recycle();
    }
    /**
     * Never loads a font resource. Until a load finishes, it returns the fallback from
     * ensureTypeface.
     */
    @Nullable
    public Typeface getFont() {
        ensureTypeface();
        return typeface;
    }

    public void updateDrawState(@NonNull Context context, @NonNull TextPaint tp, @NonNull TextAppearanceFontCallback callback) {
        // When fonts are set to load synchronously, the font loads now. Otherwise a fallback is
        // drawn now and the real font is applied when it arrives.
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            updateTextPaintDrawState(tp, loadFont(context));
        } else {
            fetchFontAsync(context, tp, callback);
        }
    }

    /**
     * Colors come from the paint's drawableState, so that state should be set before this call.
     * Null color lists fall back to black text and a transparent shadow. On the callback path, the
     * font that arrives later resets only the typeface, the fake style and the size.
     */
    public void applyDrawState(@NonNull Context context, @NonNull TextPaint tp, @NonNull TextAppearanceFontCallback callback) {
        updateDrawState(context, tp, callback);
        tp.setColor(
                textColor != null
                        ? textColor.getColorForState(tp.drawableState, textColor.getDefaultColor())
                        : Color.BLACK);
        tp.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor != null
                        ? shadowColor.getColorForState(tp.drawableState, shadowColor.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    /**
     * Loads fontFamilyId and blocks until done, skipping the load for restricted contexts.
     * Example: with textStyle BOLD and a font that is found, the result is that font re-created
     * with BOLD. Not-found and unsupported errors are dropped silently and other exceptions are
     * logged.
     */
    @Nullable
    public Typeface loadFont(Context context) {
        if (fontResolved) {
            return typeface;

        }
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontFamilyId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignore) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }

        // Fills in the fallback when the resource load produced nothing.
        ensureTypeface();
        // Marked resolved even after a failure, so later calls return the fallback without trying
        // again.
        fontResolved = true;
        return typeface;
    }

    /**
     * Calls back at once with true when the font is already final. Otherwise it asks
     * ResourcesCompat for the font with a callback that stores the styled result and reports
     * false.
     */
    public void fetchFont(Context context, TextAppearanceFontCallback callback) {
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            loadFont(context);
        } else {

            // Sets a fallback typeface right away, so there is something to report if the font is
            // already final.
            ensureTypeface();
        }

        // An id of 0 means there is no font resource, so the fallback just set becomes the final
        // result.
        if (fontFamilyId == 0) {
            fontResolved = true;
        }

        if (fontResolved) {
            callback.onFontRetrieved(typeface, true);
            return;
        }

        try {
            ResourcesCompat.getFont(
                    context,
                    fontFamilyId,
                    new ResourcesCompat.FontCallback() {
                        @Override
                        public void onFontRetrieved(
                                @NonNull Typeface typeface) {
                            TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
                            fontResolved = true;
                            callback.onFontRetrieved(TextAppearance.this.typeface, false);
                        }

                        @Override
                        public void onFontRetrievalFailed(int reason) {
                            fontResolved = true;
                            callback.onFontRetrievalFailed(reason);
                        }
                    },
                    null);
        } catch (Resources.NotFoundException e) {

            // Failures also mark the font resolved, so a later call reports the fallback instead
            // of retrying.
            fontResolved = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            fontResolved = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }
    /**
     * Draws with the fallback at once, then redraws the same paint with the fetched typeface and
     * forwards the result. Failures are forwarded without changing the paint.
     */
    public void fetchFontAsync(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        updateTextPaintDrawState(textPaint, getFont());
        fetchFont(
                context,
                new TextAppearanceFontCallback() {
                    @Override
                    public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
                        updateTextPaintDrawState(textPaint, typeface);
                        callback.onFontRetrieved(typeface, fontResolvedSynchronously);
                    }

                    @Override
                    public void onFontRetrievalFailed(int reason) {
                        callback.onFontRetrievalFailed(reason);
                    }
                });
    }

    /**
     * typeface must be non-null, because getStyle is called on it. Example: textStyle BOLD_ITALIC
     * (3) on a BOLD (1) typeface gives fakeStyle 3 & ~1 = 2, so there is no fake bold and a skew
     * of -0.25 for italic.
     */
    public void updateTextPaintDrawState(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);

        int fakeStyle = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        textPaint.setTextSize(textSize);
    }

    /**
     * Keeps any typeface already set. Otherwise it tries the family name, then the typeface
     * attribute: 1 sans-serif, 2 serif, 3 monospace, anything else the default. Each is re-created
     * with textStyle.
     */
    public final void ensureTypeface() {
        if (typeface == null) {
            if (fontFamily != null) {
                typeface = Typeface.create(fontFamily, textStyle);
            }
        }
        // Default to the typeface style specified in the TextAppearance attributes
        if (typeface == null) {
            switch (typefaceStyle) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }
}
