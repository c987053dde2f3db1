/*
 * Holds the SharedPreferences file names and key strings the app stores data under, plus default
 * values for several of them. Each nested class pairs a PREFS_NAME file with its keys, and the
 * Defaults classes hold the fallback for the key of the same name; PrefsHelper opens each file by
 * its PREFS_NAME and reads with these keys and defaults. Top-level keys belong to other stores:
 * APP_PREFS_NAME opens its own file, while SELECTED_COLOR, NAV_BAR_NOT_SUPPORTED_EVENT_SENT and
 * ACTIONS_COUNT_WITHOUT_ACCESSIBILITY are read from the default shared preferences. Changing any
 * key string leaves values saved under the old string unread.
 */
package com.pelnenix.bataria.battery;

import com.pelnenix.bataria.R;

public class PrefKeys {

    /**
     * File opened by PrefsHelper.getAppPrefs; the per-package force_stop_ values live here, not in
     * the general file.
     */
    public static final String APP_PREFS_NAME = "BATARIA_SHARED_PREFS";

    /**
     * Package-private counter keys for the accessibility permission flow; the group below repeats
     * the same five suffixes for usage access.
     */
    static final String ACCESSIBILITY_POPUP_ENABLE_COUNT = "ACCESSIBILITY_POPUP_ENABLE_COUNT";
    static final String ACCESSIBILITY_BACK_BUTTON_COUNT = "ACCESSIBILITY_BACK_BUTTON_COUNT";
    static final String ACCESSIBILITY_POPUP_CLOSE_COUNT = "ACCESSIBILITY_POPUP_CLOSE_COUNT";
    static final String ACCESSIBILITY_POPUP_OPEN_COUNT = "ACCESSIBILITY_POPUP_OPEN_COUNT";
    static final String ACCESSIBILITY_IS_ENABLED_COUNT = "ACCESSIBILITY_IS_ENABLED_COUNT";

    static final String USAGE_ACCESS_POPUP_ENABLE_COUNT = "USAGE_ACCESS_POPUP_ENABLE_COUNT";
    static final String USAGE_ACCESS_BACK_BUTTON_COUNT = "USAGE_ACCESS_BACK_BUTTON_COUNT";
    static final String USAGE_ACCESS_POPUP_CLOSE_COUNT = "USAGE_ACCESS_POPUP_CLOSE_COUNT";
    static final String USAGE_ACCESS_POPUP_OPEN_COUNT = "USAGE_ACCESS_POPUP_OPEN_COUNT";
    static final String USAGE_ACCESS_IS_ENABLED_COUNT = "USAGE_ACCESS_IS_ENABLED_COUNT";

    static final String ACCESSIBILITY_IS_CALLED_FROM_KILL_PROCESS_SERVICE = "ACCESSIBILITY_IS_CALLED_FROM_KILL_PROCESS_SERVICE";
    static final String TASK_MANAGER_REFRESH_COUNT = "TASK_MANAGER_REFRESH_COUNT";
    static final String TASK_MANAGER_KILL_TASKS_COUNT = "TASK_MANAGER_KILL_TASKS_COUNT";
    static final String TASK_MANAGER_SELECT_ALL_COUNT = "TASK_MANAGER_SELECT_ALL_COUNT";

    /**
     * Read from the default shared preferences, not from any PREFS_NAME file below; its text does
     * not follow the upper-case style of its neighbours, and stored colors are found only under
     * this exact string.
     */
    static final String SELECTED_COLOR = "def_selected_color_pref_key";
    /**
     * PrefsHelper stores a pending flag under this key and reads true when it is absent, so a
     * stored true means the event has not been sent yet.
     */
    static final String NAV_BAR_NOT_SUPPORTED_EVENT_SENT = "NAV_BAR_NOT_SUPPORTED_EVENT_SENT";
    /**
     * Counter in the default shared preferences; PrefsHelper increments, reads and removes it,
     * reading 0 when absent.
     */
    public static final String ACTIONS_COUNT_WITHOUT_ACCESSIBILITY = "key_pref_actions_count_without_accessibility";

    /**
     * Keys for the general file; the class is a non-static inner class but holds only compile-time
     * constants, so fields are reached as PrefKeys.GeneralPrefs.X without any instance.
     */
    public class GeneralPrefs {

        /**
         * Name passed to getSharedPreferences by PrefsHelper.getGeneralPrefs; the power-save flag
         * and the per-package last-active times are stored in this file.
         */
        public static final String PREFS_NAME = "SHARED_PREFS_GENERAL";
        public static final String POWER_SAVE_MODE_ON = "POWER_SAVE_MODE_ON";
        public static final String DEFAULT_ORIENTATION = "GENERAL_DEFAULT_ORIENTATION";
        public static final String HARDWARE_EXIST_WIFI = "GENERAL_HARDWARE_EXIST_WIFI";
        public static final String HARDWARE_EXIST_BLUETOOTH = "GENERAL_HARDWARE_EXIST_BLUETOOTH";
        public static final String HARDWARE_EXIST_MOBILE_DATA = "GENERAL_HARDWARE_EXIST_MOBILE_DATA";
        public static final String HARDWARE_EXIST_GPS = "GENERAL_HARDWARE_EXIST_GPS";
        public static final String HARDWARE_EXIST_LIGHT_SENSOR = "GENERAL_HARDWARE_EXIST_LIGHT_SENSOR";
        public static final String TUTORIAL_DISPLAYED = "GENERAL_TUTORIAL_DISPLAYED";
        /**
         * Holds a long time value; its default in GeneralDefaults is 0.
         */
        public static final String BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE = "GENERAL_BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE";
        public static final String BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN = "GENERAL_BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN";


        public static final String RATE_APP_POPUP_DONT_SHOW_AGAIN = "RATE_APP_POPUP_DONT_SHOW_AGAIN";
        public static final String RATE_APP_POPUP_LAUNCHES_COUNT = "RATE_APP_POPUP_LAUNCHES_COUNT";
        /**
         * Not a key: an int threshold of 3 launches kept beside the rate-popup keys.
         */
        public static final int RATE_APP_POPUP_MIN_LAUNCHES = 3; // launches count
        public static final String RATE_APP_POPUP_FIRST_LAUNCH = "RATE_APP_POPUP_FIRST_LAUNCH";
        public static final String POWER_SAVE_ON_COUNT = "POWER_SAVE_ON_COUNT";
        public static final String IS_UNLOCKED_FREE_SCHEDULE_POWER_SAVING = "IS_UNLOCKED_FREE_SCHEDULE_POWER_SAVING";
        public static final String REMOVE_ADS = "REMOVE_ADS";
        /**
         * Used as a prefix: PrefsHelper appends the package name, so each package gets its own
         * key, the prefix text followed directly by the package string.
         */
        public static final String TASK_MANAGER_LAST_ACTIVE = "TASK_MANAGER_LAST_ACTIVE";

        /**
         * Fallbacks for the general keys of the same names; PrefsHelper passes POWER_SAVE_MODE_ON
         * from here to getBoolean, giving false when nothing was stored.
         */
        public class GeneralDefaults {

            public static final boolean POWER_SAVE_MODE_ON = false;
            public static final long BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE = 0;
            public static final boolean BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN = false;
        }
    }


    /**
     * Keys for the settings file opened by PrefsHelper.getSettingsPrefs, which also reads the
     * literal pref_lang key from it.
     */
    public class SettingsPrefs {

        public static final String PREFS_NAME = "SHARED_PREFS_SETTINGS_GENERAL";
        public static final String STATUS_BAR_BATTERY_ON = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON";
        public static final String STATUS_BAR_BATTERY_THEME = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME";
        public static final String AUTO_POWER_SAVE_ON = "GENERAL_SETTINGS_AUTO_POWER_SAVE_ON";
        public static final String AUTO_POWER_SAVE_BATTERY_LEVEL = "GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL";
        public static final String SCHEDULE_POWER_SAVE_ON = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON";
        public static final String SCHEDULE_POWER_SAVE_START_HOUR = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR";
        public static final String SCHEDULE_POWER_SAVE_START_MINUTE = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE";
        public static final String SCHEDULE_POWER_SAVE_END_HOUR = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR";
        public static final String SCHEDULE_POWER_SAVE_END_MINUTE = "GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE";
        public static final String WIDGET_THEME = "GENERAL_SETTINGS_WIDGET_THEME";

        /**
         * Its string starts with PROFILE_ unlike the other settings keys; values already saved are
         * found only under this exact text.
         */
        public static final String DISABLE_POWER_SAVE_MODE_WHEN_CHARGING = "PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING";


        public static final String STATUS_BAR_BATTERY_INFO_PRIMARY = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY";
        public static final String STATUS_BAR_BATTERY_INFO_SECONDARY = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY";
        public static final String STATUS_BAR_BATTERY_EXPANDABLE = "GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE";

        public static final String ALERTS_BATTERY_LEVEL_ON = "GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON";
        public static final String ALERTS_BATTERY_LEVEL_LEVEL = "GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL";
        public static final String ALERTS_REMAIN_TIME_ON = "GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON";
        public static final String ALERTS_REMAIN_TIME_MINUTES = "GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES";
        public static final String ALERTS_SHOW_POPUP_ON = "GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON";
        public static final String ALERTS_SOUND_ON = "GENERAL_SETTINGS_ALERTS_SOUND_ON";
        public static final String SELECTED_THEME = "GENERAL_SETTINGS_SELECTED_THEME";
        public static final String CHARGER_CONNECTED_SOUND_ON = "GENERAL_SETTINGS_CHARGER_CONNECTED_SOUND_ON";
        public static final String MAIN_SCHEDULE_LOCK_ICON_VISIBLE = "GENERAL_SETTINGS_MAIN_SCHEDULE_LOCK_ICON_VISIBLE";

        /**
         * Fallback values for the settings keys of the same names; the type of each constant fixes
         * which getter fits that key, boolean, int or String.
         */
        public class SettingsDefaults {

            public static final boolean STATUS_BAR_BATTERY_ON = true;
            public static final boolean AUTO_POWER_SAVE_ON = false;
            public static final int AUTO_POWER_SAVE_BATTERY_LEVEL = 20;
            public static final boolean SCHEDULE_POWER_SAVE_ON = false;
            /**
             * With these four defaults the schedule runs from 9:00 to 18:00, stored as separate
             * hour and minute ints.
             */
            public static final int SCHEDULE_POWER_SAVE_START_HOUR = 9;
            public static final int SCHEDULE_POWER_SAVE_START_MINUTE = 0;
            public static final int SCHEDULE_POWER_SAVE_END_HOUR = 18;
            public static final int SCHEDULE_POWER_SAVE_END_MINUTE = 0;
            public static final String WIDGET_THEME = "classic";
            public static final String STATUS_BAR_BATTERY_THEME = "ic";
            public static final boolean DISABLE_POWER_SAVE_MODE_WHEN_CHARGING = true;
            /**
             * Primary and secondary status bar info default to different ints, 0 and 1.
             */
            public static final int STATUS_BAR_BATTERY_INFO_PRIMARY = 0;
            public static final int STATUS_BAR_BATTERY_INFO_SECONDARY = 1;
            public static final boolean STATUS_BAR_BATTERY_EXPANDABLE = false;
            public static final boolean ALERTS_BATTERY_LEVEL_ON = false;
            /**
             * Alert thresholds default to 30 for battery level and 180 minutes, three hours, for
             * remaining time.
             */
            public static final int ALERTS_BATTERY_LEVEL_LEVEL = 30;
            public static final boolean ALERTS_REMAIN_TIME_ON = false;
            public static final int ALERTS_REMAIN_TIME_MINUTES = 180;
            public static final boolean ALERTS_SHOW_POPUP_ON = true;
            public static final boolean ALERTS_SOUND_ON = true;
            /**
             * A style resource id rather than a plain number; ThemePalettes.getThemePalette maps
             * this default, Theme_Styled, to its default palette.
             */
            public static final int SELECTED_THEME = R.style.Theme_Styled;
            public static final boolean CHARGER_CONNECTED_SOUND_ON = true;
            public static final boolean MAIN_SCHEDULE_LOCK_ICON_VISIBLE = true;
        }
    }

    /**
     * Keys for the battery info file; unlike the other groups it has no defaults class, so readers
     * supply their own fallbacks.
     */
    public class BatteryInfoPrefs {

        public static final String PREFS_NAME = "SHARED_PREFS_BATTERY_INFO";
        public static final String LEVEL = "BATTERY_INFO_LEVEL";
        public static final String LEVEL_PREVIOUS = "BATTERY_INFO_LEVEL_PREVIOUS";
        public static final String CHARGING_STATUS = "BATTERY_INFO_CHARGING_STATUS";
        public static final String CHARGING_PLUG_TYPE = "BATTERY_INFO_CHARGING_PLUG_TYPE";
        public static final String HEALTH = "BATTERY_INFO_HEALTH";
        public static final String TEMPERATURE = "BATTERY_INFO_TEMPERATURE";
        public static final String TECHNOLOGY = "BATTERY_INFO_TECHNOLOGY";
        public static final String VOLTAGE = "BATTERY_INFO_VOLTAGE";
        public static final String SCALE = "BATTERY_INFO_SCALE";
        public static final String TIMES = "BATTERY_INFO_TIMES_1";
        public static final String TIMES_LAST_REMAIN_TEXT = "BATTERY_INFO_TIMES_LAST_REMAIN_TEXT";
        public static final String TIMES_LAST_1_PCT_AVERAGE = "BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE";
        public static final String CHARGING_TIMES = "BATTERY_INFO_CHARGING_TIMES";
        public static final String CHARGING_TIMES_LAST_REMAIN_TEXT = "BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT";
        public static final String CHARGING_TIMES_LAST_1_PCT_AVERAGE = "BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE";
        public static final String TIMES_REMAIN_MINUTES_PREVIOUS = "BATTERY_INFO_TIMES_REMAIN_MINUTES_PREVIOUS";
        public static final String TIMES_REMAIN_MINUTES_CURRENT = "BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT";
    }

    /**
     * Keys for the profile file; ProfileDefaults gives each one a fallback of the matching type.
     */
    public class ProfilePrefs {

        public static final String PREFS_NAME = "SHARED_PREFS_PROFILE";
        public static final String WIFI = "PROFILE_WIFI";
        public static final String BLUETOOTH = "PROFILE_BLUETOOTH";
        public static final String AUTO_SYNC = "PROFILE_AUTO_SYNC";
        public static final String BRIGHTNESS = "PROFILE_BRIGHTNESS";
        public static final String BRIGHTNESS_LEVEL = "PROFILE_BRIGHTNESS_LEVEL";
        public static final String SCREEN_TIMEOUT = "PROFILE_SCREEN_TIMEOUT";
        public static final String SCREEN_TIMEOUT_VALUE = "PROFILE_SCREEN_TIMEOUT_VALUE";
        public static final String SCREEN_ANIMATION = "PROFILE_SCREEN_ANIMATION";
        public static final String SCREEN_ANIMATION_VALUE = "PROFILE_SCREEN_ANIMATION_VALUE";
        public static final String AUTO_ROTATE_SCREEN = "PROFILE_AUTO_ROTATE_SCREEN";
        public static final String HAPTIC_FEEDBACK = "PROFILE_HAPTIC_FEEDBACK";

        public class ProfileDefaults {

            public static final boolean WIFI = true;
            public static final boolean BLUETOOTH = true;
            public static final boolean AUTO_SYNC = true;
            public static final boolean BRIGHTNESS = false;
            public static final int BRIGHTNESS_LEVEL = 40;
            public static final boolean SCREEN_TIMEOUT = true;
            public static final int SCREEN_TIMEOUT_VALUE = 15000;
            public static final boolean SCREEN_ANIMATION = true;
            public static final int SCREEN_ANIMATION_VALUE = 0;
            public static final boolean AUTO_ROTATE_SCREEN = true;
            public static final boolean HAPTIC_FEEDBACK = true;
        }
    }

    /**
     * Keys for the hardware state file, all sharing the BEFORE_POWER_SAVE_STATUS_ prefix. Compared
     * with ProfilePrefs it has BRIGHTNESS_MODE in place of BRIGHTNESS, no SCREEN_TIMEOUT switch,
     * no screen animation keys and no defaults class.
     */
    public class HardwarePrefs {

        public static final String PREFS_NAME = "SHARED_PREFS_HARDWARE_STATE";
        public static final String WIFI = "BEFORE_POWER_SAVE_STATUS_WIFI";
        public static final String BLUETOOTH = "BEFORE_POWER_SAVE_STATUS_BLUETOOTH";
        public static final String AUTO_SYNC = "BEFORE_POWER_SAVE_STATUS_AUTO_SYNC";
        public static final String BRIGHTNESS_MODE = "BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_MODE";
        public static final String BRIGHTNESS_LEVEL = "BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_LEVEL";
        public static final String SCREEN_TIMEOUT_VALUE = "BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE";
        public static final String AUTO_ROTATE_SCREEN = "BEFORE_POWER_SAVE_STATUS_AUTO_ROTATE_SCREEN";
        public static final String HAPTIC_FEEDBACK = "BEFORE_POWER_SAVE_STATUS_HAPTIC_FEEDBACK";
    }
}
