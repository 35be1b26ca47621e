/*
 * Single shared instance that listens to campaign state and opens a unit's engagement view when it
 * is clicked. When a campaign becomes available it caches each unit's frame configuration and
 * pre-builds a WebFrame for every web frame with an internal URL. When the campaign is unavailable
 * it drops them. showUnit validates the unit, builds click parameters, and routes the click by
 * partner name and fill type. The route is a partner SDK activity, the S2S redirect, or the cached
 * frame, and each sends its click signal with the shared parameter list. init must run before the
 * other methods, because context and campaignManager are only set there.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.GGFacebookActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;
import com.greedygame.core.adview.modals.UnitConfig;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiiManager implements CampaignStateListener {

    public Context context;
    public SharedPrefHelper prefHelper;

    /**
     * frameConfigs is keyed by unit id; webFrames is keyed by the URL key, so units whose URLs
     * give the same key share one WebFrame.
     */
    public HashMap<String, FrameConfiguration> frameConfigs = new HashMap<>();
    public HashMap<String, WebFrame> webFrames = new HashMap<>();

    public CampaignManager campaignManager;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once.
     */
    public static final class InstanceHolder {
        public static final UiiManager INSTANCE = new UiiManager();

        public static UiiManager get() {
            return INSTANCE;
        }
    }

    public static UiiManager getInstance() {
        return InstanceHolder.get();
    }

    public UiiManager() {
    }

    public void init(Context context, CampaignManager campaignManager, SharedPrefHelper prefHelper) {
        this.context = context;
        this.campaignManager = campaignManager;
        // Registering here is what makes onAvailable and onUnavailable fire for this manager.
        this.campaignManager.addListener(this);
        this.prefHelper = prefHelper;
    }

    public final void releaseAll() {
        frameConfigs.clear();
        // Each frame stops loading before the map is cleared.
        for (Map.Entry<String, WebFrame> entry : webFrames.entrySet()) {
            entry.getValue().stopLoading();
        }
        webFrames.clear();
    }

    public final FrameConfiguration getFrameConfig(String unitId) {
        return frameConfigs.get(unitId);
    }

    @Override
    public void onAvailable(String id) {
        // Clears the previous campaign's frames first, so none survive into the new one.
        releaseAll();
        List<UnitAsset> units = campaignManager.getActiveCampaign().getUnits();
        IdentifierBase timestamp = IdentifierBase.of(System.currentTimeMillis());
        SignalManager.getInstance().putValue(
                SignalManager.SignalKey.UII_LOAD_TIMESTAMP, timestamp);
        // Units without a frame configuration are skipped and get no cache entry, so launchFrame
        // later finds nothing for them.
        for (UnitAsset unit : units) {
            UnitConfig config = unit.getConfig();
            if (config.getFrameConfiguration() != null) {
                frameConfigs.put(config.getUnitId(), config.getFrameConfiguration());

                // Catching both Exception and Error keeps one unit's failure from stopping the
                // loop over the rest; the failure is reported only when a crash reporter exists.
                try {
                    createWebFrame(config.getUnitId(), config.getFrameConfiguration());
                } catch (Exception | Error e) {
                    if (ErrorReporter.getCrashReporter() != null) {
                        ErrorReporter.getCrashReporter().report(e, false, "UiiMngr",
                                CampaignManager.getInstance().getPendingCampaign().getDirectory());
                    }
                }
            }
        }
    }

    @Override
    public void onUnavailable() {
        releaseAll();
    }

    @Override
    public void onError(String message) {
        // nothing to do here
    }

    /**
     * @param unitId the unit id to be shown at the unit level
     */
    public void showUii(String unitId) {
        Logger.d("UiiMngr", "ShowUII Called for " + unitId);
        showUnit(unitId);
    }

    public void showUnit(String unitId) {
        // Below API 17 nothing is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger.e("UiiMngr", "FloatUnitLayout cannot be initialized in an unsupported SDK version");
            return;
        }

        if (campaignManager.getUnit(unitId) == null) {
            Logger.d("UiiMngr", "[ERROR] Asset not available for unit: " + unitId);
            return;
        }

        if (campaignManager.getPublicState() != CampaignManager.State.AVAILABLE) {
            Logger.d("UiiMngr", "[ERROR] Campaign not available.");
            return;
        }

        // A null configuration is only logged here, because the partner SDK and S2S routes below
        // can proceed without a frame.
        FrameConfiguration frames = campaignManager.getUnit(unitId).getConfig().getFrameConfiguration();
        if (frames == null) {
            Logger.d("UiiMngr", "[ERROR] FrameConfiguration is null");
        } else {
            // getWebFrame also rebinds a found frame to this unit id.
            WebFrame webFrame = getInstance().getWebFrame(unitId, frames);
            // An internal web URL needs a pre-built frame; an external URL is opened directly and
            // needs none.
            if (frames.getType() == FrameConfiguration.FrameType.WEB
                    && webFrame == null && !UrlUtils.isExternalUrl(frames.getUrl())) {
                Logger.d("UiiMngr", "[ERROR] Engagement Uii not ready to show for web UII");
                return;
            }
        }

        List<Param> toSend = new ArrayList<>();
        IdentifierBase unitIdParam = IdentifierBase.of(unitId);
        Param unitParam = new Param("unit_id", unitIdParam);
        toSend.add(unitParam);
        // Zero means no shown time is recorded. Example: shown at 10000, clicked at 12500, so
        // time_since_unit_shown is 2500.
        long shownTimestamp = CampaignManager.getInstance().getUnitTimestamp(unitId);
        long currentTime = System.currentTimeMillis();
        if (shownTimestamp != 0) {
            IdentifierBase timeSinceUnitShown = IdentifierBase.of(currentTime - shownTimestamp);
            Param timeLapsedBetweenShowAndClick = new Param(
                    "time_since_unit_shown", timeSinceUnitShown);
            toSend.add(timeLapsedBetweenShowAndClick);
        }

        ErrorReporter.getInstance().getCampaignLoader().onUnitClick(unitId);

        // One branch handles the click: an sdk partner's activity, the s2s click, or the frame.
        if (CampaignManager.getInstance().getPartnerName().equals("mopub")
                && CampaignManager.getInstance().getFillType().equals("sdk")) {
            // MoPub, Facebook and AdMob are matched only with fill type "sdk"; any other partner
            // with that fill type reaches the frame branch.
            handleMoPubClick(unitId, toSend);
        } else if (CampaignManager.getInstance().getPartnerName().equals("fan")
                && CampaignManager.getInstance().getFillType().equals("sdk")) {
            handleFacebookClick(unitId, toSend);
        } else if (CampaignManager.getInstance().getPartnerName().equals("admob")
                && CampaignManager.getInstance().getFillType().equals("sdk")) {
            // Without partner data or its SDK ad, the AdMob route does nothing and sends no
            // signal.
            if (CampaignManager.getInstance().getPartnerData() != null) {
                if (CampaignManager.getInstance().getPartnerData().getSdkAd() != null) {
                    handleAdMobClick(unitId, toSend);
                }
            }
        } else if (CampaignManager.getInstance().getFillType().equals("s2s")) {
            // Proceeds only when partner data is present; otherwise the click ends silently.
            if ((CampaignManager.getInstance().getPartnerData() != null)
                    && (CampaignManager.getInstance().getPartnerData() != null)) {
                handleS2SClick(unitId, toSend);
            }
        } else {
            // The frame route re-reads the configuration and, unlike the earlier check, returns
            // when it is null.
            FrameConfiguration frames2
                    = campaignManager.getUnit(unitId).getConfig().getFrameConfiguration();
            if (frames2 == null) {
                Logger.d("UiiMngr", "[ERROR] Engagement Uii not ready to show for web UII");
                return;
            }
            WebFrame webFrame = getWebFrame(unitId, frames2);
            if (frames2.getType() == FrameConfiguration.FrameType.WEB
                    && webFrame == null && !UrlUtils.isExternalUrl(frames2.getUrl())) {
                Logger.d("UiiMngr", "[ERROR] Engagement Uii not ready to show for web UII");
                return;
            }
            // launchFrame reads frameConfigs, not the campaign unit, so it relies on onAvailable
            // having cached this unit.
            launchFrame(unitId, toSend);
        }
    }

    public final void handleAdMobClick(String unitId, List<Param> toSend) {
        Intent intent = new Intent(context, GGAdMobActivity.class);
        intent.putExtra("id", unitId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The ad type is read from the current partner data after the activity has been launched.
        Param adTypeParam = new Param(EventType.AD_TYPE_KEY.toString(),
                IdentifierBase.of(CampaignManager.getInstance().getPartnerData().getAdType().toString()));
        Param unitIdParam = new Param("unit_id", IdentifierBase.of(unitId));
        toSend.add(adTypeParam);
        toSend.add(unitIdParam);
        toSend.add(new Param("partner", IdentifierBase.of(CampaignManager.getInstance().getPartnerKey())));
        SignalManager.getInstance().send(EventType.UNIT_CLICK,
                toSend.toArray(new Param[toSend.size()]));
    }

    public final void handleFacebookClick(String unitId, List<Param> toSend) {
        Intent intent = new Intent(context, GGFacebookActivity.class);
        intent.putExtra("id", unitId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        toSend.add(new Param("partner", IdentifierBase.of(CampaignManager.getInstance().getPartnerKey())));
        SignalManager.getInstance().send(EventType.UNIT_CLICK,
                toSend.toArray(new Param[toSend.size()]));
    }

    /**
     * Three cases are handled. An external web URL sends UII_CLICK and opens outside the app. An
     * internal web URL with a cached frame opens GGWebActivity. VIDEO only logs. An internal web
     * URL without a frame does nothing.
     */
    public final void launchFrame(String unitId, List<Param> toSend) {
        FrameConfiguration frameConfig = getFrameConfig(unitId);
        if (frameConfig == null) {
            Logger.d("UiiMngr", "Valid FrameConfiguration not available for unit id: " + unitId);
            return;
        }
        Logger.d("UiiMngr", "Frame type to be launched: " + frameConfig.getType().toString());
        if (frameConfig.getType() == FrameConfiguration.FrameType.WEB
                && UrlUtils.isExternalUrl(frameConfig.getUrl())) {
            toSend.add(new Param("partner", IdentifierBase.of(CampaignManager.getInstance().getPartnerKey())));
            SignalManager.getInstance().send(EventType.UII_CLICK,
                    toSend.toArray(new Param[toSend.size()]));
            Logger.d("UiiMngr", "Float Ad GGAdClick external redirect.");
            // A failed external open is only logged; the click signal has already been sent.
            try {
                UrlUtils.openExternalUrl(context, frameConfig.getUrl());
            } catch (Exception exception) {
                Logger.d("UiiMngr", "Could not open redirection activity", exception);
            }
        } else if (frameConfig.getType() == FrameConfiguration.FrameType.WEB
                && getWebFrame(unitId, frameConfig) != null) {
            Intent i = new Intent(context, GGWebActivity.class);
            // The whole configuration travels as an intent extra, so FrameConfiguration must be a
            // type Intent.putExtra accepts.
            i.putExtra("frames", frameConfig);
            i.putExtra("id", unitId);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            toSend.add(new Param("unit_id", IdentifierBase.of(unitId)));
            toSend.add(new Param("partner", IdentifierBase.of(CampaignManager.getInstance().getPartnerKey())));
            SignalManager.getInstance().send(EventType.UNIT_CLICK,
                    toSend.toArray(new Param[toSend.size()]));
        } else if (frameConfig.getType() == FrameConfiguration.FrameType.VIDEO) {
            Logger.d("UiiMngr", "[ERROR] Deprecated Video Frame support.\n Engagement window will not open");
        }
    }

    /**
     * UNIT_CLICK is always sent first. The redirect then decides the destination: an external
     * click URL opens outside the app and fires the redirect's trackers, and any other URL opens
     * GGS2SActivity. Nothing opens when the redirect or its click URL is null.
     */
    public final void handleS2SClick(String unitId, List<Param> toSend) {
        Param adTypeParam = new Param(EventType.AD_TYPE_KEY.toString(),
                IdentifierBase.of(CampaignManager.getInstance().getPartnerData().getAdType().toString()));
        Param unitIdParam = new Param("unit_id", IdentifierBase.of(unitId));
        toSend.add(adTypeParam);
        toSend.add(unitIdParam);
        toSend.add(new Param("partner", IdentifierBase.of(CampaignManager.getInstance().getPartnerKey())));
        SignalManager.getInstance().send(EventType.UNIT_CLICK,
                toSend.toArray(new Param[toSend.size()]));

        CampaignAd s2sPartnerData = CampaignManager.getInstance().getPartnerData();
        if (s2sPartnerData.getRedirect() != null && s2sPartnerData.getRedirect().getClickUrl() != null) {
            Redirect redirect = s2sPartnerData.getRedirect();
            String destination = redirect.getClickUrl();

            if (UrlUtils.isExternalUrl(destination)) {
                // toSend is reused, so the UII_CLICK signal also carries the ad type, unit id and
                // partner entries added above.
                toSend.add(new Param("partner", IdentifierBase.of(CampaignManager.getInstance().getPartnerKey())));
                SignalManager.getInstance().send(EventType.UII_CLICK,
                        toSend.toArray(new Param[toSend.size()]));

                try {
                    UrlUtils.openExternalUrl(context, destination);

                    // Trackers are pinged only after openExternalUrl returns without throwing,
                    // since they sit inside the same try.
                    if (redirect.getTrackers() != null && redirect.getTrackers().getUrls() != null) {

                        Logger.d("UiiMngr", "Firing Trackers for External Redirect ");

                        for (String url : CampaignManager.getInstance().getPartnerData().getRedirect().getTrackers().getUrls()) {
                            Pinger pinger = new Pinger(url, false);
                            pinger.ping();
                        }
                    }
                } catch (Exception exception) {
                    Logger.d("UiiMngr", "Could not open redirection activity",
                            exception);
                }
            } else {
                // A non-external click URL is handled inside the app by the S2S activity.
                Intent intent = new Intent(context, GGS2SActivity.class);
                intent.putExtra("id", unitId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public final void handleMoPubClick(String unitId, List<Param> toSend) {
        Intent intent = new Intent(context, GGMoPubActivity.class);
        intent.putExtra("id", unitId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        toSend.add(new Param("partner", IdentifierBase.of(CampaignManager.getInstance().getPartnerKey())));
        SignalManager.getInstance().send(EventType.UNIT_CLICK,
                toSend.toArray(new Param[toSend.size()]));
    }

    public WebFrame getWebFrame(String unitId, FrameConfiguration frames) {
        String url = frames.getUrl();
        String key = null;
        try {
            // On a URISyntaxException the key stays null, and the lookup uses the null key, which
            // HashMap accepts.
            key = UrlUtils.getUrlKey(url);
        } catch (URISyntaxException e) {
            Logger.d("UiiMngr", "[ERROR] Uri exception " + e.getMessage());
        }
        if (webFrames.containsKey(key)) {
            Logger.d("UiiMngr", "Returning Already created WebFrame for url " + key);
            WebFrame frame = webFrames.get(key);
            // The shared frame is rebound to whichever unit asked last.
            frame.setUnitID(unitId);
            return frame;
        }
        return null;
    }

    public final void createWebFrame(String unitId, FrameConfiguration frame) {
        // Only web frames with internal URLs are pre-built; external URLs are opened directly on
        // click.
        if (frame.getType() == FrameConfiguration.FrameType.WEB
                && !UrlUtils.isExternalUrl(frame.getUrl())) {
            String url = frame.getUrl();
            String key = null;
            try {
                key = UrlUtils.getUrlKey(url);
            } catch (URISyntaxException e) {
                Logger.d("UiiMngr", "[ERROR] Url exception " + e.getMessage());
            }
            // The first unit to claim a key keeps the frame built with its id; later units reuse
            // it.
            if (webFrames.containsKey(key)) {
                return;
            }
            Logger.d("UiiMngr", "New WebFrame created xfor url " + key);
            try {
                WebFrame.WebFrameBuilder builder = new WebFrame.WebFrameBuilder(context);
                builder.setCampaignManager(campaignManager);
                builder.setPrefHelper(prefHelper);
                builder.setUnitId(unitId);
                WebFrame webFrame = builder.build();
                // The page starts loading now, before any click, so the frame can be ready by the
                // time it is shown.
                webFrame.load(FrameUrls.from(url));
                webFrame.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Stored only after building and loading succeed. A failure leaves no entry, so
                // getWebFrame returns null and showUnit reports the web view as not ready.
                webFrames.put(key, webFrame);
            } catch (AndroidRuntimeException e) {
                Logger.d("UiiMngr", "[ERROR] Webview crashed with PackageNotFoundException", e);
            } catch (NoClassDefFoundError e) {
                Logger.d("UiiMngr", "[ERROR] Webview crashed with PackageNotFoundException", e);
            } catch (Exception e) {
                Logger.d("UiiMngr", "[ERROR] Webview crashed with unknown exception", e);
            }
        }
    }
}
