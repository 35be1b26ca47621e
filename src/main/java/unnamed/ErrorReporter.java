package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.greedygame.android.agent.AdOptions;
import com.greedygame.android.commons.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The agent that AgentBuilder builds: it holds the SDK's parts (campaign manager, SDK info, UII
 * manager) and is also the SDK's crash reporter, its float manager and the loader that hears unit
 * clicks. The last one built is the instance.
 */
public class ErrorReporter {
    public static ErrorReporter instance;

    public Context context;
    public AdOptions adOptions;
    public CampaignManager campaignManager;
    public SdkManager sdkInfo;
    public UiiManager uiiManager;
    /**
     * Float views shown, by unit id.
     */
    public HashMap<String, View> floats = new HashMap<>();

    public ErrorReporter(Context context, AdOptions adOptions, CampaignManager campaignManager, SdkManager sdkInfo, UiiManager uiiManager) {
        this.context = context;
        this.adOptions = adOptions;
        this.campaignManager = campaignManager;
        this.sdkInfo = sdkInfo;
        this.uiiManager = uiiManager;
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    public static ErrorReporter getCrashReporter() {
        return instance;
    }

    public CampaignManager getCampaignManager() {
        return campaignManager;
    }

    public SdkManager getSdkInfo() {
        return sdkInfo;
    }

    public UiiManager getUiiManager() {
        return uiiManager;
    }

    /**
     * Ready for a refresh once the SDK's properties are prepared.
     */
    public SdkManager getLifecycle() {
        return sdkInfo;
    }

    public ErrorReporter getFloatManager() {
        return this;
    }

    public ErrorReporter getCampaignLoader() {
        return this;
    }

    public void onUnitClick(String unitId) {
        Trace.record("Unit clicked: " + unitId);
    }

    public void report(Throwable throwable, boolean caught, String tag, Object directory) {
        reportCrash(throwable, caught, tag, directory);
    }

    public void reportCrash(Throwable throwable, boolean caught, String tag, Object directory) {
        reportCrash(Log.getStackTraceString(throwable), caught, tag, directory);
    }

    /**
     * Nothing is sent when the ad options turned crash reporting off.
     */
    public void reportCrash(String message, boolean caught, String tag, Object directory) {
        if (adOptions.isCrashEnabled) {
            CrashTracker.getInstance().report(message, caught, tag, directory);
        }
    }

    /**
     * Shows the unit's downloaded asset over the activity; a tap opens the unit's UII.
     */
    public void showFloat(Activity activity, final String unitId) {
        String path = campaignManager.getUnitPath(unitId);
        if (TextUtils.isEmpty(path)) {
            Logger.d("Agent", "[ERROR] No asset to float for unit " + unitId);
            return;
        }
        removeFloat(unitId);
        ImageView view = new ImageView(activity);
        view.setImageBitmap(BitmapFactory.decodeFile(path));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiiManager.showUii(unitId);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floats.put(unitId, view);
    }

    public void removeFloat(String unitId) {
        View view = floats.remove(unitId);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void removeAllFloats() {
        for (String unitId : new ArrayList<>(floats.keySet())) {
            removeFloat(unitId);
        }
    }
}
