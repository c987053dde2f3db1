/*
 * Processes one battery-related intent off the main thread. doInBackground compares the intent's
 * level and charging status with the values stored in the battery-info preferences, updates the
 * remaining-time calculator, saves the new readings, and fires power-save, alert, sound and widget
 * side effects; it also handles the remove-notification and cleanup actions. onPostExecute then
 * runs on the main thread: it applies navigation-bar extras to the owning service and refreshes
 * the battery notification according to the result map. The service and context are held only
 * through weak references, and the map stays empty when the intent or context is null.
 */
package com.pelnenix.bataria.services.broadcastreciever;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.ArrayMap;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.AlertActivity;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.battery2.BatteryRemainsCalculator;
import com.pelnenix.bataria.widgets.BatariaWidget;
import com.pelnenix.bataria.widgets.Widget1x1CircleBatteryProvider;
import com.pelnenix.bataria.widgets.Widget2x2CircleBatteryProvider;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One instance handles one intent; all shared state is read from and written to SharedPreferences,
 * not kept between tasks.
 */
class BatteryInfoTask extends AsyncTask<Void, Void, Map<String, Object>> {

    /**
     * Weak so a queued task does not keep the service alive; onPostExecute reads it once and
     * checks it for null before use.
     */
    private final WeakReference<BatteryBroadcastReceiver.BatteryReceiverService> serviceRef;
    /**
     * Holds the application context. The helper methods below call get() repeatedly without a null
     * check, relying on doInBackground having confirmed it is non-null first.
     */
    private final WeakReference<Context> contextRef;
    private final Intent intent;
    private final AlertNotifier alertNotifier;

    BatteryInfoTask(BatteryBroadcastReceiver.BatteryReceiverService service, Intent intent) {
        this.serviceRef = new WeakReference<>(service);
        this.contextRef = new WeakReference<>(service.getApplicationContext());
        this.intent = intent;
        // Built from the context as it is at construction time and reused by both alert checks.
        this.alertNotifier = new AlertNotifier(contextRef.get());
    }

    /**
     * If state changed to powered on, then disable power save mode.
     *
     * @param prevStatus - previous charging status
     * @param status - current charging status
     */
    public void onChargingStateChanged(int prevStatus, int status) {
        // Acts only on the transition into CHARGING, so a repeated CHARGING broadcast does not
        // relaunch the activity.
        if (prevStatus != BatteryManager.BATTERY_STATUS_CHARGING && status == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (PrefsHelper.isPowerSaveModeOn(contextRef.get())) {
                SharedPreferences prefs = PrefsHelper.getSettingsPrefs(contextRef.get());
                // A missing preference defaults to true, so the switch-off happens unless the user
                // turned it off.
                if (prefs.getBoolean("PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING", true)) {
                    Intent savePowerStatus = new Intent(contextRef.get(), TogglePowerSaveModeActivity.class);
                    savePowerStatus.putExtra("KEY_INTENT_STATUS_CHANGED_TO_CHARGING", true);
                    savePowerStatus.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contextRef.get().startActivity(savePowerStatus);
                }
            }
        }
    }

    /**
     * Create battery remains calculator for the current context.
     */
    public BatteryRemainsCalculator createBatteryRemainsCalculator() {
        // Stays null if the constructor throws, so callers must check the result before use.
        BatteryRemainsCalculator info = null;
        try {
            info = new BatteryRemainsCalculator(contextRef.get());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return info;
    }

    /**
     * Start command to activity to power on/off. Activity will do all work for you.
     */
    public void launchPowerSaveOnBoot() {
        try {
            boolean isPowerSaveOn = PrefsHelper.isPowerSaveModeOn(contextRef.get());

            // The activity is launched only when the stored state says power save is on; it
            // restores the mode after boot.
            if (isPowerSaveOn) {
                Intent savePowerStatus = new Intent(contextRef.get(), TogglePowerSaveModeActivity.class);
                savePowerStatus.putExtra("KEY_INTENT_STARTED_FROM_BOOT", true);
                savePowerStatus.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contextRef.get().startActivity(savePowerStatus);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void showBatteryLevelAlert() {
        Intent alertIntent = new Intent(contextRef.get(), AlertActivity.class);
        alertIntent.putExtra("KEY_INTENT_ALERT_BATTERY_LEVEL", true);
        // NEW_TASK is required to start an activity from a non-activity context; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the alert out of the back stack and the recents list.
        alertIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        contextRef.get().startActivity(alertIntent);
    }

    public void showRemainTimeAlert() {
        Intent alertIntent = new Intent(contextRef.get(), AlertActivity.class);
        alertIntent.putExtra("KEY_INTENT_ALERT_REMAIN_TIME", true);
        alertIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        contextRef.get().startActivity(alertIntent);
    }

    /**
     * Starts all three widget update services after every detected change so each widget redraws
     * from the freshly saved preferences.
     */
    public void startWidgetServices() {
        Intent mainWidgetIntent = new Intent(contextRef.get(), BatariaWidget.BatariaWidgetService.class);
        contextRef.get().startService(mainWidgetIntent);

        Intent appWidget1x1 = new Intent(contextRef.get(), Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class);
        contextRef.get().startService(appWidget1x1);

        Intent appWidget2x2 = new Intent(contextRef.get(), Widget2x2CircleBatteryProvider.Widget2x2CircleBatteryService.class);
        contextRef.get().startService(appWidget2x2);
    }

    public void checkBatteryAlerts(int level) {
        try {
            // The level alert takes priority: the remaining-time alert is checked only when no
            // level alert fired for this reading.
            if (!checkBatteryLevelAlert(level)) {
                checkRemainTimeAlert();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void checkAutoPowerSave(int level) {
        SharedPreferences settingsPrefs = PrefsHelper.getSettingsPrefs(contextRef.get());
        boolean autoPowerSaveModeOn = settingsPrefs.getBoolean("GENERAL_SETTINGS_AUTO_POWER_SAVE_ON", false);
        boolean isPowerSaveOn = PrefsHelper.isPowerSaveModeOn(contextRef.get());

        // auto power off on selected level if on, but power save battery off
        if (autoPowerSaveModeOn && !isPowerSaveOn) {
            int autoPowerSaveModeLevel = settingsPrefs.getInt("GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL", 20);
            // Exact equality: with the default 20, a drop from 21 to 20 triggers it, but a jump
            // from 21 to 19 does not. Only called after a level drop.
            if (level == autoPowerSaveModeLevel) {
                Intent launchPowerSave = new Intent(contextRef.get(), TogglePowerSaveModeActivity.class);
                launchPowerSave.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contextRef.get().startActivity(launchPowerSave);
            }
        }
    }

    public boolean checkBatteryLevelAlert(int level) {
        try {
            SharedPreferences settingsPrefs = PrefsHelper.getSettingsPrefs(contextRef.get());
            boolean batteryLevelAlertOn = settingsPrefs.getBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", false);
            if (batteryLevelAlertOn) {
                int batteryLevelAlertLevel = settingsPrefs.getInt("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL", 30);
                boolean showPopup = settingsPrefs.getBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", true);
                // Fires only when the level equals the threshold exactly, so each crossing alerts
                // once rather than at every lower level.
                if (batteryLevelAlertLevel == level) {
                    alertNotifier.showBatteryLevelNotification(batteryLevelAlertLevel);
                    if (showPopup) {
                        showBatteryLevelAlert();
                    }
                    // Returning true tells checkBatteryAlerts to skip the remaining-time check.
                    return true;
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }


    public void checkRemainTimeAlert() {
        try {
            SharedPreferences settingsPrefs = PrefsHelper.getSettingsPrefs(contextRef.get());
            boolean remainTimeAlertOn = settingsPrefs.getBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", false);
            if (remainTimeAlertOn) {
                int remainTimeMinutesAlert = settingsPrefs.getInt("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", 180);
                SharedPreferences batteryInfoPrefs = PrefsHelper.getBatteryInfoPrefs(contextRef.get());
                // -1 marks a value that has not been stored yet; it can never exceed a positive
                // threshold, so no alert fires without a real previous estimate.
                long remainMinutesPrevious = batteryInfoPrefs.getLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_PREVIOUS", -1);
                long remainMinutesCurrent = batteryInfoPrefs.getLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT", -1);
                boolean showPopup = settingsPrefs.getBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", true);
                int remainMinutesFromPrefs = settingsPrefs.getInt("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", 180);
                // Fires only on a strict crossing of the threshold: with 180, previous 185 and
                // current 175 alert, but previous 180 does not, and neither does a reading that
                // stays below.
                if (remainMinutesPrevious > remainTimeMinutesAlert && remainMinutesCurrent < remainTimeMinutesAlert) {
                    if (showPopup) {
                        showRemainTimeAlert();
                    }
                    alertNotifier.showRemainTimeNotification(remainMinutesFromPrefs);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        // Stays empty unless the intent and context are both present, and onPostExecute skips the
        // notification refresh when it is empty.
        Map<String, Object> result = new ArrayMap<>();
        try {
            BatteryRemainsCalculator batteryRemainsCalculator;
            int prevBatteryLevel;
            Context context = contextRef.get();
            if (intent != null && context != null) {
                SharedPreferences prefs = PrefsHelper.getBatteryInfoPrefs(context);
                // -1 marks "no level stored yet", which later forces the first broadcast to be
                // treated as a change.
                prevBatteryLevel = prefs.getInt("BATTERY_INFO_LEVEL", -1);
                int prevChargingStatus = prefs.getInt("BATTERY_INFO_CHARGING_STATUS", BatteryManager.BATTERY_STATUS_UNKNOWN);

                boolean isStartedFromBoot = intent.getBooleanExtra("KEY_INTENT_STARTED_FROM_BOOT", false);
                boolean isChanged = false;

                if (isStartedFromBoot) {
                    launchPowerSaveOnBoot();
                }

                String passedAction = intent.getAction();

                // Cancels the service's ongoing notification when asked to remove it.
                if (passedAction != null && passedAction.equals(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_REMOVE_NOTIFICATION.toString())) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(BatteryBroadcastReceiver.BatteryReceiverService.NOTIFICATION_ID);
                }

                if (passedAction != null && passedAction.equals(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_CLEANUP.toString())) {
                    // stopForeground(false) leaves the notification posted; killProcess then ends
                    // the whole app process, so nothing after it runs on success.
                    serviceRef.get().stopForeground(false);
                    try {
                        int ourPID = android.os.Process.myPid();
                        android.os.Process.killProcess(ourPID);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                // The null check on passedAction guards the second getAction() call on the same
                // intent.
                if (passedAction != null
                        && intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

                    // A missing level extra reads as 0.
                    int newBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int newChargingStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    boolean newChargingState = newChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING;

                    // Work happens only when the level or status differs from the stored values,
                    // or on the first reading (stored level -1); identical repeat broadcasts are
                    // skipped entirely.
                    if ((prevBatteryLevel != newBatteryLevel)
                            || (newChargingStatus != prevChargingStatus)
                            || (prevBatteryLevel == -1)) {
                        isChanged = true;

                        // Battery remains in the current state.
                        batteryRemainsCalculator = new BatteryRemainsCalculator(context);

                        // Handle changed charging state: e.g. power on.
                        if (newChargingStatus != prevChargingStatus) {
                            // Runs before the measurements are cleared, and prevChargingStatus is
                            // still the stored value here.
                            onChargingStateChanged(prevChargingStatus, newChargingStatus);

                            // Reset remaining times.
                            batteryRemainsCalculator.clearMeasurements();
                            batteryRemainsCalculator.clearChargingTimes();
                            batteryRemainsCalculator.estimateRemainingText(newBatteryLevel);
                            batteryRemainsCalculator.estimateChargingRemainingText(newBatteryLevel);

                            if (newChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                                SharedPreferences pref = PrefsHelper.getSettingsPrefs(context);
                                if (pref.getBoolean("GENERAL_SETTINGS_CHARGER_CONNECTED_SOUND_ON", true)) {
                                    GeneralUtils.playSound(context, R.raw.charger_connected);
                                }
                            }
                        }

                        // Handle changed battery level, update data.
                        if (prevBatteryLevel != newBatteryLevel) {
                            // Only BATTERY_STATUS_CHARGING counts as charging; FULL, NOT_CHARGING
                            // and the other statuses take the discharging branch.
                            if (!newChargingState) {
                                // Discharging => add new drop.
                                batteryRemainsCalculator.addMeasurement(System.currentTimeMillis(), prevBatteryLevel - newBatteryLevel);
                                batteryRemainsCalculator.estimateRemainingText(newBatteryLevel);
                            } else {
                                // Charging => reset discharging.
                                batteryRemainsCalculator.addChargingTime(System.currentTimeMillis());
                                batteryRemainsCalculator.estimateChargingRemainingText(newBatteryLevel);
                            }

                            // Auto power save is considered only when the level has fallen, never
                            // on a rise while charging.
                            if (newBatteryLevel < prevBatteryLevel) {
                                checkAutoPowerSave(newBatteryLevel);
                            }
                        }

                        // Get some more info from intent and save it to shared prefs.
                        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                        // -1 marks a missing scale.
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                        // Save values.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("BATTERY_INFO_LEVEL", newBatteryLevel);
                        // Keeps the pre-update level alongside the new one so both readings are
                        // available from the preferences.
                        editor.putInt("BATTERY_INFO_LEVEL_PREVIOUS", prevBatteryLevel);
                        editor.putInt("BATTERY_INFO_CHARGING_PLUG_TYPE", plugType);
                        editor.putInt("BATTERY_INFO_CHARGING_STATUS", newChargingStatus);
                        editor.putInt("BATTERY_INFO_HEALTH", health);
                        editor.putInt("BATTERY_INFO_SCALE", scale);
                        editor.putString("BATTERY_INFO_TECHNOLOGY", technology);
                        editor.putInt("BATTERY_INFO_VOLTAGE", voltage);
                        editor.putInt("BATTERY_INFO_TEMPERATURE", temperature);

                        try {
                            // apply() writes asynchronously; the next task reads the same
                            // preferences to detect a change against these values.
                            editor.apply();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }


                        // Check battery level alert only when discharging.
                        if (newBatteryLevel < prevBatteryLevel) {
                            checkBatteryAlerts(newBatteryLevel);
                        }

                        startWidgetServices();
                        // After a change, "prevLevel" in the result therefore holds the new level;
                        // without a change it stays at the stored value.
                        prevBatteryLevel = newBatteryLevel;
                    }
                }

                // onPostExecute reads these three keys with unboxing casts, so they are always put
                // together.
                result.put("prevLevel", prevBatteryLevel);
                result.put("isStartedFromBoot", isStartedFromBoot);
                result.put("isChanged", isChanged);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        if (this.intent != null) {
            // Read once, so a service collected between two reads cannot be dereferenced.
            BatteryBroadcastReceiver.BatteryReceiverService service = serviceRef.get();
            // The nav-bar overlay view is created lazily, before the first colour or visibility
            // extra is applied.
            if (service != null && intent.hasExtra(BatteryBroadcastReceiver.BatteryReceiverService.NAV_BAR_COLOR_EXTRA)) {
                if (service.navBarView == null) {
                    service.addNavBarView();
                }
                service.setNavBarColor(intent.getIntExtra(BatteryBroadcastReceiver.BatteryReceiverService.NAV_BAR_COLOR_EXTRA, 0));
            }

            if (service != null && intent.hasExtra(BatteryBroadcastReceiver.BatteryReceiverService.NAV_BAR_VISIBILITY_EXTRA)) {
                if (service.navBarView == null) {
                    service.addNavBarView();
                }
                // A missing visibility extra defaults to View.GONE.
                service.setNavBarVisibility(intent.getIntExtra(BatteryBroadcastReceiver.BatteryReceiverService.NAV_BAR_VISIBILITY_EXTRA, View.GONE));
            }

            if (!result.isEmpty()) {
                // The casts rely on doInBackground putting all three keys whenever the map is
                // non-empty.
                boolean isChanged = (boolean) result.get("isChanged");
                boolean isStartedFromBoot = (boolean) result.get("isStartedFromBoot");
                int prevLevel = (int) result.get("prevLevel");
                String passedAction = intent.getAction();

                // The notification is refreshed for an intent with no action, an actual change, a
                // boot start, or an explicit add or update request. A null action short-circuits
                // here, so the equals calls below never see null.
                if (intent.getAction() == null
                        || isChanged
                        || isStartedFromBoot
                        || passedAction.equals(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_ADD_NOTIFICATION.toString())
                        || passedAction.equals(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_UPDATE_NOTIFICATION.toString())) {
                    if (contextRef.get() != null) {
                        // A fresh notifier is built from the current context rather than reusing
                        // the field.
                        new AlertNotifier(contextRef.get()).updateBatteryNotification(prevLevel);
                    }
                }
            }
        }
    }
}
