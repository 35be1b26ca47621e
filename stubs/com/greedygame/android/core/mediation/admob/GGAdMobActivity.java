package com.greedygame.android.core.mediation.admob;

import android.app.Activity;

/**
 * STAND-IN for the ad vendor's screen that shows a clicked unit's AdMob ad (its library is not
 * served): a plain activity that the SDK starts and checks for in the manifest.
 */
public class GGAdMobActivity extends Activity {
}
