/*
 * Holds the app's shared constants: intent extra keys, a custom broadcast action, the ad unit id,
 * three-state hardware presence codes, the launch threshold for the rate prompt, and two enums
 * listing status bar fields and features that sharing can unlock.
 */
package com.pelnenix.bataria.utils;

public class BatariaAppSettings {

    public static final String KEY_INTENT_STARTED_FROM_BOOT = "KEY_INTENT_STARTED_FROM_BOOT";
    public static final String KEY_INTENT_STARTED_DIRECTLY = "KEY_INTENT_STARTED_DIRECTLY";
    public static final String KEY_INTENT_STATUS_CHANGED_TO_CHARGING = "KEY_INTENT_STATUS_CHANGED_TO_CHARGING";
    public static final String KEY_INTENT_ALERT_BATTERY_LEVEL = "KEY_INTENT_ALERT_BATTERY_LEVEL";
    public static final String KEY_INTENT_ALERT_REMAIN_TIME = "KEY_INTENT_ALERT_REMAIN_TIME";
    public static final String ACTION_BATTERY_CHANGED = "com.pelnenix.bataria.action_battery_changed";

    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * These are three distinct codes, so a stored value can record "not yet known" separately from
     * a yes or no answer.
     */
    public static final int HARDWARE_EXIST_UNKNOWN = -1;
    public static final int HARDWARE_EXIST_YES = 1;
    public static final int HARDWARE_EXIST_NO = 0;

    public static final int RATE_APP_POPUP_LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * status bar battery view settings
     */
    public enum StatusBarBatteryViewItems{
        RemainBatteryLevel,
        RemainTime,
        Temperature,
        Voltage,
        Health

    }

    /**
     * Share features to unlock
     */
    public enum ShareToUnlock{
        /**
         * None comes first, so its ordinal is 0. The other two names match constants in
         * AnalyticsHelper.TrackingUpgradeItems.
         */
        None,
        AutoPowerSaving,
        SchedulePowerSaving
    }

}
