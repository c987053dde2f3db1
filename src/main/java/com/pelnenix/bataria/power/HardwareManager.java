/*
 * Reads and changes device settings (Wi-Fi, Bluetooth, ringer mode, master auto-sync, screen
 * brightness and timeout, auto-rotate, haptic feedback) through Android system services and
 * Settings.System, and mirrors each state onto a quick-actions View through QuickActionsUI.
 * Power-save mode works in three steps: saveState snapshots the current values into a dedicated
 * SharedPreferences file, enablePowerSaveMode applies the user's power-save profile, and
 * disablePowerSaveMode restores only what that profile changed. Broadcast receivers and a
 * ContentObserver push later system changes to the View and to optional callbacks, and each
 * start/stop watching pair must be called in matching order. Whether each piece of hardware exists
 * is detected once and cached in the general preferences.
 */
package com.pelnenix.bataria.power;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.BatariaMainActivity;
import com.pelnenix.bataria.QuickActionsUI;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.RefreshBrightnessHelperActivity;
import com.pelnenix.bataria.power.SettingsValues.ScreenBrightnessModes;
import com.pelnenix.bataria.utils.IntentHelper;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class HardwareManager {

	/**
	 * Stays null when hasWifi reports no Wi-Fi, so every Wi-Fi method checks it before use.
	 */
	WifiManager wifiManager;
	/**
	 * Stays null without Bluetooth; hasBluetooth can also assign it on its fallback detection
	 * path.
	 */
	BluetoothAdapter bluetoothAdapter;
	AudioManager audioManager;
	SettingsObserver settingsObserver;
	PackageManager packageManager;
	SharedPreferences settings;

	Context context;
	Activity activity;
	/**
	 * May be null; most UI updates check it, and populateHardwareState does nothing at all while
	 * it is null.
	 */
	View quickActionsButtons;
	/**
	 * Optional listener that receives the raw WifiManager state from the Wi-Fi receiver; null
	 * means no one is told.
	 */
	WifiStateChangedCallback wifiStateChangedCallback;
	/**
	 * Optional listener that every receiver and the settings observer notify on any change; it
	 * carries no data, so the listener must re-read state itself.
	 */
	HardwareStateChangedCallBack hardwareStateChangedCallback;
	int hasLightSensor = -1;

	/**
	 * Runs no initialisation, so packageManager, settings and audioManager stay null and most
	 * methods would fail until an initialising constructor is used instead.
	 */
	public HardwareManager() {

	}

	/**
	 * The activity is passed on to every settings write and the context is used for all service
	 * and preference lookups, so both must be set before initHWManagers runs.
	 */
	public HardwareManager(Activity act, Context sourceContext) {
		activity = act;
		context = sourceContext;
		initHWManagers();
	}

	public HardwareManager(Activity act, Context sourceContext,
			View quickActionsButtonsView) {
		activity = act;
		context = sourceContext;
		quickActionsButtons = quickActionsButtonsView;

		initHWManagers();
	}

	public void setContext(Context sourceContext) {
		context = sourceContext;
	}

	public void setQuickActionsView(View quickActionsView) {
		quickActionsButtons = quickActionsView;
	}

	public void setWifiStateChangedCallback(
			WifiStateChangedCallback wificallBack) {
		wifiStateChangedCallback = wificallBack;
	}

	public void setHardwareStateChangedCallback(
			HardwareStateChangedCallBack hardwareChangedCallback) {
		hardwareStateChangedCallback = hardwareChangedCallback;
	}

	/**
	 * packageManager and settings must be assigned first, because hasWifi and hasBluetooth read
	 * both to detect and cache hardware presence.
	 */
	private void initHWManagers() {
		packageManager = context.getPackageManager();
		settings = SharedPreferencesHelper.getGeneral(context);

		if (hasWifi()) {
			setWifiManager();
		}

		if (hasBluetooth()) {
			setBluetoothAdapter();
		}

		// No Handler is given, so onChange is not posted to any particular looper.
		settingsObserver = new SettingsObserver(null, context);

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Creates the adapter only once; later calls keep the existing instance.
	 */
	public void setBluetoothAdapter() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
	}

	public void setWifiManager() {
		if (wifiManager == null) {
			wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		}
	}

	/**
	 * Throws if audioManager was never initialised, which happens with the no-argument
	 * constructor.
	 */
	public int getRingerMode() {
		return audioManager.getRingerMode();
	}

	/**
	 * Cycles normal to vibrate to silent and back to normal; any other reported mode leaves the
	 * ringer unchanged.
	 */
	public void toggleRingMode() {
		int ringMode = getRingerMode();

		switch (ringMode) {
		case AudioManager.RINGER_MODE_SILENT:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;

		case AudioManager.RINGER_MODE_NORMAL:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		}
	}

	/**
	 * Must be paired with stopWatchingRingerMode; Android throws IllegalArgumentException when a
	 * receiver is unregistered without being registered.
	 */
	public void startWatchingRingerMode() {
		context.registerReceiver(RingerModeChangedReceiver, new IntentFilter(
				AudioManager.RINGER_MODE_CHANGED_ACTION));
	}

	public void stopWatchingRingerMode() {
		context.unregisterReceiver(RingerModeChangedReceiver);
	}

	public void startWatchingSettings() {
		settingsObserver.startObserving();
	}

	public void stopWatchingSettings() {
		settingsObserver.stopObserving();
	}

	/**
	 * Start and stop both check the cached hasWifi flag, so registration and unregistration stay
	 * paired as long as that cached value does not change in between.
	 */
	public void startWatchingWifi() {
		if (hasWifi()) {
			context.registerReceiver(WifiStateChangedReceiver,
					new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
		}
	}

	public void stopWatchingWifi() {
		if (hasWifi()) {
			context.unregisterReceiver(WifiStateChangedReceiver);
		}
	}

	public void startWatchingMobileData() {
		if (hasMobileData()) {
			context.registerReceiver(mobileDataChangedReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void stopWatchingMobileData() {
		if (hasMobileData()) {
			context.unregisterReceiver(mobileDataChangedReceiver);
		}
	}

	/**
	 * Reports WIFI_STATE_UNKNOWN rather than failing when no manager exists.
	 */
	public int getWifiState() {
		return wifiManager != null ? wifiManager.getWifiState()
				: WifiManager.WIFI_STATE_UNKNOWN;
	}

	/**
	 * Does nothing while Wi-Fi is enabling or disabling, so a second tap cannot reverse a change
	 * that is still in progress.
	 */
	public void toggleWifi() {
		if (wifiManager != null) {
			int wifiState = getWifiState();

			if (wifiState != WifiManager.WIFI_STATE_ENABLING
					&& wifiState != WifiManager.WIFI_STATE_DISABLING) {
				if (wifiManager.isWifiEnabled()) {
					disableWifi();
				} else {
					enableWifi();
				}
			}
		}
	}

	/**
	 * Any exception from setWifiEnabled is swallowed, so a refused enable fails silently here.
	 */
	public void enableWifi() {
		try {
			if (wifiManager != null)
				wifiManager.setWifiEnabled(true);
		} catch (Exception e) {

		}
	}

	public void disableWifi() {
		if (wifiManager != null)
			wifiManager.setWifiEnabled(false);
	}

	/**
	 * Reports STATE_OFF when no adapter exists, which toggleBluetooth never reaches because it
	 * checks the adapter first.
	 */
	public int getBluetoothState() {
		return bluetoothAdapter != null ? bluetoothAdapter.getState()
				: BluetoothAdapter.STATE_OFF;
	}

	/**
	 * Like toggleWifi, skips the turning-on and turning-off states so a change already under way
	 * is not reversed.
	 */
	public void toggleBluetooth() {
		if (hasBluetooth() && bluetoothAdapter != null) {
			int bluetoothState = getBluetoothState();

			if (bluetoothState != BluetoothAdapter.STATE_TURNING_OFF
					&& bluetoothState != BluetoothAdapter.STATE_TURNING_ON) {
				if (bluetoothAdapter.isEnabled()) {
					disableBluetooth();
				} else {
					enableBluetooth();
				}
			}
		}
	}

	/**
	 * Registration failures are logged to Crashlytics instead of thrown, so callers continue even
	 * when the receiver is not attached.
	 */
	public void startWatchingBluetooth() {
		try {
			if (hasBluetooth()) {
				context.registerReceiver(BluetoothChangedReceiver,
						new IntentFilter(
								BluetoothAdapter.ACTION_STATE_CHANGED));
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	public void stopWatchingBluetooth() {
		try {
			if (hasBluetooth()) {
				context.unregisterReceiver(BluetoothChangedReceiver);
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	public void enableBluetooth() {
		if (hasBluetooth() && bluetoothAdapter != null) {
			bluetoothAdapter.enable();
		}
	}

	public void disableBluetooth() {
		if (hasBluetooth() && bluetoothAdapter != null) {
			bluetoothAdapter.disable();
		}
	}

	/**
	 * Changes the system-wide master sync flag, not sync for one account, and updates the button
	 * only when a View is attached.
	 */
	public void enableAutoSync() {
		ContentResolver.setMasterSyncAutomatically(true);
		if (quickActionsButtons != null) {
			QuickActionsUI.setAutoSyncEnabled(quickActionsButtons);
		}
	}

	public void disableAutoSync() {
		ContentResolver.setMasterSyncAutomatically(false);

		if (quickActionsButtons != null) {
			QuickActionsUI.setAutoSyncDisabled(quickActionsButtons);
		}
	}

	/**
	 * Applies the power-save profile only after the current state has been snapshotted, so
	 * disablePowerSaveMode has values to restore. saveState returns true unless it throws, so in
	 * practice false comes back only when the snapshot failed; in that case nothing is changed.
	 * The parameter shadows the activity field: the parameter drives the immediate window refresh,
	 * while settings writes still use the field.
	 */
	public boolean enablePowerSaveMode(Activity activity) {
		boolean stateSaved = false;

		try {
			stateSaved = saveState();
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}

		if (stateSaved) {

			// Profile defaults turn off Wi-Fi, Bluetooth, sync, auto-rotate and haptics and
			// shorten the timeout to 15000 ms; brightness is left alone unless the profile enables
			// it, at level 40.
			SharedPreferences settingsPowerSaveProfile = SharedPreferencesHelper
					.getSettingsPowerSaveProfile(context);

			SharedPreferences general = SharedPreferencesHelper
					.getGeneral(context);

			boolean disableWifi = settingsPowerSaveProfile.getBoolean(
					"PROFILE_WIFI", true);
			boolean disableBluetooth = settingsPowerSaveProfile.getBoolean(
					"PROFILE_BLUETOOTH", true);
			boolean turnOffAutoSync = settingsPowerSaveProfile.getBoolean(
					"PROFILE_AUTO_SYNC", true);
			boolean changeBrightness = settingsPowerSaveProfile
					.getBoolean(
							"PROFILE_BRIGHTNESS",
							false);
			int brightnessLevel = settingsPowerSaveProfile.getInt(
					"PROFILE_BRIGHTNESS_LEVEL",
					40);

			boolean changeScreenTimeout = settingsPowerSaveProfile
					.getBoolean(
							"PROFILE_SCREEN_TIMEOUT",
							true);

			int screenTimeoutValue = settingsPowerSaveProfile
					.getInt("PROFILE_SCREEN_TIMEOUT_VALUE",
							15000);

			boolean turnOffAutoRotate = settingsPowerSaveProfile
					.getBoolean(
							"PROFILE_AUTO_ROTATE_SCREEN",
							true);

			boolean turnOffHaptic = settingsPowerSaveProfile
					.getBoolean(
							"PROFILE_HAPTIC_FEEDBACK",
							true);

			// A stored level at or below SCREEN_BRIGHTNESS_MINIMUM is raised to that minimum, so
			// the screen is never set darker than the minimum.
			if (brightnessLevel <= SettingsValues.SCREEN_BRIGHTNESS_MINIMUM)
				brightnessLevel = SettingsValues.SCREEN_BRIGHTNESS_MINIMUM;

			if (turnOffAutoRotate)
				disableAutoRotate();

			if (disableWifi)
				disableWifi();

			if (disableBluetooth)
				disableBluetooth();

			if (turnOffAutoSync)
				disableAutoSync();

			// setScreenBrightness with true first switches off automatic brightness so the manual
			// level is used; refreshScreenBrightness then applies it to the window at once.
			if (changeBrightness) {
				setScreenBrightness(brightnessLevel, true);
				refreshScreenBrightness(activity, brightnessLevel);
			}

			if (changeScreenTimeout) {
				// The button is not updated here, unlike toggleScreenTimeout.
				setScreenTimeout(screenTimeoutValue, false);
			}

			if (turnOffHaptic) {
				disableHapticFeedback();
			}

			SharedPreferences.Editor generalEditor = general.edit();

			// Counts power-save activations but stops counting at 4: a stored 3 becomes 4, and
			// once the value is 4 the check fails and it stays 4.
			int totalPowerSaveOn = general.getInt(
					"POWER_SAVE_ON_COUNT", 0);

			generalEditor.putBoolean("POWER_SAVE_MODE_ON", true);

			if (totalPowerSaveOn <= 3) {
				generalEditor.putInt("POWER_SAVE_ON_COUNT",
						totalPowerSaveOn + 1);
			}

			// commit writes synchronously, so POWER_SAVE_MODE_ON is stored before this method
			// returns.
			generalEditor.commit();

			return true;
		}
		return false;
	}

	/**
	 * Restores a setting only when it was on before power save and the current profile includes
	 * it, so anything the profile left alone is not touched. Because the profile is read again
	 * here, editing the profile between enable and disable changes which items are restored.
	 */
	public void disablePowerSaveMode(Activity activity) {
		SharedPreferences settingsHardwareStateBeforePowerSave = SharedPreferencesHelper
				.getHardwareStateBeforePowerSave(context);

		boolean enableWifi = settingsHardwareStateBeforePowerSave.getBoolean(
				"BEFORE_POWER_SAVE_STATUS_WIFI", false);
		boolean enableBluetooth = settingsHardwareStateBeforePowerSave
				.getBoolean(
						"BEFORE_POWER_SAVE_STATUS_BLUETOOTH",
						false);
		boolean enableAutoSync = settingsHardwareStateBeforePowerSave.getBoolean(
				"BEFORE_POWER_SAVE_STATUS_AUTO_SYNC", false);
		// Enum.valueOf throws IllegalArgumentException if the stored string is not a constant
		// name; a missing key falls back to Mid.
		ScreenBrightnessModes brightnessMode = ScreenBrightnessModes
				.valueOf(settingsHardwareStateBeforePowerSave.getString(
						"BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_MODE",
						ScreenBrightnessModes.Mid.toString()));
		int brightnessLevel = settingsHardwareStateBeforePowerSave
				.getInt("BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_LEVEL",
						SettingsValues.SCREEN_BRIGHTNESS_MID);
		int screenTimeOutValue = settingsHardwareStateBeforePowerSave
				.getInt("BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE",
						SettingsValues.SCREEN_TIMEOUT_DEFAULT_VALUE);

		// saveState stores -1 when the setting could not be read; -1 does not equal
		// ACCELEROMETER_ROTATION_ON, so auto-rotate is then not re-enabled, while a missing key
		// defaults to ON and is.
		int autoRotateValue = settingsHardwareStateBeforePowerSave
				.getInt("BEFORE_POWER_SAVE_STATUS_AUTO_ROTATE_SCREEN",
						SettingsValues.ACCELEROMETER_ROTATION_ON);

		int hapticFeedbackValue = settingsHardwareStateBeforePowerSave
				.getInt("BEFORE_POWER_SAVE_STATUS_HAPTIC_FEEDBACK",
						SettingsValues.HAPTIC_FEEDBACK_ON);

		SharedPreferences settingsPowerSaveProfile = SharedPreferencesHelper
				.getSettingsPowerSaveProfile(context);
		boolean profiledisableWifi = settingsPowerSaveProfile.getBoolean(
				"PROFILE_WIFI", true);
		boolean profiledisableBluetooth = settingsPowerSaveProfile.getBoolean(
				"PROFILE_BLUETOOTH", true);
		boolean profileturnOffAutoSync = settingsPowerSaveProfile.getBoolean(
				"PROFILE_AUTO_SYNC", true);
		boolean profilechangeBrightness = settingsPowerSaveProfile.getBoolean(
				"PROFILE_BRIGHTNESS", false);
		boolean profilechangeScreenTimeout = settingsPowerSaveProfile
				.getBoolean(
						"PROFILE_SCREEN_TIMEOUT",
						true);
		boolean profileturnOffAutoRotate = settingsPowerSaveProfile.getBoolean(
				"PROFILE_AUTO_ROTATE_SCREEN",
				true);
		boolean profileturnOffHaptic = settingsPowerSaveProfile.getBoolean(
				"PROFILE_HAPTIC_FEEDBACK",
				true);

		if (autoRotateValue == SettingsValues.ACCELEROMETER_ROTATION_ON
				&& profileturnOffAutoRotate)
			enableAutoRotate();

		if (enableWifi && profiledisableWifi)
			enableWifi();

		if (enableBluetooth && profiledisableBluetooth)
			enableBluetooth();

		if (enableAutoSync && profileturnOffAutoSync)
			enableAutoSync();

		if (hapticFeedbackValue == SettingsValues.HAPTIC_FEEDBACK_ON
				&& profileturnOffHaptic)
			enableHapticFeedback();

		// The level is written with mode left as is, then automatic mode is switched back on only
		// if it was Auto before, so the restored manual level is kept underneath it.
		if (profilechangeBrightness) {
			setScreenBrightness(brightnessLevel, false);

			if (brightnessMode == ScreenBrightnessModes.Auto)
				setScreenBrightnessAuto(true);

			refreshScreenBrightness(activity, brightnessLevel);
		}

		if (profilechangeScreenTimeout) {
			setScreenTimeout(screenTimeOutValue, false);
		}

		SharedPreferences general = SharedPreferencesHelper
				.getGeneral(context);
		// Cleared last, after every restore step has run.
		general.edit().putBoolean("POWER_SAVE_MODE_ON", false)
				.commit();
	}

	/**
	 * Reads each value that power save may change and writes the whole set in one commit to the
	 * before-power-save preferences, overwriting any earlier snapshot. Values that cannot be read
	 * are stored as -1, and the method returns true whenever it does not throw.
	 */
	public boolean saveState() {
		boolean isWifiEnabled = false;
		boolean isBluetoothEnabled = false;
		boolean isSyncAutomaticallyEnabled = false;

		boolean hasWifi = hasWifi();
		boolean hasBT = hasBluetooth();

		// True only when hardware is reported, the manager exists, and the radio is on; any
		// missing piece records false, so nothing is restored for it later.
		isWifiEnabled = hasWifi ? wifiManager != null ? wifiManager
				.isWifiEnabled() : false : false;
		isBluetoothEnabled = hasBT ? bluetoothAdapter != null ? bluetoothAdapter
				.isEnabled() : false
				: false;

		isSyncAutomaticallyEnabled = ContentResolver
				.getMasterSyncAutomatically();

		int screenTimeOut = getCurrentScreenTimeout();

		ScreenBrightnessModes brightnessMode = getCurrentBrightnessMode();

		int currentBrightness = getCurrentScreenBrightness();

		int autoRotateValue = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, -1);

		int hapticFeedbackValue = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.HAPTIC_FEEDBACK_ENABLED, -1);

		SharedPreferences settingsHardwareStateBeforePowerSave = SharedPreferencesHelper
				.getHardwareStateBeforePowerSave(context);
		SharedPreferences.Editor operationsSettingsEdit = settingsHardwareStateBeforePowerSave
				.edit();

		operationsSettingsEdit.putBoolean(
				"BEFORE_POWER_SAVE_STATUS_WIFI",
				isWifiEnabled);
		operationsSettingsEdit.putBoolean(
				"BEFORE_POWER_SAVE_STATUS_BLUETOOTH",
				isBluetoothEnabled);
		operationsSettingsEdit.putBoolean(
				"BEFORE_POWER_SAVE_STATUS_AUTO_SYNC",
				isSyncAutomaticallyEnabled);

		operationsSettingsEdit.putString(
				"BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_MODE",
				brightnessMode.toString());
		operationsSettingsEdit.putInt(
				"BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_LEVEL",
				currentBrightness);
		operationsSettingsEdit
				.putInt("BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE",
						screenTimeOut);

		operationsSettingsEdit.putInt(
				"BEFORE_POWER_SAVE_STATUS_AUTO_ROTATE_SCREEN",
				autoRotateValue);

		operationsSettingsEdit
				.putInt("BEFORE_POWER_SAVE_STATUS_HAPTIC_FEEDBACK",
						hapticFeedbackValue);

		operationsSettingsEdit.commit();

		return true;
	}

	/**
	 * Exceptions, including those from a missing View, are logged and not thrown.
	 */
	public void setLongPressListener(View.OnLongClickListener longPressListener) {
		try {
			QuickActionsUI.setLongPressListeners(quickActionsButtons,
					longPressListener);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Redraws every quick-action button from live system state. Each setting has its own try
	 * block, so one failing read is logged and the remaining buttons are still updated.
	 */
	public void populateHardwareState() {
		if (quickActionsButtons != null) {

			try {
				if (hasWifi() && wifiManager != null) {
					// Only the settled states get their own look; enabling, disabling and unknown
					// all show the disabled style.
					switch (wifiManager.getWifiState()) {
					case WifiManager.WIFI_STATE_DISABLED:
						QuickActionsUI.setWifiOff(quickActionsButtons);
						break;

					case WifiManager.WIFI_STATE_ENABLED:
						QuickActionsUI.setWifiEnabled(quickActionsButtons);
						break;

					default:
						QuickActionsUI.setWifiDisabled(quickActionsButtons);
						break;
					}
				} else {
					QuickActionsUI.hideWifi(quickActionsButtons);
				}

			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			try {
				if (hasBluetooth() && bluetoothAdapter != null) {
					// Turning on and turning off both fall to the default and show the disabled
					// style, as in the Wi-Fi block.
					switch (bluetoothAdapter.getState()) {
					case BluetoothAdapter.STATE_OFF:
						QuickActionsUI.setBTOff(quickActionsButtons);
						break;
					case BluetoothAdapter.STATE_ON:
						QuickActionsUI.setBTEnabled(quickActionsButtons);
						break;
					default:
						QuickActionsUI.setBTDisabled(quickActionsButtons);
						break;
					}
				} else {
					QuickActionsUI.hideBluetooth(quickActionsButtons);
				}

			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			try {
				boolean isSyncAutomaticallyEnabled = ContentResolver
						.getMasterSyncAutomatically();
				if (isSyncAutomaticallyEnabled)
					QuickActionsUI.setAutoSyncEnabled(quickActionsButtons);
				else
					QuickActionsUI.setAutoSyncDisabled(quickActionsButtons);
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			try {
				int screenTimeOut = getCurrentScreenTimeout();
				QuickActionsUI.setScreenTimeout(quickActionsButtons,
						screenTimeOut);
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			try {
				ScreenBrightnessModes brightnessMode = getCurrentBrightnessMode();

				// getCurrentBrightnessMode returns one of these four values, so the switch covers
				// every case it can produce.
				switch (brightnessMode) {
				case Auto:
					QuickActionsUI.setScreenBrightnessAuto(quickActionsButtons);
					break;
				case Min:
					QuickActionsUI.setScreenBrightnessMin(quickActionsButtons);
					break;
				case Mid:
					QuickActionsUI.setScreenBrightnessMid(quickActionsButtons);
					break;
				case Full:
					QuickActionsUI.setScreenBrightnessFull(quickActionsButtons);
					break;
				}
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			try {
				int autoRotateValue = Settings.System.getInt(
						context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, -1);

				if (autoRotateValue == SettingsValues.ACCELEROMETER_ROTATION_ON)
					QuickActionsUI.setAutoRotateEnabled(quickActionsButtons);
				else
					QuickActionsUI.setAutoRotateDisabled(quickActionsButtons);

			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			try {
				int hapticFeedbackValue = Settings.System.getInt(
						context.getContentResolver(),
						Settings.System.HAPTIC_FEEDBACK_ENABLED, -1);

				if (hapticFeedbackValue == SettingsValues.HAPTIC_FEEDBACK_ON)
					QuickActionsUI.setHapticFeedbackEnabled(quickActionsButtons);
				else
					QuickActionsUI
							.setHapticFeedbackDisabled(quickActionsButtons);

			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			try {
				// Without GPS the button is hidden; otherwise populateGPS reads the provider
				// setting.
				if (!hasGPS())
					QuickActionsUI.hideGPS(quickActionsButtons);
				else
					populateGPS();
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				ex.toString();
			}

			try {
				int ringerMode = getRingerMode();

				switch (ringerMode) {
				case AudioManager.RINGER_MODE_NORMAL:
					QuickActionsUI.setRingModeNormal(quickActionsButtons);
					break;

				case AudioManager.RINGER_MODE_SILENT:
					QuickActionsUI.setRingModeSilent(quickActionsButtons);
					break;

				case AudioManager.RINGER_MODE_VIBRATE:
					QuickActionsUI.setRingModeVibrate(quickActionsButtons);
					break;
				}
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			// Without telephony the button is hidden; otherwise populateMobileData reads the
			// enabled flag through reflection.
			try {
				if (!hasMobileData())
					QuickActionsUI.hideMobileData(quickActionsButtons);
				else
					populateMobileData();
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

		}
	}

	/**
	 * Moves to the next value in the ScreenTimeoutValues resource array and wraps around. For
	 * example, if the array held 15000, 30000 and 60000: a current value of 30000 (index 1) gives
	 * 60000; 60000 is last, so the index is reset to -1 and the result is 15000; an unlisted 45000
	 * also gives 15000. An empty array makes get(0) throw, and that exception is swallowed.
	 */
	public void toggleScreenTimeout() {
		try {
			ArrayList<Integer> timeouts = getTimeoutsValues();
			int currentTimeout = getCurrentScreenTimeout();

			int currentTimeoutIndex = timeouts.indexOf(currentTimeout);

			if (currentTimeoutIndex == -1
					|| currentTimeoutIndex == timeouts.size() - 1) {
				currentTimeoutIndex = -1;
			}

			int nextTimeout = timeouts.get(currentTimeoutIndex + 1);

			setScreenTimeout(nextTimeout, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes through BatariaMainActivity.managed_Settings_System_putInt with the stored activity.
	 * The button shows the value that was finally written, which may be the default after the
	 * retry below. Any other failure is only printed.
	 */
	public void setScreenTimeout(int timeoutValue, boolean updateUI) {
		try {
			try {
				BatariaMainActivity.managed_Settings_System_putInt(activity,
						context.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, timeoutValue);
			} catch (IllegalArgumentException e) {
				// A value the platform rejects is replaced by the default timeout, so the setting
				// is still written, and the button shows the default.
				timeoutValue = SettingsValues.SCREEN_TIMEOUT_DEFAULT_VALUE;
				BatariaMainActivity
						.managed_Settings_System_putInt(
								activity,
								context.getContentResolver(),
								Settings.System.SCREEN_OFF_TIMEOUT,
								timeoutValue);
			}
			if (updateUI && quickActionsButtons != null)
				QuickActionsUI.setScreenTimeout(quickActionsButtons,
						timeoutValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the setting is absent, which never matches a value in the timeout list.
	 */
	private int getCurrentScreenTimeout() {
		return Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, -1);
	}

	// get timeouts values from resources
	private ArrayList<Integer> getTimeoutsValues() {
		// Boxes each int in resource order so indexOf can find the current timeout by value.
		int[] timeouts = context.getResources().getIntArray(
				R.array.ScreenTimeoutValues);
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < timeouts.length; i++)
			values.add(Integer.valueOf(timeouts[i]));

		return values;
	}

	/**
	 * A SCREEN_BRIGHTNESS_MODE of 1 (automatic) wins outright. Otherwise the level is classified:
	 * at or below MINIMUM is Min, strictly between MINIMUM and FULL is Mid, and FULL or above is
	 * Full. An unreadable level of -1 is classified as Min.
	 */
	public ScreenBrightnessModes getCurrentBrightnessMode() {
		int currentBrightness = getCurrentScreenBrightness();
		boolean isAutoBrightness = false;

		int currentScreenBrightnessMode = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, -1);

		if (currentScreenBrightnessMode == 1)
			isAutoBrightness = true;

		return isAutoBrightness ? ScreenBrightnessModes.Auto
				: currentBrightness < SettingsValues.SCREEN_BRIGHTNESS_FULL
						&& currentBrightness > SettingsValues.SCREEN_BRIGHTNESS_MINIMUM ? ScreenBrightnessModes.Mid
						: currentBrightness <= SettingsValues.SCREEN_BRIGHTNESS_MINIMUM ? ScreenBrightnessModes.Min
								: ScreenBrightnessModes.Full;
	}

	// toggle screen brightness between auto, low, mid, full
	public void toggleScreenBrightness(Activity activity) {
		// Steps Auto to Min, Mid-range to Full, Min to Mid, and Full to Auto when a light sensor
		// exists (to Min otherwise), updating the button as it goes. A level above FULL matches no
		// branch, so newBrightness keeps its MID default and the button is left unchanged. Every
		// exception is swallowed.
		try {
			int currentBrightness = getCurrentScreenBrightness();
			boolean isCurrentAutoBrightness = false;
			boolean isNewBrightnessAuto = false;
			int currentScreenBrightnessMode = -1;

			currentScreenBrightnessMode = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, -1);

			if (currentScreenBrightnessMode == 1)
				isCurrentAutoBrightness = true;

			int newBrightness = SettingsValues.SCREEN_BRIGHTNESS_MID;

			if (isCurrentAutoBrightness) {
				newBrightness = SettingsValues.SCREEN_BRIGHTNESS_MINIMUM;
				if (quickActionsButtons != null)
					QuickActionsUI.setScreenBrightnessMin(quickActionsButtons);
			} else {
				if (currentBrightness < SettingsValues.SCREEN_BRIGHTNESS_FULL
						&& currentBrightness > SettingsValues.SCREEN_BRIGHTNESS_MINIMUM) {
					newBrightness = SettingsValues.SCREEN_BRIGHTNESS_FULL;
					if (quickActionsButtons != null)
						QuickActionsUI
								.setScreenBrightnessFull(quickActionsButtons);
				} else if (currentBrightness <= SettingsValues.SCREEN_BRIGHTNESS_MINIMUM) {
					newBrightness = SettingsValues.SCREEN_BRIGHTNESS_MID;
					if (quickActionsButtons != null)
						QuickActionsUI.setScreenBrightnessMid(quickActionsButtons);
				} else if (currentBrightness == SettingsValues.SCREEN_BRIGHTNESS_FULL) {
					if (hasLightSensor()) {
						newBrightness = currentBrightness;
						// Auto is chosen only when the mode setting was readable; with -1 the
						// level stays at FULL and is written again in manual mode.
						isNewBrightnessAuto = currentScreenBrightnessMode != -1 ? true
								: false;
						if (quickActionsButtons != null)
							QuickActionsUI
									.setScreenBrightnessAuto(quickActionsButtons);
					} else {
						newBrightness = SettingsValues.SCREEN_BRIGHTNESS_MINIMUM;
						if (quickActionsButtons != null)
							QuickActionsUI.setScreenBrightnessMin(quickActionsButtons);
					}
				}
			}

			// When leaving automatic mode, the mode is switched to manual before the level is
			// written, so the new level is not written while automatic mode is still on.
			if (!isNewBrightnessAuto) {
				if (isCurrentAutoBrightness)
					BatariaMainActivity.managed_Settings_System_putInt(
							activity,
							context.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				setScreenBrightness(newBrightness, false);
			} else {
				BatariaMainActivity.managed_Settings_System_putInt(activity,
						context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}

			// Also runs in the Auto case, where it sets the window to the unchanged FULL level.
			refreshScreenBrightness(activity, newBrightness);
		} catch (Exception e) {
		}
	}

	/**
	 * Clamps to SCREEN_BRIGHTNESS_MINIMUM like enablePowerSaveMode, and turns off automatic mode
	 * only when asked and when the mode currently reads automatic. Exceptions are swallowed, so a
	 * refused write leaves brightness unchanged with no signal.
	 */
	public void setScreenBrightness(int brightnessValue,
			boolean turnOffAutoBrightnessIfSet) {
		try {
			if (turnOffAutoBrightnessIfSet
					&& Settings.System
							.getInt(context.getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS_MODE, -1) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				setScreenBrightnessAuto(false);
			}

			int i = brightnessValue <= SettingsValues.SCREEN_BRIGHTNESS_MINIMUM ? SettingsValues.SCREEN_BRIGHTNESS_MINIMUM
					: brightnessValue;

			BatariaMainActivity.managed_Settings_System_putInt(activity,
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, i);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes only the mode and leaves the stored level as it is; failures are swallowed.
	 */
	public void setScreenBrightnessAuto(boolean isAuto) {
		try {
			if (isAuto) {
				BatariaMainActivity.managed_Settings_System_putInt(activity,
						context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				BatariaMainActivity.managed_Settings_System_putInt(activity,
						context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The system setting alone may not change the visible brightness of a running window, so the
	 * level is also applied to the window. screenBrightness takes 0 to 1, so the 0 to 255 level is
	 * divided by 255, for example 128 gives about 0.502. Without an activity, a helper activity is
	 * started instead; FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
	 * non-activity context, and the unclamped value is passed.
	 */
	public void refreshScreenBrightness(Activity activity, int newBrightness) {
		if (activity != null) {
			int i = newBrightness <= SettingsValues.SCREEN_BRIGHTNESS_MINIMUM ? SettingsValues.SCREEN_BRIGHTNESS_MINIMUM
					: newBrightness;

			WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes();
			lp.screenBrightness = (i / 255.0f);
			activity.getWindow().setAttributes(lp);
		} else {
			Intent intent = new Intent(context,
					RefreshBrightnessHelperActivity.class);
			intent.putExtra(Settings.System.SCREEN_BRIGHTNESS, newBrightness);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns -1 when the setting is absent, which callers treat as at or below the minimum.
	 */
	private int getCurrentScreenBrightness() {
		return Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	// get brightness values from resources
	private ArrayList<Integer> getScreenBrightnessValues() {
		// Boxes each resource int in order, in the same way as getTimeoutsValues.
		int[] brightnessValues = context.getResources().getIntArray(
				R.array.ScreenBrightnessValues);
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < brightnessValues.length; i++)
			values.add(Integer.valueOf(brightnessValues[i]));

		return values;
	}

	/**
	 * The button changes only after the settings write succeeds; a failed write is printed and the
	 * button is left as it was.
	 */
	public void enableAutoRotate() {
		try {
			BatariaMainActivity.managed_Settings_System_putInt(activity,
					context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,
					SettingsValues.ACCELEROMETER_ROTATION_ON);
			if (quickActionsButtons != null)
				QuickActionsUI.setAutoRotateEnabled(quickActionsButtons);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by enablePowerSaveMode; enableAutoRotate reverses it on restore.
	 */
	public void disableAutoRotate() {
		try {
			BatariaMainActivity.managed_Settings_System_putInt(activity,
					context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,
					SettingsValues.ACCELEROMETER_ROTATION_OFF);
			if (quickActionsButtons != null)
				QuickActionsUI.setAutoRotateDisabled(quickActionsButtons);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes HAPTIC_FEEDBACK_ON and then updates the button; disablePowerSaveMode calls it only if
	 * the snapshot recorded it as on.
	 */
	public void enableHapticFeedback() {
		try {
			BatariaMainActivity.managed_Settings_System_putInt(activity,
					context.getContentResolver(),
					Settings.System.HAPTIC_FEEDBACK_ENABLED,
					SettingsValues.HAPTIC_FEEDBACK_ON);
			if (quickActionsButtons != null)
				QuickActionsUI.setHapticFeedbackEnabled(quickActionsButtons);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disableHapticFeedback() {
		try {
			BatariaMainActivity.managed_Settings_System_putInt(activity,
					context.getContentResolver(),
					Settings.System.HAPTIC_FEEDBACK_ENABLED,
					SettingsValues.HAPTIC_FEEDBACK_OFF);
			if (quickActionsButtons != null)
				QuickActionsUI.setHapticFeedbackDisabled(quickActionsButtons);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing on devices without GPS; other failures are logged.
	 */
	public void checkGPS() {
		try {
			if (hasGPS())
				populateGPS();
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	// update GPS status based on settings
	protected void populateGPS() {
		// Passes quickActionsButtons without a null check, so a View must be attached before this
		// runs.
		if (isGPSOn()) {
			QuickActionsUI.setGPSEnabled(quickActionsButtons);
		} else {
			QuickActionsUI.setGPSDisabled(quickActionsButtons);
		}
	}

	public void checkMobileData() {
		// The check result is cached, so after the first call this costs one preference read plus
		// the reflective lookup.
		if (hasMobileData()) {
			populateMobileData();
		}
	}

	public void populateMobileData() {
		// Like populateGPS, requires an attached View.
		if (isMobileDataChecked()) {
			QuickActionsUI.setMobileDataEnabled(quickActionsButtons);
		} else {
			QuickActionsUI.setMobileDataDisabled(quickActionsButtons);
		}
	}

	/**
	 * Reports the live mobile connection for TYPE_MOBILE, not the user's enabled switch; a missing
	 * NetworkInfo counts as not connected.
	 */
	public boolean isMobileDataConnected() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * Calls the non-public getMobileDataEnabled on the runtime class of the connectivity service
	 * through reflection. getDeclaredMethod finds only methods declared on that exact class, not
	 * inherited ones. Any failure, including a missing method, yields true, so an unreadable state
	 * is shown as enabled.
	 */
	public Boolean isMobileDataChecked() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Boolean b = true;
		try {
			Class<?> c = Class.forName(cm.getClass().getName());
			Method m = c.getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);

			b = (Boolean) m.invoke(cm);
		} catch (Exception e) {
			e.printStackTrace();
			b = true;
		}

		return b;
	}

	// check if GPS status - enabled / disabled in settings
	public boolean isGPSOn() {
		// Treats a null or empty list of allowed location providers as GPS off. If the read
		// throws, ret keeps its initial true, so an unreadable setting counts as on.
		boolean ret = true;
		try {
			String locationProviders = Settings.Secure.getString(context
					.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (locationProviders == null || locationProviders.equals("")) {
				// GPS is off
				ret = false;
			}
		} catch (IllegalArgumentException iaex) {
			iaex.toString();
		} catch (SecurityException secEx) {
			secEx.toString();
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			ex.toString();
		}
		return ret;
	}

	/**
	 * Caches a tri-state flag in the general preferences: -1 not yet checked, 1 present, 0 absent.
	 * On the first call the system feature is checked; if it is missing, the method falls back to
	 * whether a WifiManager service can be obtained. The result is persisted, so later calls skip
	 * detection until the preferences are cleared. An exception returns false without caching
	 * anything.
	 */
	public boolean hasWifi() {
		try {
			int hasWifiValue = settings.getInt(
					"GENERAL_HARDWARE_EXIST_WIFI", -1);

			if (hasWifiValue == -1) {
				boolean wifiExist = packageManager
						.hasSystemFeature(PackageManager.FEATURE_WIFI);
				if (wifiExist) {
					hasWifiValue = 1;
					settings.edit()
							.putInt("GENERAL_HARDWARE_EXIST_WIFI",
									hasWifiValue).commit();
				} else {
					setWifiManager();
					if (wifiManager != null) {
						hasWifiValue = 1;
						settings.edit()
								.putInt("GENERAL_HARDWARE_EXIST_WIFI",
										hasWifiValue).commit();
					} else {
						hasWifiValue = 0;
						settings.edit()
								.putInt("GENERAL_HARDWARE_EXIST_WIFI",
										hasWifiValue).commit();
					}
				}
			}
			return hasWifiValue == 1;
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			return false;
		}
	}

	/**
	 * Uses the same cached tri-state as hasWifi. When the feature check fails, only builds below
	 * Gingerbread fall back to probing the default adapter, and that path also stores the adapter
	 * in the field; newer builds record 0 directly.
	 */
	public boolean hasBluetooth() {
		try {
			int hasBluetoothValue = settings.getInt(
					"GENERAL_HARDWARE_EXIST_BLUETOOTH", -1);

			if (hasBluetoothValue == -1) {
				boolean bluetoothExist = packageManager
						.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
				if (bluetoothExist) {
					hasBluetoothValue = 1;
					settings.edit()
							.putInt("GENERAL_HARDWARE_EXIST_BLUETOOTH",
									hasBluetoothValue).commit();
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if (bluetoothAdapter != null) {
							hasBluetoothValue = 1;
							settings.edit()
									.putInt("GENERAL_HARDWARE_EXIST_BLUETOOTH",
											hasBluetoothValue).commit();
						} else {
							hasBluetoothValue = 0;
							settings.edit()
									.putInt("GENERAL_HARDWARE_EXIST_BLUETOOTH",
											hasBluetoothValue).commit();
						}
					} else {
						hasBluetoothValue = 0;
						settings.edit()
								.putInt("GENERAL_HARDWARE_EXIST_BLUETOOTH",
										hasBluetoothValue).commit();
					}
				}
			}
			return hasBluetoothValue == 1;
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			return false;
		}
	}

	/**
	 * Not cached: above Gingerbread it checks FEATURE_LOCATION, otherwise it asks IntentHelper
	 * whether a GPS intent can be resolved.
	 */
	public boolean hasGPS() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ? packageManager
				.hasSystemFeature(PackageManager.FEATURE_LOCATION) : IntentHelper
				.isGPSIntentAvailable(context);
	}

	/**
	 * Cached like hasWifi, but with no try block, so an exception from the preferences or the
	 * package manager reaches the caller.
	 */
	public boolean hasMobileData() {
		int hasMobileDataValue = settings.getInt(
				"GENERAL_HARDWARE_EXIST_MOBILE_DATA", -1);
		if (hasMobileDataValue == -1) {
			boolean mobileDataExist = packageManager
					.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			if (mobileDataExist) {
				hasMobileDataValue = 1;
			} else {
				hasMobileDataValue = 0;
			}
			settings.edit().putInt(
					"GENERAL_HARDWARE_EXIST_MOBILE_DATA",
					hasMobileDataValue).commit();
		}

		return hasMobileDataValue == 1;
	}

	/**
	 * Read from the cached preference each time; the hasLightSensor field keeps its -1 and is not
	 * updated here.
	 */
	public boolean hasLightSensor() {
		int hasLightSensorValue = settings.getInt(
				"GENERAL_HARDWARE_EXIST_LIGHT_SENSOR", -1);
		if (hasLightSensorValue == -1) {
			boolean lightSensorExist = packageManager
					.hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
			if (lightSensorExist) {
				hasLightSensorValue = 1;
			} else {
				hasLightSensorValue = 0;
			}
			settings.edit().putInt(
					"GENERAL_HARDWARE_EXIST_LIGHT_SENSOR",
					hasLightSensorValue).commit();
		}

		return hasLightSensorValue == 1;
	}

	// receivers

	// ringer receiver
	private BroadcastReceiver RingerModeChangedReceiver = new BroadcastReceiver() {
		// The listener is notified before the button changes; a missing extra is treated as normal
		// mode, and an unknown mode only notifies.
		@Override
		public void onReceive(Context context, Intent intent) {
			int extraRingerMode = intent
					.getIntExtra(
							"android.media.EXTRA_RINGER_MODE",
							android.media.AudioManager.RINGER_MODE_NORMAL);

			if (hardwareStateChangedCallback != null)
				hardwareStateChangedCallback.notifyHardwareStateChanged();

			switch (extraRingerMode) {
			case AudioManager.RINGER_MODE_NORMAL:
				if (quickActionsButtons != null)
					QuickActionsUI.setRingModeNormal(quickActionsButtons);
				break;

			case AudioManager.RINGER_MODE_SILENT:
				if (quickActionsButtons != null)
					QuickActionsUI.setRingModeSilent(quickActionsButtons);
				break;

			case AudioManager.RINGER_MODE_VIBRATE:
				if (quickActionsButtons != null)
					QuickActionsUI.setRingModeVibrate(quickActionsButtons);
				break;
			}
		}
	};

	// wifi receiver
	private BroadcastReceiver WifiStateChangedReceiver = new BroadcastReceiver() {
		// The Wi-Fi callback receives every state, including WIFI_STATE_UNKNOWN, which has no
		// button case here; enabling and disabling share the disabled look.
		@Override
		public void onReceive(Context context, Intent intent) {
			int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);

			if (wifiStateChangedCallback != null)
				wifiStateChangedCallback.updateUI(extraWifiState);

			if (hardwareStateChangedCallback != null)
				hardwareStateChangedCallback.notifyHardwareStateChanged();

			switch (extraWifiState) {
			case WifiManager.WIFI_STATE_DISABLING:
				if (quickActionsButtons != null)
					QuickActionsUI.setWifiDisabled(quickActionsButtons);
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				if (quickActionsButtons != null)
					QuickActionsUI.setWifiOff(quickActionsButtons);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				if (quickActionsButtons != null)
					QuickActionsUI.setWifiEnabled(quickActionsButtons);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				if (quickActionsButtons != null)
					QuickActionsUI.setWifiDisabled(quickActionsButtons);
				break;
			}
		}
	};

	// mobile data receiver
	private BroadcastReceiver mobileDataChangedReceiver = new BroadcastReceiver() {
		// Fires on every connectivity broadcast, not only mobile changes, and re-reads the enabled
		// flag; the View must be attached because populateMobileData does not check it.
		@Override
		public void onReceive(Context context, Intent intent) {
			populateMobileData();
		}
	};

	// bt receiver
	private BroadcastReceiver BluetoothChangedReceiver = new BroadcastReceiver() {
		// A missing state extra is treated as STATE_OFF; both transitional states share the
		// disabled look.
		@Override
		public void onReceive(Context context, Intent intent) {
			int extraBTState = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.STATE_OFF);

			if (hardwareStateChangedCallback != null)
				hardwareStateChangedCallback.notifyHardwareStateChanged();

			switch (extraBTState) {
			case BluetoothAdapter.STATE_ON:
				if (quickActionsButtons != null)
					QuickActionsUI.setBTEnabled(quickActionsButtons);
				break;
			case BluetoothAdapter.STATE_OFF:
				if (quickActionsButtons != null)
					QuickActionsUI.setBTOff(quickActionsButtons);
				break;

			case BluetoothAdapter.STATE_TURNING_ON:
				if (quickActionsButtons != null)
					QuickActionsUI.setBTDisabled(quickActionsButtons);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				if (quickActionsButtons != null)
					QuickActionsUI.setBTDisabled(quickActionsButtons);
				break;
			}
		}
	};

	// watcher for system settings changes
	private class SettingsObserver extends ContentObserver {
		/**
		 * Kept separately so the observer always uses the context it was created with, even if
		 * setContext later replaces the outer field.
		 */
		private Context _context;

		SettingsObserver(Handler handler, Context context) {
			super(handler);
			_context = context;
		}

		/**
		 * Registers one observer for three specific System URIs and for the System table URI; with
		 * notifyForDescendants false, each registration matches only its own URI.
		 */
		void startObserving() {
			ContentResolver resolver = _context.getContentResolver();
			resolver.registerContentObserver(
					Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
					false, this);
			resolver.registerContentObserver(
					Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
					false, this);
			resolver.registerContentObserver(
					Settings.System.getUriFor(Settings.System.MODE_RINGER), false,
					this);
			resolver.registerContentObserver(Settings.System.CONTENT_URI, false,
					this);
		}

		/**
		 * A single unregister removes every registration made in startObserving.
		 */
		void stopObserving() {
			_context.getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Only notifies the listener; no button is redrawn here, so the listener is expected
			// to call populateHardwareState or similar.
			if (hardwareStateChangedCallback != null)
				hardwareStateChangedCallback.notifyHardwareStateChanged();
		}
	}

	/**
	 * Receives a WifiManager WIFI_STATE_* constant taken from the broadcast.
	 */
	public interface WifiStateChangedCallback {
		void updateUI(int wifiState);
	}

	/**
	 * Called with no argument for any watched change, so implementations re-read whatever state
	 * they need.
	 */
	public interface HardwareStateChangedCallBack {
		void notifyHardwareStateChanged();
	}

}
