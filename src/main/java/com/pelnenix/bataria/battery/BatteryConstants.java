/*
 * Shared constants for battery state, alert kinds, extra keys and power saving modes; it holds
 * only static final values and enums, so nothing here changes at runtime.
 */
package com.pelnenix.bataria.battery;

public class BatteryConstants {
    /**
     * NO_VALUE is -1, outside the state values 1 and 0 below, so an int holding it cannot be
     * mistaken for either state.
     */
    public static final int NO_VALUE = -1;
    public static final int STATE_CHARGING = 1;
    public static final int STATE_DISCHARGING = 0;

    public enum AlertType {
        RemainBatteryLevel,
        RemainTime,
        Temperature,
        Voltage,
        Health
    }

    /**
     * This action string is app-specific and differs from the platform's own battery-changed
     * broadcast action, so a receiver for one does not receive the other.
     */
    public static final String ACTION_BATTERY_CHANGED = "com.pelnenix.bataria.action_battery_changed";
    /**
     * Each KEY_ string is distinct, so they can share one bundle or map without overwriting each
     * other.
     */
    public static final String KEY_STARTED_FROM_BOOT = "KEY_INTENT_STARTED_FROM_BOOT";
    public static final String KEY_STATUS_CHANGED_TO_CHARGING = "KEY_INTENT_STATUS_CHANGED_TO_CHARGING";
    public static final String KEY_STARTED_DIRECTLY = "KEY_INTENT_STARTED_DIRECTLY";
    public static final String KEY_ALERT_BATTERY_LEVEL = "KEY_INTENT_ALERT_BATTERY_LEVEL";
    public static final String KEY_ALERT_REMAIN_TIME = "KEY_INTENT_ALERT_REMAIN_TIME";
    public static final int MAX_ALERTS = 3;

    public static final String EMPTY_STRING = "";

    public enum PowerSavingMode {
        None,
        AutoPowerSaving,
        SchedulePowerSaving
    }
}
