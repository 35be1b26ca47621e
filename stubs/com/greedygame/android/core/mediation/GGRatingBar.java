package com.greedygame.android.core.mediation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * STAND-IN for the ad SDK's rating bar (the SDK is not served anywhere): Android's RatingBar.
 */
public class GGRatingBar extends RatingBar {
    public GGRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
