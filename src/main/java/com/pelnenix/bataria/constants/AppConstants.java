/*
 * Gathers shared constants: numeric thresholds, limits and delays, intent extra and preference
 * keys, Settings package and widget class names, store and contact addresses, and the StopButton
 * enum pairing a button key with a wait time. Several constants share one value, yet each is a
 * separate field, so changing one leaves the others as they are.
 */
package com.pelnenix.bataria.constants;

public class AppConstants {

    public static final int NOTIFY_MODE_OFF = 0;
    public static final int BATTERY_LEVEL_LOW = 5;
    public static final int BATTERY_LEVEL_MEDIUM = 7;
    public static final int BATTERY_LEVEL_HIGH = 7;
    public static final int BATTERY_LEVEL_FULL = 7;
    public static final int MIN_CHECK_COUNT = 1;

    public static final int LIST_PAGE_SIZE = 20;

    public static final int GRAPH_POINTS = 25;

    public static final int ICON_SIZE_SMALL = 15;
    public static final int ICON_SIZE_MEDIUM = 15;
    public static final int ICON_SIZE_LARGE = 15;
    public static final int ICON_PADDING = 15;
    public static final int RETRY_COUNT = 2;
    public static final int SCAN_LIMIT = 30;
    public static final int SCAN_WARN_LIMIT = 18;
    public static final int SCAN_MAX = 30;
    public static final int SCAN_MIN = 18;
    public static final int RETRY_LIMIT = 3;

    public static final int DELAY_LONG_SECONDS = 45;
    public static final int DELAY_SHORT_SECONDS = 25;
    public static final int TIMEOUT_LONG_SECONDS = 45;
    public static final int TIMEOUT_SHORT_SECONDS = 25;
    public static final String EXTRA_SHOW_ACCESSIBILITY_REMINDER = "extra_key_show_accessibility_reminder";
    public static final String EXTRA_IS_CHANGED = "isChanged";
    public static final String EXTRA_IS_STARTED_FROM_BOOT = "isStartedFromBoot";
    public static final String EXTRA_PREV_LEVEL = "prevLevel";
    public static final String PREF_LANG = "pref_lang";
    public static final String FORCE_STOP_PREFIX = "force_stop_";
    public static final String PACKAGE_PREFIX = "package:";
    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    public static final long INTERVAL_LONG_MILLIS = 2 * 60 * 1000;

    /**
     * 90 * 500 = 45000 ms, 45 seconds.
     */
    public static final long INTERVAL_SHORT_MILLIS = 90 * 500;
    public static final int RETRY_DELAY = 30;
    public static final int SCROLL_DELAY_MILLIS = 500;
    public static final int CLICK_DELAY_MILLIS = 300;

    public static final String SETTINGS_PACKAGE = "com.android.settings";
    /**
     * Concatenates to com.android.settings.applications.InstalledAppDetailsTop, a fully qualified
     * activity name in the Settings package.
     */
    public static final String APP_DETAILS_ACTIVITY = SETTINGS_PACKAGE + ".applications.InstalledAppDetailsTop";
    public static final String ALERT_DIALOG_CLASS = "android.app.AlertDialog";
    public static final String BUTTON_CLASS = "android.widget.Button";
    public static final String FORCE_STOP_KEY = "force_stop";
    public static final String OKAY_KEY = "okay";
    public static final String OK_TEXT = "OK";
    /**
     * 1000 ms, one second.
     */
    public static final long POLL_INTERVAL_MILLIS = 1000;
    public static final String EXTRA_TYPE_KEY = "type";
    public static final int SHORT_DELAY = 600;
    /**
     * Underscores are only digit separators: 5_000 is 5000 ms and 7_000 below is 7000 ms.
     */
    public static final int MEDIUM_DELAY_MILLIS = 5_000;
    public static final int LONG_DELAY_MILLIS = 7_000;
    public static final String EXTRA_POWER_SAVE_RESULT = "power_save_result_extra";
    public static final String DEV_MARKET_URI = "market://dev?id=1234567890123456789";
    public static final String DEV_WEB_URL = "https://play.google.com/store/apps/dev?id=1234567890123456789";
    public static final String CONTACT_EMAIL = "contact@app.example";

    public static final int DELAY_MILLIS = 500;
    public static final int MAX_RETRIES = 3;

    /**
     * Each constant pairs a key from the constants above with a delay in milliseconds; FORCE_STOP
     * waits 300 and OK waits 300 * 3 = 900.
     */
    public enum StopButton {
        FORCE_STOP(AppConstants.FORCE_STOP_KEY, 300),
        OK(AppConstants.OKAY_KEY, 300 * 3);

        /**
         * Both fields are final and set only by the constructor, so each constant's key and delay
         * are fixed.
         */
        private final String key;
        private final int delayMillis;

        private StopButton(String key, int delayMillis) {
            this.key = key;
            this.delayMillis = delayMillis;
        }

        public int getDelayMillis() {
            return delayMillis;
        }

        public String getKey() {
            return key;
        }
    }
}
