/*
 * Reads and writes the app's stored values across several SharedPreferences stores: the named
 * files from PrefKeys, a separate app file, and the default shared preferences. Each method opens
 * its store, then either reads with a fallback or edits and calls apply(), which updates memory at
 * once and writes to disk in the background. Per-package values are kept under keys made by
 * joining a prefix and the package name. Where a store is opened through getPrefsByName or
 * getAppPrefs, a null context yields null and the chained call then throws NullPointerException.
 */
package com.pelnenix.bataria.battery;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class PrefsHelper {

    public static void setPowerSaveModeOn(Context context, boolean isPowerSaveModeOn) {
        SharedPreferences sharedPreferences = PrefsHelper.getGeneralPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PrefKeys.GeneralPrefs.POWER_SAVE_MODE_ON, isPowerSaveModeOn);
        editor.apply();
    }

    /**
     * Central opener for the PrefKeys files, always in private mode; returns null rather than
     * throwing for a null context.
     */
    private static SharedPreferences getPrefsByName(Context context, String preferencesName) {
        if (context != null) {
            return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }
        return null;
    }

    public static SharedPreferences getGeneralPrefs(Context context) {
        return getPrefsByName(context, PrefKeys.GeneralPrefs.PREFS_NAME);
    }

    public static SharedPreferences getSettingsPrefs(Context context) {
        return getPrefsByName(context, PrefKeys.SettingsPrefs.PREFS_NAME);
    }

    public static SharedPreferences getBatteryInfoPrefs(Context context) {
        return getPrefsByName(context, PrefKeys.BatteryInfoPrefs.PREFS_NAME);
    }

    public static SharedPreferences getProfilePrefs(Context context) {
        return getPrefsByName(context, PrefKeys.ProfilePrefs.PREFS_NAME);
    }

    public static SharedPreferences getHardwareStatePrefs(Context context) {
        return getPrefsByName(context, PrefKeys.HardwarePrefs.PREFS_NAME);
    }

    public static int getActionsCountWithoutAccessibility(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(PrefKeys.ACTIONS_COUNT_WITHOUT_ACCESSIBILITY, 0);
    }

    /**
     * Reads the current count then writes one more: absent gives 0 and stores 1, a stored 4
     * becomes 5.
     */
    public static void incrementActionsCountWithoutAccessibility(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PrefKeys.ACTIONS_COUNT_WITHOUT_ACCESSIBILITY, getActionsCountWithoutAccessibility(context) + 1);
        editor.apply();
    }

    /**
     * Removing the key instead of writing 0 makes the next read fall back to 0 all the same.
     */
    public static void clearActionsCountWithoutAccessibility(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PrefKeys.ACTIONS_COUNT_WITHOUT_ACCESSIBILITY);
        editor.apply();
    }

    /**
     * True once any int has been saved under the color key, whatever its value; getSelectedColor
     * uses its fallback only when this is false.
     */
    public static boolean hasSelectedColorPref(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.contains(PrefKeys.SELECTED_COLOR);
    }

    public static boolean isPowerSaveModeOn(Context context) {
        SharedPreferences sharedPreferences = PrefsHelper.getGeneralPrefs(context);
        return sharedPreferences.getBoolean(PrefKeys.GeneralPrefs.POWER_SAVE_MODE_ON, PrefKeys.GeneralPrefs.GeneralDefaults.POWER_SAVE_MODE_ON);
    }

    public static SharedPreferences getAppPrefs(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * Compares wall-clock milliseconds with the stored last-active time: a package never recorded
     * reads 0, so now minus 0 passes and it returns true; one marked 90 s ago gives 90000, under
     * the 120000 limit, so false.
     */
    public static boolean canForceStop(Context context, String packageName) {
        long lastActive = getTaskManagerLastActive(context, packageName);
        long now = System.currentTimeMillis();
        if (now - lastActive >= 2 * 60 * 1000) { // at least 2 minutes since the package was last active
            return true;
        }
        return false;
    }

    /**
     * Key is the prefix plus the package name; a missing key reads 0.
     */
    private static long getTaskManagerLastActive(Context context, String packageName) {
        SharedPreferences sharedPreferences = PrefsHelper.getGeneralPrefs(context);
        return sharedPreferences.getLong(PrefKeys.GeneralPrefs.TASK_MANAGER_LAST_ACTIVE + packageName, 0);
    }

    public static void setTaskManagerLastActive(Context context, String packageName) {
        SharedPreferences sharedPreferences = PrefsHelper.getGeneralPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PrefKeys.GeneralPrefs.TASK_MANAGER_LAST_ACTIVE + packageName, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Force-stop values sit in the app file under force_stop_ plus the package name, a different
     * store from the last-active times in the general file.
     */
    public static void clearForceStopTime(Context context, String packageName) {
        SharedPreferences sharedPreferences = PrefsHelper.getAppPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("force_stop_" + packageName);
        editor.apply();
    }

    public static long getForceStopTime(Context context, String packageName) {
        SharedPreferences sharedPreferences = PrefsHelper.getAppPrefs(context);
        return sharedPreferences.getLong("force_stop_" + packageName, 0);
    }

    /**
     * Stores the given value as is; getForceStopTime returns it, or 0 once cleared or never set.
     */
    public static void setForceStopTime(Context context, String packageName, long seconds) {
        SharedPreferences sharedPreferences = PrefsHelper.getAppPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("force_stop_" + packageName, seconds);
        editor.apply();
    }

    /**
     * Defaults to true: the event is still to be sent until something stores false.
     */
    public static boolean isNavBarNotSupportedEventPending(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(PrefKeys.NAV_BAR_NOT_SUPPORTED_EVENT_SENT, true);
    }

    /**
     * Passing false makes isNavBarNotSupportedEventPending return false from then on.
     */
    public static void setNavBarNotSupportedEventPending(Context context, boolean pending) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PrefKeys.NAV_BAR_NOT_SUPPORTED_EVENT_SENT, pending);
        editor.apply();
    }

    public static int getSelectedColor(Context context, int defaultColor) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(PrefKeys.SELECTED_COLOR, defaultColor);
    }

    /**
     * Reads pref_lang from the settings file; when absent it falls back to the device locale's
     * language code, e.g. en.
     */
    public static String getLanguage(Context context) {
        return PrefsHelper.getSettingsPrefs(context).getString("pref_lang", Locale.getDefault().getLanguage());
    }
}
