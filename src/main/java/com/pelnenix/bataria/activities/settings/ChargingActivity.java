/*
 * Shows two charging-related check boxes, loads their state from the inherited settings
 * preferences and commits every change straight back. onCreate inflates the layout, creates the
 * one shared editor and then calls initScreen, so the views and the editor exist before any row
 * handler runs. The sound and disable-when-charging row handlers toggle their box and save its new
 * state under the same key initScreen read it from. Two helpers start the battery receiver service
 * from a background task to update, add or remove its notification.
 */
package com.pelnenix.bataria.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BaseActivity;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;

public class ChargingActivity extends BaseActivity {

    /**
     * Single editor created in onCreate and reused by every save helper, so it must not be used
     * before onCreate assigns it.
     */
    private SharedPreferences.Editor editor;

    private CheckBox disableWhenChargingBox;
    private CheckBox chargerSoundBox;

    /**
     * Both keys default to true, so a fresh install shows both boxes checked. This must run after
     * setContentView, because findViewById looks up views in the inflated layout.
     */
    public void initScreen() {

        boolean disableWhenChargingValue = settings.getBoolean("PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING", true);
        disableWhenChargingBox = (CheckBox) findViewById(R.id.chkGeneralSettingsDisableWhenCharging);
        disableWhenChargingBox.setChecked(disableWhenChargingValue);

        boolean chargerSoundValue = settings.getBoolean("GENERAL_SETTINGS_CHARGER_CONNECTED_SOUND_ON", true);
        chargerSoundBox = (CheckBox) findViewById(R.id.chkGeneralSettingsChargerConnectedSound);
        chargerSoundBox.setChecked(chargerSoundValue);
    }

    public void updateNotification() {
        // The intent is built and sent inside an AsyncTask, so startService is called from a
        // background thread; the task result is unused.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                Intent serviceIntent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);
                serviceIntent.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_UPDATE_NOTIFICATION.toString());
                startService(serviceIntent);
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * commit writes synchronously, so the value is stored when the method returns; saveString and
     * saveInt work the same way.
     */
    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * True sends ACTION_REMOVE_NOTIFICATION and false sends ACTION_ADD_NOTIFICATION; the action
     * string comes from the enum's toString.
     */
    public void addOrRemoveNotification(final boolean shouldRemoveNotifications) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Intent serviceIntent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);
                if (shouldRemoveNotifications) {
                    serviceIntent.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_REMOVE_NOTIFICATION.toString());
                } else {
                    serviceIntent.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_ADD_NOTIFICATION.toString());
                }
                startService(serviceIntent);
                return null;
            }
        };
        asyncTask.execute();
    }

    public void onRowClick(View view) {

    }

    /**
     * Toggles first and saves afterwards, so the stored value is the new state: a checked box is
     * saved as false.
     */
    public void onChargerConnectedSoundRowClick(View view) {
        chargerSoundBox.toggle();
        saveBoolean("GENERAL_SETTINGS_CHARGER_CONNECTED_SOUND_ON", chargerSoundBox.isChecked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.general_settings_charging);
        setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));

        // Created before initScreen so the editor is ready by the time any row handler saves.
        editor = settings.edit();
        initScreen();
    }

    @Override
    protected AnalyticsScreenBase createAnalyticsScreen() {
        // Returns null, so this screen supplies no analytics screen object.
        return null;
    }

    public void onDisableWhenChargingRowClick(View view) {
        disableWhenChargingBox.toggle();
        saveBoolean("PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING", disableWhenChargingBox.isChecked());
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
}
