/*
 * Drives the launcher screen under Robolectric and checks four things: what it asks the ad server
 * for, how its ad views react to fill or no fill, where each of its four buttons leads, and how
 * back is confirmed before exit. Every test builds the activity through setup(), so create, start
 * and resume have all run before any assertion. Each test begins from an AdServer cleared by the
 * @Before method. Tests that want fill must register an answer before building the activity,
 * because the requests are already recorded when setup returns.
 */
package com.qualavia.appbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Runs before each test so answers and recorded requests from one test never leak into the
     * next; with nothing registered, the requests made during setup find no answer, which the
     * no-fill test relies on.
     */
    @Before
    public void noFill() {
        AdServer.reset();
    }

    /**
     * Builds the activity through its whole visible lifecycle, so any ad requests made during
     * creation or resume are already recorded when this returns.
     */
    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Collects the unit_id parameter of each recorded request, keeping send order so the first
     * test can check the order itself.
     */
    private static List<String> requestedUnits() {
        List<String> units = new ArrayList<>();
        for (AdServer.Request request : AdServer.requests()) {
            units.add(request.params.get("unit_id"));
        }
        return units;
    }

    @Test
    public void opensWithItsButtonsAndAsksForAnInterstitialAndBothAdViews() {
        StartActivity activity = start();

        for (int id : new int[]{R.id.btn_start, R.id.btn_rate, R.id.btn_share, R.id.btn_more}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Order matters: the interstitial unit is asked for first, then the two view units, so
        // index 0 below is the interstitial request.
        assertEquals(List.of("appbackup-interstitial", "banner_start", "adView"), requestedUnits());
        assertEquals("appbackup", AdServer.requests().get(0).params.get("app_id"));
    }

    @Test
    public void withoutFillTheAdViewsHideAndTheFailureShows() {
        StartActivity activity = start();

        // With no answer the ad views collapse to GONE rather than INVISIBLE, and the failure is
        // reported by a toast, not by any dialog.
        assertEquals(View.GONE, activity.adview.getVisibility());
        assertEquals(View.GONE, activity.nativeadview.getVisibility());
        assertEquals("AD LOAD FAILED", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void withFillTheAdViewsShowAndTheInterstitialShowsOncePerRequest() {
        // Registered before start() so the answer is in place when setup sends its requests.
        AdServer.answer("ad", 200, "Sample ad");
        StartActivity activity = start();

        assertEquals(View.VISIBLE, activity.adview.getVisibility());
        assertEquals("Sample ad", ((TextView) activity.adview.getChildAt(0)).getText().toString());
        // A filled interstitial shows as exactly one dialog; dismissing it is what closes the ad
        // before the repeat check below.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();

        // After the close, a later load is not shown; a new request shows it again.
        activity.ggInterstitialAd.a(activity.eventListener);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The count goes 1, 1, 2: the load above adds no dialog, and this call adds exactly one.
        activity.showAdAgain();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startOpensTheMainScreenWithItsExtra() {
        StartActivity activity = start();
        activity.findViewById(R.id.btn_start).performClick();

        // getNextStartedActivity pops the earliest intent the activity started, so each test reads
        // only what its own click launched.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries its own key as its value.
        assertEquals("isaddshow", intent.getStringExtra("isaddshow"));
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        StartActivity activity = start();
        activity.findViewById(R.id.btn_rate).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data URI must match exactly, including the http scheme and this app's package id.
        assertEquals("http://play.google.com/store/apps/details?id=com.qualavia.appbackup", intent.getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        StartActivity activity = start();
        activity.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits inside the chooser as its EXTRA_INTENT, so the inner send intent is
        // unwrapped before reading; the text must keep its leading space.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(" Create By : https://play.google.com/store/apps/details?id=com.qualavia.appbackup", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreOpensTheDeveloperPage() {
        StartActivity activity = start();
        activity.findViewById(R.id.btn_more).performClick();

        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksFirstAndOnlyExitFinishes() {
        StartActivity activity = start();

        // The first back press shows a confirmation dialog instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses; idling the main looper lets the dismissal run before
        // the dialog and activity state are read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second press shows a new dialog, and its neutral button is the exit choice, so after
        // idling the activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
