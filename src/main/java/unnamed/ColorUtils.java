package unnamed;

/**
 * Colour maths; hands on to androidx.core's ColorUtils.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The colour's relative luminance, from 0 (black) to 1 (white).
     */
    public static double a(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color);
    }
}
