/*
 * Exercises native ad screens. NativeAdLayoutFactory wraps a tagged media slot,
 * AdmobNativeTemplate fills a GGMediationActivity from an AdMob ad and the active campaign, and
 * EngagementWindow picks a layout by orientation. render drives the AdMob path from start to end:
 * it sets canned AdServer answers, fakes a Play services install, starts the SDK, then renders the
 * template on a fresh activity. Since CampaignManager is a shared singleton, setUp clears it
 * before each test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SdkTestSupport.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.*;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.core.mediation.GGMediationActivity;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.mystique2.models.NativeAdViewTypes;
import com.greedygame.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeScreensTest {
    /**
     * Starts the SDK and also hears its campaign callbacks.
     */
    private final SdkTestSupport sdk = new SdkTestSupport();

    @Before
    public void setUp() {
        // Clears the fake server and the singleton campaign state, so a campaign from an earlier
        // test cannot make render pass or fail.
        reset();
    }

    @Test
    public void factoryWrapsTheFirstMediaView() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new TextView(context));
        FrameLayout first = new FrameLayout(context);
        FrameLayout second = new FrameLayout(context);
        first.setTag(NativeAdViewTypes.MEDIA_VIEW.getValue());
        // Both frames carry the media-view tag; only the first one met in the layout is expected
        // to be filled.
        second.setTag(NativeAdViewTypes.MEDIA_VIEW.getValue());
        layout.addView(first);
        layout.addView(second);

        // The wrapper handed back has no children, while first gains an ImageView followed by a
        // MediaView and second stays empty.
        assertEquals(0, new NativeAdLayoutFactory().wrapMediaView(layout).getChildCount());
        assertEquals(2, first.getChildCount());
        assertTrue(first.getChildAt(0) instanceof ImageView);
        assertTrue(first.getChildAt(1) instanceof MediaView);
        assertEquals(0, second.getChildCount());
    }

    @Test
    public void admobTemplateFillsItsLayoutFromTheCampaignAndCloses() {
        GGMediationActivity screen = render(Color.YELLOW, new Ad());
        // The call to action "INSTALL NOW" is shown as "Install now" and then the price, "FREE"
        // becoming "Free"; the rating 4.5 and the store form "(4.5)on Play".
        assertEquals("Install now Free", text(screen, R.id.ctaText));
        assertEquals("(4.5)on Play", text(screen, R.id.unifiedRatingAndStore));
        // With a light yellow icon, the description is white on the dark #262625 background.
        assertEquals(Color.WHITE, ink(screen, R.id.unifiedDescription));
        assertEquals(Color.parseColor("#262625"), colour(screen, R.id.contentBg));
        ImageView image = screen.findViewById(R.id.unifiedBigImage);
        // The big image comes from the campaign's redirect image, served as a blue PNG, not from
        // the ad's own images.
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        assertSame(screen.findViewById(R.id.gg_container), screen.clickView);
        screen.findViewById(R.id.unifiedClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void admobColoursFollowTheIconAndMissingAssetsHideTheirViews() {
        // A dark icon, rgb(0,0,96), flips the colours against the yellow case: the headline turns
        // black and the content background white.
        GGMediationActivity dark = render(Color.rgb(0, 0, 96), new Ad());
        assertEquals(Color.BLACK, ink(dark, R.id.unifiedHeadline));
        assertEquals(Color.WHITE, colour(dark, R.id.contentBg));

        // The icon, rating and images are removed; their views are then expected to be GONE, and
        // the rating text keeps only "on Play".
        Ad bare = new Ad();
        bare.icon = null;
        bare.rating = null;
        bare.images = Collections.emptyList();
        GGMediationActivity plain = render(Color.YELLOW, bare);
        assertEquals(View.GONE, plain.findViewById(R.id.largeImgContainer).getVisibility());
        assertEquals(Color.WHITE, ink(plain, R.id.unifiedHeadline));
        assertEquals(Color.BLACK, colour(plain, R.id.unifiedCta));
        assertEquals(View.GONE, plain.findViewById(R.id.unifiedIcon).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.ratedLabel).getVisibility());
        assertEquals("on Play", text(plain, R.id.unifiedRatingAndStore));
    }

    @Test
    public void engagementWindowPicksItsLayoutByOrientation() {
        for (int orientation : new int[]{LinearLayout.VERTICAL, LinearLayout.HORIZONTAL}) {
            // Portrait runs first, then "+land" switches the qualifiers to landscape for the
            // second pass.
            if (orientation == LinearLayout.HORIZONTAL) RuntimeEnvironment.setQualifiers("+land");
            GGMediationActivity screen = Robolectric.buildActivity(GGMediationActivity.class).setup().get();
            new EngagementWindow(screen, null, new com.facebook.ads.NativeAd(screen, "p")).setupLayout();
            // The clickView is expected to be a LinearLayout whose orientation matches the screen:
            // vertical in portrait, horizontal in landscape.
            assertEquals(orientation, ((LinearLayout) screen.clickView).getOrientation());
        }
    }

    /** Makes an admob campaign available whose icon has this colour, and renders the ad on a new screen. */
    private GGMediationActivity render(int iconColour, Ad ad) {
        // The hex colour in the URL gives each icon colour its own address, and so its own fake
        // answer.
        String icon = "https://cdn.test/" + Integer.toHexString(iconColour) + ".png";
        // The init answer holds campaign c_1 for unit u1, with a mediated admob partner filled by
        // the SDK whose redirect points at the image and icon URLs.
        AdServer.answer(INIT, 200, campaign("c_1", "{'name':'admob','fill_type':'sdk','mediated':true,"
                + "'redirect':{'image':'https://cdn.test/img.png','icon':'" + icon + "'}}", "u1"));
        AdServer.answer("admob", 200, "ad");
        AdServer.answer(icon, 200, png(iconColour));
        AdServer.answer("https://cdn.test/img.png", 200, png(Color.BLUE));
        // Admob needs Play services and its screen declared.
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // The highest possible version code, so the fake Play services is never older than any
        // version it is compared with.
        playServices.versionCode = Integer.MAX_VALUE;
        pm.installPackage(playServices);
        pm.addActivityIfNotPresent(new ComponentName(app, GGAdMobActivity.class));
        AdOptions options = options("u1");
        options.isAdmobEnabled = true;
        // Render works only on an available campaign, so the test stops here if the init answer
        // was not taken.
        assertTrue(sdk.start(options).isCampaignAvailable());
        // The ad view would read Play services' files, which are not here.
        pm.removePackage("com.google.android.gms");
        GGMediationActivity activity = Robolectric.buildActivity(GGMediationActivity.class).setup().get();
        // The template takes its partner data from the singleton that start filled, and its texts
        // and images from the fake ad.
        new AdmobNativeTemplate(activity, CampaignManager.getInstance().getPartnerData(), ad).renderAd();
        return activity;
    }

    /**
     * An 8 by 8 bitmap in one colour, so any pixel read back, such as (0, 0), shows that colour.
     */
    private static byte[] png(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Fails with a ClassCastException unless the view's background is a plain ColorDrawable.
     */
    private static int colour(GGMediationActivity screen, int id) {
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    private static int ink(GGMediationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    private static String text(GGMediationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** An AdMob native ad with fixed texts, an icon, one image and a rating, no video. */
    static class Ad extends UnifiedNativeAd {
        /**
         * The icon has neither a drawable nor a URI, and the images list holds this same icon, so
         * the ad has one image.
         */
        NativeAd.Image icon = new NativeAd.Image() {
            public android.graphics.drawable.Drawable getDrawable() { return null; }
            public Uri getUri() { return null; }
            public double getScale() { return 1; }
        };
        Double rating = 4.5;
        List<NativeAd.Image> images = Arrays.asList(icon);
        public String getHeadline() { return "Head"; }
        public List<NativeAd.Image> getImages() { return images; }
        public String getBody() { return "Body"; }
        public NativeAd.Image getIcon() { return icon; }
        public String getCallToAction() { return "INSTALL NOW"; }
        public String getAdvertiser() { return "Adv"; }
        public Double getStarRating() { return rating; }
        public String getStore() { return "Play"; }
        public String getPrice() { return "FREE"; }
        /**
         * A fresh controller, with no video attached.
         */
        public VideoController getVideoController() { return new VideoController(); }
        public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
        public String getMediationAdapterClassName() { return null; }
        public List<MuteThisAdReason> getMuteThisAdReasons() { return null; }
        public Bundle getExtras() { return null; }
        public MediaContent getMediaContent() { return null; }
        public ResponseInfo getResponseInfo() { return null; }
        /**
         * The overrides from here down return null or false, or do nothing.
         */
        protected Object zzjo() { return null; }
        public Object zzjt() { return null; }
        public boolean isCustomMuteThisAdEnabled() { return false; }
        public boolean isCustomClickGestureEnabled() { return false; }
        public boolean recordImpression(Bundle b) { return false; }
        public void muteThisAd(MuteThisAdReason r) { }
        public void setMuteThisAdListener(MuteThisAdListener l) { }
        public void setUnconfirmedClickListener(UnconfirmedClickListener l) { }
        public void setOnPaidEventListener(OnPaidEventListener l) { }
        public void performClick(Bundle b) { }
        public void reportTouchEvent(Bundle b) { }
        public void destroy() { }
        public void cancelUnconfirmedClick() { }
        public void enableCustomClickGesture() { }
        public void recordCustomClickGesture() { }
    }
}
