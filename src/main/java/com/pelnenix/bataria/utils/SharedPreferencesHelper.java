/*
 * Opens the app's private SharedPreferences files by the names in SharedPreferencesConstants and
 * wraps the reads and writes that need logic of their own. Every file getter passes through a null
 * check on the Context and returns null for a null Context, which callers must handle. The
 * power-save and task-manager methods dereference that result directly, so they need a non-null
 * Context. The task-manager methods share one per-package timestamp in the General file:
 * setLastTaskManagerAction writes it, and the other two compare it with the current time.
 */
package com.pelnenix.bataria.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        if(context != null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public static SharedPreferences getDefault(Context context) {
        if(context != null) {
            return context.getSharedPreferences(SharedPreferencesConstants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public static SharedPreferences getBatteryInfo(Context context) {
        return getSharedPreferences(context, SharedPreferencesConstants.BatteryInfo.PREFERENCES_NAME);
    }

    public static SharedPreferences getSettingsPowerSaveProfile(Context context) {
        return getSharedPreferences(context, SharedPreferencesConstants.SettingsPowerSaveProfile.PREFERENCES_NAME);
    }

    public static SharedPreferences getHardwareStateBeforePowerSave(Context context) {
        return getSharedPreferences(context, SharedPreferencesConstants.HardwareStateBeforePowerSave.PREFERENCES_NAME);
    }

    public static SharedPreferences getGeneralSettings(Context context) {
        return getSharedPreferences(context, SharedPreferencesConstants.GeneralSettings.PREFERENCES_NAME);
    }

    public static SharedPreferences getGeneral(Context context) {
        return getSharedPreferences(context, SharedPreferencesConstants.General.PREFERENCES_NAME);
    }

    public static boolean isPowerSaveOn(Context context)
    {
        SharedPreferences sp = getGeneral(context);
        sp.getBoolean(SharedPreferencesConstants.General.POWER_SAVE_MODE_ON, false);

        return sp.getBoolean(SharedPreferencesConstants.General.POWER_SAVE_MODE_ON, false);
    }

    public static long getLastTaskManagerAction(Context context, String packageName)
    {
        SharedPreferences sp = getGeneral(context);
        return sp.getLong(SharedPreferencesConstants.General.TASKMANAGER_LAST_ACTIVE + packageName, SharedPreferencesConstants.General.Defaults.DEFAULT_TASKMANAGER_LAST_ACTIVE);
    }

    public static void setLastTaskManagerAction(Context context, String packageName)
    {
        SharedPreferences sp = getGeneral(context);
        // commit writes synchronously and its boolean result is ignored; the stored value is
        // System.currentTimeMillis at the call.
        sp.edit().putLong(SharedPreferencesConstants.General.TASKMANAGER_LAST_ACTIVE + packageName, System.currentTimeMillis()).commit();
    }

    /**
     * Example: an action at time t checked at t+60000 gives 60000 < 120000, so false. With nothing
     * stored, the default 0 makes it true.
     */
    public static boolean isTaskManagerActiveForPackage(Context context, String packageName)
    {
        // at least 2 minutes since the last task manager action
        return (System.currentTimeMillis() - getLastTaskManagerAction(context, packageName) >= 120000L);
    }


}
