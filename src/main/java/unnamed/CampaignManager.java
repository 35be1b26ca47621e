/*
 * Runs one ad campaign from request to outcome. It sends an init request, then checks and filters
 * the campaign it gets back. Next it either starts a partner mediator or downloads the unit
 * assets. Finally it marks the campaign available or not available and tells registered listeners
 * on the main thread. Control flows initialize, onCampaignReceived, a start method or
 * downloadAssets, the download or template callbacks, then activate or requestUnavailable, which
 * end in makeCampaignActive or notifyUnavailable. pendingCampaign holds the campaign in progress
 * and activeCampaign the last settled one. While lockCount is not zero, each outcome is stored in
 * the waiting fields and unlock replays it, and configure must run before initialize.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.greedygame.android.JavaProxy;
import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.PrivacyOptions;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.FileUtils;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.imageprocessing.TemplatesManager;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.SdkController.InitListener;
import unnamed.SignalManager.SignalKey;

/**
 * This Singleton class is responsible for
 * * Downloading and finding all campaign related activities.
 * * Notifying listeners on campaign availability
 * <p>
 * A lock is provided by this class to be used to prevent early activation of a newer
 * campaign.
 */
public class CampaignManager implements Downloader.Listener, DownloadCallback, TemplatesManager.TemplateListener {

    // The current campaign pointer
    public Campaign activeCampaign;

    // The next potential campaign pointer
    public Campaign pendingCampaign;

    // The mediator created for the pending campaign
    public BaseMediator partner;

    // The config mediator of the campaign that is/was active.
    public BaseMediator previousPartner;

    /**
     * Set back to false in onCampaignReceived for each new campaign and set to true in
     * onDownloadError; volatile so a write made on a callback thread is seen by other threads.
     */
    public volatile boolean errorReported = false;

    /**
     * null unless the campaign last activated or reported unavailable had a mediator.
     */
    public CampaignAd getPartnerData() {
        // partner moves into previousPartner only when a campaign settles, so a mediator still
        // loading for the pending campaign is not returned here.
        if (previousPartner != null) {
            return previousPartner.getCampaignAd();
        } else return null;
    }

    // Thread safe listeners
    public List<WeakReference<CampaignStateListener>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper in configure, so the listener callbacks posted by
     * makeCampaignActive and notifyUnavailable run on the UI thread whichever thread settled the
     * campaign.
     */
    public Handler mainHandler;
    public Downloader assetDownloader;
    public State state;
    /**
     * Both start as NOT_AVAILABLE. state follows every step, such as INITIALIZED on request and
     * DOWNLOADING during asset fetch, while publicState is assigned only in makeCampaignActive and
     * notifyUnavailable, so getPublicState reports only settled outcomes.
     */
    public State publicState = state = State.NOT_AVAILABLE;

    /**
     * Filled only while locked. unlock reads waitingState: AVAILABLE replays activate,
     * NOT_AVAILABLE replays requestUnavailable with waitingError and waitingErrors, and null means
     * nothing is deferred.
     */
    public Campaign waitingCampaign;
    public State waitingState;
    public String waitingError;
    public List<Param> waitingErrors;

    public Context context;
    public SdkManager storage;
    public PathListener pathListener;
    public InitListener initListener;
    public SignalSink eventTracker;
    public BeaconManager beaconManager = null;
    public AdOptions adOptions;
    public PrivacyOptions privacyOptions;
    public String sessionId;

    // Maintain timestamps of unit requests.
    public ConcurrentHashMap<String, Long> unitTimestamps = new ConcurrentHashMap<>();

    /**
     * Number of lock calls not yet matched by unlock; zero means unlocked. Each lock needs exactly
     * one unlock, or a deferred outcome is never replayed.
     */
    public volatile int lockCount = 0;

    /**
     * Returns the one instance held by SingletonHolder, which the JVM creates when the holder
     * class is first initialized.
     */
    public static CampaignManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public CampaignManager() {
    }

    /**
     * Must run before initialize or any campaign callback, because those methods dereference
     * eventTracker, adOptions, context and assetDownloader set here.
     */
    public void configure(Builder builder) {
        context = Builder.getContext(builder);
        storage = Builder.getStorage(builder);
        beaconManager = Builder.getBeaconSource(builder);
        eventTracker = Builder.getEventTracker(builder);
        adOptions = Builder.getAdOptions(builder);
        privacyOptions = Builder.getPrivacyOptions(builder);

        Downloader.Builder assetBuilder = new Downloader.Builder();
        // The downloader works in the relative directory "greedygame/", the same folder name that
        // deleteOldCampaigns lists under the storage base directory.
        assetBuilder.setDirectory(getGameDirectory());
        assetDownloader = assetBuilder.build();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The guard lets a new request go out only when no request or download is in flight: from
     * NOT_AVAILABLE (also the starting value) or AVAILABLE. synchronized so two concurrent callers
     * cannot both pass it.
     */
    public synchronized void initialize() {
        if (!(state == State.INITIALIZED) && !(state == State.FOUND) && !(state == State.DOWNLOADING)) {
            if (initListener != null) initListener.onInitStart();
            // Both callbacks feed onCampaignReceived. On failure, a Campaign built from an empty
            // response goes through the same checks before the error event is sent.
            InitRequest init = new InitRequest(new unnamed.InitListener() {
                @Override
                public void onInitResponse(String response) {
                    Logger.d("CmpMngr", "Init success");
                    Campaign campaign = new Campaign(response);

                    onCampaignReceived(campaign);
                }

                @Override
                public void onInitError(RetryException error) {
                    Logger.d("CmpMngr", "[ERROR] Init request failed");
                    Campaign campaign = new Campaign("");
                    onCampaignReceived(campaign);
                    /*Raise error event*/
                    String message = "Init request failed with volley error : " + error.getMessage();
                    Param volleyParam = new Param("error", IdentifierBase.of(message));
                    SignalManager.getInstance().send(EventType.CAMPAIGN_ERROR, volleyParam);
                }
            });
            if (adOptions.isCcpaEnabled)
                init.addCcpaParam();
            init.addUnitIds(adOptions.getAdUnitList());
            // Set before execute, so a second initialize call made while the request is
            // outstanding is turned away by the guard above.
            state = State.INITIALIZED;
            init.execute();
        }
    }

    /**
     * Defers outcomes: while the count is above zero, activate and requestUnavailable record their
     * result instead of notifying listeners.
     */
    public void lock() {
        lockCount = lockCount + 1;
        Logger.d("CmpMngr", "Lock taken: " + lockCount);
    }

    /**
     * Example: lock, lock, then a download succeeds and activate stores AVAILABLE. The first
     * unlock leaves the count at 1 and does nothing. The second brings it to 0, and activate now
     * runs makeCampaignActive.
     */
    public void unlock() {
        lockCount = lockCount - 1;
        Logger.d("CmpMngr", "Lock released: " + lockCount);
        if (isUnlocked()) {
            if (waitingState == State.AVAILABLE)
                activate();
            else if (waitingState == State.NOT_AVAILABLE)
                requestUnavailable(waitingError, waitingErrors);
        }

    }

    public Downloader getAssetDownloader() {
        return assetDownloader;
    }


    /**
     * Returns "" until a campaign has been settled as available or unavailable.
     */
    public String getCampaignId() {
        if (activeCampaign != null)
            return activeCampaign.getCampaignId();
        else return "";
    }

    public Campaign getActiveCampaign() {
        return activeCampaign;
    }

    public Campaign getPendingCampaign() {
        return pendingCampaign;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Reads the internal state, which is AVAILABLE only after makeCampaignActive and until the
     * next initialize or failure changes it.
     */
    public boolean isAvailable() {
        return state == State.AVAILABLE;
    }

    public void resetPathListener() {
        if (pathListener != null)
            pathListener.reset();
    }

    /**
     * Returns "" unless the campaign is AVAILABLE and adUnit is non-empty. It scans
     * activeCampaign's units by id, and the first match wins.
     */
    public String getUnitPath(String adUnit) {
        Logger.d("CmpMngr", "Get Path: " + adUnit);

        if (state != State.AVAILABLE || TextUtils.isEmpty(adUnit))
            return "";

        String unitPath = "";
        boolean isUnitPresentInCampaign = false;

        for (UnitAsset unit : activeCampaign.getUnits()) {
            if (adUnit.equals(unit.getInfo().getUnitId())) {
                isUnitPresentInCampaign = true;

                // A matched unit whose download left no path still returns "" but counts as
                // present, so the listener and timestamp below are still updated.
                if (unit.getPath() != null)
                    unitPath = unit.getPath().toString();

                break;
            }
        }

        if (!isUnitPresentInCampaign) {
            unitPath = "";
            Logger.d("CmpMngr", "Unit not available in this campaign");

            return unitPath;
        }

        if (pathListener != null)
            pathListener.onUnitRequested(adUnit);

        // Read back by getUnitTimestamp; onCampaignReceived clears the map, so timestamps never
        // carry over between campaigns.
        unitTimestamps.put(adUnit, System.currentTimeMillis());

        Logger.d("CmpMngr", "Returning Path for the unitId: " + adUnit + " - " + unitPath);
        return unitPath;
    }

    /**
     * Returns 0 for an empty id or for a unit not requested through getUnitPath since the last
     * campaign arrived.
     */
    public long getUnitTimestamp(String adUnit) {
        // Guard
        if (TextUtils.isEmpty(adUnit))
            return 0;

        Long timestamp = unitTimestamps.get(adUnit);
        return timestamp != null ? timestamp : 0;
    }

    /**
     * Looks only in the settled campaign, so units of a campaign still downloading are not found.
     */
    public UnitAsset getUnit(String unitId) {
        if (activeCampaign != null) {
            return activeCampaign.getUnit(unitId);
        } else {
            return null;
        }
    }

    public String getPartnerName() {
        if (null != activeCampaign && activeCampaign.getCampaignAd() != null)
            return activeCampaign.getCampaignAd().getPartnerName();
        else return "";
    }

    /**
     * "invalid" stands in when no campaign has settled or it has no campaign ad.
     */
    public String getFillType() {
        if (null != activeCampaign && activeCampaign.getCampaignAd() != null)
            return activeCampaign.getCampaignAd().getFillType();
        else return "invalid";
    }


    /**
     * Builds "partner:fill", e.g. partner "x" with fill "sdk" gives "x:sdk". When both parts are
     * empty the result ":" is turned into "", so callers see "" for no key.
     */
    public String getPartnerKey() {
        String key = "";
        if (null != activeCampaign && activeCampaign.getCampaignAd() != null) {
            key = key + activeCampaign.getCampaignAd().getPartnerName();
            key = key + ":" + activeCampaign.getCampaignAd().getFillType();
            if (key.equals(":")) {
                key = "";
            }

        }
        return key;
    }

    /**
     * Changes only when a campaign settles, unlike state, which also holds in-progress values.
     */
    public State getPublicState() {
        return publicState;
    }


    /**
     * Activates the pending campaign, or defers the activation while the manager is locked.
     */
    public final synchronized void activate() {

        // Makes a repeated success callback harmless: once makeCampaignActive sets AVAILABLE,
        // later activate calls return here until state changes.
        if (state == State.AVAILABLE) {
            Logger.d("CmpMngr", "Campaign already active.");
            return;
        }

        // This overwrites any outcome already waiting, so an availability that arrives while
        // locked replaces a waiting unavailability.
        if (!isUnlocked()) {
            Logger.d("CmpMngr", "Waiting updated");
            waitingCampaign = pendingCampaign;
            waitingState = State.AVAILABLE;

        } else {
            // makeCampaignActive must come first so activeCampaign is the new campaign when
            // updateBeacons reads its beacons; clearWaiting last drops any deferred outcome that
            // this call has now settled.
            makeCampaignActive();
            updateBeacons();
            clearWaiting();
        }
    }

    /**
     * Resetting all four fields means a later unlock finds waitingState null and replays nothing.
     */
    public final void clearWaiting() {
        waitingCampaign = null;
        waitingState = null;
        waitingError = null;
        waitingErrors = null;

        Logger.d("CmpMngr", "Wait released");
    }

    /**
     * Requires a non-null pendingCampaign, since its session id is read at once. Callers reach it
     * through activate, which checks the lock.
     */
    public final synchronized void makeCampaignActive() {

        // Update Campaign Pointers
        activeCampaign = pendingCampaign;
        sessionId = activeCampaign.getSessionId();
        // Dispose the older mediator before previousPartner is overwritten. After this it holds
        // the current campaign's mediator (null when it has none), which is disposed when the
        // next campaign is activated or reported unavailable.
        disposePartner(previousPartner);
        // Keeps exactly one earlier mediator alive at a time: the one disposed just above belonged
        // to the campaign settled before this one.
        previousPartner = partner;

        // Update Storage
        SharedPrefHelper preference = new SharedPrefHelper(context, "GreedyGameExposed");
        // The new campaign's session id, campaign id and game id are recorded in the
        // shared-preference file on each activation.
        preference.add("random", sessionId);
        preference.add("campaign_id", activeCampaign.getCampaignId());
        preference.add("game_id", adOptions.getGameId());

        // Set here again because onCampaignReceived may have been overwritten by no later
        // campaign, and every campaign-level event sent after activation should carry the active
        // campaign's ids.
        eventTracker.putValue(SignalKey.SESSION_ID, IdentifierBase.of(activeCampaign.getSessionId()));
        eventTracker.putValue(SignalKey.CAMPAIGN_ID, IdentifierBase.of(activeCampaign.getCampaignId()));

        // publicState is copied only at settle points, so external readers switch straight from
        // one outcome to the next.
        state = State.AVAILABLE;
        publicState = state;

        Trace.record("Campaign Available");
        Logger.i("CmpMngr", "Campaign " + getCampaignId() + " active.");

        // Send the CAMPAIGN AVAILABLE event
        long campaignAvailableTimestamp = System.currentTimeMillis();

        // Put before the send so the CAMPAIGN_AVAILABLE event carries it, alongside
        // CAMPAIGN_FOUND_TIMESTAMP set in onCampaignReceived.
        eventTracker.putValue(SignalKey.CAMPAIGN_AVAILABLE_TIMESTAMP,
                IdentifierBase.of(campaignAvailableTimestamp));
        eventTracker.send(EventType.CAMPAIGN_AVAILABLE);

        // Shown only when isDebugEnabled holds. The text shows id and counts, e.g. "c1 active.
        // 3F1N" for 3 filled and 1 not filled unit.
        if (isDebugEnabled())
            Toast.makeText(context, activeCampaign.getCampaignId() + " active. " +
                    activeCampaign.getFilledCount() + "F" + activeCampaign.getNotFilledCount() + "N", Toast.LENGTH_SHORT).show();

        // The loop runs over a copy of listeners on the main thread and skips cleared weak
        // references. getCampaignId is read when the runnable runs, so if a newer campaign settles
        // first its id is reported. A missing native binding for JavaProxy only logs, because
        // UnsatisfiedLinkError is caught.
        if (listeners != null) mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<CampaignStateListener> weakReference : new ArrayList<>(listeners)) {
                    if (weakReference.get() != null) weakReference.get().onAvailable(getCampaignId());
                }
                try {
                    JavaProxy.onAvailable(getCampaignId());
                } catch (UnsatisfiedLinkError e) {
                    Logger.d("CmpMngr", "[ERROR] onAvailable method not available.");
                }
            }
        });

    }

    /**
     * Unlocked means every lock call has been matched by an unlock.
     */
    public final boolean isUnlocked() {
        return lockCount == 0;
    }


    /**
     * Looks up a fixed package name; NameNotFoundException means it is not installed and yields
     * false.
     */
    public final boolean isPartnerAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.greedygame.androididfinder", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * All three must hold: a configured context, Logger.DEBUG, and the helper package installed.
     */
    public final boolean isDebugEnabled() {
        return context != null && Logger.DEBUG && isPartnerAppInstalled(context);
    }

    /**
     * Requires activeCampaign to be set, which both settle paths do before calling this. Beacons
     * start only when the campaign has a non-empty beacon list; otherwise any running ones are
     * stopped. Both steps are skipped when no beacon manager was supplied.
     */
    public final void updateBeacons() {
        if (getActiveCampaign().getBeacons() != null && getActiveCampaign().getBeacons().length() != 0) {
            if (beaconManager != null)
                beaconManager.start(activeCampaign.getBeacons());
        } else {
            Logger.d("CmpMngr", "No beacons found in campaign. Not activating beacons. Removing ");
            if (beaconManager != null)
                beaconManager.stop();
        }
    }

    /**
     * Relative path used as the downloader directory in configure.
     */
    public final String getGameDirectory() {
        return "greedygame" + File.separator;
    }


    /**
     * Deletes sibling folders of the pending campaign: names starting with its prefix but not
     * equal to its id, ignoring case. E.g. prefix "c1_" with pending id "c1_b" deletes "c1_a" and
     * keeps "C1_B". listFiles gives null when the folder is absent, and then nothing happens.
     */
    public final synchronized void deleteOldCampaigns() {
        File root = storage.getBaseDirectory();
        final File[] oldCampaigns = new File(root, "greedygame").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(getPendingCampaign().getCampaignPrefix()) && !filename.equalsIgnoreCase(getPendingCampaign().getCampaignId());
            }
        });
        if (oldCampaigns != null && oldCampaigns.length > 0) {
            Logger.d("CmpMngr", "Found updated campaign, deleting");
            // Deletion runs on a new thread so the caller, which holds this object's monitor, is
            // not held up by file I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (File f : oldCampaigns) {
                        FileUtils.delete(f);
                    }
                }
            }).start();
        }
    }

    /**
     * Holder class that lets the JVM's class initialization create the single instance on first
     * use.
     */
    public static class SingletonHolder {
        public static final CampaignManager instance = new CampaignManager();

        public static CampaignManager getInstance() {
            return instance;
        }
    }

    /**
     * Both state and publicState hold these values; only AVAILABLE and NOT_AVAILABLE are settled
     * outcomes, and only those reach publicState.
     */
    public enum State {
        // After the init request was sent
        INITIALIZED,
        FOUND,
        // While campaign assets are being downloaded
        DOWNLOADING,
        // After campaign assets are ready
        AVAILABLE,
        // Without Campaign
        NOT_AVAILABLE
    }


    /**
     * Collects the manager's collaborators, and build applies them to the shared singleton, so
     * building twice reconfigures the same instance instead of making a second one.
     */
    public static class Builder {
        public Context context;
        public SdkManager storage;
        public BeaconManager beaconSource;
        public PartnerSource partnerSource;
        public SignalSink eventTracker;
        public AdOptions adOptions;
        public PrivacyOptions privacyOptions;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStorage(SdkManager storage) {
            this.storage = storage;
            return this;
        }

        public Builder setBeaconSource(BeaconManager source) {
            this.beaconSource = source;
            return this;
        }

        public Builder setPartnerSource(PartnerSource partnerSource) {
            this.partnerSource = partnerSource;
            return this;
        }

        public Builder setEventTracker(SignalSink eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder setAdOptions(AdOptions adOptions) {
            this.adOptions = adOptions;
            return this;
        }

        public Builder setPrivacyOptions(PrivacyOptions options) {
            this.privacyOptions = options;
            return this;
        }

        public CampaignManager build() {
            // Missing objects are only logged; build goes on and configure receives the nulls.
            if (context == null || storage == null || partnerSource == null || adOptions == null) {
                Logger.d("CmpMngr", "[ERROR] Need all the objects to create the CampaignManager");
            }

            // Returns the singleton, so references obtained earlier through getInstance see this
            // configuration.
            CampaignManager campaignManager = CampaignManager.getInstance();
            campaignManager.configure(this);

            return campaignManager;
        }

        /**
         * Static getters that configure uses to read each builder field.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static SdkManager getStorage(Builder builder) {
            return builder.storage;
        }

        public static BeaconManager getBeaconSource(Builder builder) {
            return builder.beaconSource;
        }

        public static SignalSink getEventTracker(Builder builder) {
            return builder.eventTracker;
        }

        public static AdOptions getAdOptions(Builder builder) {
            return builder.adOptions;
        }

        public static PrivacyOptions getPrivacyOptions(Builder builder) {
            return builder.privacyOptions;
        }
    }


    /**
     * Keeps units whose id appears in adOptions' ad unit list, in campaign order. E.g. units A, B,
     * C with list [C, A] gives [A, C]. A unit is added at most once even if its id repeats in the
     * list.
     */
    public final List<UnitAsset> filterUnits(Campaign campaign) {
        List<UnitAsset> filteredAssets = new ArrayList<>();

        for (UnitAsset assets : campaign.getUnits()) {
            boolean isPresent = false;
            for (String unit : adOptions.getAdUnitList()) {
                if (unit.equals(assets.getInfo().getUnitId())) {
                    isPresent = true;
                }
            }
            if (isPresent)
                filteredAssets.add(assets);
        }
        return filteredAssets;
    }

    /**
     * Called only for campaigns whose partner name is "basic". Old sibling folders are removed
     * first, and state becomes DOWNLOADING before any download starts, which onDownloadSuccess
     * requires.
     */
    public final void downloadAssets() {
        // Delete older campaigns
        deleteOldCampaigns();

        // Load All the assets for Current  Campaign
        List<UnitAsset> urlsToDownload = pendingCampaign.getUnits();
        state = State.DOWNLOADING;
        if (urlsToDownload.size() > 0 && pendingCampaign.isValid() && pendingCampaign.isDownloadable()) {
            List<String> unitUrlsToDownload = new ArrayList<>();
            // Populate the URL list from this manifest
            for (UnitAsset unit : pendingCampaign.getUnits()) {
                String unitId = unit.getInfo().getUnitId();
                String url = unit.getInfo().getUrl().toString();
                // Units already cached by the downloader are skipped, so a campaign seen before
                // re-downloads only its missing assets.
                if (assetDownloader.isDownloaded(url)) {
                    Logger.d("CmpMngr", "Unit " + unitId + " already downloaded");
                } else {
                    URL assetUrl = unit.getInfo().getUrl();
                    Logger.d("CmpMngr", "Downloading the unitId: " + unitId);
                    unitUrlsToDownload.add(assetUrl.toString());
                }
            }
            // Files go under a folder named after the campaign, e.g. "c42/". The session id passed
            // along lets the download callbacks drop results from an older campaign.
            String relativePath = pendingCampaign.getCampaignId() + File.separator;
            assetDownloader.download(unitUrlsToDownload, relativePath, pendingCampaign.getSessionId(), this);
        } else {

            // Reached when the campaign has no units or is not valid or not downloadable.
            reportInvalidAssets();

        }

    }

    /**
     * Error params differ by case. With units present they carry the unit id, e.g. [error "Assets
     * not valid", unit_id]. With none, only the no-assets error is sent.
     */
    public final void reportInvalidAssets() {
        /*Raise error event*/
        Logger.d("CmpMngr", "Campaign has no assets, sending Campaign Unavailable.");
        List<UnitAsset> urlsToDownload = pendingCampaign.getUnits();
        List<Param> errorParams = new ArrayList<>();
        if (urlsToDownload.size() > 0) {
            Param volleyParam = new Param("error", IdentifierBase.of("Assets not valid"));
            Param unitIdParam = new Param("unit_id", IdentifierBase.of(pendingCampaign.getUnitId()));
            errorParams.add(volleyParam);
            errorParams.add(unitIdParam);
        } else {
            errorParams.add(new Param("error", IdentifierBase.of("No Assets available inside the campaign")));
        }
        requestUnavailable("assets invalid", errorParams);
    }


    /**
     * Each start method keeps the mediator in partner before loading it, so the next settle step
     * can move it into previousPartner and a later one dispose it.
     */
    public final void startS2s() {
        this.partner = new S2SMediator(context, this.pendingCampaign.getCampaignAd(), this);
        partner.load();
        partner.show();

    }

    public final void startAdmob() {
        partner = new AdmobMediator(context, this.pendingCampaign.getCampaignAd(), privacyOptions, adOptions, this);
        partner.load();
        partner.show();
    }

    public final void startFacebook() {
        this.partner = new FacebookMediator(context, this.pendingCampaign.getCampaignAd(), this);
        partner.load();
        partner.show();
    }

    public final void startMopub() {
        this.partner = new MopubMediator(context, this.pendingCampaign.getCampaignAd(), this);
        partner.load();
        partner.show();
    }

    /**
     * Promotes the pending campaign even on failure, so getCampaignId and the tracker report the
     * campaign that failed. It runs through requestUnavailable, which checks the lock.
     */
    public final synchronized void notifyUnavailable(String reason, List<Param> errors) {

        // Use default error, if empty
        if (TextUtils.isEmpty(reason)) reason = "Unknown Campaign error";

        // Update Campaign Pointers
        activeCampaign = pendingCampaign;

        disposePartner(previousPartner);
        previousPartner = partner;

        // An empty session id leaves the previous sessionId in place, e.g. one still from the last
        // active campaign.
        if (!TextUtils.isEmpty(activeCampaign.getSessionId())) sessionId = activeCampaign.getSessionId();

        eventTracker.putValue(SignalKey.SESSION_ID, IdentifierBase.of(activeCampaign.getSessionId()));
        eventTracker.putValue(SignalKey.CAMPAIGN_ID, IdentifierBase.of(activeCampaign.getCampaignId()));

        state = State.NOT_AVAILABLE;
        publicState = state;

        // If debug enabled, show a toast
        if (isDebugEnabled())
            Toast.makeText(context, "No Campaign available or not able to make a campaign.", Toast.LENGTH_SHORT).show();

        // Send the Event
        // if there is an error send error params
        if (errors != null) {
            // The reason is appended to the caller's list itself, e.g. [error, unit_id] becomes
            // [error, unit_id, reason] before sending.
            errors.add(new Param("reason", IdentifierBase.of(reason)));
            eventTracker.send(EventType.CAMPAIGN_UNAVAILABLE, errors.toArray(new Param[errors.size()]));
        } else {
            Param reasonParam = new Param("reason", IdentifierBase.of(reason));
            eventTracker.send(EventType.CAMPAIGN_UNAVAILABLE, reasonParam);
        }

        // Notify Listeners
        if (listeners != null) {
            Logger.i("CmpMngr", "No Campaign available at the moment.");

            Trace.record("Campaign Unavailable");

            // Posted to the main thread like the available callback, with the same snapshot
            // iteration and the same handling of a missing native binding.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (WeakReference<CampaignStateListener> weakReference : new ArrayList<>(listeners)) {
                        if (weakReference.get() != null) weakReference.get().onUnavailable();
                    }
                    try {
                        JavaProxy.onUnavailable();
                    } catch (UnsatisfiedLinkError e) {
                        Logger.d("CmpMngr", "[ERROR] onUnavailable method not available.");
                    }
                }
            });
        }
    }

    /**
     * Duplicates are judged by identity against live referents. Weak references let a listener be
     * collected without calling removeListener.
     */
    public synchronized void addListener(CampaignStateListener listener) {
        if (listener == null || listeners == null) return;
        boolean present = false;
        for (int i = 0; i < listeners.size(); i++) {
            if (listener == listeners.get(i).get()) {
                present = true;
                break;
            }
        }
        if (!present) {
            WeakReference<CampaignStateListener> weakReference = new WeakReference<>(listener);
            listeners.add(weakReference);
        }
    }


    public void setPathListener(PathListener listener) {
        if (listener != null)
            this.pathListener = listener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }


    /**
     * Compares referents by identity, so only the exact registered object is removed.
     */
    public synchronized void removeListener(CampaignStateListener listener) {
        if (listener == null || listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == listener) listeners.remove(i);
        }
    }

    /**
     * Static and null-safe, so callers pass previousPartner without checking it first.
     */
    public static void disposePartner(BaseMediator partner) {
        if (partner != null) {
            partner.dispose();
        }
    }


    @Override
    public void onCampaignUnit(Redirect redirect) {
        RedirectHandler.Builder clkBuilder = new RedirectHandler.Builder(context);
        clkBuilder.setDownloader(assetDownloader);
        clkBuilder.setRedirect(redirect);
        clkBuilder.setListener(this);
        clkBuilder.build();
    }

    /**
     * Sent with no params, so notifyUnavailable sends only the reason.
     */
    @Override
    public void onCampaignFailed(String reason) {
        requestUnavailable(reason, null);
    }

    @Override
    public void onProgress(String url, int downloaded, int total) {
        // Unused for the moment
    }

    /**
     * Accepts the result only while DOWNLOADING and when the session ids match: both non-empty and
     * equal, or both empty. E.g. pending "s2" with callback "s1" from an older download is
     * ignored.
     */
    @Override
    public void onDownloadSuccess(String sessionID) {
        Logger.d("CmpMngr", "Download of campaign success: with sessionID" + sessionID);

        if (((!TextUtils.isEmpty(sessionID) && !TextUtils.isEmpty(pendingCampaign.getSessionId()) && pendingCampaign.getSessionId().equals(sessionID)) || (TextUtils.isEmpty(pendingCampaign.getSessionId()) && TextUtils.isEmpty(sessionID))) && state.equals(State.DOWNLOADING)) {
            // Set the local path to be used for each asset
            for (UnitAsset unitAsset : pendingCampaign.getUnits()) {
                URL url = unitAsset.getInfo().getUrl();
                // A unit gets a local path only when the downloader reports a non-empty file path
                // for its URL; other units keep no path, and getUnitPath returns "" for them.
                if (url != null && !assetDownloader.getFilePath(url.toString()).toString().isEmpty())
                    unitAsset.setPath(assetDownloader.getFilePath(unitAsset.getInfo().getUrl().toString()));
            }

            // Goes through activate, so a lock defers the result and an already-available state
            // ignores it.
            activate();
        } else {
            Logger.d("CmpMngr", "Download Success returned for an earlier campaign session id. Campaign Available check not performed.");
        }

    }

    @Override
    public void onDownloadError(String sessionId, final String failedUrl, String error) {
        // Params always carry an error text, a fallback when none is given, plus unit_id. unit_id
        // is found by matching the failed URL to a unit's URL string, and is "" when no unit
        // matches.
        List<Param> params = new ArrayList<>();
        if (!TextUtils.isEmpty(error)) {
            IdentifierBase errorValue = IdentifierBase.of(error);
            params.add(new Param("error", errorValue));
            Logger.d("CmpMngr", "[ERROR] VolleyError while downloading the campaign " + error);
        } else {
            IdentifierBase errorValue = IdentifierBase.of("Not able to download with null error");
            params.add(new Param("error", errorValue));
            Logger.d("CmpMngr", "[ERROR] VolleyError while downloading the campaign with null error");
        }
        String unitId = "";
        UnitAsset failedUnit = null;
        for (UnitAsset unit : pendingCampaign.getUnits()) {
            if (failedUnit == null && failedUrl.equals(unit.getInfo().getUrl().toString())) {
                failedUnit = unit;
                break;
            }
        }
        if (failedUnit != null)
            unitId = failedUnit.getInfo().getUnitId();
        IdentifierBase unitIdValue = IdentifierBase.of(unitId);
        params.add(new Param("unit_id", unitIdValue));
        // Unlike the success path, both session ids must be non-empty here. FOUND is accepted as
        // well as DOWNLOADING, so e.g. an error for the pending session during download makes the
        // campaign unavailable.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(pendingCampaign.getSessionId()) && pendingCampaign.getSessionId().equals(sessionId) && (state.equals(State.FOUND) || state.equals(State.DOWNLOADING))) {
            Logger.d("CmpMngr", "DownloadError in the same campaign session. So moving on with campaign unavailable.");
            requestUnavailable(error, params);
        } else {
            Logger.d("CmpMngr", "DownloadError from a different campaign session. So not giving unavailable callback.");
        }


        // Marks that an error was seen for the current campaign; onCampaignReceived clears it.
        if (!errorReported) {
            errorReported = true;
        }
    }

    /**
     * Settles the campaign as unavailable, or defers that while locked, with beacons updated from
     * the now-active campaign.
     */
    public final void requestUnavailable(String reason, List<Param> errors) {
        // Cannot undo unavailability
        if (state == State.NOT_AVAILABLE)
            return;

        // While locked and nothing is waiting yet, defer the unavailability until unlock.
        if (!isUnlocked() && (waitingCampaign == null)) {
            Logger.d("CmpMngr", "Waiting updated");
            waitingCampaign = pendingCampaign;
            waitingState = State.NOT_AVAILABLE;
            waitingError = reason;
            waitingErrors = errors;
        } else {
            // Reached when unlocked, or when locked with an outcome already waiting; in both cases
            // unavailability is settled now and clearWaiting drops the waiting outcome.
            notifyUnavailable(reason, errors);
            updateBeacons();

            clearWaiting();
        }
    }

    /**
     * Failure goes through the same deferral and terminal checks as download failures, with no
     * extra params.
     */
    @Override
    public void onTemplatePreparationFailed(String reason) {
        requestUnavailable(reason, null);
    }

    /**
     * Success is routed through activate, so the lock and the already-available check still apply.
     */
    @Override
    public void onTemplatePreparationSuccess() {
        activate();
    }

    /**
     * Handles each fresh campaign. Per-campaign state is reset and tracker ids are set before any
     * check, so even a rejected campaign is reported with its own ids. Checks run in order:
     * campaign id, session id, unit filtering, validity. Then the partner decides between a
     * mediator and an asset download.
     */
    public synchronized void onCampaignReceived(Campaign received) {

        // pendingCampaign is replaced at once, so callbacks for an older campaign are filtered out
        // by their session id checks.
        pendingCampaign = received;
        // Its mediator, if any, is made below; an older campaign's stays only in previousPartner.
        partner = null;

        // Update the Error Reported Count
        errorReported = false;

        // Clear the Unit Timestamps
        unitTimestamps.clear();

        // Put Session Id, Campaign Id in the event tracker for all campaign level events
        eventTracker.putValue(SignalKey.SESSION_ID,
                IdentifierBase.of(pendingCampaign.getSessionId()));
        eventTracker.putValue(SignalKey.CAMPAIGN_ID,
                IdentifierBase.of(pendingCampaign.getCampaignId()));

        if (activeCampaign != null) {
            // Lets events from the new campaign name the session of the campaign settled before
            // it.
            eventTracker.putValue(SignalKey.PREVIOUS_SESSION_ID,
                    IdentifierBase.of(activeCampaign.getSessionId()));
        }

        /*If Campaign ID is empty dispatch unavailable as the campaign format is wrong*/
        if (TextUtils.isEmpty(pendingCampaign.getCampaignId())) {
            List<Param> errorParams;
            Logger.d("CmpMngr", "[ERROR] Campaign received with no campaign id. " + "Dispatching unavailable and activating beacons");
            IdentifierBase errorValue = IdentifierBase.of("Campaign format invalid or Campaign id not available in request");
            Param volleyParam = new Param("error", errorValue);
            errorParams = new ArrayList<>();
            errorParams.add(volleyParam);
            requestUnavailable("campaign id invalid", errorParams);
            return;
        }

        if (TextUtils.isEmpty(pendingCampaign.getSessionId())) {

            /*Session id cannot be null or empty, if it is the request format is wrong or response format is wrong*/
            List<Param> errorParams;

            Logger.d("CmpMngr", "[ERROR] Campaign received with no campaign id. " + "Dispatching unavailable and activating beacons");

            IdentifierBase errorValue = IdentifierBase.of("Session id is either missing or received an empty string");
            Param volleyParam = new Param("error", errorValue);
            errorParams = new ArrayList<>();
            errorParams.add(volleyParam);
            requestUnavailable("Session id is either missing or received an empty string", errorParams);
            return;
        }

        // Filter units based on adOptions
        List<UnitAsset> filteredUnits = filterUnits(received);
        // Later downloads and path lookups see only configured units. E.g. if none of the
        // campaign's units is in the ad unit list, the list becomes empty and the next check
        // fails.
        pendingCampaign.setUnits(filteredUnits);
        Logger.d("CmpMngr", "Total number of units to be processed: " + pendingCampaign.getUnits().size());

        if (pendingCampaign.getUnits().size() == 0 || !pendingCampaign.isValid()) {
            // After filtering to nothing, this sends the no-assets error, not the invalid-assets
            // one.
            reportInvalidAssets();
            return;
        }

        // A campaign was found: time_to_download of campaign_available counts from here.
        eventTracker.putValue(SignalKey.CAMPAIGN_FOUND_TIMESTAMP,
                IdentifierBase.of(System.currentTimeMillis()));


        // Only partner name "basic" downloads assets directly. A campaign with no campaign ad
        // enters this branch and, failing the inner check, is reported unavailable.
        if (pendingCampaign.getCampaignAd() == null || !pendingCampaign.getCampaignAd().getPartnerName().equals("basic")) {

            if (pendingCampaign.getCampaignAd() != null && pendingCampaign.getCampaignAd().hasPartner()) {

                // s2s is checked first and needs only a partner, while each of the three sdk
                // partners also needs isMediated and a fill type of "sdk".
                if (pendingCampaign.getCampaignAd().getFillType().equals("s2s")) {
                    Logger.d("CmpMngr", "Selected Fill type: s2s");
                    startS2s();

                } else if (pendingCampaign.getCampaignAd().isMediated() && pendingCampaign.getCampaignAd().getPartnerName().equals("admob") && pendingCampaign.getCampaignAd().getFillType().equals("sdk")) {
                    Logger.d("CmpMngr", "Selected Mediation : admob adtype : sdk");
                    // Each sdk partner is also gated by its adOptions flag; when off, the campaign
                    // is reported unavailable with only the reason.
                    if (adOptions.isAdmobEnabled)
                        startAdmob();
                    else {
                        Logger.d("CmpMngr", "[ERROR] Admob not enabled for Monetization");
                        requestUnavailable("Partner not enabled for Monetization", null);
                    }

                } else if (pendingCampaign.getCampaignAd().isMediated() && pendingCampaign.getCampaignAd().getPartnerName().equals("fan") && pendingCampaign.getCampaignAd().getFillType().equals("sdk")) {
                    Logger.d("CmpMngr", "Selected Mediation : facebook adtype : sdk");
                    if (adOptions.isFacebookEnabled)
                        startFacebook();
                    else {
                        Logger.d("CmpMngr", "[ERROR] Facebook not enabled for Monetization");
                        requestUnavailable("Partner not enabled for Monetization", null);
                    }
                } else if (pendingCampaign.getCampaignAd().isMediated() && pendingCampaign.getCampaignAd().getPartnerName().equals("mopub") && pendingCampaign.getCampaignAd().getFillType().equals("sdk")) {
                    Logger.d("CmpMngr", "Selected Mediation : mopub adtype : sdk");
                    if (adOptions.isMopubEnabled)
                        startMopub();
                    else {
                        Logger.d("CmpMngr", "[ERROR] MoPub not enabled for Monetization");
                        requestUnavailable("Partner not enabled for Monetization", null);
                    }
                } else {

                    // Reached for a partner/fill combination not handled above, e.g. fill type
                    // "sdk" with an unknown partner name.
                    Logger.d("CmpMngr", "[ERROR] No valid partner or fill type received so proceeding" + " with unavailable");
                    IdentifierBase errorValue = IdentifierBase.of("Campaign format invalid or Campaign id not available in request");
                    Param volleyParam = new Param("error", errorValue);
                    List<Param> errorParams = new ArrayList<>();
                    errorParams.add(volleyParam);
                    requestUnavailable("partner or fill type invalid", errorParams);
                }

            } else {

                // Reached when the campaign ad is missing or reports no partner.
                Logger.d("CmpMngr", "[ERROR] Campaign received with no partner json or partner " + "name Dispatching unavailable and activating beacons");
                IdentifierBase errorValue = IdentifierBase.of("Campaign partner or type was empty");
                Param volleyParam = new Param("error", errorValue);
                List<Param> errorParams = new ArrayList<>();
                errorParams.add(volleyParam);
                requestUnavailable("partner config invalid", errorParams);
            }

        } else {
            // The basic path: assets are downloaded, and onDownloadSuccess or onDownloadError
            // settles the outcome.
            downloadAssets();
        }

    }


}
