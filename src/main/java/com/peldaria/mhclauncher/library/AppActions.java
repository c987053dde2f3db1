/*
 * Opens a promoted app's store page and marks which promoted apps are installed. Both take the
 * package name from AppInfo, and both use the given context's package manager or activity start.
 */
package com.peldaria.mhclauncher.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * Store and package-manager actions on promoted apps.
 */
public final class AppActions {
    private static final String MARKET_URL = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private AppActions() {
    }

    /**
     * Opens the app's store page in the store app, or in the browser when no store app is there.
     */
    public static void installApp(Context context, AppInfo app) {
        try {
            // The market scheme only resolves when a store app handles it; otherwise startActivity
            // throws ActivityNotFoundException and the web page is tried.
            context.startActivity(viewIntent(context, MARKET_URL + app.getPackageName()));
        } catch (ActivityNotFoundException e) {
            // If nothing handles the web link either, this second exception reaches the caller.
            context.startActivity(viewIntent(context, STORE_WEB_URL + app.getPackageName()));
        }
    }

    /**
     * Sets each app's installed state from the package manager.
     */
    public static void updateInstalledState(Context context, List<AppInfo> apps) {
        PackageManager packageManager = context.getPackageManager();
        for (AppInfo app : apps) {
            boolean installed;
            try {
                // Any package info means installed, and flags 0 ask for no extra data; only
                // NameNotFoundException counts as not installed.
                packageManager.getPackageInfo(app.getPackageName(), 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            // Each AppInfo is changed in place, so the caller's list and any adapter over it see
            // the result.
            app.setInstalled(installed);
        }
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so only
        // those contexts get it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
