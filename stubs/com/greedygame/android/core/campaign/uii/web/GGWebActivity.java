package com.greedygame.android.core.campaign.uii.web;

import android.app.Activity;

/**
 * STAND-IN for the ad vendor's screen that shows a clicked unit's web page (its library is not
 * served): a plain activity that the SDK starts and checks for in the manifest.
 */
public class GGWebActivity extends Activity {
}
