// Stand-in for the maker's tracking SDK base class (com.dorneza.tracking, outside code, not served).
// Each call is recorded as a Log line; nothing is sent.
package com.dorneza.tracking.mobile.core.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorneza.analytics.Events;

import java.util.Map;

public abstract class BaseAnalytics {
    // Label suffix parts, all on unless a caller turns them off.
    protected boolean appendInstallSource = true;
    protected boolean appendAppVersion = true;
    protected boolean countShows = true;

    protected void record(String what) {
        Log.i(getClass().getSimpleName(), what);
    }

    public void init(Context context) {
        record("init " + context.getClass().getSimpleName());
    }

    public void trackEvent(String category, String action, String label) {
        record("event " + category + ", " + action + ", " + label);
    }

    public void startTracking(Activity activity) {
        record("startTracking " + activity.getClass().getSimpleName());
    }

    public void stopTracking(Activity activity) {
        record("stopTracking " + activity.getClass().getSimpleName());
    }

    public void setAppendInstallSource(boolean appendInstallSource) {
        this.appendInstallSource = appendInstallSource;
    }

    public void setCountShows(boolean countShows) {
        this.countShows = countShows;
    }

    public void setAppendAppVersion(boolean appendAppVersion) {
        this.appendAppVersion = appendAppVersion;
    }

    public void setUserProperties(Map<String, String> properties) {
        record("userProperties " + properties);
    }

    public void trackDialogEvent(String category, String eventName, String appSource, String additionalTag,
                                 String appVersion, String campaign, String dialogEvent) {
        record("dialogEvent " + category + ", " + eventName + ", " + appSource + ", [" + additionalTag + "], "
                + appVersion + ", " + campaign + ", " + dialogEvent);
    }

    public void trackPredefinedEvent(Events.Event event, String dialogEvent) {
        trackEvent(event.getCategory(), event.getAction(), dialogEvent);
    }

    public void trackScreen(String screenName) {
        record("screen " + screenName);
    }

    public void trackScreenEvent(String screenName, String eventName, String dialogEvent) {
        record("screenEvent " + screenName + ", " + eventName + ", " + dialogEvent);
    }
}
