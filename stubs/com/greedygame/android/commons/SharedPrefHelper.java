package com.greedygame.android.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * STAND-IN for the ad vendor's preference helper (its library is not served): a named
 * SharedPreferences file.
 */
public class SharedPrefHelper {
    private final SharedPreferences preferences;

    public SharedPrefHelper(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void add(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
