package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import com.google.android.material.resources.MaterialResources;

/**
 * Reads colours and picks attribute indexes out of a styled TypedArray.
 */
public final class ColorResolver {

    /**
     * The colour at index, a colour resource or a plain colour; null when the style sets none.
     */
    public static ColorStateList resolveColor(Context context, TypedArray a, int index) {
        return MaterialResources.getColorStateList(context, a, index);
    }

    /**
     * The first index when the style sets it, else the second.
     */
    public static int resolveFontFamilyIndex(TypedArray a, int first, int second) {
        return a.hasValue(first) ? first : second;
    }
}
