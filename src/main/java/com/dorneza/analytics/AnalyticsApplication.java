/*
 * Holds process-wide analytics state: initAnalytics builds the singleton tracker, gives it the
 * provider implementations, then loads install source and app version into static fields that the
 * tracker reads when building event labels. getTracker fails until initAnalytics has run, so
 * initAnalytics must come before any tracking call.
 */
package com.dorneza.analytics;

import android.app.Application;
import android.content.pm.PackageManager;

import com.dorneza.analytics.util.AppInfo;
import com.dorneza.tracking.mobile.core.api.AccessibilityChecker;
import com.dorneza.tracking.mobile.core.api.AnalyticsType;

public class AnalyticsApplication extends Application {
    /**
     * Stays "0" until loadAppInfo succeeds.
     */
    private static String installSource = "0";
    private static String appVersion = "0";
    private static AnalyticsTracker tracker;

    public static String getInstallSource() {
        return installSource;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    private void loadAppInfo() throws PackageManager.NameNotFoundException {
        installSource = AppInfo.getInstallSource(this);
        appVersion = AppInfo.getAppVersion(this);
    }

    public void initAnalytics(AnalyticsType... providers) throws PackageManager.NameNotFoundException {
        tracker = AnalyticsTracker.getInstance(getApplicationContext());
        tracker.setProviders(AnalyticsProviders.toProviders(providers));
        loadAppInfo();
    }

    public static AnalyticsTracker getTracker() {
        if (tracker == null) {
            throw new NullPointerException("Method initAnalytics(...) is never called!");
        }
        return tracker;
    }

    /**
     * Must run after initAnalytics, since reportNewUser sends through getTracker; the reporter is
     * initialised first so its package data is ready.
     */
    protected void initHelper(AccessibilityChecker accessibilityChecker) {
        UserPropertyReporter.init(this, accessibilityChecker);
        UserPropertyReporter.reportNewUser();
    }
}
