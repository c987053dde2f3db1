/*
 * Lets the user choose which settings a power-saving profile changes and what values it applies,
 * reading and writing them in the profile SharedPreferences. onCreate opens the prefs and one
 * editor. initScreen then copies each stored flag and value into the checkboxes, the brightness
 * seek bar and two radio groups before attaching their listeners. Click handlers named in the
 * layout toggle a box, save it through saveBoolean and enable or disable the matching controls.
 * Listeners save numeric values through saveInt, and each change is also reported to
 * AnalyticsLogger.
 */
package com.pelnenix.bataria.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.battery2.DisplayConfig;
import com.pelnenix.bataria.battery2.PowerSaveManager;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.pelnenix.bataria.utils.analytics.ProfileSettings;

public class PowerSavingProfileSettingsActivity extends BaseActivity {

	/**
	 * Each checkbox mirrors one PROFILE_* boolean preference; its checked state is what gets saved
	 * and logged.
	 */
	private CheckBox wifiCheckBox, bluetoothCheckBox, autoSyncCheckBox, brightnessCheckBox, autoRotateCheckBox, hapticCheckBox ,screenTimeoutCheckBox, animationCheckBox;
	private SeekBar brightnessSeekBar;
	private TextView brightnessText;
	private RadioGroup screenTimeoutGroup, animationGroup;
	/**
	 * Used here only to preview brightness on this window while the seek bar moves.
	 */
	private PowerSaveManager profileToggles;
	private SharedPreferences prefs;
	/**
	 * One editor kept for the activity's lifetime and reused by saveBoolean and saveInt.
	 */
	private SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setupActionBar();
		setContentView(R.layout.power_saving_profile_settings);
		setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));

		prefs = PrefsHelper.getProfilePrefs(getApplicationContext());
		prefsEditor = prefs.edit();

		/* populate all info */
		initScreen();
		// Assigned after initScreen: the seek bar's setProgress there runs before its listener is
		// attached, so no brightness preview needs this object during setup.
		profileToggles = new PowerSaveManager(this);
	}

	@Override
	protected AnalyticsScreenBase createAnalyticsScreen() {
		return new ProfileSettings();
	}

	/**
	 * Reads every stored profile flag and value and pushes them into the views. Missing keys fall
	 * back to defaults: brightness off and every other option on, level 40, timeout 15000 and
	 * animation index 0.
	 */
	public void initScreen() {
		boolean wifiProfile, bluetoothProfile, autoSyncProfile,
				brightnessProfile, screenTimeoutProfile, animationProfile,
				autoRotateProfile, hapticProfile;
		int savedBrightness, savedScreenTimeout, savedScreenAnimation;

		wifiProfile = prefs.getBoolean("PROFILE_WIFI", true);
		bluetoothProfile = prefs.getBoolean("PROFILE_BLUETOOTH", true);
		autoSyncProfile = prefs.getBoolean("PROFILE_AUTO_SYNC", true);
		brightnessProfile = prefs.getBoolean("PROFILE_BRIGHTNESS", false);
		screenTimeoutProfile = prefs.getBoolean("PROFILE_SCREEN_TIMEOUT", true);
		animationProfile = prefs.getBoolean("PROFILE_SCREEN_ANIMATION", true);
		autoRotateProfile = prefs.getBoolean("PROFILE_AUTO_ROTATE_SCREEN", true);
		hapticProfile = prefs.getBoolean("PROFILE_HAPTIC_FEEDBACK", true);		
		savedBrightness = prefs.getInt("PROFILE_BRIGHTNESS_LEVEL", 40);
		savedScreenTimeout = prefs.getInt("PROFILE_SCREEN_TIMEOUT_VALUE", 15000);
		savedScreenAnimation = prefs.getInt("PROFILE_SCREEN_ANIMATION_VALUE", 0);

		wifiCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsWifi);
		bluetoothCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsBluetooth);
		autoSyncCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsAutoSync);
		brightnessCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsBrightness);
		screenTimeoutCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsScreenTimeout);
		animationCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsAnimation);
		autoRotateCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsAutoRotate);
		hapticCheckBox = (CheckBox) findViewById(R.id.chkProfileSettingsHapticFeedback);

		wifiCheckBox.setChecked(wifiProfile);
		bluetoothCheckBox.setChecked(bluetoothProfile);
		autoSyncCheckBox.setChecked(autoSyncProfile);
		brightnessCheckBox.setChecked(brightnessProfile);
		screenTimeoutCheckBox.setChecked(screenTimeoutProfile);
		animationCheckBox.setChecked(animationProfile);
		autoRotateCheckBox.setChecked(autoRotateProfile);
		hapticCheckBox.setChecked(hapticProfile);

		brightnessSeekBar = (SeekBar) findViewById(R.id.seekBarProfileSettingsBrightness);
		brightnessText = (TextView) findViewById(R.id.txtProfileSettingsBrightnessPCT);

		// Progress and radio checks are set before their listeners are attached, so restoring the
		// saved state neither writes it back nor logs analytics.
		brightnessSeekBar.setProgress(savedBrightness);
		updateBrightnessLabel(savedBrightness);
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);

		// The seek bar can only be adjusted while the brightness option is on;
		// onChkBrightnessClick keeps the two in step.
		if (brightnessProfile)
			brightnessSeekBar.setEnabled(true);
		else
			brightnessSeekBar.setEnabled(false);

		animationGroup = (RadioGroup) findViewById(R.id.radioGroupProfileSettingsAnimation);

		// The stored animation value is a child index of the radio group (0–2), as written by
		// animationListener; any other value leaves no button checked.
		switch (savedScreenAnimation) {
		case 0:
			animationGroup.check(R.id.radio0);
			break;
		case 1:
			animationGroup.check(R.id.radio1);
			break;
		case 2:
			animationGroup.check(R.id.radio2);
			break;
		}

		screenTimeoutGroup = (RadioGroup) findViewById(R.id.radioGroupProfileSettingsScreenTimeout);

		// Timeouts are stored in milliseconds, and only these six values select a button, so any
		// other stored value leaves the group unchecked.
		switch (savedScreenTimeout) {
		case 15000:
			screenTimeoutGroup.check(R.id.radio15);
			break;
		case 30000:
			screenTimeoutGroup.check(R.id.radio30);
			break;
		case 60000:
			screenTimeoutGroup.check(R.id.radio60);
			break;
		case 120000:
			screenTimeoutGroup.check(R.id.radio120);
			break;
		case 300000:
			screenTimeoutGroup.check(R.id.radio300);
			break;
		case 600000:
			screenTimeoutGroup.check(R.id.radio600);
			break;
		}

		screenTimeoutGroup.setOnCheckedChangeListener(screenTimeoutListener);
		animationGroup.setOnCheckedChangeListener(animationListener);

		// Disabling the radio buttons themselves, not the group, greys them out while the timeout
		// option is off.
		for (int x = 0; x < screenTimeoutGroup.getChildCount(); x++) {
			screenTimeoutGroup.getChildAt(x).setEnabled(screenTimeoutProfile);
		}

		for (int x = 0; x < animationGroup.getChildCount(); x++) {
			animationGroup.getChildAt(x).setEnabled(animationProfile);
		}
	}

	public void updateBrightnessLabel(int progress) {
		// Guards calls made before initScreen has looked up brightnessText.
		if (brightnessText != null) {
			int brightnessPCT = percentFromBrightness(progress);
			brightnessText.setText(brightnessPCT + "%");
		}
	}

	/**
	 * Brightness is saved only when the drag ends, while every progress step updates the preview
	 * and the label.
	 */
	SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			saveInt("PROFILE_BRIGHTNESS_LEVEL", seekBar.getProgress());
			logBrightnessAnalytics();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// The window preview never goes below DisplayConfig.DIM_LEVEL, but the label still
				// shows the raw progress.
				if (progress <= DisplayConfig.DIM_LEVEL)
					profileToggles.applyWindowBrightness(PowerSavingProfileSettingsActivity.this, DisplayConfig.DIM_LEVEL);
				else
					profileToggles.applyWindowBrightness(PowerSavingProfileSettingsActivity.this, progress);

				updateBrightnessLabel(progress);
			} catch (Exception e) {
				// Errors from the preview are logged to Crashlytics rather than thrown out of the
				// UI callback.
				Crashlytics.logException(e);
			}
		}

	};

	RadioGroup.OnCheckedChangeListener screenTimeoutListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked button's position among the group's children picks the value from the
			// ScreenTimeoutValues array, so that array must list timeouts in the same order as the
			// buttons in the layout.
			RadioButton rb = (RadioButton) group.findViewById(checkedId);
			int index = group.indexOfChild(rb);
			int value = getResources().getIntArray(		R.array.ScreenTimeoutValues)[index];

			saveInt("PROFILE_SCREEN_TIMEOUT_VALUE", value);
			logScreenTimeoutAnalytics();
		}
	};

	RadioGroup.OnCheckedChangeListener animationListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton rb = (RadioButton) group.findViewById(checkedId);
			int index = group.indexOfChild(rb);

			// Stores the button's index, not a duration; initScreen maps 0, 1 and 2 back to
			// radio0, radio1 and radio2.
			saveInt("PROFILE_SCREEN_ANIMATION_VALUE", index);
			logAnimationAnalytics();
		}
	};

	private void logAnimationAnalytics() {
		RadioButton rb = getCheckedButton(animationGroup);
		// The checked button's label becomes the event's extra text, or an empty string when
		// getCheckedButton returns null.
		String text = (rb != null) ? rb.getText().toString() : "";
		AnalyticsLogger.logToggleWithExtra(screen.createEvent(ProfileSettings.ProfileSettingsEvent.Animation.name()), animationCheckBox.isChecked(), text);
	}

	private void logBrightnessAnalytics() {
		// The extra is the brightness as a percentage string, such as "50" for progress 128.
		String text = new StringBuilder().append(percentFromBrightness(brightnessSeekBar.getProgress())).toString();
		AnalyticsLogger.logToggleWithExtra(screen.createEvent(ProfileSettings.ProfileSettingsEvent.ScreenBrightness.name()), brightnessCheckBox.isChecked(), text);
	}

	private void logScreenTimeoutAnalytics() {
		RadioButton rb = getCheckedButton(screenTimeoutGroup);
		String text = (rb != null) ? rb.getText().toString(): "";
		AnalyticsLogger.logToggleWithExtra(screen.createEvent(ProfileSettings.ProfileSettingsEvent.ScreenTimeout.name()), screenTimeoutCheckBox.isChecked(), text);
	}

	/**
	 * Maps a 0–255 level to a percentage with integer arithmetic: 128 gives 12800 / 255 = 50, and
	 * 255 gives 100.
	 */
	private int percentFromBrightness(int value) {
		float temp = (float) (100 * value / 255);
		return (int) temp;
	}

	public void onRowClick(View v) {

	}

	@Nullable
	private RadioButton getCheckedButton(RadioGroup rg) {

		RadioButton rb = null;
		for (int i = 0; i < rg.getChildCount(); i++) {
			rb = (RadioButton) rg.getChildAt(i);
			if (rb.isChecked())
				break;
		}

		return rb;
	}

	/**
	 * Row handlers toggle the box in code, so a tap anywhere on the row works; the new state is
	 * saved and then logged.
	 */
	public void onBluetoothRowClick(View v){
		bluetoothCheckBox.toggle();
		saveBoolean("PROFILE_BLUETOOTH", bluetoothCheckBox.isChecked());
		AnalyticsLogger.logToggle(screen.createEvent(ProfileSettings.ProfileSettingsEvent.TurnBluetooth.name()), bluetoothCheckBox.isChecked());
	}

	public void onWifiRowClick(View v){
		wifiCheckBox.toggle();
		saveBoolean("PROFILE_WIFI", wifiCheckBox.isChecked());
		AnalyticsLogger.logToggle(screen.createEvent(ProfileSettings.ProfileSettingsEvent.TurnWifi.name()), wifiCheckBox.isChecked());
	}

	public void onAutoSyncRowClick(View v){
		autoSyncCheckBox.toggle();
		saveBoolean("PROFILE_AUTO_SYNC", autoSyncCheckBox.isChecked());
		AnalyticsLogger.logToggle(screen.createEvent(ProfileSettings.ProfileSettingsEvent.TurnAutoSync.name()), autoSyncCheckBox.isChecked());
	}

	public void onAutoRotateRowClick(View v){
		autoRotateCheckBox.toggle();
		saveBoolean("PROFILE_AUTO_ROTATE_SCREEN", autoRotateCheckBox.isChecked());
		AnalyticsLogger.logToggle(screen.createEvent(ProfileSettings.ProfileSettingsEvent.TurnAutoRotate.name()), autoRotateCheckBox.isChecked());

	}

	/**
	 * Saves the new brightness option, enables the seek bar to match and logs the current
	 * percentage together with the new state.
	 */
	public void onChkBrightnessClick(View v){
		brightnessCheckBox.toggle();
		boolean checked = brightnessCheckBox.isChecked();
		saveBoolean("PROFILE_BRIGHTNESS", brightnessCheckBox.isChecked());
		if (checked)
			brightnessSeekBar.setEnabled(true);
		else
			brightnessSeekBar.setEnabled(false);

		logBrightnessAnalytics();
	}

	/**
	 * Enables or disables each timeout radio button along with the option, then logs the label of
	 * the timeout that is checked.
	 */
	public void onChkScreenTimeoutClick(View v){
		screenTimeoutCheckBox.toggle();
		boolean checked = screenTimeoutCheckBox.isChecked();
		saveBoolean("PROFILE_SCREEN_TIMEOUT", checked);
		for (int x = 0; x < screenTimeoutGroup.getChildCount(); x++) {
			screenTimeoutGroup.getChildAt(x).setEnabled(checked);
		}

		logScreenTimeoutAnalytics();
	}

	public void onChkAnimationClick(View v){
		animationCheckBox.toggle();
		boolean checked = animationCheckBox.isChecked();
		saveBoolean("PROFILE_SCREEN_ANIMATION", checked);
		for (int x = 0; x < animationGroup.getChildCount(); x++) {
			animationGroup.getChildAt(x).setEnabled(checked);
		}

		logAnimationAnalytics();
	}

	public void onHapticFeedbackRowClick(View v){
		hapticCheckBox.toggle();
		saveBoolean("PROFILE_HAPTIC_FEEDBACK", hapticCheckBox.isChecked());
		AnalyticsLogger.logToggle(screen.createEvent(ProfileSettings.ProfileSettingsEvent.TurnHaptic.name()), hapticCheckBox.isChecked());
	}

	/**
	 * commit writes synchronously, so each toggle is stored before the handler returns.
	 */
	public void saveBoolean(String property, boolean value) {
		prefsEditor.putBoolean(property, value);
		prefsEditor.commit();
	}

	public void saveInt(String property, int value) {
		prefsEditor.putInt(property, value);
		prefsEditor.commit();
	}
}
