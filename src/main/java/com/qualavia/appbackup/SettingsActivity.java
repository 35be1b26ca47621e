/*
 * Runs the settings screen, sets up its ads and handles the result of a directory picker. onCreate
 * calls GreedyGameAds.a with a null listener, builds the interstitial and calls showAdAgain, then
 * calls initAds, whose onFinished callback runs loadAd to attach a visibility-toggling listener to
 * the banner. showAdAgain and the inner listener share the shouldShowAd flag, so the listener
 * calls c() at most once each time the flag is set. On an OK result, onActivityResult makes a
 * folder from the raw URI path, then uses DocumentFile to list the picked tree and create a
 * subdirectory and a text file.
 */
package com.qualavia.appbackup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.interstitial.general.GGInterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.AdError;
import unnamed.AdEventListener;
import unnamed.AdException;
import unnamed.AdViewListener;
import unnamed.ProcessorListener;
import unnamed.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {
    public static final int SETTINGS_RESULT = 1;
    public LinearLayout back;
    public GGInterstitialAd ggInterstitialAd;
    public SettingsInterstitialListener eventListener = new SettingsActivity.SettingsInterstitialListener();
    /**
     * Starts true. onAdLoaded calls c() only while it is true and clears it first, onAdClosed
     * clears it, and showAdAgain sets it back to true.
     */
    public boolean shouldShowAd = true;
    public GGAdview adview;

    /**
     * onStarted and onError are empty, so loadAd runs only from onFinished; if onFinished never
     * arrives, the banner never gets a listener from this class.
     */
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

    private void loadAd() {
        adview.a(new AdViewListener() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                Toast.makeText(getApplicationContext(), "AD LOAD FAILED", Toast.LENGTH_SHORT).show();
                adview.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                // Only GONE is reversed, so a banner hidden by an earlier failure reappears on a
                // later load, and any other visibility is left as it is.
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
     * When a() is true, c() is called directly. Otherwise the flag is set before the listener is
     * passed on, so the next onAdLoaded calls c().
     */
    private void showAdAgain() {
        if (ggInterstitialAd.a()) {
            ggInterstitialAd.c();
        } else {
            shouldShowAd = true;
            loadIntersitialAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Any other result code, such as a cancelled pick, falls through with no action.
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, "Path setting is done ", Toast.LENGTH_SHORT).show();
            Uri treeUri = resultData.getData();
            String sdCardPath = resultData.getData().getPath();
            // Built from the URI's path component on the plain file system, separately from the
            // DocumentFile handling that follows.
            File fileNe = new File(sdCardPath + "/ABCDEF");
            if (!fileNe.exists()) {
                fileNe.mkdirs();
            }
            String absolutePath1 = fileNe.getAbsolutePath();
            Toast.makeText(this, "Absolute path " + absolutePath1, Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "" + sdCardPath, Toast.LENGTH_SHORT).show();
            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
            Toast.makeText(this, "" + pickedDir, Toast.LENGTH_SHORT).show();

            // listFiles goes through the document provider; each child is logged with its name and
            // length under an empty tag.
            DocumentFile[] newDires = pickedDir.listFiles();

            for (DocumentFile newDire : newDires) {
                Log.d("", "Found file " + newDire.getName() + " with size " + newDire.length());
            }
            // The returned directory is not kept, so the file below is created directly in
            // pickedDir and not inside this new directory.
            pickedDir.createDirectory("App_Backup_Restore");

            // Create a file in the picked directory and write to it
            // An open or write failure is caught below and only printed, and the activity carries
            // on; the stream is closed either way.
            try (OutputStream outputStream = getContentResolver().openOutputStream(pickedDir.createFile("text/plain", "My Novel").getUri())) {
                outputStream.write("A long time ago...".getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Called here with no listener; initAds calls it again with the same app id and a
        // ProcessorListener.
        GreedyGameAds.a(new AppConfig.Builder(this)
                .withAppId(getString(R.string.appId))
                .build(), null);

        ggInterstitialAd = new GGInterstitialAd(SettingsActivity.this, getString(R.string.interstitialId));
        showAdAgain();

        // Must be assigned before initAds, because its onFinished callback calls loadAd, which
        // uses adview.
        adview = findViewById(R.id.banner_setting);
        initAds();

        getFragmentManager().beginTransaction().add(R.id.setting, new SettingsFragment()).commit();

        back = findViewById(R.id.back_setting);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public class SettingsInterstitialListener implements AdEventListener {

        @Override
        public void onAdFailedToLoad(AdError error) {
            Toast.makeText(SettingsActivity.this, "Ad Load failed " + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdClosed() {
            Log.d("GGAD", "Ad Closed - 1");
            // Clearing the flag here keeps a later onAdLoaded from calling c() until showAdAgain
            // sets the flag again.
            shouldShowAd = false;
        }

        @Override
        public void onAdLoaded() {
            // The flag is cleared before c(), so if onAdLoaded fires twice after one showAdAgain,
            // c() runs only on the first.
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
