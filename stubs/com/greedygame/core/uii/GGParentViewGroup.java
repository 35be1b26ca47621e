package com.greedygame.core.uii;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for the ad SDK's container of a UII page (the SDK is not served anywhere): a
 * FrameLayout.
 */
public class GGParentViewGroup extends FrameLayout {
    public GGParentViewGroup(Context context) {
        super(context);
    }

    public GGParentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
