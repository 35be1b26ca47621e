package unnamed;

import android.content.res.TypedArray;

/**
 * Picks attribute indexes out of a styled TypedArray.
 */
public final class TypedArrays {

    /**
     * The first index when the style sets it, else the second.
     */
    public static int resolveFontFamilyIndex(TypedArray a, int first, int second) {
        return a.hasValue(first) ? first : second;
    }
}
