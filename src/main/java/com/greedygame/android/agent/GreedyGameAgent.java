/*
 * Hands each GreedyGameProxy call, unchanged, to one AdSdkImpl held in a static field, and returns
 * whatever it returns. Every agent instance, and any code that reads mGreedyGame directly, reaches
 * the implementation built by the constructor that ran last. A constructor must run before any
 * other method; until then the field is null and every forwarding call throws.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.content.Context;

import com.greedygame.android.core.campaign.CampaignStateListener;

import unnamed.AdSdkImpl;

/**
 * How a game starts the SDK: creates its implementation from an activity or a context and the ad
 * options, and hands every call on to it. The implementation is kept in mGreedyGame.
 */
public class GreedyGameAgent implements GreedyGameProxy {
    /**
     * Static, so building a second agent replaces the implementation for every agent already made,
     * not just the new one.
     */
    public static AdSdkImpl mGreedyGame;

    /**
     * Java picks this overload when the argument's static type is Activity; a variable typed as
     * Context picks the other one, even if it holds an activity.
     */
    public GreedyGameAgent(Activity activity, AdOptions adOptions) {
        mGreedyGame = new AdSdkImpl(activity, adOptions);
    }

    public GreedyGameAgent(Context context, AdOptions adOptions) {
        mGreedyGame = new AdSdkImpl(context, adOptions);
    }

    @Override
    public Context getContext() {
        return mGreedyGame.getContext();
    }

    @Override
    public Activity getActivity() {
        return mGreedyGame.getActivity();
    }

    @Override
    public void showFloat(Activity activity, String unitId) {
        mGreedyGame.showFloat(activity, unitId);
    }

    @Override
    public void removeFloat(String unitId) {
        mGreedyGame.removeFloat(unitId);
    }

    @Override
    public void removeAllFloat() {
        mGreedyGame.removeAllFloat();
    }

    @Override
    public void setCampaignStateListener(CampaignStateListener listener) {
        mGreedyGame.setCampaignStateListener(listener);
    }

    @Override
    public void removeCampaignStateListener(CampaignStateListener listener) {
        mGreedyGame.removeCampaignStateListener(listener);
    }

    @Override
    public void startEventRefresh() {
        mGreedyGame.startEventRefresh();
    }

    /**
     * Takes the stack trace as text already formatted; the Throwable overload further down leaves
     * the formatting to the implementation.
     */
    @Override
    public void sendCrash(String stackString, boolean isHandled) {
        mGreedyGame.sendCrash(stackString, isHandled);
    }

    @Override
    public boolean isCampaignAvailable() {
        return mGreedyGame.isCampaignAvailable();
    }

    @Override
    public boolean isSdkInitialized() {
        return mGreedyGame.isSdkInitialized();
    }

    @Override
    public String getPath(String fileName) {
        return mGreedyGame.getPath(fileName);
    }

    @Override
    public void showUII(String unitId) {
        mGreedyGame.showUII(unitId);
    }

    @Override
    public void sendCrash(Throwable throwable, boolean isHandled) {
        mGreedyGame.sendCrash(throwable, isHandled);
    }

    @Override
    public void init() {
        mGreedyGame.init();
    }

    @Override
    public String getSDKVersion() {
        return mGreedyGame.getSDKVersion();
    }

    @Override
    public void setPrivacyOptions(PrivacyOptions options) {
        mGreedyGame.setPrivacyOptions(options);
    }
}
