/*
 * Builds user property maps and sends them through the shared tracker: a new-user flag once at
 * setup, and accessibility state plus seconds since the previous open at each launch report. init
 * must run first, since it stores the package manager, package name and default preferences that
 * the report methods read.
 */
package com.dorneza.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.dorneza.tracking.mobile.core.api.AccessibilityChecker;

import java.util.HashMap;
import java.util.Map;

public class UserPropertyReporter {
    private static final String LAST_OPEN_KEY = "user_property_last_open_time";

    private static final String TAG = "e";

    private static AccessibilityChecker accessibilityChecker;

    private static SharedPreferences prefs;

    private static PackageManager packageManager;

    private static String packageName;

    public static void init(Context context, AccessibilityChecker accessibilityChecker) {
        UserPropertyReporter.accessibilityChecker = accessibilityChecker;
        loadState(context);
    }

    private static boolean isAccessibilityEnabled() {
        return accessibilityChecker != null && accessibilityChecker.isAccessibilityEnabled();
    }

    /**
     * True when the installed package has never been updated, as its first install and last update
     * times are equal.
     */
    private static boolean isNewUser() throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 0).firstInstallTime ==
                packageManager.getPackageInfo(packageName, 0).lastUpdateTime;
    }

    public static void reportLaunch() {
        Map<String, String> appProperties = new HashMap<>();
        appProperties.put("accessibility", String.valueOf(isAccessibilityEnabled()));
        appProperties.put("lastOpenTime", computeTimeSinceLastOpen());
        AnalyticsApplication.getTracker().setUserProperties(appProperties);
    }

    public static void reportNewUser() {
        Map<String, String> userProperties = new HashMap<>();
        try {
            userProperties.put("isNewUser", String.valueOf(isNewUser()));
        } catch (PackageManager.NameNotFoundException e) {
            e.getLocalizedMessage();
        }
        AnalyticsApplication.getTracker().setUserProperties(userProperties);
    }

    private static void loadState(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        packageManager = context.getPackageManager();
        packageName =  context.getPackageName();
    }

    /**
     * The first call finds no stored time and uses the current one, so it returns "0"; with a
     * stored 1000 and a current 1600 seconds it returns "600". Each call stores the current time,
     * so the value is the gap since the previous call.
     */
    private static String computeTimeSinceLastOpen() {
        long current = System.currentTimeMillis() / 1000;
        long last = prefs.getLong(LAST_OPEN_KEY, current);
        prefs.edit().putLong(LAST_OPEN_KEY, current).apply();
        return String.valueOf(current - last);
    }
}
