/*
 * Edits two auto power saving settings, an on/off toggle and a battery-level threshold, and writes
 * each change at once through one SharedPreferences editor created in onCreate from the base
 * class's settings. The seek bar's progress is the level minus LEVEL_OFFSET, snapped to multiples
 * of progressStep. The label shows the level while dragging, and the level is saved only when the
 * drag ends. initScreen runs on every resume and reloads both values into the controls. On devices
 * with a navigation bar, a color picker restarts the battery service with the picked color. Before
 * that, it may show an overlay-permission prompt once per resume.
 */
package com.pelnenix.bataria.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.popup.callback.OffsetListener;
import app.ui.util.DisplayUtilsKt;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.pelnenix.bataria.utils.analytics.AutoPowerSaving;
import com.pelnenix.bataria.utils.analytics.AutoPowerSaving.AutoPowerSavingEvent;
import com.pelnenix.bataria.utils.analytics.AutoPowerSavingListener;
import com.taltatix.onboarding_sdk.permission.PermissionPrompt;
import com.taltatix.utilslib.views.ColorPicker;

import java.util.Locale;

public class AutoPowerSavingSettingsActivity extends BaseActivity implements OffsetListener {

	private static String TAG = AutoPowerSavingSettingsActivity.class.getSimpleName();
	
	private ToggleButton autoSaveToggle;
	private SeekBar batteryLevelSeekBar;
	private TextView levelTextView;
	private TextView disabledLevelTextView;
	
	/**
	 * Snap size for the seek bar: progress is forced to a multiple of 5.
	 */
	private int progressStep = 5;
	/**
	 * Progress 0 means a 10% level, so saved level = progress + 10 and progress = saved level -
	 * 10.
	 */
	private static final int LEVEL_OFFSET = 10;
	
	private SharedPreferences.Editor prefsEditor;
	
	private ColorPicker colorPicker;
	private static final int PICKER_COLUMNS = 2;
	private boolean showOverlayPermissionPrompt = false;
	private ScrollView settingsScrollView;

	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() { 

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saved only on release, so intermediate drag positions never reach the preferences.
			int level = updateLevelLabel(seekBar);
			saveInt("GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL", level);
			AnalyticsLogger.logEventValue(
					screen.createEvent(AutoPowerSavingEvent.ChangeValue.name()), "+" + level);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// Integer division runs before Math.round, so snapping always rounds down.
				// Progress 14 becomes 14/5 = 2, which gives 10, and progress 15 stays 15.
				int r = Math.round(progress / progressStep);
				
				// This setProgress can re-enter onProgressChanged, but a multiple of 5 snaps to
				// itself, so the recursion stops.
				seekBar.setProgress(r * progressStep);
				
				updateLevelLabel(seekBar);
			}
			catch(Exception e) {
				Crashlytics.logException(e);
			}
		}

	};


	private void disableLevelControls() {
		
		batteryLevelSeekBar.setEnabled(false);	
		disabledLevelTextView.setVisibility(View.VISIBLE);
		levelTextView.setVisibility(View.GONE);
		
	}
	
	private void setupColorPicker() {
		
        // Without a navigation bar, the picker area is hidden and colorPicker stays null, which is
        // why onPause checks it.
        if (DisplayUtilsKt.hasNavigationBar(getWindowManager())) {
            colorPicker = new ColorPicker(findViewById(R.id.colorPickerRootView),this);
            colorPicker.setListener(new AutoPowerSavingListener());

            int colorPickerOffset = GeneralUtils.dpToPx(this, 2);
            colorPicker.configure(colorPickerOffset, Color.WHITE);

            colorPicker.show();
        } else {
            findViewById(R.id.colorPickerRootView).setVisibility(View.GONE);
        }
	}
	
	private void initViews() {

		setContentView(R.layout.auto_power_saving_settings);

		setupColorPicker();
		
		settingsScrollView = (ScrollView) findViewById(R.id.autoPowerSaverScrollView);
		
		batteryLevelSeekBar = (SeekBar) findViewById(R.id.seekBarAutoPowerSavingBatteryLevel);
		
		autoSaveToggle = (ToggleButton) findViewById(R.id.toggleAutoPowerSaving);
		
		levelTextView = (TextView) findViewById(R.id.txtAutoPowerSavingBatteryLevel);
		disabledLevelTextView = (TextView) findViewById(R.id.txtAutoPowerSavingBatteryLevelDisabled);
		
	}
	
	private void enableLevelControls() {
		
		batteryLevelSeekBar.setEnabled(true);
		levelTextView.setVisibility(View.VISIBLE);
		disabledLevelTextView.setVisibility(View.GONE);
	}
	
	/**
	 * Toggling only switches which of the two level labels is visible and whether the seek bar
	 * accepts input. The stored level is not touched.
	 */
	private void setLevelControlsEnabled(boolean isSelected) {
		if(isSelected == true) {
			enableLevelControls();
		} else {
			disableLevelControls();
		}
	}
	
	private String formatLevel(int value) {
		
		// For example, 20 becomes "20%". The format uses the device locale's digits.
		return String.format(Locale.getDefault(), "%d%%", value);
		
	}

	public void initScreen() {

		boolean toggleValue = settings.getBoolean(
				"GENERAL_SETTINGS_AUTO_POWER_SAVE_ON", false);
		
		autoSaveToggle.setChecked(toggleValue);
		
		// The default threshold is 20%, which places the seek bar at progress 10.
		int value = settings.getInt(
				"GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL",
				20);
		
		String formattedValue = formatLevel(value);
		
		levelTextView.setText(formattedValue);
		disabledLevelTextView.setText(formattedValue);
		
		// the seek bar starts at 0, so the level is shifted by LEVEL_OFFSET
		int progress = (value - LEVEL_OFFSET);
		
		// On the first resume the listener is attached after this call, so it sees nothing. On
		// later resumes the listener from the previous initScreen is already attached, so this
		// value passes through snapping and the label update, but not through saving.
		batteryLevelSeekBar.setProgress(progress);
		batteryLevelSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		setLevelControlsEnabled(toggleValue);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setupActionBar();

		// The editor must exist before any save call. saveBoolean and saveInt reuse it for every
		// write.
		prefsEditor = settings.edit();

		initViews();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(colorPicker != null) {
			colorPicker.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initScreen();
		// Recomputed on each resume: the prompt is wanted only when no color has been chosen yet
		// and overlay permission is missing.
		showOverlayPermissionPrompt = !PrefsHelper.hasSelectedColorPref(this)
				&& !PermissionPrompt.hasOverlayPermission(this);
	}

	/**
	 * On/Off auto power saving toggle
	 */
	public void onToggleAutoPowerSaveClick(View v) {
		
		boolean isChecked = autoSaveToggle.isChecked();
		
		saveBoolean("GENERAL_SETTINGS_AUTO_POWER_SAVE_ON", isChecked);
		
		setLevelControlsEnabled(isChecked);
		
		AutoPowerSavingEvent event = isChecked ? AutoPowerSavingEvent.ToggleOn : AutoPowerSavingEvent.ToggleOff;
		// The level is derived from the seek bar rather than the stored preference. For example,
		// progress 10 logs "+20".
		String point = "+" + (batteryLevelSeekBar.getProgress() + LEVEL_OFFSET);
		AnalyticsLogger.logEventValue(screen.createEvent(event.name()), point);
	}

	public void onRowClick(View v) {

	}

	/**
	 * @param name
	 *            shared preferences key to save value to
	 * @param value
	 *            boolean value to be saved
	 */
	public void saveBoolean(String name, boolean value) {
		prefsEditor.putBoolean(name, value);
		// commit writes synchronously, so the value is stored before the toggle handler goes on to
		// log analytics.
		prefsEditor.commit();
	}

	
	public void saveInt(String name, int value) {
		prefsEditor.putInt(name, value);
		prefsEditor.commit();
	}

	@Override
	protected AnalyticsScreenBase createAnalyticsScreen() {
		return new AutoPowerSaving();
	}

	@Override
	public void onOffsetChanged(int resId, int color) {
		// The flag is cleared after showing, so further color changes in the same resume do not
		// prompt again.
		if (showOverlayPermissionPrompt) {
			PermissionPrompt.show(this, R.layout.popup_permission_draw_over_other_apps,
					"draw_over_other_apps");
			showOverlayPermissionPrompt = false;
		}
		BatteryBroadcastReceiver.BatteryReceiverService
				.startWithColor(getApplicationContext(), color);
		if (resId == R.id.colorPicker) {
			if (settingsScrollView != null) {
				// Posted so the scroll runs after layout, when the picker's bottom edge has its
				// final position.
				settingsScrollView.post(new Runnable() {
					@Override
					public void run() {
						settingsScrollView.smoothScrollTo(0,
								colorPicker.getView().getBottom());
					}
				});
			}
		}
	}
	
	/**
	 * Writes both labels so the hidden one stays in step with the level, and returns the level
	 * that the release handler saves.
	 */
	private int updateLevelLabel(SeekBar seekBar) {
		int level = (seekBar.getProgress()) + LEVEL_OFFSET;
		String formattedValue = formatLevel(level);
		levelTextView.setText(formattedValue);
		disabledLevelTextView.setText(formattedValue);
		return level;
	}
}
