/*
 * Turns a bid response into ready ads for one ad unit, one ad at a time. onResponse stores the
 * response body in bidResponse, queues its ads in adQueue and starts prepareNextAd, which takes
 * the next valid ad and hands it to a single, lazily built AdPreparer. The success and failure
 * callbacks given to that preparer both call prepareNextAd again, so ads are prepared one after
 * another until the queue is empty and providerCallback.onComplete fires. Network failures, empty
 * or 204 responses and an empty ad list go through failInit instead, and onDestroy drops the queue
 * and the stored response.
 */
package unnamed;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.mediation.FillType;
import com.greedygame.core.models.BidModel;
import com.greedygame.core.models.NativeMediatedAsset;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.BidResponse;
import com.greedygame.core.network.model.responses.Partner;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdProcessor implements NetworkCallback<BidModel, BidResponse>, DestroyListener {
    /**
     * Set to null in both onResponse and onFailure once the call has finished.
     */
    public NetworkCall<BidModel, BidResponse> pendingCall;
    /**
     * Body of the last successful response; the success callback reads its manual-fill flag to
     * choose each wrapper's fill mode, and onDestroy clears it.
     */
    public BidResponse bidResponse;
    /**
     * Cancelled and set to null by cancelTimeout as soon as a response or failure arrives.
     */
    public CountDownTimer timeoutTimer;
    public final AppConfig appConfig;
    public final UnitConfig unitConfig;
    public final ProviderCallback providerCallback;
    public final MediatedAdsEventListener mediatedAdsEventListener;
    public final String logTag;
    /**
     * FIFO of ads still to prepare: onResponse appends to it, prepareNextAd polls from it, and
     * onDestroy clears it.
     */
    public ArrayDeque<Ad> adQueue;
    /**
     * One AdPreparer is built on the first getValue and reused for every ad, which is why
     * prepareNextAd overwrites its callbacks, ad and path before each use.
     */
    public final Lazy<AdPreparer> lazyProcessor;

    public AdProcessor(AppConfig appConfig, UnitConfig unitConfig, ProviderCallback providerCallback,
            MediatedAdsEventListener mediatedAdsEventListener) {
        this.appConfig = appConfig;
        this.unitConfig = unitConfig;
        this.providerCallback = providerCallback;
        this.mediatedAdsEventListener = mediatedAdsEventListener;
        // Registering here makes onDestroy run when the SDK is destroyed.
        GreedyGameAds.Companion.addDestroyListener$greedygame_release(this);
        logTag = "InitHandler " + this.unitConfig.getUnitId();
        adQueue = new ArrayDeque<>();
        lazyProcessor = LazyKt.lazy(() -> {
            AdPreparer.Builder builder = new AdPreparer.Builder(this.appConfig.getContext());
            builder.appConfig = this.appConfig;
            builder.monetizationConfig = this.appConfig.getMonetizationConfig();
            builder.adConfig = this.appConfig.getAdConfig();
            builder.unitConfig = this.unitConfig;
            builder.eventListener = this.mediatedAdsEventListener;
            // The check runs on the first lazyProcessor.getValue in prepareNextAd, not in the
            // constructor, so a missing config throws IncompleteBuilderException at that point.
            if (builder.unitConfig == null || builder.appConfig == null || builder.monetizationConfig == null
                    || builder.adConfig == null || this.mediatedAdsEventListener == null) {
                LogUtils.log("AdProcessor", "[ERROR] Need all the objects to construct");
                throw new IncompleteBuilderException();
            }
            LogUtils.log("AdProcessor", "Created for unit Id " + builder.unitConfig.getUnitId());
            return new AdPreparer(builder);
        });
    }

    /**
     * Can be called any number of times; with no timer it only leaves the field null.
     */
    public final void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * Skips invalid ads without reporting them; for example, a queue of two invalid ads is polled
     * empty, ad ends up null, and onComplete is reported just as for an empty queue.
     */
    public final void prepareNextAd() {
        if (adQueue.isEmpty()) {
            providerCallback.onComplete(unitConfig);
            return;
        }
        Ad ad = adQueue.poll();

        // Get the first valid ad
        while (ad != null && !ad.isValid()) {
            ad = adQueue.poll();
        }

        if (ad == null) {
            providerCallback.onComplete(unitConfig);
            return;
        }

        LogUtils.log(logTag, "Preparing ad " + ad.getSessionId());
        AdPreparer processor = lazyProcessor.getValue();
        String campaignId = ad.getCampaignId();
        File storageBasePath = SDKHelper.Holder.INSTANCE.storageBasePath;
        // Each campaign's files live in a folder named by its campaign id under the SDK storage
        // base, e.g. base "/files" and campaign "c1" give "/files/c1".
        String campaignBasePath = new File(storageBasePath, campaignId).getAbsolutePath();

        // A prepared ad is passed on only when its partner has a fill type, but prepareNextAd runs
        // in both cases, so each finished ad starts the next one.
        Function1<Ad, Unit> success = preparedAd -> {
            Partner preparedPartner = preparedAd.getPartner();
            if (preparedPartner != null && preparedPartner.getFillType() != null) {
                AdWrapper wrapper = new AdWrapper(preparedAd, false, false, false, null, false);
                if (bidResponse != null && bidResponse.isManualFill()) {
                    wrapper.fillMode = FillMode.MANUAL;
                } else {
                    wrapper.fillMode = FillMode.AUTO;
                }
                wrapper.adFlag = preparedAd.getAdFlag();
                providerCallback.onAdReady(unitConfig, wrapper);
            } else {
                LogUtils.log(logTag, "Fill type Invalid after ad prepared. ");
            }

            // Request for next ad
            prepareNextAd();
            return Unit.INSTANCE;
        };
        // Failure also moves on to the next ad, through onAdPreparationFailed.
        Function1<String, Unit> failure = error -> {
            onAdPreparationFailed(error);
            return Unit.INSTANCE;
        };

        // The shared preparer must get this ad's callbacks and path before any onPreparationFailed
        // call below, because those calls use these fields.
        processor.success = success;
        processor.failure = failure;
        processor.ad = ad;
        processor.campaignBasePath = campaignBasePath;

        // Ads with an empty campaign id or session id stop here and are reported through the
        // preparer's failure path rather than reaching the type dispatch.
        if (TextUtils.isEmpty(ad.getCampaignId())) {
            processor.onPreparationFailed("Campaign Id is not valid");
            return;
        }
        String sessionId = ad.getSessionId();
        if (sessionId == null || sessionId.length() == 0) {
            processor.onPreparationFailed("Session Id Not Available");
            return;
        }

        LogUtils.log("AdProcessor", "Preparing ad " + ad.getSessionId());
        Partner partner = ad.getPartner();
        FillType fillType = partner != null ? partner.getFillType() : null;
        String partnerName = partner != null ? partner.getName() : null;

        // The fill type and partner name together pick the AdType; e.g. SDK with "fan" gives
        // FACEBOOK, SDK with any name not listed gives ERROR, and a missing partner, fill type or
        // name gives ERROR too.
        AdType adType;
        if (fillType != null && partnerName != null) {
            // A fill type without a case throws NoWhenBranchMatchedException.
            switch (fillType) {
                case S2S:
                    adType = partnerName.equals(PartnerName.S2S_INTERSTITIAL.value) ? AdType.S2S_INTERSTITIAL : AdType.S2S;
                    break;
                case SDK:
                    if (partnerName.equals("admob")) {
                        adType = AdType.ADMOB;
                    } else if (partnerName.equals("fan")) {
                        adType = AdType.FACEBOOK;
                    } else if (partnerName.equals("mopub")) {
                        adType = AdType.MOPUB;
                    } else if (partnerName.equals("admob_banner")) {
                        adType = AdType.ADMOB_BANNER;
                    } else if (partnerName.equals(PartnerName.ADMOB_INTERSTITIAL.value)) {
                        adType = AdType.ADMOB_INTERSTITIAL;
                    } else {
                        adType = AdType.ERROR;
                    }
                    break;
                case BRAND:
                    adType = AdType.BRAND;
                    break;
                case ERROR:
                    adType = AdType.ERROR;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        } else {
            adType = AdType.ERROR;
        }

        // S2S types prepare the native asset carried by the ad, SDK types load a mediated ad after
        // checking the partner, and ERROR fails the ad.
        switch (adType) {
            case S2S: {
                LogUtils.log("AdProcessor", "Configuring S2S Campaign");
                NativeMediatedAsset asset = processor.ad.getNativeMediatedAsset();
                // The ad's metadata is copied onto its native asset before the asset is checked
                // and processed.
                asset.setMetadata(processor.ad.getMetadata());
                if (!processor.ad.getNativeMediatedAsset().isValid()) {
                    processor.onPreparationFailed("Native Mediated Asset is null");
                    break;
                }
                processor.processNativeAsset(processor.ad.getNativeMediatedAsset());
                break;
            }
            case ADMOB:
            case ADMOB_BANNER:
            case ADMOB_INTERSTITIAL: {
                // Each SDK partner is first checked against the monetization config and then by
                // loading one of its classes by name, so an app that doesn't bundle that SDK fails
                // the ad instead of crashing.
                if (!processor.monetizationConfig.isAdmobEnabled()) {
                    processor.onPreparationFailed("Partner not enabled for monetization");
                    break;
                }
                boolean admobAvailable = false;
                // The AdMob path also needs the Play services version constant to be at or above
                // this threshold; below it the class is never checked and the ad fails.
                if (GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 12451000) {
                    try {
                        Class.forName("com.google.android.gms.ads.MobileAds");
                        admobAvailable = true;
                    } catch (ClassNotFoundException e) {
                        LogUtils.log("PlyHlpr", "[ERROR] ClassNotFoundException com.google.android.gms.ads.MobileAds");
                    }
                }
                if (!admobAvailable) {
                    processor.onPreparationFailed("Admob sdk not found");
                    break;
                }
                processor.loadMediatedAd();
                break;
            }
            case MOPUB: {
                if (!processor.monetizationConfig.isMopubEnabled()) {
                    processor.onPreparationFailed("Partner not enabled for monetization");
                    break;
                }
                boolean mopubAvailable = true;
                try {
                    Class.forName("com.mopub.nativeads.MoPubNative");
                } catch (ClassNotFoundException e) {
                    LogUtils.log("PlyHlpr", "[ERROR] ClassNotFoundException com.mopub.nativeads.MoPubNative");
                    mopubAvailable = false;
                }
                if (!mopubAvailable) {
                    processor.onPreparationFailed("Mopub sdk not found");
                    break;
                }
                processor.loadMediatedAd();
                break;
            }
            case FACEBOOK: {
                if (!processor.monetizationConfig.isFacebookEnabled()) {
                    processor.onPreparationFailed("Partner not enabled for monetization");
                    break;
                }
                boolean facebookAvailable = true;
                try {
                    Class.forName("com.facebook.ads.NativeAd");
                } catch (ClassNotFoundException e) {
                    LogUtils.log("PlyHlpr", "[ERROR] ClassNotFoundException com.facebook.ads.NativeAd");
                    facebookAvailable = false;
                }
                if (!facebookAvailable) {
                    processor.onPreparationFailed("Facebook sdk not found");
                    break;
                }
                processor.loadMediatedAd();
                break;
            }
            // Unlike the S2S case, no metadata is copied onto the asset here.
            case S2S_INTERSTITIAL: {
                LogUtils.log("AdProcessor", "Configuring S2S Interstitial Campaign");
                if (!processor.ad.getNativeMediatedAsset().isValid()) {
                    processor.onPreparationFailed("Native Interstitial Asset is not valid");
                    break;
                }
                processor.processNativeAsset(processor.ad.getNativeMediatedAsset());
                break;
            }
            // Covers the ERROR fill type, partner names with no mapping, and ads without a
            // partner, fill type or name.
            case ERROR:
                processor.onPreparationFailed("Invalid Response");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        adQueue.clear();
        bidResponse = null;
    }

    /**
     * Reports onInitFailed and then onComplete, so the callback always sees completion after a
     * failed init.
     */
    public final void failInit(String error) {
        LogUtils.log(logTag, "init Failed " + error);

        providerCallback.onInitFailed(unitConfig, error);
        providerCallback.onComplete(unitConfig);
    }

    @Override
    public void onResponse(NetworkRequest<BidModel, BidResponse> request, NetworkResponse<BidResponse> response) {
        // Both fields are reset before the body is checked, so every outcome leaves no pending
        // call and no running timer.
        pendingCall = null;
        cancelTimeout();

        if (response.getCode() == 204 || response.getBody() == null) {
            failInit("Init Failed due to invalid response or no content");
        } else {
            LogUtils.log(logTag, "init Success");

            BidResponse body = response.getBody();
            bidResponse = body;
            if (body != null) {
                List<Ad> ads = body.getAds();
                // A null ad list queues nothing and falls through to prepareNextAd, which reports
                // only onComplete; an empty list instead goes through failInit.
                if (ads != null) {
                    if (ads.isEmpty()) {
                        failInit("No valid ads where available to serve");
                        return;
                    }
                    // Appends behind any ads still queued, so those are prepared first.
                    adQueue.addAll(ads);
                }
            }

            prepareNextAd();
        }
    }

    @Override
    public void onFailure(NetworkRequest<BidModel, BidResponse> request, NetworkResponse<String> response, Throwable t) {
        LogUtils.log(logTag, "init Failed ", t);
        cancelTimeout();
        pendingCall = null;

        failInit("Init Failed due to invalid response or no content");
    }

    /**
     * Moves on to the next ad first and logs this failure only afterwards.
     */
    public final void onAdPreparationFailed(String error) {
        prepareNextAd();
        LogUtils.log(logTag, "Ad Prep Failed " + error);
    }
}
