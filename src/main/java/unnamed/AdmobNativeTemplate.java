/*
 * Shows an AdMob unified native ad in a full-screen activity layout and registers each filled view
 * with the UnifiedNativeAdView. renderAd builds a color scheme from the dominant color of the
 * campaign's cached icon file, then fills headline, icon, media or image, call to action,
 * advertiser, body, price, rating and store only when the native ad has that field. Icon and large
 * image bitmaps come from cached campaign files rather than from the native ad itself. After
 * setNativeAd it sets the close button's colors, the logo's link and click handling on the
 * container.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.greedygame.android.commons.utilities.StringUtils;
import com.greedygame.android.core.mediation.GGMediationActivity;
import com.greedygame.android.core.mediation.GGRatingBar;

import java.io.File;

/**
 * Template class for admob Native ad.
 * The views are populated according to the {@link UnifiedNativeAd} passed along with the {@link CampaignAd}.
 */

public class AdmobNativeTemplate extends BaseTemplate {

    /**
     * Decides which fields are shown and supplies their text; the bitmaps come from campaign files
     * instead.
     */
    public UnifiedNativeAd nativeAd;


    /**
     * activity and campaignAd are set again after the superclass constructor, since renderAd and
     * loadIconBitmap read them.
     */
    public AdmobNativeTemplate(GGMediationActivity activity, CampaignAd campaignAd, UnifiedNativeAd ad) {
        super(activity, campaignAd);
        this.activity = activity;
        this.campaignAd = campaignAd;
        nativeAd = ad;

    }

    @Override
    public void renderAd() {

        // textColor stays black unless a branch below changes it; backgroundColor fills the CTA,
        // rippleColor colors the CTA text and arrow, and backText chooses the close button style.
        int textColor = Color.BLACK, backgroundColor, backText, rippleColor;

        activity.setContentView(R.layout.engagement_window_flat_admob);

        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        UnifiedNativeAdView adView = activity.findViewById(R.id.admob_unifiedad_root);

        Bitmap iconBitmap;
        // The ad's icon decides whether this branch runs; the palette itself is built from the
        // campaign's cached icon file. Without an icon, or without a decodable icon file, the
        // fallback is black background with white text and ripple.
        if (nativeAd.getIcon() != null && (iconBitmap = loadIconBitmap()) != null) {
            // The dominant swatch's RGB replaces the dominant color when present; black is used
            // only if neither exists.
            Palette palette = Palette.from(iconBitmap).generate();
            Palette.Swatch swatch = palette.getDominantSwatch();

            backgroundColor = palette.getDominantColor(Color.BLACK);
            if (swatch != null) {
                backgroundColor = swatch.getRgb();
            }
            // A light color gives white text on a dark content background with black CTA text,
            // e.g. a pure white swatch (luminance 1.0); a pure black swatch (luminance 0) gives
            // black text on white with white CTA text.
            if (ColorUtils.calculateLuminance(backgroundColor) >= 0.5) {

                textColor = Color.WHITE;
                rippleColor = Color.BLACK;
                activity.findViewById(R.id.contentBg).setBackgroundColor(Color.parseColor("#262625"));
                backText = 1;
            } else {
                rippleColor = Color.WHITE;

                activity.findViewById(R.id.contentBg).setBackgroundColor(Color.WHITE);
                backText = 0;
            }
        } else {
            // This fallback leaves the content background as the layout sets it.
            backgroundColor = Color.BLACK;
            textColor = Color.WHITE;
            rippleColor = Color.WHITE;
            backText = 1;
        }
        // Headline
        if (nativeAd.getHeadline() != null) {
            TextView headline = activity.findViewById(R.id.unifiedHeadline);
            headline.setText(nativeAd.getHeadline());
            headline.setTextColor(textColor);
            adView.setHeadlineView(headline);
        }

        ImageView icon = activity.findViewById(R.id.unifiedIcon);

        // Icon
        if (nativeAd.getIcon() != null) {
            ImageView iconView = activity.findViewById(R.id.unifiedIcon);
            // The icon file is decoded again here; if decoding fails, the view is still registered
            // but keeps whatever the layout shows.
            Bitmap iconImage = loadIconBitmap();
            if (iconImage != null) {
                iconView.setImageBitmap(iconImage);
            }
            adView.setIconView(iconView);
        } else {
            icon.setVisibility(View.GONE);
        }

        // Image Area
        MediaView mediaView = activity.findViewById(R.id.unifiedMediaView);
        ImageView imageView = activity.findViewById(R.id.unifiedBigImage);

        // Video content takes priority; otherwise the native ad's image list only decides whether
        // the image area is shown.
        if (nativeAd.getVideoController().hasVideoContent()) {
            activity.findViewById(R.id.largeImgContainer).setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.VISIBLE);
        } else if (nativeAd.getImages() != null && !nativeAd.getImages().isEmpty() && nativeAd.getImages().get(0) != null) {

            activity.findViewById(R.id.largeImgContainer).setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();

            // The bitmap shown comes from the image asset named by the CampaignManager's partner
            // data, not from the native ad's images.
            String assetName = CampaignManager.getInstance().getPartnerData().getNativeAsset().getImage();
            File pngFile = CampaignManager.getInstance().getAssetDownloader().getCachedFile(assetName);

            Bitmap mediumBitmap = BitmapFactory.decodeFile(pngFile.toString(), options);

            if (mediumBitmap != null) imageView.setImageBitmap(mediumBitmap);
        }

        // Both views are registered whichever one was made visible.
        adView.setMediaView(mediaView);
        adView.setImageView(imageView);

        // CTA and Advertiser area
        if (nativeAd.getCallToAction() != null) {

            FrameLayout cta = activity.findViewById(R.id.unifiedCta);
            TextView ctaText = activity.findViewById(R.id.ctaText);
            // The call to action is lowercased before StringUtils.capitalize.
            String ctaString = StringUtils.capitalize(nativeAd.getCallToAction().toLowerCase());


            ImageView ctaImage = activity.findViewById(R.id.nextIcon);
            ctaImage.setColorFilter(rippleColor);

            ctaText.setText(ctaString);
            cta.setBackgroundColor(backgroundColor);
            ctaText.setTextColor(rippleColor);

            adView.setCallToActionView(cta);
        }

        if (nativeAd.getAdvertiser() != null) {
            AdvertiserTextView advertiser = activity.findViewById(R.id.unifiedAdvertiser);
            advertiser.setText(nativeAd.getAdvertiser());
            advertiser.setTextColor(textColor);
            adView.setAdvertiserView(advertiser);
        }

        // Description
        if (nativeAd.getBody() != null) {
            TextView desc = activity.findViewById(R.id.unifiedDescription);
            desc.setText(nativeAd.getBody());
            desc.setTextColor(textColor);
            adView.setBodyView(desc);
        }

        // The price is added to the CTA text view, which then also becomes the price view; e.g.
        // CTA "Install" and price "free" give "Install " followed by the capitalized price.
        if (nativeAd.getPrice() != null) {
            TextView storeFooter = activity.findViewById(R.id.ctaText);
            String text = storeFooter.getText().toString() + " " + StringUtils.capitalize(
                    nativeAd.getPrice().toLowerCase());
            storeFooter.setText(text);
            storeFooter.setTextColor(rippleColor);
            adView.setPriceView(storeFooter);
        }

        // TextView for Rating
        TextView ratingAndStore = activity.findViewById(R.id.unifiedRatingAndStore);
        // The store line reuses this string, so rating 4.5 and store "Store" give "(4.5)on Store".
        String ratingsString = "";
        if (nativeAd.getStarRating() != null) {
            GGRatingBar unifiedRating = activity.findViewById(R.id.unifiedRating);

            unifiedRating.setNumStars(5);
            try {
                // If the rating cannot be parsed as a float, the bar shows 0 and the text view is
                // left unchanged.
                unifiedRating.setRating(Float.parseFloat(nativeAd.getStarRating().toString()));
                ratingsString = "(" + nativeAd.getStarRating() + ")";

                ratingAndStore.setText(ratingsString);
            } catch (Exception e) {
                unifiedRating.setRating(0f);

            }

            ratingAndStore.setTextColor(textColor);
            TextView ratedText = activity.findViewById(R.id.ratedLabel);
            ratedText.setTextColor(textColor);
            adView.setStarRatingView(unifiedRating);

        } else {
            // Only the label is hidden; the rating bar keeps its layout visibility.
            activity.findViewById(R.id.ratedLabel).setVisibility(View.GONE);
        }

        if (nativeAd.getStore() != null) {
            ratingAndStore.setText(ratingsString + "on " + nativeAd.getStore());
            adView.setStoreView(ratingAndStore);
        }

        TextView unifiedClose = activity.findViewById(R.id.unifiedClose);
        unifiedClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finishActivity();
            }
        });

        // Called after every asset view has been registered on the ad view.
        adView.setNativeAd(nativeAd);

        Drawable rectShapeDrawable;
        rectShapeDrawable = activity.getResources().getDrawable(
                R.drawable.rounded_corner_background);
        // backText 1 gives a white button with dark text, and 0 a dark button with white text.
        if (backText == 1) {
            unifiedClose.setTextColor(Color.parseColor("#262626"));
            rectShapeDrawable.setColorFilter(Color.WHITE,
                    PorterDuff.Mode.SRC);
        } else {
            unifiedClose.setTextColor(Color.WHITE);
            rectShapeDrawable.setColorFilter(Color.parseColor("#262626"),
                    PorterDuff.Mode.SRC);
        }

        unifiedClose.setBackground(rectShapeDrawable);

        ((ImageView) activity.findViewById(R.id.ggLogo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://adsdk-vendor.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The link opens only if some activity can handle the view intent.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
        activity.registerClick(activity.findViewById(R.id.gg_container));
    }

    /**
     * Helper to create {@link Bitmap} from campaign asset.
     *
     * @return the formed {@link Bitmap}
     */
    public final Bitmap loadIconBitmap() {
        // Returns null when the cached file cannot be decoded, and callers check for that.
        BitmapFactory.Options options = new BitmapFactory.Options();
        String assetName = campaignAd.getNativeAsset().getIcon();
        File pngFile = CampaignManager.getInstance().getAssetDownloader().getCachedFile(assetName);

        return BitmapFactory.decodeFile(pngFile.toString(), options);
    }
}
