/*
 * Creates the SDK's shared managers, all on the application context, and returns the new
 * ErrorReporter, which is also stored in ErrorReporter.instance. build needs setAdOptions and at
 * least one of setActivity or setContext beforehand, since it reads them without checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.agent.PrivacyOptions;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.imageprocessing.TemplatesManager;

/**
 * Builds the agent from the host activity or context and the options: the SDK info, the beacon
 * manager (paused with the app), the campaign manager with SignalManager as its event tracker,
 * and the UII manager listening to it.
 */
public class AgentBuilder {
    public Activity activity;
    public Context context;
    public AdOptions adOptions;
    public PrivacyOptions privacyOptions;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdOptions(AdOptions adOptions) {
        this.adOptions = adOptions;
    }

    public void setPrivacyOptions(PrivacyOptions privacyOptions) {
        this.privacyOptions = privacyOptions;
    }

    public ErrorReporter build() {
        // If both are set, the activity wins. Only its application context is passed on, so the
        // long-lived managers built below keep no activity.
        Context app = (activity != null ? activity : context).getApplicationContext();
        TemplatesManager.init(app);
        SdkManager sdkInfo = new SdkManager(app, adOptions);
        BeaconManager beaconManager = new BeaconManager();
        new ActivityLifecycleHelper(app).addListener(beaconManager);
        // The game id goes into SignalManager before the campaign manager, which uses
        // SignalManager as its event tracker, is built.
        SignalManager.getInstance().putValue(SignalManager.SignalKey.GAME_ID, IdentifierBase.of(adOptions.getGameId()));
        // The one SdkManager instance serves as both the campaign storage and the partner source.
        CampaignManager campaignManager = new CampaignManager.Builder(app)
                .setStorage(sdkInfo)
                .setPartnerSource(sdkInfo)
                .setBeaconSource(beaconManager)
                .setEventTracker(SignalManager.getInstance())
                .setAdOptions(adOptions)
                .setPrivacyOptions(privacyOptions)
                .build();
        UiiManager.getInstance().init(app, campaignManager, new SharedPrefHelper(app, "GreedyGameExposed"));
        // Gets the UII manager after its init above, so the reporter holds the already wired
        // instance.
        ErrorReporter.instance = new ErrorReporter(app, adOptions, campaignManager, sdkInfo, UiiManager.getInstance());
        return ErrorReporter.instance;
    }
}
