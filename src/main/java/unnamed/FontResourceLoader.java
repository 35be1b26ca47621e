package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads font resources through androidx.core's ResourcesCompat.
 */
public final class FontResourceLoader {

    /**
     * Receives a font loaded by load(Context, int, Callback, Handler).
     */
    public abstract static class Callback extends ResourcesCompat.FontCallback {
    }

    /**
     * Loads the font now; null when it cannot be loaded. Throws Resources.NotFoundException for an
     * unknown id.
     */
    public static Typeface load(Context context, int id) throws Resources.NotFoundException {
        return ResourcesCompat.getFont(context, id);
    }

    /**
     * Loads the font and reports it to the callback on the handler's thread (the main thread when
     * handler is null).
     */
    public static void load(Context context, int id, Callback callback, Handler handler)
            throws Resources.NotFoundException {
        ResourcesCompat.getFont(context, id, callback, handler);
    }
}
