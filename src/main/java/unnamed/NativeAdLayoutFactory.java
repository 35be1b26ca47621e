/*
 * Supplies plain FrameLayouts as native ad containers and fills the media slot of a layout with an
 * image view and a media view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.greedygame.mystique2.models.NativeAdViewTypes;

import kotlin.jvm.internal.Intrinsics;

public final class NativeAdLayoutFactory implements NativeAdContainer, MediaViewWrapper {

    @Override
    public ViewGroup createContainer(ViewGroup view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new FrameLayout(view.getContext());
    }

    @Override
    public ViewGroup wrapMediaView(ViewGroup view) {
        Intrinsics.checkNotNullParameter(view, "view");
        int childCount = view.getChildCount();
        // Only direct children are searched, and only the first child tagged as the media view is
        // filled, because the loop stops after it.
        for (int viewIndex = 0; viewIndex < childCount; viewIndex++) {
            View child = view.getChildAt(viewIndex);
            Intrinsics.checkNotNullExpressionValue(child, "child");
            if (!Intrinsics.areEqual(child.getTag(), NativeAdViewTypes.MEDIA_VIEW.getValue())) {
                continue;
            }
            // A tagged child must be a FrameLayout, or this cast throws ClassCastException.
            FrameLayout layout = (FrameLayout) child;
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            MediaView mediaView = new MediaView(context);
            ImageView imageView = new ImageView(view.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Both added views fill the layout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layout.setTag(NativeAdViewTypes.MEDIA_VIEW.getValue());
            layout.addView(imageView, layoutParams);
            // The media view is added last, so it draws above the image view.
            layout.addView(mediaView, layoutParams);
            break;
        }
        // The result is a new empty FrameLayout, not the input view or the filled child.
        return new FrameLayout(view.getContext());
    }
}
