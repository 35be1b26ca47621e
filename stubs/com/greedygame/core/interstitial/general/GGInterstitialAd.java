package com.greedygame.core.interstitial.general;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.greedygame.core.GreedyGameAds;
import com.greedygame.server.AdServer;

import unnamed.AdError;
import unnamed.AdEventListener;

/**
 * STAND-IN for the ad SDK's interstitial (the SDK is not served anywhere). a(listener) asks the
 * ad-server stand-in for an "ad" of this unit, a() tells whether one is loaded, and c() shows the
 * loaded ad once, in a dialog whose dismissal closes it.
 */
public class GGInterstitialAd {
    private final Context context;
    private final String unitId;
    private AdEventListener listener;
    private String ad;

    public GGInterstitialAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void a(AdEventListener listener) {
        this.listener = listener;
        AdServer.Answer answer = GreedyGameAds.requestAd(unitId);
        if (answer == null) {
            listener.onAdFailedToLoad(new AdError("No fill"));
            return;
        }
        ad = answer.text();
        listener.onAdLoaded();
    }

    public boolean a() {
        return ad != null;
    }

    public void c() {
        if (ad == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(ad).setPositiveButton("Close", null).create();
        ad = null;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onAdClosed();
            }
        });
        dialog.show();
        listener.onAdOpened();
    }
}
