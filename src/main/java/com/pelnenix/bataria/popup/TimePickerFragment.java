/*
 * Shows a time picker for the start or end of the scheduled power-saving window. The fragment tag
 * decides which one: "startTimePicker" means the start and any other tag means the end.
 * onCreateDialog() reads the stored time and the chosen theme. onTimeSet() passes the picked time
 * to the host activity, which must implement TimeSettings.
 */
package com.pelnenix.bataria.popup;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.PrefsHelper;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
	private TimeSettings host;

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Throws ClassCastException if the hosting activity does not implement TimeSettings.
		host = (TimeSettings) requireActivity();
		SharedPreferences prefs = PrefsHelper.getSettingsPrefs(getContext());
		// A stored app theme with no match in mapTimePickerTheme falls back to TimePicker_1.
		int themeId = prefs.getInt("GENERAL_SETTINGS_SELECTED_THEME", R.style.Theme_Styled);
		int selectedTheme = mapTimePickerTheme(themeId);
		int hour = 0;
		int minute = 0;

		// With no stored values, the start defaults to 09:00 and the end to 18:00.
		if (getTag().equals("startTimePicker"))
		{
			hour = prefs.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", 9);
			minute = prefs.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", 0);
		}
		else
		{
			hour = prefs.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", 18);
			minute = prefs.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", 0);
		}

		return new TimePickerDialog(requireActivity(), selectedTheme, this, hour, minute, DateFormat.is24HourFormat(requireActivity()));
	}

	/**
	 * Updates the host's display and then saves the hour and minute through the host under the END
	 * keys, the same keys onCreateDialog reads.
	 */
	public void saveEndTime(int hourOfDay, int minuteOfHour)
	{
		this.host.setEndTime(hourOfDay, minuteOfHour);
		this.host.saveInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", hourOfDay);
		this.host.saveInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", minuteOfHour);

		// setScheduleEnabled(true) is called only when the schedule is already on, so a schedule
		// that is off stays off.
		if (this.host.isScheduleEnabled())
		{
			this.host.setScheduleEnabled(true);
		}
	}

	/**
	 * Does the same as saveEndTime but with the START keys and setStartTime.
	 */
	public void saveStartTime(int hourOfDay, int minuteOfHour)
	{
		this.host.setStartTime(hourOfDay, minuteOfHour);
		this.host.saveInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", hourOfDay);
		this.host.saveInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", minuteOfHour);

		if (this.host.isScheduleEnabled())
		{
			this.host.setScheduleEnabled(true);
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		// The tag is checked the same way as in onCreateDialog, so a picker opened as the start
		// time is always saved as the start time.
		if (getTag().equals("startTimePicker"))
		{
			saveStartTime(hourOfDay, minute);
		}
		else
		{
			saveEndTime(hourOfDay, minute);
		}
	}

	private int mapTimePickerTheme(int themeId)
	{
		switch (themeId)
		{
		case R.style.Theme_0:
			return R.style.TimePicker_0;
		case R.style.Theme_1:
			return R.style.TimePicker_1;
		case R.style.Theme_10:
			return R.style.TimePicker_10;
		case R.style.Theme_2:
			return R.style.TimePicker_2;
		case R.style.Theme_3:
			return R.style.TimePicker_3;
		case R.style.Theme_4:
			return R.style.TimePicker_4;
		case R.style.Theme_5:
			return R.style.TimePicker_5;
		case R.style.Theme_6:
			return R.style.TimePicker_6;
		case R.style.Theme_7:
			return R.style.TimePicker_7;
		case R.style.Theme_8:
			return R.style.TimePicker_8;
		case R.style.Theme_9:
			return R.style.TimePicker_9;
		default:
			return R.style.TimePicker_1;
		}
	}

	public static interface TimeSettings
	{
		public void setScheduleEnabled(boolean enabled);

		public void saveInt(String key, int value);

		public void setEndTime(int hour, int minute);

		public void setStartTime(int hour, int minute);

		public boolean isScheduleEnabled();
	}
}
