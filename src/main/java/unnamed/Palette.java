package unnamed;

import android.graphics.Bitmap;

/**
 * Colours picked from a bitmap; hands on to androidx.palette, using its dominant swatch.
 * a(bitmap).a() gives null when there is no bitmap to read.
 */
public final class Palette {
    private final androidx.palette.graphics.Palette palette;

    private Palette(androidx.palette.graphics.Palette palette) {
        this.palette = palette;
    }

    public static Builder a(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    /**
     * The dominant swatch, or null when the bitmap gave none.
     */
    public Swatch c() {
        androidx.palette.graphics.Palette.Swatch swatch = palette.getDominantSwatch();
        return swatch == null ? null : new Swatch(swatch);
    }

    /**
     * The dominant colour, or defaultColor when the bitmap gave none.
     */
    public int a(int defaultColor) {
        return palette.getDominantColor(defaultColor);
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Palette a() {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            return new Palette(new androidx.palette.graphics.Palette.Builder(bitmap).generate());
        }
    }

    public static final class Swatch {
        private final androidx.palette.graphics.Palette.Swatch swatch;

        Swatch(androidx.palette.graphics.Palette.Swatch swatch) {
            this.swatch = swatch;
        }

        /**
         * The swatch's colour.
         */
        public int e() {
            return swatch.getRgb();
        }
    }
}
