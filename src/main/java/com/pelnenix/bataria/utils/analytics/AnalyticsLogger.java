/*
 * Sends app analytics through static helpers that use the tracker from AnalyticsApplication. There
 * are two paths to the tracker. sendEvent passes a raw category, action and label, while
 * logEventValue takes an AnalyticsEvent and uses its screen name and action with a value the
 * caller builds. Most helpers only format that value or label and forward it to one of the two.
 * Exceptions from the tracker calls inside sendEvent, logEventValue, logDuration and logColorPair
 * go to Crashlytics and do not reach the caller, but formatting done before those calls is not
 * covered.
 */
package com.pelnenix.bataria.utils.analytics;

import com.dorneza.analytics.AnalyticsApplication;
import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import events.AnalyticsEvent;

/**
 * Logs Analytics events.
 */
@SuppressWarnings("all")
public class AnalyticsLogger {
    /**
     * Value for a false toggle, with VALUE_ON as the true counterpart; logToggle, logToggleValue
     * and logToggleWithExtra build their values from both.
     */
    public static final String VALUE_OFF = "off";

    private static final int ZERO = 0;
    /**
     * Divisor logDuration uses to turn milliseconds into seconds.
     */
    private static final int MILLIS_PER_SECOND = 1000;

    public static final String SIDE_MENU = "Side_menu";
    public static final String APP_SETTINGS = "App_settings";
    public static final String GO_BACK = "go_back";

    public static final String STATUS_BAR_BATTERY = "status_bar_battery";

    public static final String ABOUT = "about";
    public static final String CHARGING = "charging";
    public static final String ALERTS = "alerts";

    public static final String NAVBAR = "navbar";
    public static final String NORMAL = "normal";
    public static final String VIBRATE = "vibrate";
    public static final String SILENT = "silent";
    public static final String MISSING_STRING = "missing_string";
    public static final String SYSTEM = "system";
    public static final String VALUE_ON = "on";
    public static final String ACCESSIBILITY_SERVICE = "AccessibilityService";
    public static final String SERVICE_CONNECTED = "aService_Connected";
    public static final String ONBOARDING_SERVICE_CONNECTED = "aService_Onboarding_Connected";
    public static final String ONBOARDING_CLICK_NEXT = "aOnboarding_Click_Next";
    public static final String ONBOARDING_ACC_CLICK_ENABLE = "aOnboarding_Acc_Click_Enable";
    public static final String ONBOARDING_ACC_CLICK_SKIP = "aOnboarding_Acc_Click_Skip";
    public static final String POPUP_DRAW_OVER_SHOWN = "popup_draw_over_shown";
    public static final String POPUP_DRAW_OVER_ENABLE_CLICKED="popup_draw_over_enable_clicked";
    public static final String WIDGET_THEME="widget_theme";
    public static final String LANGUAGE = "language";
    public static final String CUSTOM_NAVIGATION_BAR_NOT_SUPPORTED = "CUSTOM_NAVIGATION_BAR_NOT_SUPPORTED";
    public static final String NOT_AVAILABLE = "N/A";


    /**
     * Each constant's name() becomes the action in logSetting, so renaming a constant changes the
     * reported data.
     */
    private enum SettingType {
        StatusBarBattery,
        PowerSaveSound,
        DisablePowerSaveWhenCharging,
        ShareApplication,
        Upgrade,
        About,
        Widget
    }

    /**
     * logUpgradeState and logShared report the constant's name() as the label, so renaming a
     * constant changes what is recorded.
     */
    public enum PremiumFeature {
        AutoPowerSaving,
        SchedulePowerSaving,
        RemoveAds,
        Premium,
    }

    /**
     * Names reach the tracker as the action in logProfileSetting.
     */
    private enum ProfileSetting {
        Animation,
        AutoRotate,
        AutoSync,
        Bluetooth,
        Brightness,
        HapticFeedback,
        ScreenTimeOut,
        Wifi
    }

    /**
     * Raw path to the tracker: category, action and label pass through unchanged, and an exception
     * from getTracker or sendEvent is logged to Crashlytics instead of being thrown.
     */
    public static void sendEvent(String category, String action, String label) {
        try {
            AnalyticsApplication.getTracker().sendEvent(category, action, label);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static void logToggle(AnalyticsEvent event, boolean value) {
        // true gives the value "on" and false gives "off", with no prefix.
        logEventValue(event, value ? VALUE_ON : VALUE_OFF);
    }

    public static void logMenuItem(int menuItemId) {
        // Stays empty for any id outside the three cases, so the check below then sends nothing.
        String name = "";

        switch (menuItemId) {
            case R.id.action_theme_selection:
                name = "Theme";
                break;
            case R.id.action_usage:
                name = "BatteryUsage";
                break;
            case R.id.menu_tips:
                name = "Tips";
                break;
        }

        if (!name.equals("")) {
            // Category is "Menu", and the name serves as both action and label; for example,
            // action_usage sends Menu/BatteryUsage/BatteryUsage.
            sendEvent("Menu", name, name);
        }
    }

    public static void logEventValue(AnalyticsEvent event, String value) {
        try {
            // Category comes from the event's screen name and the action from its action; a null
            // event fails inside the try and is logged rather than thrown.
            AnalyticsApplication.getTracker().trackEvent(event.getScreenName(), event.getAction(), value);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public static void logToggleValue(AnalyticsEvent event, boolean value) {
        // Adds a plus sign, so true gives "+on" and false gives "+off".
        logEventValue(event, "+" + (value ? VALUE_ON : VALUE_OFF));
    }

    public static void logToggleWithExtra(AnalyticsEvent event, boolean value, String extra) {
        // Joins the state and the extra with a hyphen; true with "menu" gives "on-menu", and a
        // null extra gives "on-null" through string concatenation.
        logEventValue(event, (value ? VALUE_ON : VALUE_OFF) + "-" + extra);
    }

    public static void logEvent(AnalyticsEvent event) {
        // Sends an empty string as the value.
        logEventValue(event, "");
    }

    public static void logProfileSetting(ProfileSetting setting, boolean value) {
        // Label is "true" or "false" from Boolean.toString.
        sendEvent("ProfileSettings", setting.name(), Boolean.toString(value));
    }

    public static void logUpgradeState(PremiumFeature feature, boolean paid) {
        // Action is "PAID" or "FREE" and the label is the feature name; for example, an unpaid
        // RemoveAds sends Upgrade/FREE/RemoveAds.
        sendEvent("Upgrade", paid ? "PAID" : "FREE", feature.name());
    }

    public static void logShared(PremiumFeature feature, String source) {
        // A null feature is reported as "NONE" instead of calling name() on it.
        sendEvent("Shared", source, feature != null ? feature.name() : "NONE");
    }

    public static void logUpgradeSource(String source, String additionalInfo) {
        sendEvent("Upgrade", source, additionalInfo);
    }

    public static void logPowerSaveMode(boolean enabled, String source) {
        sendEvent("PowerSaveMode", enabled ? "ON" : "OFF", source);
    }

    public static void logSetting(SettingType type, boolean value) {
        sendEvent("Settings", type.name(), Boolean.toString(value));
    }

    public static void logAutoPowerSave(boolean enabled, int value) {
        // The int is sent as its decimal string, so 20 gives "20".
        sendEvent("AutoPowerSave", enabled ? "ON" : "OFF", Integer.toString(value));
    }

    public static void logSchedulePowerSave(boolean enabled, String startTime, String endTime) {
        // The label reads, for example, "Start: 22:00, End:07:00", with no space after "End:".
        sendEvent("ScheduledPowerSave", enabled ? "ON" : "OFF", "Start: " + startTime + ", End:" + endTime);
    }

    public static void logAboutButton(int buttonId) {
        sendEvent("AboutButton", "", "");
    }

    public static void logUpgrade(String text) {
        sendEvent("Upgrade", text, text);
    }

    public static void logRatePopup(String buttonText, int totalLaunches, long dateFirstLaunch) {
        sendEvent("RatePopup", buttonText, "buttonText");
    }

    public static void logDuration(AnalyticsEvent event, long durationMillis) {
        try {
            // durations below one second are reported as zero, otherwise rounded to whole seconds
            long seconds = durationMillis < MILLIS_PER_SECOND ? 0 :
                    Math.round(durationMillis / (double) MILLIS_PER_SECOND);
            // The seconds go out as the label through the tracker's sendEvent. For example, 999 ms
            // gives 0, 1499 ms gives 1 and 1500 ms gives 2 because Math.round rounds halves up,
            // and negative durations also give 0.
            AnalyticsApplication.getTracker().sendEvent(event.getScreenName(), event.getAction(), String.valueOf(seconds));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

    }

    public static void logColor(AnalyticsEvent event, int position, int color) {
        // Position 2 with colour 0xFF336699 gives "№2-#336699": toHexString writes "ff336699" and
        // substring(2) drops the first pair. A colour from 0 to 15 has a one-digit hex string, so
        // substring(2) throws here, outside any try.
        logEventValue(event, "№" + position + "-#" + Integer.toHexString(color).substring(2));
    }

    /**
     * Positions print as decimals, colours as hex without alpha. 3, 0xFF336699,
     * 5, 0xFFAABBCC give "№3-#336699-№5-#aabbcc".
     */
    public static void logColorPair(AnalyticsEvent event, int position1, int color1, int position2, int color2) {
        try {
            // Unlike logColor, the hex formatting runs inside this try, so a failing substring is
            // logged to Crashlytics rather than thrown.
            logEventValue(event, "№" + position1 + "-#" + Integer.toHexString(color1).substring(2) + "-№" + position2 + "-#" + Integer.toHexString(color2).substring(2));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * position prints as a decimal and the colours as hex without the first two digits. Nothing is
     * caught here.
     */
    public static void logColorTriple(AnalyticsEvent event, int position, int color, int shadeColor) {

        // Position 1 with colours 0xFF112233 and 0xFF445566 gives "№1-#112233-#445566".
        logEventValue(event, "№" + position + "-#" + Integer.toHexString(color).substring(2) + "-#" + Integer.toHexString(shadeColor).substring(2));

    }
}
