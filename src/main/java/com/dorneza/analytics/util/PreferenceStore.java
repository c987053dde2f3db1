/*
 * A thin wrapper that gives ScreenTracker integer reads and writes over one private preferences
 * file.
 */
package com.dorneza.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics counters, kept in their own preferences file.
 */
public class PreferenceStore {
    private static final String PREFS_NAME = "analytics_prefs";

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // The application context is used, so holding the store does not keep the passed screen
        // alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() writes to disk in the background, but a getInt right after already sees the new
        // value.
        prefs.edit().putInt(key, value).apply();
    }
}
