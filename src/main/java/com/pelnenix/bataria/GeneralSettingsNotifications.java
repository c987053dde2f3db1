package com.pelnenix.bataria;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;
import com.pelnenix.bataria.utils.GeneralUtils;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;

public class GeneralSettingsNotifications extends BaseFragmentActivity {
	SharedPreferences generalSettings;
	SharedPreferences.Editor generalSettingsEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		initActionBar();
		
		setContentView(R.layout.general_settings_notifications);
		
		setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));
		
		// populateSettings reads these preferences, so they must be loaded before it runs.
		generalSettings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());
		generalSettingsEditor = generalSettings.edit();
		
		populateSettings();
		trackScreenView("GeneralSettingsNotifications");
	}

	/*
	 * Checkboxes
	 */
	CheckBox chkGeneralSettingsAlertsBatteryLevel;
	CheckBox chkGeneralSettingsAlertsRemainTime;	
	CheckBox chkGeneralSettingsShowPopup;
	CheckBox chkGeneralSettingsAlertSound;
	
	/*
	 * Seek bars
	 */
	SeekBar seekBarGeneralSettingsAlertsBatteryLevel;
	SeekBar seekBarGeneralSettingsAlertsRemainTime;
	
	/*
	 * Textviews
	 */
	TextView txtGeneralSettingsAlertsBatteryLevel;
	TextView txtGeneralSettingsAlertsRemainTime;
	
	/*
	 * Intervals
	 */
	int alertBatteryLevelInterval = 1;
	int alertRemainTimeMinutesInterval = 30;
		
	/**
	 * Every overload shares one editor and commits synchronously, so each change is written before
	 * the method returns.
	 */
	public void updateSettings(String key, boolean value) {
		generalSettingsEditor.putBoolean(key, value);
		generalSettingsEditor.commit();
	}
	
	public void updateSettings(String key, String value) {
		generalSettingsEditor.putString(key, value);
		generalSettingsEditor.commit();
	}
	
	public void updateSettings(String key, int value) {
		generalSettingsEditor.putInt(key, value);
		generalSettingsEditor.commit();
	}
	
	/**
	 * Starts the battery service off the UI thread. removeNotification chooses the remove action,
	 * otherwise the add action.
	 */
	public void startService(final boolean removeNotification) {		
		 new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Intent i = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);
                if (removeNotification) {                	
                	i.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_REMOVE_NOTIFICATION.toString());
                }
                else {
                	i.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_ADD_NOTIFICATION.toString());
                }                	                
                // This resolves to Context.startService(Intent), not to either overload declared
                // in this class.
                startService(i);
                return null;
            }
        }.execute();
	}
	
	/**
	 * Binds the views, then fills them from the stored settings. Defaults: both alerts off, 30%,
	 * 180 minutes, popup and sound on.
	 */
	public void populateSettings() {
		chkGeneralSettingsAlertsBatteryLevel = (CheckBox) findViewById(R.id.chkGeneralSettingsAlertsBatteryLevel);
		seekBarGeneralSettingsAlertsBatteryLevel = (SeekBar) findViewById(R.id.seekBarGeneralSettingsAlertsBatteryLevel);
		txtGeneralSettingsAlertsBatteryLevel = (TextView) findViewById(R.id.txtGeneralSettingsAlertsBatteryLevel);
		
		chkGeneralSettingsAlertsRemainTime = (CheckBox) findViewById(R.id.chkGeneralSettingsAlertsRemainTime);
		seekBarGeneralSettingsAlertsRemainTime = (SeekBar) findViewById(R.id.seekBarGeneralSettingsAlertsRemainTime);
		txtGeneralSettingsAlertsRemainTime = (TextView) findViewById(R.id.txtGeneralSettingsAlertsRemainTime);
		
		chkGeneralSettingsShowPopup = (CheckBox) findViewById(R.id.chkGeneralSettingsShowPopup);
		chkGeneralSettingsAlertSound = (CheckBox) findViewById(R.id.chkGeneralSettingsAlertSound);
		
		boolean alertBatteryLevelOn = generalSettings.getBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", false);
		boolean alertRemainTimeOn = generalSettings.getBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", false);
		int alertAtBatteryLevel = generalSettings.getInt("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL", 30);
		int alertAtRemainTime = generalSettings.getInt("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", 180);
		boolean showPopupOn = generalSettings.getBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", true);
		boolean alertSoundOn = generalSettings.getBoolean("GENERAL_SETTINGS_ALERTS_SOUND_ON", true);

		chkGeneralSettingsAlertsBatteryLevel.setChecked(alertBatteryLevelOn);
		chkGeneralSettingsAlertsRemainTime.setChecked(alertRemainTimeOn);
		chkGeneralSettingsShowPopup.setChecked(showPopupOn);
		chkGeneralSettingsAlertSound.setChecked(alertSoundOn);
		
		txtGeneralSettingsAlertsRemainTime.setText(GeneralUtils.getTimeSpanFromMinutes(alertAtRemainTime));
		txtGeneralSettingsAlertsBatteryLevel.setText(Integer.toString(alertAtBatteryLevel) + "%");
		
		// Seek bar progress is stored 10 below the saved level: the default of 30% puts the thumb
		// at progress 20, and onStopTrackingTouch adds the 10 back.
		seekBarGeneralSettingsAlertsBatteryLevel.setProgress(alertAtBatteryLevel - 10);
		seekBarGeneralSettingsAlertsBatteryLevel.setEnabled(alertBatteryLevelOn);
		// This listener is set after setProgress, so the initial position does not go through
		// onProgressChanged.
		seekBarGeneralSettingsAlertsBatteryLevel.setOnSeekBarChangeListener(alertBatteryLevelChangedListener);
		
		// Progress is offset by alertRemainTimeMinutesInterval. The default of 180 minutes becomes
		// progress 150, and the listener adds 30 back.
		seekBarGeneralSettingsAlertsRemainTime.setProgress(alertAtRemainTime - alertRemainTimeMinutesInterval);
		seekBarGeneralSettingsAlertsRemainTime.setEnabled(alertRemainTimeOn);
		seekBarGeneralSettingsAlertsRemainTime.setOnSeekBarChangeListener(alertRemainTimeChangedListener);
		
		// Checkbox listeners are attached only after setChecked, so loading the saved state does
		// not write it back to the preferences.
		chkGeneralSettingsAlertsBatteryLevel.setOnCheckedChangeListener(chkGeneralSettingsAlertBatteryLevelListener);
		chkGeneralSettingsAlertsRemainTime.setOnCheckedChangeListener(chkGeneralSettingsAlertRemainTimeListener);
	}
	
	/**
	 * Asks the service to refresh its notification, also from a background thread.
	 */
	public void startService(){
		 new AsyncTask<Void, Void, Void>() {
	            @Override
	            protected Void doInBackground(Void... params) {
	                Intent i = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);
	                i.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_UPDATE_NOTIFICATION.toString());                	                
	                startService(i);
	                return null;
	            }
	     }.execute();
	}
	
	public void onGeneralSettingsAlertsBatteryLevelClick(View view) {
		seekBarGeneralSettingsAlertsBatteryLevel.setEnabled(chkGeneralSettingsAlertsBatteryLevel.isChecked());
		updateSettings("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", chkGeneralSettingsAlertsBatteryLevel.isChecked());
	}
	
	public void onGeneralSettingsAlertsRemainTimeClick(View view) {
		seekBarGeneralSettingsAlertsRemainTime.setEnabled(chkGeneralSettingsAlertsRemainTime.isChecked());
		updateSettings("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", chkGeneralSettingsAlertsRemainTime.isChecked());
	}
	
	public void onGeneralSettingsAlertsBatteryLevelRowClick(View view) {
		// toggle() fires chkGeneralSettingsAlertBatteryLevelListener, which also enables or
		// disables the seek bar.
		chkGeneralSettingsAlertsBatteryLevel.toggle();
		updateSettings("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", chkGeneralSettingsAlertsBatteryLevel.isChecked());
	}
	
	/**
	 * As with the battery row, toggle() fires the checkbox listener, which enables the seek bar
	 * and writes the same key.
	 */
	public void onGeneralSettingsAlertsRemainTimeRowClick(View view) {
		chkGeneralSettingsAlertsRemainTime.toggle();
		updateSettings("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", chkGeneralSettingsAlertsRemainTime.isChecked());
	}
	
	public void onGeneralSettingsAlertsShowPopupClick(View view) {
		updateSettings("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", chkGeneralSettingsShowPopup.isChecked());
	}
	
	/**
	 * The popup and sound checkboxes have no change listener, so their row handlers must persist
	 * the new state themselves.
	 */
	public void onPopupAlertRowClick(View view) {
		chkGeneralSettingsShowPopup.toggle();
		updateSettings("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", chkGeneralSettingsShowPopup.isChecked());
	}
	
	public void onSoundAlertRowClick(View view) {
		chkGeneralSettingsAlertSound.toggle();
		updateSettings("GENERAL_SETTINGS_ALERTS_SOUND_ON", chkGeneralSettingsAlertSound.isChecked());
	}
	
	SeekBar.OnSeekBarChangeListener alertBatteryLevelChangedListener = new SeekBar.OnSeekBarChangeListener() {					

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int value = seekBar.getProgress();
			int batteryLevelValue = value + 10;
			updateSettings("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL", batteryLevelValue);
			txtGeneralSettingsAlertsBatteryLevel.setText(Integer.toString(batteryLevelValue) + "%");
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// With alertBatteryLevelInterval at 1, this snapping leaves progress unchanged.
				progress = Math.round(progress / alertBatteryLevelInterval) * alertBatteryLevelInterval;				
				seekBar.setProgress(progress);
				int batteryLevelValue = progress + 10;
				txtGeneralSettingsAlertsBatteryLevel.setText(Integer.toString(batteryLevelValue) + "%");
			}
			catch (Exception ex) {
				Crashlytics.logException(ex);
			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener alertRemainTimeChangedListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int value = seekBar.getProgress();
			int remainTimeMinutesValue = value + alertRemainTimeMinutesInterval;
			updateSettings("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", remainTimeMinutesValue);
			txtGeneralSettingsAlertsRemainTime.setText(GeneralUtils.getTimeSpanFromMinutes(remainTimeMinutesValue));			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// Integer division floors before Math.round sees the value, so progress snaps down
				// to a multiple of 30. For example, 170 / 30 = 5, giving 150, which shows as 180
				// minutes. A snapped value maps to itself, so the setProgress call below settles
				// rather than looping.
				progress = Math.round(progress / alertRemainTimeMinutesInterval) * alertRemainTimeMinutesInterval;
				seekBar.setProgress(progress);
				int remainTimeMinutesValue = progress + alertRemainTimeMinutesInterval;
				txtGeneralSettingsAlertsRemainTime.setText(GeneralUtils.getTimeSpanFromMinutes(remainTimeMinutesValue));
			}
			catch (Exception ex) {
				Crashlytics.logException(ex);
			}
		}
	};							
	
	CompoundButton.OnCheckedChangeListener chkGeneralSettingsAlertBatteryLevelListener = new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    	seekBarGeneralSettingsAlertsBatteryLevel.setEnabled(isChecked);
	    	generalSettingsEditor.putBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", isChecked).commit();
	    }
	};
	
	CompoundButton.OnCheckedChangeListener chkGeneralSettingsAlertRemainTimeListener = new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    	seekBarGeneralSettingsAlertsRemainTime.setEnabled(isChecked);
	    	generalSettingsEditor.putBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", isChecked).commit();
	    }
	};
	
	@Override
	protected String getAdUnitId() {
		return "YOUR_AD_UNIT_ID";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The action bar's home button behaves like the back button.
	        case android.R.id.home:	           
	        	onBackPressed();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
}
