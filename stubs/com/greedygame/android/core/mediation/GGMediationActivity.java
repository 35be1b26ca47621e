package com.greedygame.android.core.mediation;

import android.app.Activity;
import android.view.View;

/**
 * STAND-IN for the ad SDK's screen of a partner's ad (the SDK is not served anywhere): it keeps
 * the view registered as the ad's click area, and finishActivity() closes it.
 */
public class GGMediationActivity extends Activity {
    public View clickView;

    public void finishActivity() {
        finish();
    }

    public void registerClick(View view) {
        clickView = view;
    }
}
