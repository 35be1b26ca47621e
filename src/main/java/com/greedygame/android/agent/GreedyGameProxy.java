/*
 * Declares what an implementation must provide: its Context and Activity, adding and removing
 * campaign-state listeners, crash reports from a stack string or a Throwable, readiness checks,
 * file-path lookup, initialization, an SDK version string and privacy options. The three float
 * methods are deprecated.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.content.Context;

import com.greedygame.android.core.campaign.CampaignStateListener;

public interface GreedyGameProxy {

    Context getContext();
    Activity getActivity();
    @Deprecated
    void showFloat(Activity activity, String unitId);
    @Deprecated
    void removeFloat(String unitId);
    @Deprecated
    void removeAllFloat();
    void setCampaignStateListener(CampaignStateListener listener);
    void removeCampaignStateListener(CampaignStateListener listener);
    void startEventRefresh();
    void sendCrash(String stackString , boolean isHandled);
    boolean isCampaignAvailable();
    boolean isSdkInitialized();
    String getPath(String fileName);
    void showUII(String UII);
    void sendCrash(Throwable throwable, boolean isHandled);
    void init();
    String getSDKVersion();

    void setPrivacyOptions(PrivacyOptions options);

}
