/*
 * Lets the user switch a daily power-saving schedule on or off, pick its start and end times, and
 * unlock the feature by sharing. Settings are read into the views in onCreate, and each toggle or
 * time change is committed to shared preferences. When the schedule is on, an action intent is
 * sent to SchedulerService to register it, and switching it off sends the unregister action. The
 * static preferences handle is shared with the nested time-picker fragment, so onCreate must run
 * before a picker opens. An unlock flag in preferences decides whether the toggle is usable; it is
 * checked on create, on resume and after a successful share.
 */
package com.pelnenix.bataria;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.pelnenix.bataria.services.SchedulerService;
import com.pelnenix.bataria.utils.AnalyticsHelper;
import com.pelnenix.bataria.utils.BatariaAppSettings;
import com.pelnenix.bataria.utils.GeneralUtils;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.battery.BatteryConstants.PowerSavingMode;
import com.pelnenix.bataria.popup.ShareDialog;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;

public class SchedulePowerSaveSettings extends BaseFragmentActivity implements ShareDialog.Listener {
    /**
     * Editor taken once in onCreate and reused by both updateSettings overloads; each write
     * commits immediately.
     */
    SharedPreferences.Editor generalSettingsEditor;

    TextView txtAutoPowerSavingBatteryLevel;
    /**
     * Static so the static TimePickerFragment can read the saved times without holding the
     * activity; it is null until onCreate assigns it.
     */
    static SharedPreferences generalSettings;
    boolean isSchedulePowerSaveOn;

    ToggleButton toggleSchedulePowerSaving;

    SeekBar seekBarStartAtBatteryLevel;
    static String selectedStartTime;
    String selectedEndTime;
	
    TextView txtAutoPowerSavingStartTime;
    TextView txtAutoPowerSavingStartTimeDisabled;
    TextView txtAutoPowerSavingEndTime;
    TextView txtAutoPowerSavingEndTimeDisabled;
    
    View pnlSchedulePowerSavingStartEnabled;
    View pnlSchedulePowerSavingStartDisabled;
    View pnlSchedulePowerSavingEndEnabled;
    View pnlSchedulePowerSavingEndDisabled;
    
    View btnSchedulePowerSavingUnlock;
    View pnlSchedulePowerSavingLockedMessage;

    int autoBatteryInterval = 5;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        
        setContentView(R.layout.schedule_power_saving_settings);
		// The preferences are loaded before populateSettings, which reads them and also wires
		// every view that later handlers touch.
		initAds();
		
		generalSettings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());
		generalSettingsEditor = generalSettings.edit();
		
		populateSettings();
		
		trackScreenView("ScheduledPowerSavingSettings");
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
			    // If going back throws, the activity is closed directly so the home button always
			    // leaves the screen; the event still goes on to the superclass afterwards.
			    try {
	        		onBackPressed();
			    } catch (Exception e) {
			        finish();
			    }
	            break;
		}
	    
		return super.onOptionsItemSelected(item);
	}
	
    public void setSchedulePowerSaveStartText(int hourOfDay, int minute) {
    	// Both the enabled and disabled labels get the same text, so swapping panels never shows a
    	// stale time.
    	String text = GeneralUtils.getFormattedTime(this, hourOfDay, minute);
    	
        txtAutoPowerSavingStartTime.setText(text);
        txtAutoPowerSavingStartTimeDisabled.setText(text);
    }
    
    public void setSchedulePowerSaveEndText(int hourOfDay, int minute) {
    	String text = GeneralUtils.getFormattedTime(this, hourOfDay, minute);
    	
        txtAutoPowerSavingEndTime.setText(text);
        txtAutoPowerSavingEndTimeDisabled.setText(text);
    }
    
    public void onGetProClick(View v) {
    	AnalyticsHelper.trackUpgradeButton(this, "SchedulePowerSaving", "Get Pro clicked");
    	
    	Intent downloadintent = new Intent(Intent.ACTION_VIEW);
		// The store app's own URI scheme is tried first; if no activity can take it, startActivity
		// throws and the web page is opened instead, and a failure there is ignored.
		downloadintent.setData(Uri.parse("market://details?id=com.pelnenix.batariapro"));
		downloadintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			startActivity(downloadintent);
		} catch(Exception e) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnenix.batariapro"));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				startActivity(i);
	        } catch(Exception e2) {}
		}
    }
    
    /**
     * Order matters: the panels and toggle must be found before
     * switchScheduleTimesButtonsEnableDisable and checkIfUnlocked use them, or those calls would
     * hit null views.
     */
    public void populateSettings() {
    	txtAutoPowerSavingStartTime = (TextView) findViewById(R.id.txtAutoPowerSavingStartTime);
    	txtAutoPowerSavingStartTimeDisabled = (TextView) findViewById(R.id.txtAutoPowerSavingStartTimeDisabled);
    	
    	txtAutoPowerSavingEndTime = (TextView) findViewById(R.id.txtAutoPowerSavingEndTime);
    	txtAutoPowerSavingEndTimeDisabled = (TextView) findViewById(R.id.txtAutoPowerSavingEndTimeDisabled);
        
    	pnlSchedulePowerSavingStartEnabled = findViewById(R.id.pnlSchedulePowerSavingStartEnabled);
    	pnlSchedulePowerSavingStartDisabled = findViewById(R.id.pnlSchedulePowerSavingStartDisabled);
    	
    	pnlSchedulePowerSavingEndEnabled = findViewById(R.id.pnlSchedulePowerSavingEndEnabled);
    	pnlSchedulePowerSavingEndDisabled = findViewById(R.id.pnlSchedulePowerSavingEndDisabled);
    	
    	isSchedulePowerSaveOn = generalSettings.getBoolean("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", false);
        
        toggleSchedulePowerSaving = (ToggleButton) findViewById(R.id.toggleSchedulePowerSaving);
        toggleSchedulePowerSaving.setChecked(isSchedulePowerSaveOn);
        switchScheduleTimesButtonsEnableDisable(isSchedulePowerSaveOn);
    	
        // Defaults of 9:00 and 18:00 must match the ones in TimePickerFragment.onCreateDialog, or
        // the label and the picker would disagree before anything is saved.
        int savedHourStart = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", 9);
        int savedMinuteStart = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", 0);
        int savedHourEnd = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", 18);
        int savedMinuteEnd = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", 0);
        
        setSchedulePowerSaveStartText(savedHourStart, savedMinuteStart);
        setSchedulePowerSaveEndText(savedHourEnd, savedMinuteEnd);
        
        btnSchedulePowerSavingUnlock = findViewById(R.id.btnSchedulePowerSavingUnlock);
        pnlSchedulePowerSavingLockedMessage = findViewById(R.id.pnlSchedulePowerSavingLockedMessage);
        checkIfUnlocked();
    }
    
    public void onToggleSchedulePowerSaveClick(View v) {
    	AnalyticsHelper.trackEvent(this, "Schedule", "schedule_toggle", "dynamic (on/off)");
    	
		// The clicked view replaces the stored toggle reference, and its checked state is read
		// three times for the preference, the service action and the panel visibility.
		toggleSchedulePowerSaving = (ToggleButton) v;
		
		updateSettings("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", toggleSchedulePowerSaving.isChecked());
		registerAndUnregisterSchedule(toggleSchedulePowerSaving.isChecked());
		switchScheduleTimesButtonsEnableDisable(toggleSchedulePowerSaving.isChecked());
    }
    
    /**
     * commit writes synchronously and returns only after the value is stored, so keys are saved
     * before registerAndUnregisterSchedule sends its intent.
     */
    public void updateSettings(String key, int value) {
    	generalSettingsEditor.putInt(key, value);
    	generalSettingsEditor.commit();
    }
    
    public void updateSettings(String key, boolean value) {
    	generalSettingsEditor.putBoolean(key, value);
    	generalSettingsEditor.commit();
    }
    
    /**
     * The same service is started either way; only the intent action differs, true choosing
     * RegisterSchedulePowerSave and false UnregisterSchedulePowerSave.
     */
    public void registerAndUnregisterSchedule(boolean register) {
    	Intent schedulerService = new Intent(this, SchedulerService.class);
    	
    	if (register == true)
    		schedulerService.setAction(SchedulerService.ScheduleAction.RegisterSchedulePowerSave.toString());
    	else
    		schedulerService.setAction(SchedulerService.ScheduleAction.UnregisterSchedulePowerSave.toString());
    	
    	startService(schedulerService);
    }

    public void showStartTimePickerDialog(View v) {
    	// The fragment tag is the only thing that tells the picker whether it edits the start or
    	// the end time; see onCreateDialog and onTimeSet.
    	DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "startTimePicker");
    }

    public void showEndTimePickerDialog(View v) {
    	DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "endTimePicker");
    }
    
    /**
     * Static nested fragment that reaches the activity through getActivity and the static
     * generalSettings, so it works only while hosted by SchedulePowerSaveSettings.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int hour, minute;

            // Any tag other than "startTimePicker" is treated as the end picker.
            if (getTag().equals("startTimePicker")) {
            	hour = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", 9);
            	minute = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", 0);
            } else {
            	hour = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", 18);
            	minute = generalSettings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", 0);
            }

            // The clock format follows the device's 24-hour setting, while the stored values are
            // always hour of day and minute.
            return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }
    	
        /**
         * For example, choosing 7:30 in the start picker shows the formatted 7:30, stores hour 7
         * and minute 30, and if the schedule is on re-sends the register action so the new start
         * time is used; when off, the time is only saved.
         */
        public void updateSchedulePowerSaveStart(int hourOfDay, int minute) {
        	SchedulePowerSaveSettings settings = (SchedulePowerSaveSettings) getActivity();
        	settings.setSchedulePowerSaveStartText(hourOfDay, minute);
            
        	settings.updateSettings("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", hourOfDay);
        	settings.updateSettings("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", minute);
            
            if (settings.toggleSchedulePowerSaving.isChecked()) {
            	settings.registerAndUnregisterSchedule(true);
            }
        }
        
        public void updateSchedulePowerSaveEnd(int hourOfDay, int minute) {
        	SchedulePowerSaveSettings settings = (SchedulePowerSaveSettings) getActivity();
        	settings.setSchedulePowerSaveEndText(hourOfDay, minute);
        	
        	settings.updateSettings("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", hourOfDay);
        	settings.updateSettings("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", minute);
            
            if (settings.toggleSchedulePowerSaving.isChecked()) {
            	settings.registerAndUnregisterSchedule(true);
            }
        }
 
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	if (getTag().equals("startTimePicker")) {
        		updateSchedulePowerSaveStart(hourOfDay, minute);
        	} else {
        		updateSchedulePowerSaveEnd(hourOfDay, minute);
        	}
        }
    }
    
    /**
     * Both analytics events are sent before the dialog opens; the outcome comes back through
     * onDismissed.
     */
    public void onUnlockClick(View v) {
    	AnalyticsHelper.trackEvent(this, "Schedule", "unlock_press", "");
        AnalyticsHelper.trackUpgradeButtonClick(this, "Unlock For Free");

    	ShareDialog dialog = new ShareDialog();
    	dialog.setSource(PowerSavingMode.SchedulePowerSaving);
        
        // Showing can throw, for instance after the activity state has been saved; the exception
        // is swallowed and no dialog appears.
        try{
        	dialog.show(getSupportFragmentManager(), "SHARE");
        } catch(Exception e) {}
    }
    
    /**
     * Each enabled panel and its disabled twin are opposites, so exactly one of each pair is
     * visible.
     */
    public void switchScheduleTimesButtonsEnableDisable(boolean isEnabled) {
    	if (isEnabled == true) {
    		pnlSchedulePowerSavingStartEnabled.setVisibility(View.VISIBLE);
        	pnlSchedulePowerSavingEndEnabled.setVisibility(View.VISIBLE);
        	
        	pnlSchedulePowerSavingStartDisabled.setVisibility(View.GONE);
        	pnlSchedulePowerSavingEndDisabled.setVisibility(View.GONE);
    	} else {
    		pnlSchedulePowerSavingStartEnabled.setVisibility(View.GONE);
        	pnlSchedulePowerSavingEndEnabled.setVisibility(View.GONE);
        	
        	pnlSchedulePowerSavingStartDisabled.setVisibility(View.VISIBLE);
        	pnlSchedulePowerSavingEndDisabled.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Rechecked on each resume so an unlock made while this screen was in the background is
    	// reflected.
    	checkIfUnlocked();
    }
    
    public void checkIfUnlocked() {
    	checkIfUnlocked(isUnlockedSchedulePowerSaving());
    }
    
    /**
     * The decision comes from the stored unlock flag read by isUnlockedSchedulePowerSaving; both
     * branches also store whether the main screen's lock icon is visible and set
     * BatariaMainActivity.invalidateMenuPending.
     */
    public void checkIfUnlocked(boolean isUnlocked) {
    	if (isUnlockedSchedulePowerSaving()) {
    		toggleSchedulePowerSaving.setEnabled(true);
       		btnSchedulePowerSavingUnlock.setVisibility(View.GONE);
            pnlSchedulePowerSavingLockedMessage.setVisibility(View.GONE);

    		generalSettings.edit().putBoolean("GENERAL_SETTINGS_MAIN_SCHEDULE_LOCK_ICON_VISIBLE", false).commit();
            BatariaMainActivity.invalidateMenuPending = true;
    	} else {
    		toggleSchedulePowerSaving.setEnabled(false);
       		btnSchedulePowerSavingUnlock.setVisibility(View.VISIBLE);
            pnlSchedulePowerSavingLockedMessage.setVisibility(View.VISIBLE);
            
            generalSettings.edit().putBoolean("GENERAL_SETTINGS_MAIN_SCHEDULE_LOCK_ICON_VISIBLE", true).commit();
            BatariaMainActivity.invalidateMenuPending = true;
    	}
    }
    
    public boolean isUnlockedSchedulePowerSaving() {
    	// Reads the unlock flag from SharedPreferencesHelper.getGeneral, the store that
    	// onDismissed writes to, with locked as the default.
    	boolean isUnlocked = SharedPreferencesHelper.getGeneral(this).getBoolean("IS_UNLOCKED_FREE_SCHEDULE_POWER_SAVING", false);
    	
    	return isUnlocked;
    }
    
    @Override
	public void onDismissed(PowerSavingMode shareToUnlock, boolean isShared) {
    	// A dismissal without sharing changes nothing, so the feature stays locked.
    	if (isShared == true) {
    		SharedPreferences generalSettings = SharedPreferencesHelper.getGeneral(this);
    		// Three separate commits set the unlock, ad removal and promotion flags; the unlock
    		// flag is committed before checkIfUnlocked runs, so that call sees the feature as
    		// unlocked.
    		generalSettings.edit().putBoolean("IS_UNLOCKED_FREE_SCHEDULE_POWER_SAVING", true).commit();
    		generalSettings.edit().putBoolean("REMOVE_ADS", true).commit();
    		generalSettings.edit().putBoolean("GENERAL_BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN", true).commit();

    		checkIfUnlocked(isShared);
    	}
	}

	@Override
	protected String getAdUnitId() { return "YOUR_AD_UNIT_ID"; }
}
