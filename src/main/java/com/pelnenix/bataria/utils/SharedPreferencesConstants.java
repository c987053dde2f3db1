/*
 * Holds the names of the app's SharedPreferences files and the keys and default values stored in
 * them, grouped by file into nested classes that SharedPreferencesHelper opens through each
 * PREFERENCES_NAME. What lands on disk is each string value, not the Java constant name. Renaming
 * a constant is harmless, but changing a value orphans data already saved under the old key. The
 * Defaults classes hold fallback values for reading the matching keys.
 * HardwareStateBeforePowerSave and BatteryInfo have none. Only constants live here, so there is no
 * shared state or call order.
 */
package com.pelnenix.bataria.utils;

import com.pelnenix.bataria.R;

/**
 * Every member is a static constant reached through the class name, e.g.
 * SharedPreferencesConstants.General.PREFERENCES_NAME. The nested classes are declared without
 * static but are only used as namespaces.
 */
public class SharedPreferencesConstants {

    /**
     * File opened by SharedPreferencesHelper.getDefault. It is separate from the per-section files
     * named by each nested PREFERENCES_NAME.
     */
    public final static String SHARED_PREFERENCES_NAME = "BATARIA_SHARED_PREFS";

    /**
     * Keys of the SHARED_PREFS_GENERAL file, which SharedPreferencesHelper.getGeneral opens; it
     * mixes flags, counters and timestamps.
     */
    public class General {
        public static final String PREFERENCES_NAME = "SHARED_PREFS_GENERAL";
        /**
         * TASKMANAGER_LAST_ACTIVE is a prefix, not a whole key. SharedPreferencesHelper appends a
         * package name to it, so each package gets its own entry, e.g.
         * TASKMANAGER_LAST_ACTIVEcom.example.app.
         */
        public static final String
                REMOVE_ADS = "REMOVE_ADS",
                POWER_SAVE_MODE_ON = "POWER_SAVE_MODE_ON",
                GENERAL_DEFAULT_ORIENTATION = "GENERAL_DEFAULT_ORIENTATION",
                GENERAL_TUTORIAL_DISPLAYED = "GENERAL_TUTORIAL_DISPLAYED",
                GENERAL_HARDWARE_EXIST_BLUETOOTH = "GENERAL_HARDWARE_EXIST_BLUETOOTH",
                GENERAL_HARDWARE_EXIST_WIFI = "GENERAL_HARDWARE_EXIST_WIFI",
                GENERAL_HARDWARE_EXIST_MOBILE_DATA = "GENERAL_HARDWARE_EXIST_MOBILE_DATA",
                GENERAL_HARDWARE_EXIST_LIGHT_SENSOR = "GENERAL_HARDWARE_EXIST_LIGHT_SENSOR",
                GENERAL_HARDWARE_EXIST_GPS = "GENERAL_HARDWARE_EXIST_GPS",
                IS_UNLOCKED_FREE_SCHEDULE_POWER_SAVING = "IS_UNLOCKED_FREE_SCHEDULE_POWER_SAVING",
                TASKMANAGER_LAST_ACTIVE = "TASKMANAGER_LAST_ACTIVE",

                //GENERAL_BATARIA_PRO_PROMOTION
                GENERAL_BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE = "GENERAL_BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE",
                GENERAL_BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN = "GENERAL_BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN",


                RATE_APP_POPUP_DONT_SHOW_AGAIN = "RATE_APP_POPUP_DONT_SHOW_AGAIN",
                RATE_APP_POPUP_LAUNCHES_COUNT = "RATE_APP_POPUP_LAUNCHES_COUNT",
                RATE_APP_POPUP_FIRST_LAUNCH = "RATE_APP_POPUP_FIRST_LAUNCH",
                POWER_SAVE_ON_COUNT = "POWER_SAVE_ON_COUNT";

        /**
         * A plain threshold of 3 rather than a key name, so it is not itself stored in the file.
         */
        public static final int RATE_APP_POPUP_DAYS_UNTIL_PROMPT = 3;

        public class Defaults {
            public static final boolean REMOVE_ADS = false;
            public static final boolean IS_UNLOCKED_FREE_SCHEDULE_POWER_SAVING = false;
            /**
             * Zero means no action recorded. getLastTaskManagerAction returns it for an unseen
             * package, so isTaskManagerActiveForPackage is true, since the current time minus 0
             * far exceeds 120000.
             */
            public static final long DEFAULT_TASKMANAGER_LAST_ACTIVE = 0;
        }
    }

    /**
     * Keys of the SHARED_PREFS_SETTINGS_GENERAL file, read through getGeneralSettings. Most pair
     * an _ON switch with a value key such as a level, minutes, or an hour and minute.
     */
    public class GeneralSettings {
        public static final String PREFERENCES_NAME = "SHARED_PREFS_SETTINGS_GENERAL";
        /**
         * PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING lives in this file despite its
         * PROFILE_ prefix, so it must be read through getGeneralSettings, not
         * getSettingsPowerSaveProfile.
         */
        public static final String
                PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING = "PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING",
                GENERAL_SETTINGS_SELECTED_THEME = "GENERAL_SETTINGS_SELECTED_THEME",
                GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON = "GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON",
                GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL = "GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL",
                GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON = "GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON",
                GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES = "GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES",
                GENERAL_SETTINGS_ALERTS_SOUND_ON = "GENERAL_SETTINGS_ALERTS_SOUND_ON",
                GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON = "GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON",
                GENERAL_SETTINGS_CHARGER_CONNECTED_SOUND_ON = "GENERAL_SETTINGS_CHARGER_CONNECTED_SOUND_ON",
                GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON",
                GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE",
                GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY",
                GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY",
                GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME",
                GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL = "GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL",
                GENERAL_SETTINGS_AUTO_POWER_SAVE_ON = "GENERAL_SETTINGS_AUTO_POWER_SAVE_ON",
                GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR",
                GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE",
                GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR",
                GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE",
                GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON",
                GENERAL_SETTINGS_MAIN_SCHEDULE_LOCK_ICON_VISIBLE = "GENERAL_SETTINGS_MAIN_SCHEDULE_LOCK_ICON_VISIBLE",
                GENERAL_SETTINGS_WIDGET_THEME = "GENERAL_SETTINGS_WIDGET_THEME";


        /**
         * Default names do not mirror key names. STATUS_BAR_BATTERY goes with
         * GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON, and the schedule defaults say HOUR_START and
         * HOUR_STOP where the keys say START_HOUR and END_HOUR.
         */
        public class Defaults {
            public static final boolean
                    DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING = true,
                    AUTO_POWER_SAVE = false,
                    SCHEDULE_POWER_SAVE = false,
                    ALERTS_BATTERY_LEVEL_ON = false,
                    ALERTS_REMAIN_TIME_ON = false,
                    ALERTS_SOUND_ON = true,
                    ALERTS_SHOW_POPUP_ON = true,
                    CHARGER_CONNECTED_SOUND_ON = true,
                    STATUS_BAR_BATTERY = true,
                    STATUS_BAR_BATTERY_EXPANDABLE = false,
                    MAIN_SCHEDULE_LOCK_ICON_VISIBLE = true;

            public static final String
                    WIDGET_THEME_PREFIX = "classic",
                    STATUS_BAR_BATTERY_THEME = "ic";

            /**
             * ALERTS_REMAIN_TIME_MINUTES is 60 * 3 = 180. The default schedule runs from 9:00 to
             * 18:00, each end split into hour and minute values. THEME_ID is an Android style
             * resource id from the app's R class, which can change between builds.
             */
            public static final int
                    ALERTS_BATTERY_LEVEL_LEVEL = 30,
                    ALERTS_REMAIN_TIME_MINUTES = 60 * 3,
                    AUTO_POWER_SAVE_BATTERY_LEVEL = 20,
                    SCHEDULE_POWER_SAVE_HOUR_START = 9,
                    SCHEDULE_POWER_SAVE_MINUTE_START = 0,
                    SCHEDULE_POWER_SAVE_HOUR_STOP = 18,
                    SCHEDULE_POWER_SAVE_MINUTE_STOP = 0,
                    STATUS_BAR_BATTERY_INFO_PRIMARY = 0,
                    STATUS_BAR_BATTERY_INFO_SECONDARY = 1,
                    THEME_ID = R.style.Theme_Styled;
        }
    }

    /**
     * Keys of the SHARED_PREFS_PROFILE file, read through getSettingsPowerSaveProfile; several
     * switches pair with a _VALUE or _LEVEL key.
     */
    public class SettingsPowerSaveProfile {
        public static final String PREFERENCES_NAME = "SHARED_PREFS_PROFILE";
        /**
         * PROFILE_ANIMATION and PROFILE_ANIMATION_VALUE are stored as PROFILE_SCREEN_ANIMATION and
         * PROFILE_SCREEN_ANIMATION_VALUE, so searching saved data by constant name misses them.
         */
        public static final String
                PROFILE_WIFI = "PROFILE_WIFI",
                PROFILE_AUTO_ROTATE_SCREEN = "PROFILE_AUTO_ROTATE_SCREEN",
                PROFILE_BLUETOOTH = "PROFILE_BLUETOOTH",
                PROFILE_AUTO_SYNC = "PROFILE_AUTO_SYNC",
                PROFILE_HAPTIC_FEEDBACK = "PROFILE_HAPTIC_FEEDBACK",
                PROFILE_SCREEN_TIMEOUT = "PROFILE_SCREEN_TIMEOUT",
                PROFILE_SCREEN_TIMEOUT_VALUE = "PROFILE_SCREEN_TIMEOUT_VALUE",
                PROFILE_BRIGHTNESS = "PROFILE_BRIGHTNESS",
                PROFILE_BRIGHTNESS_LEVEL = "PROFILE_BRIGHTNESS_LEVEL",
                PROFILE_ANIMATION = "PROFILE_SCREEN_ANIMATION",
                PROFILE_ANIMATION_VALUE = "PROFILE_SCREEN_ANIMATION_VALUE";

        public class Defaults {
            /**
             * Of these eight switches, only BRIGHTNESS defaults to false.
             */
            public static final boolean
                    WIFI = true,
                    BLUETOOTH = true,
                    AUTO_ROTATE = true,
                    AUTO_SYNC = true,
                    HAPTIC_FEEDBACK = true,
                    SCREEN_TIMEOUT = true,
                    BRIGHTNESS = false,
                    ANIMATION = true;

            public static final int
                    SCREEN_TIMEOUT_VALUE = 15000,
                    BRIGHTNESS_LEVEL = 40,
                    ANIMATION_VALUE = 0;
        }

    }

    /**
     * Keys of the SHARED_PREFS_HARDWARE_STATE file, read through getHardwareStateBeforePowerSave.
     * Brightness is kept as both a mode and a level, there is no animation entry, and with no
     * Defaults class every reader supplies its own fallback.
     */
    public class HardwareStateBeforePowerSave {
        public static final String PREFERENCES_NAME = "SHARED_PREFS_HARDWARE_STATE";
        public static final String
                BEFORE_POWER_SAVE_STATUS_WIFI = "BEFORE_POWER_SAVE_STATUS_WIFI",
                BEFORE_POWER_SAVE_STATUS_AUTO_ROTATE_SCREEN = "BEFORE_POWER_SAVE_STATUS_AUTO_ROTATE_SCREEN",
                BEFORE_POWER_SAVE_STATUS_BLUETOOTH = "BEFORE_POWER_SAVE_STATUS_BLUETOOTH",
                BEFORE_POWER_SAVE_STATUS_AUTO_SYNC = "BEFORE_POWER_SAVE_STATUS_AUTO_SYNC",
                BEFORE_POWER_SAVE_STATUS_HAPTIC_FEEDBACK = "BEFORE_POWER_SAVE_STATUS_HAPTIC_FEEDBACK",
                BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE = "BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE",
                BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_MODE = "BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_MODE",
                BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_LEVEL = "BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_LEVEL";

    }

    /**
     * Keys of the SHARED_PREFS_BATTERY_INFO file, read through getBatteryInfo. BATTERY_INFO_STATUS
     * is stored as BATTERY_INFO_CHARGING_STATUS and BATTERY_INFO_TIMES as BATTERY_INFO_TIMES_1.
     * These on-disk names differ from the constants, and changing either string drops what is
     * already saved.
     */
    public class BatteryInfo {
        public static final String PREFERENCES_NAME = "SHARED_PREFS_BATTERY_INFO";
        public final static String
                BATTERY_INFO_LEVEL = "BATTERY_INFO_LEVEL",
                BATTERY_INFO_LEVEL_PREVIOUS = "BATTERY_INFO_LEVEL_PREVIOUS",
                BATTERY_INFO_SCALE = "BATTERY_INFO_SCALE",
                BATTERY_INFO_VOLTAGE = "BATTERY_INFO_VOLTAGE",
                BATTERY_INFO_TEMPERATURE = "BATTERY_INFO_TEMPERATURE",
                BATTERY_INFO_TECHNOLOGY = "BATTERY_INFO_TECHNOLOGY",
                BATTERY_INFO_STATUS = "BATTERY_INFO_CHARGING_STATUS",
                BATTERY_INFO_HEALTH = "BATTERY_INFO_HEALTH",
                BATTERY_INFO_CHARGING_PLUG_TYPE = "BATTERY_INFO_CHARGING_PLUG_TYPE",
                BATTERY_INFO_TIMES = "BATTERY_INFO_TIMES_1",
                BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE = "BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE",
                BATTERY_INFO_TIMES_LAST_REMAIN_TEXT = "BATTERY_INFO_TIMES_LAST_REMAIN_TEXT",
                BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT = "BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT",
                BATTERY_INFO_TIMES_REMAIN_MINUTES_PREVIOUS = "BATTERY_INFO_TIMES_REMAIN_MINUTES_PREVIOUS",
                BATTERY_INFO_CHARGING_TIMES = "BATTERY_INFO_CHARGING_TIMES",
                BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE = "BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE",
                BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT = "BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT";
    }

}
