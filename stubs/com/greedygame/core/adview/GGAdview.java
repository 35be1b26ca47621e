package com.greedygame.core.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.greedygame.core.GreedyGameAds;
import com.greedygame.server.AdServer;

import unnamed.AdError;
import unnamed.AdViewListener;

/**
 * STAND-IN for the ad SDK's ad view (the SDK is not served anywhere). A load asks the ad-server
 * stand-in for an "ad" with this view's id name as its unit; with an answer the view shows its
 * text, without one the listener hears of the failure.
 */
public class GGAdview extends FrameLayout {

    public GGAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(AdViewListener listener) {
        AdServer.Answer ad = GreedyGameAds.requestAd(getId() == NO_ID ? "banner" : getResources().getResourceEntryName(getId()));
        if (ad == null) {
            listener.onAdFailedToLoad(new AdError("No fill"));
            return;
        }
        TextView text = new TextView(getContext());
        text.setText(ad.text());
        removeAllViews();
        addView(text);
        listener.onAdLoaded();
        listener.onAdImpression();
    }
}
