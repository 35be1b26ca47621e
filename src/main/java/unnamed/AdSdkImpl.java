/*
 * Implements the proxy interface that a host app calls to start and drive the ad SDK. It keeps
 * weak references to the Activity or Context it was built from. init() checks the options, the API
 * level, play services and the manifest declarations in that order, then builds the ErrorReporter
 * agent through AgentBuilder. isSdkInitialized() is simply agent != null, so most public calls
 * test it before touching the campaign, float or UII managers, and otherwise log or return an
 * empty string. Each constructor also posts a cursor load to the main thread that reads a debug
 * switch from a content provider into Logger.DEBUG.
 */
package unnamed;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.greedygame.android.JavaProxy;
import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.GreedyGameProxy;
import com.greedygame.android.agent.PrivacyOptions;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.bitmappool.GlideBitmapPool;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.commons.utilities.StringUtils;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.facebook.GGFacebookActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.mediation.mopub.GGMoPubActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdSdkImpl implements GreedyGameProxy, SdkManager.PropertiesListener {

    /**
     * Only the field filled by the chosen constructor is set; the other stays null. getActivity,
     * getContext, init and startEventRefresh all test for that null.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Context> contextRef;
    public ErrorReporter agent;
    /**
     * These five flags start false and are set to true only by checkDeclaredActivities, never back
     * to false. The three mediation flags are set only when the matching adOptions switch is on.
     */
    public boolean admobDeclared = false;
    public boolean mopubDeclared = false;
    public boolean facebookDeclared = false;
    public boolean webActivityDeclared = false;
    public boolean s2sActivityDeclared = false;
    /**
     * Rebuilt on each checkDeclaredActivities call. It starts with the web and S2S activity names
     * and drops each one found, so whatever is left is joined into the error text in init().
     */
    public List<String> missingActivities;
    public AdOptions adOptions;
    public CampaignStateListener campaignListener;
    /**
     * A default instance exists from construction. It is handed to AgentBuilder only inside
     * init(), so setPrivacyOptions must come before init() to affect the built agent.
     */
    public PrivacyOptions privacyOptions = new PrivacyOptions();
    /**
     * Bound to the main looper. It runs the loader start and the early init error callbacks, so
     * onError from those paths arrives on the main thread.
     */
    public Handler handler;

    public static String providerAuthority = "com.greedygame.androididfinder.provider";
    public static String contentScheme = "content://";
    public static String debugUriString = contentScheme + providerAuthority + "/debug";
    public static Uri debugUri = Uri.parse(debugUriString);
    public static String[] projection = new String[]{debugUriString};

    /**
     * Callbacks used only by the Activity constructor's LoaderManager. onLoadFinished casts the
     * untyped result to Cursor and forwards it to onCursorFinished.
     */
    public LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        public void onCursorFinished(Loader<Cursor> loader, Cursor data) {
            Logger.i("GreImpl", "Loader Finished");
            // A null or empty cursor leaves Logger.DEBUG as it was. Otherwise debug logging turns
            // on only when the first row's first column equals "enabled", and turns off for any
            // other value.
            if (data != null && data.getCount() > 0) {
                data.moveToPosition(0);
                Logger.DEBUG = data.getString(0).equals("enabled");
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Built from the weakly held activity together with the shared static URI and
            // projection.
            return new CursorLoader(activityRef.get(), getDebugUri(), getProjection(), null, null, null);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCursorFinished(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            Logger.i("GreImpl", "Loader Reset");
        }
    };

    /**
     * The loader start is posted to the main-looper handler, so initLoader with id 1 runs on the
     * main thread whichever thread builds this object.
     */
    public AdSdkImpl(final Activity activity, AdOptions adOptions) {
        this.activityRef = new WeakReference<>(activity);
        this.adOptions = adOptions;
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.getLoaderManager().initLoader(1, null, loaderCallbacks);
            }
        });
    }

    /**
     * Constructor to create the SDK implementation from a context.
     *
     * @param context   context to keep a weak reference to
     * @param adOptions ad options instance
     */
    public AdSdkImpl(final Context context, AdOptions adOptions) {
        // With only a Context there is no LoaderManager. Instead a standalone CursorLoader is
        // created on the main thread, given a completion listener with id 2, and its result
        // handled like the Activity path.
        this.contextRef = new WeakReference<>(context);
        this.adOptions = adOptions;
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                CursorLoader loader = new CursorLoader(context, getDebugUri(), getProjection(), null, null, null);
                loader.registerListener(2, new Loader.OnLoadCompleteListener() {
                    public void onContextCursorFinished(Loader<Cursor> loader, Cursor data) {
                        Logger.i("GreImpl", "Context Loader Finished");
                        if (data != null && data.getCount() > 0) {
                            data.moveToPosition(0);
                            Logger.DEBUG = data.getString(0).equals("enabled");
                        }
                    }

                    @Override
                    public void onLoadComplete(Loader loader, Object data) {
                        onContextCursorFinished(loader, (Cursor) data);
                    }
                });
                // Without a LoaderManager nothing else starts the loader, so the load begins only
                // through this call.
                loader.startLoading();
            }
        });
    }

    /**
     * Get the activity passed to the constructor, if any.
     */
    @Override
    public Activity getActivity() {
        // Returns null when built from a Context, and also once the activity has been garbage
        // collected.
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Get the context passed to the constructor, if any.
     */
    @Override
    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    @Override
    public void onPropertiesPrepared() {
        Logger.d("GreImpl", "SDK properties prepared");
        // Called back through the registration made on agent.getSdkInfo() in init(). That
        // registration happens after the agent is built, so agent is non-null here.
        agent.getCampaignManager().initialize();
    }

    @Override
    public void setCampaignStateListener(CampaignStateListener listener) {
        Logger.i("GreImpl", "Set Campaign state listener");
        // removeCampaignStateListener clears the field, so the assignment must follow it. Before
        // init the listener is only stored; init() calls this again after building the agent to
        // attach it to the campaign manager.
        removeCampaignStateListener(listener);
        this.campaignListener = listener;
        if (!isSdkInitialized()) {
            return;
        }
        agent.getCampaignManager().addListener(listener);
    }

    @Override
    public void removeCampaignStateListener(CampaignStateListener listener) {
        Logger.i("GreImpl", "Remove Campaign state listener");
        // Clears the stored field whatever listener is passed, even one different from the stored
        // one.
        this.campaignListener = null;
        if (!isSdkInitialized()) {
            return;
        }
        agent.getCampaignManager().removeListener(listener);
    }

    /**
     * Initializes the GreedyGame SDK with the provided Ad Options and Mediation Options.
     */
    @Override
    public synchronized void init() {
        Context context = null;
        Context appcontext=null;
        Activity activity=null;
        // contextRef takes priority when both references are alive. appcontext from whichever
        // source is used then feeds PlayServices, CrashTracker and checkDeclaredActivities.
        if (contextRef != null && contextRef.get() != null) {
            context = contextRef.get();
            appcontext = context.getApplicationContext();
        } else if (activityRef != null && activityRef.get() != null) {
            activity = activityRef.get();
            appcontext = activity.getApplicationContext();
        } else {
            Logger.d("GreImpl", "[ERROR] Context and Activity were null while initializing.");
            return;
        }



        // Written to SdkManager's static fields on every init call, including calls that later
        // return early. An empty engine name becomes "android_native".
        SdkManager.gameEngine = adOptions.getGameEngine();
        SdkManager.engineVersion = adOptions.getEngineVersion();

        /*
        Set the android_native as default
         */
        if (TextUtils.isEmpty(SdkManager.gameEngine))
            SdkManager.gameEngine = "android_native";

        // With no ad units, the listener and JavaProxy both hear onError through the handler. The
        // listener is then detached, so it is told once per failed init.
        if (adOptions.getAdUnitList().isEmpty()) {
            Logger.e("GreImpl", "GreedyGame SDK cannot be initialized without adding AdUnits");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (campaignListener != null) {
                        campaignListener.onError("GreedyGame SDK cannot be initialized without adding AdUnits");
                        removeCampaignStateListener(campaignListener);
                    }
                    // UnsatisfiedLinkError is what the JVM throws when a native method has no
                    // linked implementation. Catching it lets a host without that native side
                    // still get the log line.
                    try {
                        JavaProxy.onError("GreedyGame SDK cannot be initialized without adding AdUnits");
                    } catch (UnsatisfiedLinkError error) {
                        Logger.e("GreImpl", "onError method not available.\n" + error.getLocalizedMessage());
                    }
                }
            });
            return;
        }


        // JELLY_BEAN_MR1 is API 17. On older devices CrashTracker is set up only so this failure
        // can be sent as a CAMPAIGN_ERROR signal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger.e("GreImpl", "GreedyGame SDK cannot be initialized with an android SDK version less than 17." + " Current version is " + android.os.Build.VERSION.SDK_INT);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (campaignListener != null) {
                        campaignListener.onError("GreedyGame SDK cannot be initialized with an android SDK version less than 17.");
                        removeCampaignStateListener(campaignListener);
                    }
                    try {
                        JavaProxy.onError("GreedyGame SDK cannot be initialized with an android SDK version less than 17.");
                    } catch (UnsatisfiedLinkError error) {
                        Logger.e("GreImpl", "onError method not available.\n" + error.getLocalizedMessage());
                    }
                }
            });
            CrashTracker.getInstance().init(appcontext);
            Param errorMessage = new Param("error", IdentifierBase.of("GreedyGame SDK cannot be initialized with an android SDK version less than 17."));
            SignalManager.getInstance().send(EventType.CAMPAIGN_ERROR, errorMessage);
            return;
        }


        // This failure is only logged. No listener, JavaProxy or signal call is made.
        if (adOptions.isAdmobEnabled && !PlayServices.isAvailable(appcontext)) {
            Logger.e("GreImpl", "Admob mediation is activated but required minimum play services not available. " + "So GreedyGame SDK will not be initialized");
            Logger.e("GreImpl", "Use minimum play services version supported");
            return;
        }

        // A repeat init after a successful build does not rebuild the agent; it runs
        // startEventRefresh instead. Both methods are synchronized on this instance, so a refresh
        // cannot interleave with a build.
        if (isSdkInitialized()) {
            Logger.i("GreImpl", "GreedyGame Already initialized. Calling startEventRefresh to refresh campaign.");
            startEventRefresh();
            return;
        }

        // Taken before the manifest scan and agent build, so INIT_TIMESTAMP covers that work too.
        final long initStartTime = System.currentTimeMillis();
        if (context != null) {
            this.contextRef = new WeakReference<>(context);
        } else if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }

        // Must run before the mediation checks and the webActivityDeclared/s2sActivityDeclared
        // test below, because they read the flags it sets.
        checkDeclaredActivities(appcontext);

        // Each enabled mediation whose activity is missing stops init after a CAMPAIGN_ERROR
        // signal. agent stays null, so isSdkInitialized() remains false and later calls are
        // refused.
        if (adOptions.isAdmobEnabled && !admobDeclared) {
            String error = GGAdMobActivity.class.getName() + " not declared in game Manifest";
            CrashTracker.getInstance().init(appcontext);
            Param errorMessage = new Param("error", IdentifierBase.of(error));
            SignalManager.getInstance().send(EventType.CAMPAIGN_ERROR, errorMessage);
            Logger.e("GreImpl", error);
            return;
        }

        if (adOptions.isFacebookEnabled && !facebookDeclared) {
            String error = GGFacebookActivity.class.getSimpleName() + " not declared in game manifest";
            CrashTracker.getInstance().init(appcontext);
            Param errorMessage = new Param("error", IdentifierBase.of(error));
            SignalManager.getInstance().send(EventType.CAMPAIGN_ERROR, errorMessage);
            Logger.e("GreImpl", error);
            return;
        }

        if (adOptions.isMopubEnabled && !mopubDeclared) {
            String error = GGMoPubActivity.class.getSimpleName() + " not declared in game manifest";
            CrashTracker.getInstance().init(appcontext);
            Param errorMessage = new Param("error", IdentifierBase.of(error));
            SignalManager.getInstance().send(EventType.CAMPAIGN_ERROR, errorMessage);
            Logger.e("GreImpl", error);
            return;
        }


        // The web and S2S activities are required whatever the options say. The agent is built
        // only when both are declared.
        if (webActivityDeclared && s2sActivityDeclared) {
            AgentBuilder builder;
            if (activity != null) {
                builder = new AgentBuilder();
                builder.setActivity(activity);
            } else {
                builder = new AgentBuilder();
                builder.setContext(context);
            }
            builder.setAdOptions(adOptions);
            builder.setPrivacyOptions(privacyOptions);
            // From here isSdkInitialized() is true, so the next setCampaignStateListener call
            // attaches the stored listener to the campaign manager.
            agent = builder.build();
            SignalManager.getInstance().putValue(SignalManager.SignalKey.INIT_TIMESTAMP, IdentifierBase.of(initStartTime));
            setCampaignStateListener(campaignListener);
            // The game id is required
            String gameId = adOptions.getGameId();
            // An empty game id stops init after the agent already exists. The listener hears
            // onError directly on the calling thread, not through the handler.
            if (TextUtils.isEmpty(gameId)) {
                Logger.e("GreImpl", "GreedyGame SDK cannot work without the GameId. Please provide the Game ID");
                if (campaignListener != null) {
                    campaignListener.onError("GreedyGame SDK cannot work without the GameId. Please provide the Game ID");
                }
                return;
            }
            Logger.i("GreImpl", "Initializing GreedyGameAgent with Game id: " + gameId + " with SDK Version: " + SdkManager.getVersionInfo().getVersion());
            // This registration is what later lets onPropertiesPrepared start the campaign
            // manager.
            agent.getSdkInfo().registerCallback(AdSdkImpl.this);
            SignalManager.getInstance().putValue(SignalManager.SignalKey.INIT_TIMESTAMP, IdentifierBase.of(initStartTime));
            setCampaignStateListener(campaignListener);
            if (adOptions.isAdmobEnabled) {
                Logger.i("GreImpl", "Admob Mediation enabled");
            } else {
                Logger.i("GreImpl", "Admob Mediation not enabled");
            }
            if (adOptions.isFacebookEnabled) {
                Logger.i("GreImpl", "Facebook Mediation enabled");
            } else Logger.i("GreImpl", "Facebook Mediation not enabled");

            if (adOptions.isMopubEnabled) {
                Logger.i("GreImpl", "Mopub Mediation enabled");
            } else Logger.i("GreImpl", "Mopub Mediation not enabled");
            // 10 * 1024 * 1024 = 10,485,760 is passed as the bitmap pool size.
            GlideBitmapPool.initialize(10 * 1024 * 1024);
        } else {
            // Each missing name is followed by a comma, and the suffix is appended with no space.
            // For two missing names this gives "A,B,not declared in Game Manifest".
            String tag = "";
            for (int i = 0; i < missingActivities.size(); i++) {
                tag = tag + missingActivities.get(i) + ",";
            }
            tag += "not declared in Game Manifest";
            CrashTracker.getInstance().init(appcontext);
            Param errorMessage = new Param("error", IdentifierBase.of(tag));
            SignalManager.getInstance().send(EventType.CAMPAIGN_ERROR, errorMessage);
            Logger.e("GreImpl", tag);
        }
    }

    /**
     * Checks if activities required for showing ads has been provided in the Android Manifest file.
     */
    public final void checkDeclaredActivities(Context appContext) {
        String admobName = GGAdMobActivity.class.getName();
        String facebookName = GGFacebookActivity.class.getName();
        String mopubClass = GGMoPubActivity.class.getName();
        String ggS2SActivity = GGS2SActivity.class.getName();
        String ggWebActivity = GGWebActivity.class.getName();

        // A fresh list on every call, so names removed by an earlier scan come back before this
        // scan.
        missingActivities = new ArrayList<>();
        missingActivities.add(ggWebActivity);
        missingActivities.add(ggS2SActivity);

        // The package's own declared activities are read through the application context's
        // PackageManager.
        PackageManager pm = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        try {
            ActivityInfo activities[] = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;

            // ActivityInfo.name holds the fully qualified class name, which is why the comparisons
            // use getName() rather than simple names.
            for (ActivityInfo activityinfo : activities) {
                if (activityinfo.name.equals(ggWebActivity)) {
                    webActivityDeclared = true;
                    missingActivities.remove(ggWebActivity);
                }

                if (activityinfo.name.equals(ggS2SActivity)) {
                    s2sActivityDeclared = true;
                    missingActivities.remove(ggS2SActivity);
                }


                if (adOptions.isAdmobEnabled && activityinfo.name.equals(admobName)) {
                    admobDeclared = true;
                }

                if (adOptions.isFacebookEnabled && activityinfo.name.equals(facebookName)) {
                    facebookDeclared = true;
                }

                if (adOptions.isMopubEnabled && activityinfo.name.equals(mopubClass)) {
                    mopubDeclared = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this exception the flags keep their prior values and missingActivities still
            // holds both required names. init() then reports them as undeclared unless an earlier
            // scan set the flags.
            Logger.e("GreImpl", e.getMessage());
        }
    }

    @Override
    public boolean isCampaignAvailable() {
        // Short-circuits before agent is used, so this returns false without a null dereference
        // before init.
        boolean hasCampaign = isSdkInitialized() && agent.getCampaignManager().isAvailable();
        Logger.i("GreImpl", "Is campaign available: " + hasCampaign);
        return hasCampaign;
    }

    @Override
    public boolean isSdkInitialized() {
        return agent != null;
    }


    @Override
    public void removeAllFloat() {
        Logger.i("GreImpl", "Remove All Float unit");
        if (isSdkInitialized()) {
            Trace.log("Remove All Float");
            agent.getFloatManager().removeAllFloats();
        } else Logger.e("GreImpl", "GreedyGame SDK has to be initialized before calling remove all float");
    }

    @Override
    public void removeFloat(String adUnitId) {
        Logger.i("GreImpl", "Remove Float unit: " + adUnitId);
        if (isSdkInitialized()) {
            Trace.log("Remove Float: " + adUnitId);
            agent.getFloatManager().removeFloat(adUnitId);
        } else Logger.e("GreImpl", "GreedyGame SDK has to be initialized before calling remove float");
    }

    @Override
    public void sendCrash(Throwable throwable, boolean caught) {
        // Three guards run in order: the agent must exist, the ErrorReporter singleton must exist,
        // and the throwable must be non-null. Any failure is only logged.
        if (!isSdkInitialized()) {
            Logger.e("GreImpl", "GreedyGameAgent has to be initialized");
            return;
        }

        if (ErrorReporter.getInstance() == null) {
            Logger.d("GreImpl", "[ERROR] Logger not initialized ");
            return;
        }

        if (throwable == null) {
            Logger.d("GreImpl", "[ERROR] Received null throwable");
            return;
        }


        // Reports under the last package name derived from this object, with no extra data.
        ErrorReporter.getInstance().reportCrash(throwable, caught, StringUtils.getLastPackageName(this), null);


    }

    @Override
    public void sendCrash(String errorMessage, boolean caught) {
        if (!isSdkInitialized()) {
            Logger.e("GreImpl", "GreedyGameAgent has to be initialized");
            return;
        }

        if (ErrorReporter.getInstance() == null) {
            Logger.d("GreImpl", "[ERROR] Logger not initialized ");
            return;
        }

        // Null and empty messages are dropped before reporting.
        if (TextUtils.isEmpty(errorMessage)) {
            Logger.d("GreImpl", "[ERROR] Received null throwable");
            return;
        }


        ErrorReporter.getInstance().reportCrash(errorMessage, caught, StringUtils.getLastPackageName(this), null);


    }

    @Override
    public void setPrivacyOptions(PrivacyOptions privacyOptions) {
        // Only an agent built by a later init() receives this object, because it reaches
        // AgentBuilder solely inside init().
        this.privacyOptions = privacyOptions;
    }


    @Override
    public void showFloat(Activity activity, String adUnitId) {
        Logger.i("GreImpl", "Show Float unit: " + adUnitId);
        if (isSdkInitialized()) {
            Trace.log("Show Float: " + adUnitId);
            agent.getFloatManager().showFloat(activity, adUnitId);
        } else
            Logger.e("GreImpl", "GreedyGame SDK has to be initialized before calling show float ");
    }

    @Override
    public void showUII(String adUnitId) {
        Logger.i("GreImpl", "Show Uii: " + adUnitId);
        if (isSdkInitialized()) {
            Trace.log("Show UII: " + adUnitId);
            agent.getUiiManager().showUii(adUnitId);
        } else Logger.e("GreImpl", "GreedyGame SDK has to be initialized before calling show UII");
    }

    @Override
    public synchronized void startEventRefresh() {
        Logger.i("GreImpl", "Refresh initiated by event");
        if (!isSdkInitialized()) {
            Logger.e("GreImpl", "GreedyGameAgent has to be initialized before calling refresh");
            return;
        }
        // A refresh needs the agent's lifecycle to be ready. Otherwise it is only traced and
        // logged, and this method does not retry.
        if (agent.getLifecycle().isReady()) {
            long initStartTime = System.currentTimeMillis();
            SignalManager.getInstance().putValue(SignalManager.SignalKey.INIT_TIMESTAMP, IdentifierBase.of(initStartTime));
            // Display metrics are saved from whichever reference exists, and the timestamp is
            // reset, before the campaign manager starts again.
            if (contextRef != null) DisplayHelper.saveMetrics(contextRef.get());
            if (activityRef != null) DisplayHelper.saveMetrics(activityRef.get());
            agent.getCampaignManager().initialize();
        } else {
            Trace.log("Called refresh too early");
            Logger.i("GreImpl", "GreedyGameAgent not yet ready for refresh");
        }
    }

    @Override
    public String getPath(String adUnitId) {
        Logger.i("GreImpl", "GetPath for unit: " + adUnitId);
        if (!isSdkInitialized()) {
            // Returns an empty string, not null, before init, as getSDKVersion does.
            return "";
        }
        Trace.log(adUnitId + " path requested");
        return agent.getCampaignManager().getUnitPath(adUnitId);
    }

    /**
     * @return the version of this Greedy Game SDK.
     */
    @Override
    public String getSDKVersion() {
        Logger.i("GreImpl", "Get SDk Version");
        if (!isSdkInitialized()) {
            return "";
        }
        return agent.getSdkInfo().getVersion();
    }


    /*
    * Content Provider Specific Methods
    * */

    public static Uri getDebugUri() {
        // Both constructors' CursorLoaders share this static URI and the projection below.
        return debugUri;
    }

    public static String[] getProjection() {
        return projection;
    }
}
