/*
 * Settings screen for the scheduled power-save window: a toggle turns the schedule on or off, and
 * two time pickers set its start and end. The toggle writes its flag to the settings preferences
 * and starts SchedulerService with a register or unregister action. It also swaps which pair of
 * panels, enabled or disabled, is visible. The pickers call back into the TimeSettings methods
 * here, which store values through the shared editor and refresh the labels. Every resume rereads
 * all values from preferences via onPostResume.
 */
package com.pelnenix.bataria.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.popup.TimePickerFragment;
import com.pelnenix.bataria.services.SchedulerService;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.pelnenix.bataria.utils.analytics.SchedulePowerSaving;

public class SchedulePowerSaveSettingsActivity extends BaseActivity implements
		TimePickerFragment.TimeSettings {

	private TextView startTimeText;
	private TextView endTimeText;
	private TextView startTimeDisabledText;
	private TextView endTimeDisabledText;
	private View startEnabledPanel;
	private View startDisabledPanel;
	private View endEnabledPanel;
	private View endDisabledPanel;
	private ToggleButton toggleButton;
	private boolean powerSaveOn;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		// settings is only set in BaseActivity.onCreate, so the editor must be created after the
		// super call. The same editor is reused by saveInt and saveBoolean.
		editor = settings.edit();
		initViews();
	}
	
	private void initViews() {
		setContentView(R.layout.act_schedule_power_saving_settings);

		startTimeText = (TextView)findViewById(R.id.txtAutoPowerSavingStartTime);
		startTimeDisabledText = (TextView)findViewById(R.id.txtAutoPowerSavingStartTimeDisabled);
		endTimeText = (TextView)findViewById(R.id.txtAutoPowerSavingEndTime);
		endTimeDisabledText = (TextView)findViewById(R.id.txtAutoPowerSavingEndTimeDisabled);
		startEnabledPanel = findViewById(R.id.pnlSchedulePowerSavingStartEnabled);
		startDisabledPanel = findViewById(R.id.pnlSchedulePowerSavingStartDisabled);
		endEnabledPanel = findViewById(R.id.pnlSchedulePowerSavingEndEnabled);
		endDisabledPanel = findViewById(R.id.pnlSchedulePowerSavingEndDisabled);

		// toggle button
		toggleButton = (ToggleButton) findViewById(R.id.toggleSchedulePowerSaving);
	}

	/**
	 * Defaults apply when nothing is saved: the schedule is off and the window runs from 9:00 to
	 * 18:00. Each display call also logs a ChangeValue event, so every resume logs the two current
	 * times.
	 */
	public void loadSettings() {
		powerSaveOn = settings.getBoolean(
				"GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", false);

		toggleButton.setChecked(powerSaveOn);
		updatePanelVisibility(powerSaveOn);
		
		// set current setup
		int startHour = settings.getInt(
				"GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", 9);
		int startMinute = settings.getInt(
				"GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", 0);
		int endHour = settings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", 18);
		int endMinute = settings.getInt(
				"GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", 0);
		
		setStartTimeDisplay(startHour, startMinute);
		setEndTimeDisplay(endHour, endMinute);
		
	}

	@Override
	public void saveInt(String prefString, int value) {
		editor.putInt(prefString, value);
		// commit writes synchronously, so the value is already stored when the caller goes on.
		editor.commit();
	}

	@Override
	public void setStartTime(int hour, int minute) {
		setStartTimeDisplay(hour, minute);
	}
	
	/**
	 * The enabled and disabled labels get the same text, so whichever panel is visible shows the
	 * current time. The logged value reads "+End:" followed by the formatted time.
	 */
	public void setEndTimeDisplay(int hour, int minute)  {
		String timeFormatted = GeneralUtils.formatTime(this, hour, minute);
		endTimeText.setText(timeFormatted);
		endTimeDisabledText.setText(timeFormatted);
		AnalyticsLogger.logEventValue(screen.createEvent(SchedulePowerSaving.SchedulePowerSavingEvent.ChangeValue.name()), "+End:" + timeFormatted);
	}

	public void setStartTimeDisplay(int hour, int minute) {
		String timeFormatted = GeneralUtils.formatTime(this, hour, minute);
		startTimeText.setText(timeFormatted);
		startTimeDisabledText.setText(timeFormatted);
		AnalyticsLogger.logEventValue(screen.createEvent(SchedulePowerSaving.SchedulePowerSavingEvent.ChangeValue.name()), "+Start:" + timeFormatted);
	}

	@Override
	public boolean isScheduleEnabled() {
		// The state is read from the toggle, not from preferences, so during a click it is the
		// newly checked state.
		return toggleButton.isChecked();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		loadSettings();
	}

	/**
	 * Runs after the toggle has flipped. The stored flag and the service request both follow its
	 * current state, so loadSettings on the next resume shows the same state the user just chose.
	 */
	public void onToggleSchedulePowerSaveClick(View v) {
		boolean enabled = isScheduleEnabled();
		SchedulePowerSaving.SchedulePowerSavingEvent event = enabled ? SchedulePowerSaving.SchedulePowerSavingEvent.ToggleOn : SchedulePowerSaving.SchedulePowerSavingEvent.ToggleOff;
		
		AnalyticsLogger.logEvent(screen.createEvent(event.name()));
		
		saveBoolean("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", enabled);
		setScheduleEnabled(enabled);
		updatePanelVisibility(enabled);
	}

	/**
	 * The start and end dialogs use the same fragment class and differ only by their fragment tag.
	 */
	public void showEndTimePickerDialog(View v) {
		TimePickerFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "endTimePicker");
	}

	public void showStartTimePickerDialog(View v) {
		TimePickerFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "startTimePicker");
	}

	@Override
	protected AnalyticsScreenBase createAnalyticsScreen() {
		return new SchedulePowerSaving();
	}

	@Override
	public void setScheduleEnabled(boolean enabled) {
		// The service handles both registering and unregistering the schedule; this activity only
		// picks the action.
		Intent intent = new Intent(this, SchedulerService.class);
		if (enabled) {
			intent.setAction(SchedulerService.ScheduleAction.RegisterSchedulePowerSave.toString());
		} else {
			intent.setAction(SchedulerService.ScheduleAction.UnregisterSchedulePowerSave.toString());
		}
		startService(intent);
	}
	
	/**
	 * Exactly one panel of each pair is shown: the enabled pair when the schedule is on, the
	 * disabled pair otherwise.
	 */
	public void updatePanelVisibility(boolean scheduleEnabled) {
		if (scheduleEnabled) {
			startEnabledPanel.setVisibility(View.VISIBLE);
			endEnabledPanel.setVisibility(View.VISIBLE);
			startDisabledPanel.setVisibility(View.GONE);
			endDisabledPanel.setVisibility(View.GONE);
				
		} else {
			startEnabledPanel.setVisibility(View.GONE);
			endEnabledPanel.setVisibility(View.GONE);
			startDisabledPanel.setVisibility(View.VISIBLE);
			endDisabledPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setEndTime(int hour, int minute) {
		setEndTimeDisplay(hour, minute);
	}

	public void saveBoolean(String prefString, boolean value) {
		editor.putBoolean(prefString, value);
		editor.commit();
	}
}
