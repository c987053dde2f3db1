/*
 * Acts as a composite analytics provider: each tracking call it receives is forwarded to every
 * entry of the provider array, except user properties, which go only to Firebase implementations.
 * Event labels can be built from a suffix of app version, a per-event show counter kept in
 * PreferenceStore, and install source. Screen events combine screen data recorded by
 * ScreenTracker. The instance is a lazy singleton whose providers must be set through setProviders
 * before any forwarding call, or the loops have no array to walk.
 */
package com.dorneza.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorneza.analytics.screens.ScreenInfo;
import com.dorneza.analytics.screens.ScreenTracker;
import com.dorneza.analytics.util.PreferenceStore;
import com.dorneza.tracking.mobile.core.api.BaseAnalytics;
import com.extras.firebase.FirebaseAnalyticsImpl;

import java.util.Map;

public class AnalyticsTracker extends BaseAnalytics {
    private static final String SEPARATOR = "-";
    private static AnalyticsTracker instance;
    private PreferenceStore store;
    private BaseAnalytics[] providers;
    private ScreenTracker screenTracker;

    private AnalyticsTracker(Context context) {
        store = new PreferenceStore(context);
        screenTracker = new ScreenTracker(store);
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context and return the
     * same object.
     */
    static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        String msg = context.getClass().getSimpleName() + ". Init analytics";
        for (BaseAnalytics provider : providers) {
            provider.init(context);
        }
    }

    public void sendEvent(String category, String action, String label) {
        // Rejects null or empty parts, so trackEvent must produce a non-empty label; with all
        // three suffix flags off the built suffix is empty and this throws.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action) || TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("Cant send event: " + category + ", " + action + ", " + label);
        }
        String msg = "Sending event: " + category + ", " + action + ", " + label;
        for (BaseAnalytics provider : providers) {
            provider.trackEvent(category, action, label);
        }
    }

    @Override
    public void startTracking(Activity activity) {
        String msg = activity.getClass().getSimpleName() + ". Start tracking";
        for (BaseAnalytics provider : providers) {
            provider.startTracking(activity);
        }
    }

    @Override
    public void stopTracking(Activity activity) {
        String msg = activity.getClass().getSimpleName() + ". Stop tracking";
        for (BaseAnalytics provider : providers) {
            provider.stopTracking(activity);
        }
    }

    @Override
    public void setAppendInstallSource(boolean appendInstallSource) {
        this.appendInstallSource = appendInstallSource;
    }

    void setProviders(BaseAnalytics[] providers) {
        this.providers = providers;
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        String resultLabel;
        // Labels of two or more characters starting with "+" get the built suffix, a separator and
        // the rest of the label: suffix "1.2-3" and label "+promo" give "1.2-3-promo". Other
        // labels of two or more characters pass unchanged; null, empty or one-character labels are
        // replaced by the suffix alone.
        if (!TextUtils.isEmpty(label) && label.length() >= 2) {
            String suffix = label.substring(0, 1);
            if (suffix.compareToIgnoreCase("+") == 0) {
                resultLabel = buildEventSuffix(category, action);
                resultLabel += SEPARATOR;
                resultLabel += label.substring(1);
            } else {
                resultLabel = label;
            }
        } else {
            resultLabel = buildEventSuffix(category, action);
        }
        sendEvent(category, action, resultLabel);
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        for (BaseAnalytics provider : providers) {
            if (provider instanceof FirebaseAnalyticsImpl) {
                provider.setUserProperties(properties);
            }
        }
    }

    /**
     * The three flags are inherited from BaseAnalytics. With version "1.2", a stored count of 3
     * and source "0", all flags on give "1.2-3-0"; without the version the result starts with "-".
     */
    private String buildEventSuffix(String category, String action) {
        StringBuilder result = new StringBuilder();
        if (appendAppVersion) {
            result.append(AnalyticsApplication.getAppVersion());
        }
        if (countShows) {
            // The counter is kept per category and action pair, starts at 1 when absent, and is
            // stored incremented after each use, so every call with counting on advances it.
            String keyForShowEvent = category + "_" + action + "_" + "number_shows_event";
            int showNumber = store.getInt(keyForShowEvent, 1);
            result.append(SEPARATOR);
            result.append(showNumber);
            store.putInt(keyForShowEvent, ++showNumber);
        }
        if (appendInstallSource) {
            result.append(SEPARATOR);
            result.append(AnalyticsApplication.getInstallSource());
        }
        return result.toString();
    }

    @Override
    public void setCountShows(boolean countShows) {
        this.countShows = countShows;
    }

    @Override
    public void trackDialogEvent(String category,
                   String eventName,
                   String appSource,
                   String additionalTag,
                   String appVersion,
                   String campaign,
                   String dialogEvent) {
        String msg = "Sending dialog event: " +
                category + ", " +
                appSource + ", " +
                eventName + ", " +
                "[" + additionalTag + "]" + ", " +
                appVersion + ", " +
                campaign + ", " +
                dialogEvent;
        for (BaseAnalytics provider : providers) {
            provider.trackDialogEvent(category, eventName, appSource, additionalTag, appVersion, campaign, dialogEvent);
        }
    }

    @Override
    public void trackScreen(String screenName) {
        super.trackScreen(screenName);
        screenTracker.recordScreen(screenName);
    }

    @Override
    public void trackScreenEvent(String screenName, String eventName, String dialogEvent) {
        super.trackScreenEvent(screenName, eventName, dialogEvent);
        // The screen's recorded info supplies event name, tag and version; the caller's eventName
        // is passed in the campaign slot.
        ScreenInfo screenData = screenTracker.getScreenInfo(screenName);
        trackDialogEvent(screenName,
                screenData.getEventName(),
                AnalyticsApplication.getInstallSource(),
                screenData.getAdditionalTag(),
                screenData.getAppVersion(),
                eventName,
                dialogEvent);
    }

    @Override
    public void trackPredefinedEvent(Events.Event screen, String dialogEvent) {
        // The dialog event becomes the label, so a leading "+" triggers suffix building in
        // trackEvent.
        trackEvent(screen.getCategory(), screen.getAction(), dialogEvent);
    }

    @Override
    public void setAppendAppVersion(boolean appendAppVersion) {
        this.appendAppVersion = appendAppVersion;
    }

}
