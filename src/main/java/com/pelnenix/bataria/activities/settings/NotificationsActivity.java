/*
 * Edits the low-battery and remaining-time alerts: two check boxes each enable a seek bar that
 * sets a threshold, and two more turn the popup and the sound on or off. onCreate inflates the
 * layout, creates the shared editor and calls initScreen, which loads the stored values, places
 * the seek bars at an offset from them and only then attaches listeners. Seek bar listeners snap
 * and show the value on every move but save only when a drag ends. Alert check box states are
 * saved both by their change listeners and by the click and row handlers, all committing through
 * the one editor.
 */
package com.pelnenix.bataria.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BaseActivity;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;

public class NotificationsActivity extends BaseActivity {

    private CheckBox batteryLevelCheckBox;
    private CheckBox remainTimeCheckBox;
    private CheckBox popupCheckBox;
    private CheckBox soundCheckBox;

    private SeekBar batteryLevelSeekBar;
    private SeekBar remainTimeSeekBar;

    private TextView remainTimeText;
    private TextView batteryLevelText;

    /**
     * Battery step in percent; at 1, the snapping in its listener leaves progress unchanged, since
     * round(p / 1) * 1 is p.
     */
    private int batteryLevelStep = 1;
    /**
     * Remaining-time step in minutes, which is also the bar's minimum: stored minutes equal
     * progress plus 30.
     */
    private int remainTimeStep = 30;

    private SharedPreferences.Editor editor;

    public void initScreen() {

        batteryLevelCheckBox = (CheckBox) findViewById(R.id.chkGeneralSettingsAlertsBatteryLevel);
        batteryLevelSeekBar = (SeekBar) findViewById(R.id.seekBarGeneralSettingsAlertsBatteryLevel);
        batteryLevelText = (TextView) findViewById(R.id.txtGeneralSettingsAlertsBatteryLevel);

        remainTimeCheckBox = (CheckBox) findViewById(R.id.chkGeneralSettingsAlertsRemainTime);
        remainTimeSeekBar = (SeekBar) findViewById(R.id.seekBarGeneralSettingsAlertsRemainTime);
        remainTimeText = (TextView) findViewById(R.id.txtGeneralSettingsAlertsRemainTime);

        popupCheckBox = (CheckBox) findViewById(R.id.chkGeneralSettingsShowPopup);
        soundCheckBox = (CheckBox) findViewById(R.id.chkGeneralSettingsAlertSound);

        // Both alerts default to off, with a 30 percent level and 180 minutes; popup and sound
        // default to on.
        boolean batteryLevelChecked = settings.getBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", false);
        boolean remainTimeChecked = settings.getBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", false);
        int batteryLevelValue = settings.getInt("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL", 30);
        int remainTimeValue = settings.getInt("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", 180);
        boolean popupChecked = settings.getBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", true);
        boolean soundChecked = settings.getBoolean("GENERAL_SETTINGS_ALERTS_SOUND_ON", true);

        // Boxes are set before their change listeners are attached at the end, so loading the
        // values does not fire the listeners or commit anything.
        batteryLevelCheckBox.setChecked(batteryLevelChecked);
        remainTimeCheckBox.setChecked(remainTimeChecked);
        popupCheckBox.setChecked(popupChecked);
        soundCheckBox.setChecked(soundChecked);

        remainTimeText.setText(GeneralUtils.formatHoursMinutes(remainTimeValue));
        // Labels are set directly here because the seek listeners are not attached yet when the
        // progress is placed below.
        batteryLevelText.setText(Integer.toString(batteryLevelValue) + "%");

        // Seek bars start at their minimum value, so progress is stored with an offset
        batteryLevelSeekBar.setProgress(batteryLevelValue - 10);
        // A seek bar is enabled only while its alert is on; afterwards, the check listeners keep
        // the two in step.
        batteryLevelSeekBar.setEnabled(batteryLevelChecked);
        batteryLevelSeekBar.setOnSeekBarChangeListener(batteryLevelSeekListener);

        // With the default of 180 minutes, progress is 150, and the listeners map it back as 150 +
        // 30 = 180.
        remainTimeSeekBar.setProgress(remainTimeValue - remainTimeStep);
        remainTimeSeekBar.setEnabled(remainTimeChecked);
        remainTimeSeekBar.setOnSeekBarChangeListener(remainTimeSeekListener);

        batteryLevelCheckBox.setOnCheckedChangeListener(batteryLevelCheckListener);
        remainTimeCheckBox.setOnCheckedChangeListener(remainTimeCheckListener);
    }

    /**
     * Sends ACTION_UPDATE_NOTIFICATION to the battery receiver service from an AsyncTask
     * background thread.
     */
    public void updateNotification() {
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
     * Chooses the remove or add action from the flag and starts the service off the UI thread.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.general_settings_notifications);
        setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));

        // The editor must exist before initScreen attaches listeners that commit through it.
        editor = settings.edit();
        initScreen();
    }

    /**
     * Listener fields are initialised when the object is constructed, before onCreate, but the
     * views they use are assigned in initScreen, so the callbacks depend on initScreen having run.
     */
    SeekBar.OnSeekBarChangeListener batteryLevelSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // Snap progress to the step size
                progress = (Math.round(progress / batteryLevelStep)) * batteryLevelStep;

                // Writes the snapped value back so the thumb sits on a step.
                seekBar.setProgress(progress);

                // Adds back the offset of 10, so progress 20 shows 30%.
                int resultValue = progress + 10;
                batteryLevelText.setText(Integer.toString(resultValue) + "%");
            } catch (Exception e) {
                // A failure while snapping or updating the label is logged to Crashlytics and the
                // exception goes no further.
                Crashlytics.logException(e);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saves once per drag, on release, from the final progress: progress 40 stores 40 + 10
            // = 50.
            int resultValue = seekBar.getProgress() + 10;
            saveInt("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL", resultValue);
            batteryLevelText.setText(Integer.toString(resultValue) + "%");
        }

    };

    SeekBar.OnSeekBarChangeListener remainTimeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {

                // Snap progress to the step size
                progress = (Math.round(progress / remainTimeStep)) * remainTimeStep;

                // Example: progress 47 gives 47 / 30 = 1 by integer division, and 1 * 30 = 30, so
                // the thumb moves to 30.
                seekBar.setProgress(progress);

                // Progress 30 is shown as 30 + 30 = 60 minutes through formatHoursMinutes.
                int resultValue = progress + remainTimeStep;
                remainTimeText.setText(GeneralUtils.formatHoursMinutes(resultValue));

            } catch (Exception e) {
                Crashlytics.logException(e);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Stored minutes are progress plus the step, the inverse of the minus-step used when
            // initScreen places the bar.
            int resultValue = seekBar.getProgress() + remainTimeStep;
            saveInt("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", resultValue);
            remainTimeText.setText(GeneralUtils.formatHoursMinutes(resultValue));
        }

    };

    /**
     * Fires on any change of checked state, including toggle calls from the row handlers, so it
     * both enables the seek bar and commits the flag.
     */
    CompoundButton.OnCheckedChangeListener batteryLevelCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            batteryLevelSeekBar.setEnabled(isChecked);
            editor.putBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", isChecked).commit();
        }
    };
    CompoundButton.OnCheckedChangeListener remainTimeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            remainTimeSeekBar.setEnabled(isChecked);
            editor.putBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", isChecked).commit();
        }
    };

    /**
     * Reads the box's current state without toggling it, then commits it. When the state has
     * changed, batteryLevelCheckListener writes the same key as well.
     */
    public void onGeneralSettingsAlertsBatteryLevelClick(View view) {
        batteryLevelSeekBar.setEnabled(batteryLevelCheckBox.isChecked());
        saveBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", batteryLevelCheckBox.isChecked());
    }

    /**
     * toggle fires batteryLevelCheckListener, which enables the seek bar and commits; the save
     * here writes the same value a second time.
     */
    public void onGeneralSettingsAlertsBatteryLevelRowClick(View view) {
        batteryLevelCheckBox.toggle();
        saveBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", batteryLevelCheckBox.isChecked());
    }

    public void onGeneralSettingsAlertsRemainTimeClick(View view) {
        remainTimeSeekBar.setEnabled(remainTimeCheckBox.isChecked());
        saveBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", remainTimeCheckBox.isChecked());
    }

    /**
     * toggle fires remainTimeCheckListener, which enables the seek bar and commits the same key
     * that is saved here.
     */
    public void onGeneralSettingsAlertsRemainTimeRowClick(View view) {
        remainTimeCheckBox.toggle();
        saveBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", remainTimeCheckBox.isChecked());
    }

    /**
     * In this class, the popup and sound boxes have no change listener, so these handlers are the
     * only code that saves their state.
     */
    public void onGeneralSettingsAlertsShowPopupClick(View view) {
        saveBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", popupCheckBox.isChecked());
    }

    public void onPopupAlertRowClick(View view) {
        popupCheckBox.toggle();
        saveBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", popupCheckBox.isChecked());
    }

    public void onSoundAlertRowClick(View view) {
        soundCheckBox.toggle();
        saveBoolean("GENERAL_SETTINGS_ALERTS_SOUND_ON", soundCheckBox.isChecked());
    }

    /**
     * commit writes synchronously, so each call finishes its disk write before returning.
     */
    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Called by both seek bar listeners when a drag ends.
     */
    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    protected AnalyticsScreenBase createAnalyticsScreen() {
        // Returns null, so this screen supplies no analytics screen object.
        return null;
    }
}
