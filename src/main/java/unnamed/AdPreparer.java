package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.greedygame.core.AppConfig;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.models.AdConfig;
import com.greedygame.core.models.MonetizationConfig;
import com.greedygame.core.models.NativeMediatedAsset;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.server.AdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Prepares one ad at a time: downloads a native ad's icon and image into the campaign's folder, or
 * loads a partner network's ad. Every outcome ends in success with the ad or in failure with the
 * reason; the caller sets both functions, the ad and the folder before each preparation.
 */
public class AdPreparer {
    public Function1<Ad, Unit> success;
    public Function1<String, Unit> failure;
    public Ad ad;
    public String campaignBasePath;
    public final MonetizationConfig monetizationConfig;
    public final AdConfig adConfig;
    public final UnitConfig unitConfig;
    public final MediatedAdsEventListener eventListener;

    public AdPreparer(Builder builder) {
        monetizationConfig = builder.monetizationConfig;
        adConfig = builder.adConfig;
        unitConfig = builder.unitConfig;
        eventListener = builder.eventListener;
    }

    public void onPreparationFailed(String error) {
        failure.invoke(error);
    }

    /**
     * Each asset url is fetched and kept in the campaign folder under the url's last path segment.
     */
    public void processNativeAsset(NativeMediatedAsset asset) {
        File folder = new File(campaignBasePath);
        folder.mkdirs();
        for (String url : new String[]{asset.getIcon(), asset.getImage()}) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            AdServer.Answer answer = AdServer.send(url, Collections.<String, String>emptyMap(),
                    Collections.<String, String>emptyMap(), null);
            if (answer == null || answer.code != 200) {
                onPreparationFailed("Asset download failed " + url);
                return;
            }
            try (FileOutputStream out = new FileOutputStream(new File(folder, Uri.parse(url).getLastPathSegment()))) {
                out.write(answer.body);
            } catch (IOException e) {
                onPreparationFailed("Asset not saved " + url);
                return;
            }
        }
        success.invoke(ad);
    }

    /**
     * Asks the ad's partner network for an ad of this unit and session.
     */
    public void loadMediatedAd() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", adConfig.getAppId());
        params.put("unit_id", unitConfig.getUnitId());
        params.put("session_id", ad.getSessionId());
        String partner = ad.getPartner().getName();
        AdServer.Answer answer = AdServer.send(partner, params, Collections.<String, String>emptyMap(), null);
        if (answer == null || answer.code != 200) {
            eventListener.onAdLoadFailed(ad, "No fill");
            onPreparationFailed("No fill from " + partner);
            return;
        }
        eventListener.onAdLoaded(ad);
        success.invoke(ad);
    }

    public static class Builder {
        public final Context context;
        public AppConfig appConfig;
        public MonetizationConfig monetizationConfig;
        public AdConfig adConfig;
        public UnitConfig unitConfig;
        public MediatedAdsEventListener eventListener;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
