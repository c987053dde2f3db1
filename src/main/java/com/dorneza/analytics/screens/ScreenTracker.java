/*
 * Each screen name gets one counter, stored under the name plus a fixed suffix. recordScreen
 * increments it and getScreenInfo reads it back into a ScreenInfo together with the app version.
 */
package com.dorneza.analytics.screens;

import com.dorneza.analytics.AnalyticsApplication;
import com.dorneza.analytics.util.PreferenceStore;

/**
 * Counts how many times each screen was shown, in the preference store, so it survives restarts.
 */
public class ScreenTracker {
    private static final String SHOWS_SUFFIX = "_number_shows_screen";

    private final PreferenceStore store;

    public ScreenTracker(PreferenceStore store) {
        this.store = store;
    }

    public void recordScreen(String screenName) {
        String key = screenName + SHOWS_SUFFIX;
        // The first call reads the default 0 and stores 1; a screen named "home" uses the key
        // home_number_shows_screen.
        store.putInt(key, store.getInt(key, 0) + 1);
    }

    /**
     * A screen never recorded has a show count of 0.
     */
    public ScreenInfo getScreenInfo(String screenName) {
        int shows = store.getInt(screenName + SHOWS_SUFFIX, 0);
        return new ScreenInfo(screenName, String.valueOf(shows), AnalyticsApplication.getAppVersion());
    }
}
