// Stand-in for the Google Analytics Tracker (play-services-analytics, not resolvable here). Records what it gets; sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        Log.i(TAG, trackingId + " enableExceptionReporting " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.i(TAG, trackingId + " enableAutoActivityTracking " + enable);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, trackingId + " send screen=" + screenName + " " + params);
    }
}
