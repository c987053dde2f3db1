/*
 * Two package-manager look-ups about the running app: which package installed it, and its version
 * name.
 */
package com.dorneza.analytics.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App facts appended to analytics labels.
 */
public final class AppInfo {
    /**
     * Reported when no installer is recorded (side-loaded or adb installs, test hosts), as
     * AnalyticsApplication does before the look-up.
     */
    private static final String UNKNOWN_INSTALL_SOURCE = "0";

    private AppInfo() {
    }

    /**
     * The package name of the app that installed this one, or "0" when none is recorded.
     */
    public static String getInstallSource(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : UNKNOWN_INSTALL_SOURCE;
    }

    /**
     * Unlike getInstallSource, a failed look-up here is thrown to the caller instead of being
     * mapped to a fallback.
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        // This is the version name string, not the integer versionCode.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
