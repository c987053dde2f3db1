/*
 * Sends Google Analytics screen views and events through the application's default Tracker. Every
 * track method builds category, action and label strings and passes them to trackEvent, which
 * sends them as a single event hit. All sending goes through getTracker, so an Activity whose
 * Application is not BatariaApplication cannot report anything. Exceptions while sending are
 * logged to Crashlytics and swallowed, so tracking does not disturb the calling screen. The enum
 * constant names, and the string constants for callers that build events themselves, are the exact
 * values that appear in reports.
 */
package com.pelnenix.bataria.utils;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelnenix.bataria.BatariaApplication;
import com.pelnenix.bataria.R;

public class AnalyticsHelper {

    /**
     * These strings are the values that appear in reports, so changing one splits the data between
     * the old text and the new text.
     */
    public static final String CATEGORY_HOME_MENU = "Home_menu";
    public static final String ACTION_TOP_MENU_PRESS = "top_menu_press";
    public static final String ACTION_MAIN_SCREEN_PRESS = "main_screen_press";
    public static final String ACTION_UNLOCK_PRESS = "unlock_press";
    public static final String ACTION_SHORTCUT_PRESS = "short_cut__press";
    public static final String ACTION_STATUS_BAR_BATTERY = "status_bar_battery";
    public static final String ACTION_WIDGET_THEME = "widget_theme";
    public static final String CATEGORY_APP_SETTINGS = "App_settings";
    public static final String ACTION_SETTINGS = "settings";
    public static final String ACTION_THEME = "theme";
    public static final String ACTION_LANGUAGE = "language";
    public static final String ACTION_TIPS = "tips";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_ABOUT = "about";
    public static final String ACTION_ALERTS = "alerts";
    public static final String CATEGORY_SALE = "Sale";
    public static final String ACTION_UPGRADE_CLICKED = "Upgrade clicked from ActionBar";
    public static final String ACTION_SALE_CLICKED = "Sale clicked from ActionBar";
    public static final String ACTION_CHARGING = "charging";
    public static final String ACTION_GO_BACK = "go_back";
    public static final String CATEGORY_SIDE_MENU = "Side_menu";
    public static final String ACTION_FROM_MENU_ITEM = "From menu item";
    public static final String LABEL_SIDE_MENU = "side_menu";
    public static final String LABEL_DYNAMIC_ON_OFF = "dynamic (on/off)";
    public static final String LABEL_POWER_SAVING = "power_saving";
    public static final String LABEL_SCREEN_BRIGHTNESS = "screen_brightness";
    public static final String LABEL_ROTATE_SCREEN = "rotate_screen";
    public static final String LABEL_SCREEN_TIMEOUT = "screen_time_out";
    public static final String LABEL_WIFI = "wifi";
    public static final String LABEL_BLUETOOTH = "blue_tooth";
    public static final String LABEL_LOCATION = "location";
    public static final String LABEL_MOBILE_DATA = "mobile_data";
    public static final String LABEL_RING_MODE = "ring_mode";
    public static final String LABEL_TASK_MANAGER = "task_manager";
    public static final String LABEL_BATTERY_INFO = "battery_info";
    public static final String LABEL_AUTO_SYNC = "auto_sync";
    public static final String LABEL_BATTERY_USAGE = "battery_usage";
    public static final String CATEGORY_MENU = "Menu";
    public static final String LABEL_HAPTIC_FEEDBACK = "haptic_feedback";
    public static final String LABEL_PROFILE_SETTINGS = "profile_settings";
    public static final String CATEGORY_SCHEDULE = "Schedule";
    public static final String ACTION_SCHEDULE_TOGGLE = "schedule_toggle";
    public static final String LABEL_AUTO_POWER_SAVING = "auto_power_saving";
    public static final String LABEL_SCHEDULE_POWER_SAVING = "schedule_power_saving";
    public static final String CATEGORY_PREMIUM = "Premium";

    /**
     * Casts the Application to BatariaApplication. Any other Application type throws
     * ClassCastException, which the callers' try blocks catch.
     */
    private static Tracker getTracker(Activity activity) {
        return ((BatariaApplication) activity.getApplication()).getDefaultTracker();
    }

    /**
     * The screen name is set on the shared tracker before the hit is sent, because a screen view
     * hit takes its name from the tracker, and the tracker keeps it for later hits.
     */
    public static void trackScreenView(Activity activity, String screenName) {
        try {
            Tracker t = getTracker(activity);
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Every other track method ends up here, and the three strings are passed through unchecked
     * into one event hit.
     */
    public static void trackEvent(Activity activity, String category, String action, String label) {
        try {
            Tracker t = getTracker(activity);
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /******************** PROFILE_SETTINGS **********************/

    public static void trackProfileSettings(Activity activity, TrackingProfileSettingItem item, boolean isChecked) {
        // The enum constant name becomes the action, so renaming a constant changes the reported
        // data. For example, Wifi with isChecked true sends ProfileSettings / Wifi / true.
        trackEvent(activity, "ProfileSettings", item.name(), Boolean.toString(isChecked));
    }

    public enum TrackingProfileSettingItem {
        Animation, AutoRotate, AutoSync, Bluetooth, Brightness, HapticFeedback, ScreenTimeOut, Wifi
    }
    /********************** PROFILE_SETTINGS ********************/


    /******************** UPGRADE ALL THE TIME **********************/

    public static void trackUpgrade(Activity activity, TrackingUpgradeItems item, boolean isPaid) {
        // The paid flag picks the action and the item name is the label. For example, RemoveAds
        // for a free user sends Upgrade / FREE / RemoveAds.
        trackEvent(activity, "Upgrade", isPaid ? "PAID" : "FREE", item.name());
    }

    public enum TrackingUpgradeItems {
        AutoPowerSaving, SchedulePowerSaving, RemoveAds, Premium
    }
    /********************** UPGRADE ALL THE TIME********************/

    /******************** SHARE ALL THE TIME **********************/

    public static void trackShare(Activity activity, TrackingUpgradeItems item, String sharedWithApp) {
        // The target app is the action. A null item is reported as the label NONE, so name() is
        // never called on null.
        trackEvent(activity, "Shared", sharedWithApp, item != null ? item.name() : "NONE");
    }

    /********************** SHARE ALL THE TIME ********************/

    /*********************** THEME *******************************/
    public static void trackThemeSelection(Activity activity, String themeName, boolean isPreview) {
        // For example, previewing a theme named Dark sends Themes / Preview / Dark, and applying
        // it sends Apply instead.
        trackEvent(activity, "Themes", isPreview ? "Preview" : "Apply", themeName);
    }
    /********************** THEME *******************************/


    /***************** UPGRADE MENU BUTTON **********************/

    public static void trackUpgradeButton(Activity activity, String source, String additionalInfo) {
        // This uses the same Upgrade category as trackUpgrade, but the action is the caller's
        // source text. For example, the sale dialog sends SalePopupBanner or SalePopupButton with
        // an empty label.
        trackEvent(activity, "Upgrade", source, additionalInfo);
    }
    /********************* UPGRADE MENU BUTTON****************/


    /***************** TOGGLE POWER_SAVE_MODE **********************/

    public static void trackPowerSaveMode(Activity activity, boolean powerSaveModeOn, String source) {
        // The on/off state becomes the action and the caller's source string is the label.
        trackEvent(activity, "PowerSaveMode", powerSaveModeOn ? "ON" : "OFF", source);
    }
    /********************* TOGGLE POWER_SAVE_MODE***************/


    /***************** MAIN APPLICATION SETTINGS **********************/

    public static void trackSettings(Activity activity, TrackingSettingsItems item, boolean isChecked) {
        // For example, Widget unchecked sends Settings / Widget / false.
        trackEvent(activity, "Settings", item.name(), Boolean.toString(isChecked));
    }

    public enum TrackingSettingsItems {
        StatusBarBattery, PowerSaveSound, DisablePowerSaveWhenCharging, ShareApplication, Upgrade, About, Widget
    }
    /************************MAIN APPLICATION SETTINGS**********/

    /********************* AUTO_POWER_SAVE *******************************/

    public static void trackAutoPowerSaveSettings(Activity activity, boolean isChecked, int startAtBatteryLevel) {
        // The battery threshold is sent as decimal text. For example, turning the setting ON at 15
        // gives the label 15.
        trackEvent(activity, "AutoPowerSave", isChecked ? "ON" : "OFF", Integer.toString(startAtBatteryLevel));
    }
    /********************* AUTO_POWER_SAVE *******************************/

    /********************* SCHEDULE_POWER_SAVE *******************************/

    public static void trackScheduledPowerSaveSettings(Activity activity, boolean isChecked, String start, String end) {
        // The label joins both times with no space after End:. For example, 22:00 and 07:00 give
        // Start: 22:00, End:07:00.
        trackEvent(activity, "ScheduledPowerSave", isChecked ? "ON" : "OFF", "Start: " + start + ", End:" + end);
    }
    /********************* SCHEDULE_POWER_SAVE *******************************/


    /***************** MAIN MENU BUTTONS **********************/

    public static void trackMenuButton(Activity activity, int menuItemID) {
        // The empty string means no mapping. An id not listed in the switch leaves it empty, so no
        // event is sent.
        String button = "";
        switch (menuItemID) {
            case R.id.action_theme_selection:
                button = "Theme";
                break;
            case 5555:
                button = "GetProActionBar";
                break;
            case R.id.action_usage:
                button = "BatteryUsage";
                break;
            case R.id.menu_tips:
                button = "Tips";
                break;
        }
        // The mapped name is sent as both the action and the label, for example Menu / Tips /
        // Tips.
        if (!button.equals(""))
            trackEvent(activity, "Menu", button, button);
    }

    public static void trackAboutButton(Activity activity, int buttonID) {
        String button = "";

        trackEvent(activity, "AboutButton", button, button);
    }
    /************************ MAIN MENU BUTTONS ********************/

    /********************* UPGRADE BUTTON *****************************/

    public static void trackUpgradeButtonClick(Activity activity, String upgradeButton) {
        // The button text is sent as both the action and the label, under the same Upgrade
        // category as trackUpgrade.
        trackEvent(activity, "Upgrade", upgradeButton, upgradeButton);
    }

    /********************* UPGRADE BUTTON *****************************/

    /********************* RATE POPUP **********************************/

    public static void trackRatePopup(Activity activity, String buttonText, int totalLaunches, long dateFirstLaunch) {
        // Only buttonText reaches the event, as both the action and the label.
        trackEvent(activity, "RatePopup", buttonText, buttonText);
    }
    /********************* RATE POPUP **********************************/

}
