package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A solid colour drawn over a view. OverlayUtils gives it bounds and attaches it to the view it
 * covers; below API 18 it lives in the boundary's foreground, so it draws at the view's place in
 * the boundary.
 */
public class OverlayDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect area = new Rect();

    public OverlayDrawable(int color) {
        paint.setColor(color);
    }

    /**
     * Places the colour over the target.
     */
    public void attachTo(View target, FrameLayout boundary) {
        area.set(getBounds());
        if (OverlayUtils.isLegacyDevice) {
            target.getDrawingRect(area);
            boundary.offsetDescendantRectToMyCoords(target, area);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(area, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
