/*
 * Runs the start screen: it sets up a banner, a second ad view and an interstitial, offers start,
 * rate, share and more buttons, and asks before exiting on back. onCreate calls GreedyGameAds.a
 * once with a null listener. initAds and initnativeAds then call it again, each with a
 * ProcessorListener whose onFinished attaches a visibility-toggling listener to its own view. The
 * interstitial flow matches the settings screen: showAdAgain and StartInterstitialListener share
 * shouldShowAd, so the listener calls c() at most once each time the flag is set.
 */
package com.qualavia.appbackup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.interstitial.general.GGInterstitialAd;

import unnamed.AdError;
import unnamed.AdEventListener;
import unnamed.AdException;
import unnamed.AdViewListener;
import unnamed.ProcessorListener;

public class StartActivity extends AppCompatActivity {
    public Button mainBtn;
    public LinearLayout more, share, rate, start;
    public GGInterstitialAd ggInterstitialAd;
    public StartInterstitialListener eventListener = new StartInterstitialListener();
    /**
     * Starts true. It is cleared by onAdLoaded before that calls c() and by onAdClosed, and
     * showAdAgain sets it true again.
     */
    public boolean shouldShowAd = true;
    public GGAdview adview, nativeadview;

    private void initAds() {
        GreedyGameAds.a(new AppConfig.Builder(getApplicationContext())
                .withAppId(getString(R.string.appId))
                .build(), new ProcessorListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {
                loadAd();
            }

            @Override
            public void onError(AdException e) {

            }
        });
    }

    /**
     * Unlike initAds, onError shows a toast here. onFinished leads to loadnativeAd, so the two ad
     * views get their listeners from separate callbacks.
     */
    private void initnativeAds() {
        GreedyGameAds.a(new AppConfig.Builder(getApplicationContext())
                .withAppId(getString(R.string.appId))
                .build(), new ProcessorListener() {

            @Override
            public void onError(AdException e) {
                Toast.makeText(StartActivity.this, "AD LOAD FAILED..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                loadnativeAd();
            }

            @Override
            public void onStarted() {

            }
        });
    }

    private void loadAd() {
        adview.a(new AdViewListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                Toast.makeText(getApplicationContext(), "AD LOAD FAILED", Toast.LENGTH_SHORT).show();
                adview.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                // Only GONE is reversed, so a banner hidden after a failed load reappears when a
                // later load succeeds.
                if (adview.getVisibility() == View.GONE) {
                    adview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdExpanded() {

            }
        });
    }

    private void loadIntersitialAd() {
        ggInterstitialAd.a(eventListener);
    }

    /**
     * Follows the same pattern as loadAd for nativeadview: the view is hidden on failure and shown
     * again on a later successful load.
     */
    private void loadnativeAd() {

        nativeadview.a(new AdViewListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                Toast.makeText(getApplicationContext(), "AD LOAD FAILED", Toast.LENGTH_SHORT).show();
                nativeadview.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                if (nativeadview.getVisibility() == View.GONE) {
                    nativeadview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdExpanded() {

            }
        });

    }


    /**
     * super is never called, so back never closes this screen directly; the exit dialog decides
     * instead.
     */
    @Override
    public void onBackPressed() {

        // openAlert ignores its argument, so the value of mainBtn has no effect.
        openAlert(mainBtn);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        GreedyGameAds.a(new AppConfig.Builder(this)
                .withAppId(getString(R.string.appId))
                .build(), null);

        // Created before showAdAgain, which dereferences ggInterstitialAd.
        ggInterstitialAd = new GGInterstitialAd(StartActivity.this, getString(R.string.interstitialId));
        showAdAgain();

        // Both views are looked up before initAds and initnativeAds, because their onFinished
        // callbacks call loadAd and loadnativeAd, which use these fields.
        adview = findViewById(R.id.banner_start);
        nativeadview = findViewById(R.id.adView);
        initAds();
        initnativeAds();


        more = findViewById(R.id.btn_more);
        share = findViewById(R.id.btn_share);
        rate = findViewById(R.id.btn_rate);
        start = findViewById(R.id.btn_start);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open new activity here..

                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                // Passes a string extra whose key and value are both "isaddshow".
                intent.putExtra("isaddshow", "isaddshow");
                startActivity(intent);

            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing for this app's package name with a view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                startActivity(intent);

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                // Wrapping the intent in a chooser shows the app picker each time instead of using
                // a remembered default.
                startActivity(Intent.createChooser(sharingIntent, "Choose sharing method"));

            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                startActivity(intent);

            }
        });

    }

    /**
     * Builds an exit prompt titled with the activity title. No cancels the dialog, and Exit calls
     * finishAffinity, which finishes this activity and the ones below it in the task that share
     * its affinity.
     */
    public void openAlert(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getTitle()); //Set Alert dialog title here
        alert.setMessage("Do you want to exit?"); //Message here

        // Set Alert Dialog No Button
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int which) {
                // If user click no then dialog box is canceled.
                dialog.cancel();
            }
        });

        // Set Alert Dialog Neutral Button
        alert.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the user click exit button then close the application
                finishAffinity();
            }
        });

        // Create the alert dialog and show it
        alert.create().show();

    }

    /**
     * When a() is true, c() is called at once. Otherwise the flag is set before the listener is
     * passed to a(listener), so the next onAdLoaded calls c().
     */
    public void showAdAgain() {
        if (ggInterstitialAd.a()) {
            ggInterstitialAd.c();
        } else {
            shouldShowAd = true;
            loadIntersitialAd();
        }
    }

    /**
     * As an inner class, it reads and writes the activity's shouldShowAd and ggInterstitialAd.
     */
    public class StartInterstitialListener implements AdEventListener {

        @Override
        public void onAdFailedToLoad(AdError error) {
            Toast.makeText(StartActivity.this, "Ad Load failed " + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdClosed() {
            Log.d("GGAD", "Ad Closed - 1");
            // Keeps a later onAdLoaded from calling c() until showAdAgain sets the flag again.
            shouldShowAd = false;
        }

        @Override
        public void onAdLoaded() {
            // Clearing the flag first means two onAdLoaded calls after one showAdAgain produce
            // only one c().
            if (shouldShowAd) {
                shouldShowAd = false;
                ggInterstitialAd.c();
            }
        }

        @Override
        public void onAdLeftApplication() {


        }

        @Override
        public void onAdOpened() {

        }
    }
}
