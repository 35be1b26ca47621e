package com.greedygame.android.agent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AdOptions class lets user specify the necessary game and platform information to display game specific campaigns
 *
 */

public final class AdOptions {


    /**
     * Game engine version.
     */
    public String mEngineVersion;

    /**
     * List of unit Ids to be used to display game specific Ads
     */
    public List<String> mAdUnitList = new ArrayList<>();

    /**
     * Game Engine Type
     */
    public String mGameEngine = "android_native";

    /**
     * Defaults to true, while all the other flags here default to false.
     */
    public boolean isCrashEnabled = true;

    public boolean isFacebookEnabled;
    public boolean isMopubEnabled;
    public boolean isAdmobEnabled;

    /**
     * Value set to true or false to specify Coppa compliance
     */
    public boolean isCoppaEnabled;

    /**
     * Value set to true or false to specify CCPA compliance
     */
    public boolean isCcpaEnabled;

    /**
     * Game id
     */
    public String mGameId;


    /**
     * Add Unit id to the list. Empty or already added ids are not considered
     *
     * @param unitId UnitId to add
     */
    public void addUnit(String unitId) {
        // TextUtils.isEmpty also rejects null. contains is a linear scan, so adding n ids costs
        // O(n²) comparisons.
        if (!TextUtils.isEmpty(unitId) && !mAdUnitList.contains(unitId)) {
            this.mAdUnitList.add(unitId);
        }
    }

    /**
     * Add Unit id's to the list. Individual UnitId will be validated
     *
     * @param unitIds UnitIds to add
     */
    public void addUnitsList(List<String> unitIds) {

        // A null list is ignored, and null or empty entries inside it are dropped by addUnit.
        if (unitIds != null) {
            for (String id : unitIds) {
                addUnit(id);
            }
        }

    }

    /**
     * Get the list of UnitIds which has been added by the developer.
     *
     * @return List Of Unit Ids
     */
    public List<String> getAdUnitList() {
        // This returns the live list rather than a copy, so ids added through it bypass the empty
        // and duplicate checks.
        return mAdUnitList;
    }

    public String getGameId() {
        return mGameId;
    }

    /**
     * No validation is done, so null is stored as given.
     */
    public void setGameId(String gameId) {
        this.mGameId = gameId;
    }

    /**
     * Returns the game engine version
     */
    public String getEngineVersion() {
        return mEngineVersion;
    }


    /**
     * Get the Game Engine type
     */
    public String getGameEngine() {
        return mGameEngine;
    }


}
