package com.greedygame.android.core.mediation.greedygame;

import android.app.Activity;

/**
 * STAND-IN for the ad vendor's screen that shows a clicked unit's server-to-server ad (its library is not
 * served): a plain activity that the SDK starts and checks for in the manifest.
 */
public class GGS2SActivity extends Activity {
}
