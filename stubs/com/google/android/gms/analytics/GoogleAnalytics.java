// Stand-in for Google Analytics (play-services-analytics; its POM asks for version ranges the registry does not answer). Records what it gets; sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        Log.i(TAG, "setLocalDispatchPeriod " + seconds);
    }

    public Tracker newTracker(String trackingId) {
        Log.i(TAG, "newTracker " + trackingId);
        return new Tracker(trackingId);
    }
}
