/*
 * Keeps a quick-actions panel in step with the device's Wi-Fi, Bluetooth, ringer, mobile data,
 * auto-sync, brightness, screen timeout, auto-rotation, haptic and location state, and switches
 * those features into and out of a power-save profile. Broadcast receivers and one
 * ContentObserver, attached by registerAll and detached by unregisterAll, redraw the panel through
 * QuickActionsViewBinder and ping an optional settings listener; updateAllIndicators redraws
 * everything on demand. activatePowerSave first snapshots the current settings into the
 * hardware-state prefs and then turns off what the profile prefs select. restoreSettings reads
 * that snapshot back and re-enables only what was on before and is still covered by the profile.
 * Hardware presence is cached as 1 or 0 in the general prefs, so the PackageManager is asked once
 * per feature.
 */
package com.pelnenix.bataria.battery2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.activities.RefreshBrightnessHelperActivity;
import com.pelnenix.bataria.battery.QuickActionsViewBinder;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.battery2.DisplayConfig.BrightnessMode;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Built from an Activity, but receivers, settings and services go through its application context.
 * The panel view may be null or supplied later with setView; the receivers skip drawing while it
 * is null.
 */
public class PowerSaveManager {

	/**
	 * Used as the activity argument of BatariaMainActivity.setSystemSetting, except in
	 * cycleBrightness's direct mode writes, which pass that method's own parameter.
	 */
	private Activity activity;
	/**
	 * Stays null until initBluetooth runs, which initialize does only when Bluetooth is reported
	 * present; every use checks it for null.
	 */
	private BluetoothAdapter bluetoothAdapter;
	private int lastValue = -1;
	/**
	 * Set by setContext; the hardware checks query it only when their cached flag is still -1.
	 */
	private PackageManager packageManager;
	/**
	 * Receives the raw Wi-Fi state from wifiReceiver before the panel is redrawn.
	 */
	private WifiStateListener wifiStateListener;
	/**
	 * Assigned at the end of initialize; getRingerMode and cycleRingerMode use it without a null
	 * check.
	 */
	private AudioManager audioManager;
	
	/**
	 * General prefs, assigned in initialize and holding the cached hardware flags (-1 unknown, 1
	 * present, 0 absent); hardware checks must not run before it is set.
	 */
	private SharedPreferences prefs;

	/**
	 *  Listener for tracking wifi state changes
	 * 
	 */
	interface WifiStateListener {
		/**
		 * The state is one of the WifiManager.WIFI_STATE_* values, WIFI_STATE_UNKNOWN when the
		 * broadcast carries no state extra.
		 */
		public void onWifiStateChanged(int state);
	}

	
	/**
	 * Fired by the settings observer and by the Wi-Fi, Bluetooth and ringer receivers; the
	 * mobile-data receiver does not fire it.
	 */
	private OnSettingsChangeListener settingsListener;

	/**
	 * Listener for tracking settings changes
	 * 
	 */
	public interface OnSettingsChangeListener {
		/**
		 * Carries no detail of what changed, so an implementation has to re-read whatever state it
		 * shows.
		 */
		public void onSettingsChanged();
	}

	
	/**
	 * 
	 * Observer for tracking changes in Settings Brightness, ScreenTimeout ...
	 * 
	 */
	private class SettingsObserver extends ContentObserver {

		/**
		 * The application context handed in by initialize; both registration and unregistration go
		 * through its resolver.
		 */
		private Context context;
		
		/**
		 * initialize passes a null handler, so change callbacks are not posted to any particular
		 * thread's Handler.
		 */
		SettingsObserver(Handler handler, Context context) {
			super(handler);
			this.context = context;
		}

		/**
		 * The same observer instance is registered for each URI with notifyForDescendants false,
		 * so onChange cannot tell which setting moved and every one triggers the same listener
		 * call.
		 */
		void registerObservers() {
			ContentResolver resolver = context.getContentResolver();
			resolver.registerContentObserver(
					Settings.System.getUriFor("screen_brightness"), false, this);
			
			resolver.registerContentObserver(
					Settings.System.getUriFor("screen_brightness_mode"), false, this);
			
			resolver.registerContentObserver(
					Settings.System.getUriFor("accelerometer_rotation"), false, this);
			
			resolver.registerContentObserver(
					Settings.System.getUriFor("haptic_feedback_enabled"), false, this);
			resolver.registerContentObserver(
					Settings.System.getUriFor("screen_off_timeout"), false, this);
			resolver.registerContentObserver(
					Settings.System.getUriFor("mode_ringer"), false, this);
			resolver.registerContentObserver(Settings.System.CONTENT_URI, false,
					this);
		}

		/**
		 * A single unregisterContentObserver call removes this observer from all the URIs it was
		 * registered for.
		 */
		void unregisterObserver() {
			ContentResolver resolver = context.getContentResolver();
			resolver.unregisterContentObserver(this);
		}

		/**
		 * selfChange is ignored; every notification is forwarded unchanged.
		 */
		@Override
		public void onChange(boolean selfChange) {
			if (settingsListener != null) {
				settingsListener.onSettingsChanged();
			}
		}
	}

	/**
	 * The application context chosen in the constructor; receivers are registered and unregistered
	 * on it, so both must use the same instance.
	 */
	private Context context;
	/**
	 * Created once in initialize and attached or detached only through registerAll and
	 * unregisterAll.
	 */
	private SettingsObserver settingsObserver;

	/**
	 * Null unless initWifi has run, either from initialize after hasWifi succeeds or from the
	 * fallback inside hasWifi itself.
	 */
	private WifiManager wifiManager;
	
	/**
	 * Wifi change receiver listener
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		// The listener gets the raw state first, then the settings listener, then the panel is
		// redrawn.
		@Override
		public void onReceive(Context context, Intent intent) {
			int extraWifiState = intent.getIntExtra(
					WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (wifiStateListener != null) {
				wifiStateListener.onWifiStateChanged(extraWifiState);
			}
			if (settingsListener != null) {
				settingsListener.onSettingsChanged();
			}

			// DISABLING and ENABLING both show the transitional (disabled) look. Only the settled
			// states get the enabled or off look, as with Bluetooth.
			switch (extraWifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				if (view != null) {
					QuickActionsViewBinder.showWifiOff(view);
				}
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				if (view != null) {
					QuickActionsViewBinder.showWifiDisabled(view);
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				if (view != null) {
					QuickActionsViewBinder.showWifiDisabled(view);
				}
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				if (view != null) {
					QuickActionsViewBinder.showWifiEnabled(view);
				}
				break;
			// WIFI_STATE_UNKNOWN leaves the Wi-Fi icon untouched here, whereas updateAllIndicators
			// shows the transitional look for it.
			default:
				break;
			}
		}
	};
	
	/**
	 * Mobile data change receiver listener
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		// Any connectivity broadcast triggers a full re-read of the mobile-data switch; the view
		// is passed on without a null check and the settings listener is not notified.
		@Override
		public void onReceive(Context context, Intent intent) {
			updateMobileDataIndicator();
		}
	};
	
	/**
	 * Bluetooth change receiver listener
	 */
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		// A broadcast without the state extra is read as STATE_OFF, so it draws the off look.
		public void onReceive(Context context, Intent intent) {
			int bluetoothState = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
			if (settingsListener != null) {
				settingsListener.onSettingsChanged();
			}

			// The two transitional states share the disabled look; only STATE_ON and STATE_OFF get
			// their settled icons.
			switch (bluetoothState) {
			case BluetoothAdapter.STATE_TURNING_ON:
				if (view != null) {
					QuickActionsViewBinder.showBluetoothDisabled(view);
				}
				break;
			case BluetoothAdapter.STATE_ON:
				if (view != null) {
					QuickActionsViewBinder.showBluetoothEnabled(view);
				}
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				if (view != null) {
					QuickActionsViewBinder.showBluetoothDisabled(view);
				}
				break;
			case BluetoothAdapter.STATE_OFF:
				if (view != null) {
					QuickActionsViewBinder.showBluetoothOff(view);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Root of the quick-actions panel; null until one is given to the constructor or setView.
	 */
	private View view;

	/**
	 * ringer mode receiver listener
	 */
	private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing ringer extra is read as RINGER_MODE_NORMAL.
			int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
			if (settingsListener != null) {
				settingsListener.onSettingsChanged();
			}

			switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				if (view != null) {
					QuickActionsViewBinder.showRingSilent(view);
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				if (view != null) {
					QuickActionsViewBinder.showRingVibrate(view);
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				if (view != null) {
					QuickActionsViewBinder.showRingNormal(view);
				}
				break;
			default:
				break;
			}
		};
	};

	
	
	/**
	 * Without a view the receivers skip drawing until setView supplies one.
	 */
	public PowerSaveManager(Activity activity) {
		this(activity, null);
	}
	
	public PowerSaveManager(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		// The application context is used for receivers, settings and system services. The
		// activity is kept only for setSystemSetting.
		setContext(this.activity.getApplicationContext());
		// Has to follow setContext: the hardware checks in initialize use packageManager and the
		// prefs come from the context.
		initialize();
	}

	/**
	 * Replaces only context and packageManager; prefs, wifiManager, audioManager and
	 * settingsObserver keep what initialize built from the earlier context.
	 */
	public void setContext(Context context) {
		this.context = context;
		this.packageManager = this.context.getPackageManager();
	}

	/**
	 * If device has location feature.
	 */
	private boolean hasLocationFeature() {
		// Unlike the other hardware checks, this one is not cached and queries the PackageManager
		// on each call.
		return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);
	}


	/**
	 * If phone has ambient light sensor.
	 */
	private boolean hasLightSensor() {
		// A stored -1 means not yet checked, so the feature query runs once and its answer is
		// cached as 1 or 0; later calls read only the pref.
		int existLightSensor = prefs.getInt("GENERAL_HARDWARE_EXIST_LIGHT_SENSOR", -1);
		if (existLightSensor == -1) {
			boolean hasLightSensor = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
			existLightSensor = (hasLightSensor) ? 1 : 0;
			prefs.edit().putInt("GENERAL_HARDWARE_EXIST_LIGHT_SENSOR", existLightSensor).apply();
		}
		return (existLightSensor == 1);
	}

	private boolean hasMobileData() {
		// Mobile data presence is taken from FEATURE_TELEPHONY and cached the same way as the
		// light sensor flag.
		int existMobileData = prefs.getInt("GENERAL_HARDWARE_EXIST_MOBILE_DATA", -1);
		if (existMobileData == -1) {
			boolean hasMobileData = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			existMobileData = (hasMobileData) ? 1 : 0;
			prefs.edit().putInt("GENERAL_HARDWARE_EXIST_MOBILE_DATA", existMobileData).apply();
		}
		return (existMobileData == 1);
	}
	
	/**
	 * If phone has wifi available.
	 */
	private boolean hasWifi() {
		// When the Wi-Fi feature is not reported, a WIFI_SERVICE handle is tried instead and its
		// presence decides the cached flag, which also leaves wifiManager set as a side effect.
		// Any exception returns false without caching, so the next call tries again.
		int existWifi = -1;
		try {
			existWifi  = prefs.getInt("GENERAL_HARDWARE_EXIST_WIFI", -1);
			if (existWifi == -1) {
				boolean hasWifi = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI);
				if (hasWifi) {
					existWifi = 1; 
					prefs.edit().putInt("GENERAL_HARDWARE_EXIST_WIFI", existWifi).apply();
				} else {
					initWifi();
					if (wifiManager == null) {
						existWifi = 0;		
						prefs.edit().putInt("GENERAL_HARDWARE_EXIST_WIFI", existWifi).apply();
					} else {
						existWifi = 1; 
						prefs.edit().putInt("GENERAL_HARDWARE_EXIST_WIFI", existWifi).apply();
					}
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			return false;
		}
		return (existWifi == 1);
	}


	/**
	 * prefs has to be loaded first because hasWifi and isBluetoothAvailable read and write the
	 * cached flags in it.
	 */
	private void initialize() {
		prefs = PrefsHelper.getGeneralPrefs(context);
		settingsObserver = new SettingsObserver(null, context);
		if (hasWifi()) {
			initWifi();
		}
		if (isBluetoothAvailable()) {
			initBluetooth();
		}
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * If location is enabled
	 */
	private boolean isLocationEnabled() {
		// A null or empty provider list means off; any other string means on. Every caught
		// exception falls through to true, so a failed read shows location as on.
		try {
			String providers = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (providers == null || providers.equals(""))
				return false;
			return true;
		} catch (IllegalArgumentException e) {
			e.toString();
		} catch (SecurityException e) {
			e.toString();
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.toString();
		}
		return true;
	}

	/**
	 * Calls the non-public getMobileDataEnabled through reflection. getDeclaredMethod searches
	 * only the runtime class itself, so a method declared on a superclass is not found. Any
	 * failure, including a null service, returns true, so the indicator then shows data as on.
	 */
	private Boolean isMobileDataEnabled(){
		Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		ConnectivityManager cm = (ConnectivityManager) connectivityService;

		try {
			Class connectivityClass = Class.forName(cm.getClass().getName());
			Method method = connectivityClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			return (Boolean)method.invoke(cm);
		} catch (Exception e) {
			// Some problem accessible private API
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Update location indicator
	 */
	private void updateLocationIndicator() {
		// view is not checked here; updateAllIndicators reaches this only with a non-null view,
		// and refreshLocationIndicator catches whatever the call throws.
		if (isLocationEnabled())
			QuickActionsViewBinder.showGpsOn(view);
		else
			QuickActionsViewBinder.showGpsOff(view);
	}


	/**
	 * Update mobile data indicator
	 */
	private void updateMobileDataIndicator() {
		// Called without a view check from the connectivity receiver and refreshMobileData as well
		// as from updateAllIndicators.
		if (isMobileDataEnabled())
			QuickActionsViewBinder.showMobileDataOn(view);
		else
			QuickActionsViewBinder.showMobileDataOff(view);
	}

	/**
	 * save current settings
	 */
	private boolean saveCurrentSettings() {
		
		// Snapshot of every setting power save may change, read before anything is switched off so
		// restoreSettings can tell what was on.
		boolean hasWifi = hasWifi();
		boolean hasBluetooth = isBluetoothAvailable();
		
		// Reads as false when Wi-Fi is absent or no manager was obtained, so restoreSettings will
		// not turn it on.
		boolean wifiState = (hasWifi && wifiManager != null && wifiManager.isWifiEnabled());
		boolean bluetoothState = false;
		if (hasBluetooth && bluetoothAdapter != null) {
			bluetoothState = bluetoothAdapter.isEnabled();
		}

		// The account-wide master sync switch, not any single account's sync setting.
		boolean masterSyncAutomatically = ContentResolver.getMasterSyncAutomatically();
		int screenTimeout = getScreenTimeout();
		BrightnessMode brightnessMode = getBrightnessMode();
		int screenBrightness = getScreenBrightness();
		
		// -1 is stored when the setting is missing. restoreSettings only restores when the value
		// equals DisplayConfig.ROTATION_ON, so -1 leaves rotation alone.
		int autoRotationIsOn = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
		int hapticFeedbackOn = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, -1);

		// write everything to shared preferences
		SharedPreferences prefs = PrefsHelper.getHardwareStatePrefs(context);
		// This local prefs is the hardware-state file and shadows the general-prefs field;
		// restoreSettings reads back exactly these keys.
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("BEFORE_POWER_SAVE_STATUS_WIFI", wifiState);
		editor.putBoolean("BEFORE_POWER_SAVE_STATUS_BLUETOOTH", bluetoothState);
		editor.putBoolean("BEFORE_POWER_SAVE_STATUS_AUTO_SYNC", masterSyncAutomatically);
		// The enum name is stored so restoreSettings can rebuild it with valueOf; renaming a
		// BrightnessMode constant would make old stored names fail there.
		editor.putString("BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_MODE", brightnessMode.toString());
		editor.putInt("BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_LEVEL", screenBrightness);
		editor.putInt("BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE", screenTimeout);
		editor.putInt("BEFORE_POWER_SAVE_STATUS_AUTO_ROTATE_SCREEN", autoRotationIsOn);
		editor.putInt("BEFORE_POWER_SAVE_STATUS_HAPTIC_FEEDBACK", hapticFeedbackOn);
		editor.apply();
		
		// Ends in true whenever the method returns; only an exception thrown above stops
		// activatePowerSave from going on.
		return true;
	}

	/**
	 * getDefaultAdapter can return null, and the field is then left null and fetched again on the
	 * next call.
	 */
	private void initBluetooth() {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
	}

	/**
	 * Lazy and idempotent: the service is fetched only while the field is still null.
	 */
	private void initWifi() {
		if (wifiManager == null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
	}

	/**
	 * Guarded by the same cached flag as unregisterBluetoothReceiver, so registration and removal
	 * agree.
	 */
	private void registerBluetoothReceiver() {
		try {
			if (isBluetoothAvailable()) {
				IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
				context.registerReceiver(bluetoothReceiver, filter);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Mobile data has no dedicated broadcast here; the general connectivity action is used and
	 * each one re-reads the switch.
	 */
	private void registerMobileDataReceiver() {
		if (hasMobileData()) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(connectivityReceiver, filter);
		}
	}
	
	/**
	 * Registered unconditionally, and unregisterRingerReceiver removes it unconditionally.
	 */
	private void registerRingerReceiver() {
		IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		context.registerReceiver(ringerReceiver, filter);
	}

	private void registerSettingsObserver() {
		settingsObserver.registerObservers();
	}

	/**
	 * Only the Wi-Fi state-changed action is listened to, not network connection changes.
	 */
	private void registerWifiReceiver() {
		if (hasWifi()) {
			IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
			context.registerReceiver(wifiReceiver, filter);
		}
	}

	private void unregisterBluetoothReceiver() {
		try {
			if (isBluetoothAvailable()) {
				context.unregisterReceiver(bluetoothReceiver);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void unregisterMobileDataReceiver() {
		if (hasMobileData()) {
			context.unregisterReceiver(connectivityReceiver);
		}
	}
	
	private void unregisterRingerReceiver() {
		context.unregisterReceiver(ringerReceiver);
	}
	
	private void unregisterSettingsObserver() {
		settingsObserver.unregisterObserver();
	}

	private void unregisterWifiReceiver() {
		if (hasWifi()) {
			context.unregisterReceiver(wifiReceiver);
		}
	}

	/**
	 * Accessors
	 */
	
	private int getBluetoothState() {
		// Reports STATE_OFF when there is no adapter, so toggleBluetooth then treats the radio as
		// idle.
		int bluetoothState = BluetoothAdapter.STATE_OFF;
		if (bluetoothAdapter != null)
			bluetoothState = bluetoothAdapter.getState();
		return bluetoothState;
	}

	/**
	 * The automatic mode wins whatever the level. Otherwise a level strictly between DIM_LEVEL and
	 * FULL_LEVEL is Mid, at or below DIM_LEVEL is Min, and anything else, including above
	 * FULL_LEVEL, is Full.
	 */
	private BrightnessMode getBrightnessMode() {
		int brightness = getScreenBrightness();
		int automatic = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);

		if (automatic == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			return BrightnessMode.Auto;
		} else if (brightness < DisplayConfig.FULL_LEVEL && brightness > DisplayConfig.DIM_LEVEL) {
			return BrightnessMode.Mid;
		} else if (brightness <= DisplayConfig.DIM_LEVEL) {
			return BrightnessMode.Min;
		} else {
			return BrightnessMode.Full;
		}
	}

	/**
	 * The system brightness on its 0 to 255 scale, or -1 when the setting is missing.
	 */
	private int getScreenBrightness() {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
	}

	/**
	 * Milliseconds, or -1 when the setting is missing.
	 */
	private int getScreenTimeout() {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
	}
	
	private int getRingerMode() {
		return audioManager.getRingerMode();
	}

	private ArrayList<Integer> getBrightnessValues() {
		Resources resources = context.getResources();
		int[] values = resources.getIntArray(R.array.ScreenBrightnessValues);

		ArrayList<Integer> usingValues = new ArrayList<Integer>();
		for (int value : values) {
			usingValues.add(Integer.valueOf(value));
		}
		return usingValues;
	}

	/**
	 * Boxed into a list so indexOf can find the current timeout by value; the resource array order
	 * is the order cycleScreenTimeout steps through.
	 */
	private ArrayList<Integer> getTimeoutValues() {
		Resources resources = context.getResources();
		int[] values = resources.getIntArray(R.array.ScreenTimeoutValues);

		ArrayList<Integer> usingValues = new ArrayList<Integer>();
		for (int value : values) {
			usingValues.add(Integer.valueOf(value));
		}
		return usingValues;
	}

	/**
	 * WIFI_STATE_UNKNOWN when no manager exists, which toggleWifi treats as a settled state.
	 */
	private int getWifiState() {
		int wifiState = WifiManager.WIFI_STATE_UNKNOWN;
		if (wifiManager != null)
			wifiState = wifiManager.getWifiState();
		return wifiState;
	}

	/**
	 * If device has Bluetooth
	 */
	private boolean isBluetoothAvailable() {
		// Same caching as hasWifi but with no service fallback; an exception returns false and
		// leaves the flag uncached.
		int existBluetooth = -1;
		try {
			existBluetooth  = prefs.getInt("GENERAL_HARDWARE_EXIST_BLUETOOTH", -1);
			if (existBluetooth == -1) {
				if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
					existBluetooth = 1;
					prefs.edit().putInt("GENERAL_HARDWARE_EXIST_BLUETOOTH", existBluetooth).apply();
				} else {
					existBluetooth = 0;
					prefs.edit().putInt("GENERAL_HARDWARE_EXIST_BLUETOOTH", existBluetooth).apply();
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			return false;
		}
		return (existBluetooth == 1);
	}

	/**
	 * Public methods
	 */

	public void disableWifi() {
		// Requests the change and ignores the result; the panel is redrawn when wifiReceiver sees
		// the new state.
		if (wifiManager != null) {
			wifiManager.setWifiEnabled(false);
		}
	}
	
	/**
	 * Draws the panel directly because no receiver here listens for sync changes.
	 */
	public void enableAutoSync() {
		ContentResolver.setMasterSyncAutomatically(true);
		if (view != null) {
			QuickActionsViewBinder.showAutoSyncOn(view);
		}
	}

	/**
	 * Only requests the change; the icon follows through bluetoothReceiver as the adapter moves
	 * through its states.
	 */
	public void enableBluetooth() {
		if (isBluetoothAvailable() && bluetoothAdapter != null) {
			bluetoothAdapter.enable();
		}
	}

	public void enableWifi() {
		try {
			if (wifiManager != null) {
				wifiManager.setWifiEnabled(true);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Looks only at the mobile network type, so a Wi-Fi connection alone gives false.
	 */
	public boolean isConnected() {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// devices without mobile network return no info
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * Does nothing without a view. Each feature is drawn in its own try block, so one failing read
	 * does not stop the rest.
	 */
	public void updateAllIndicators() {
		if (view != null) {
			// Wifi
			try {
				// Without Wi-Fi or a manager the Wi-Fi icons are hidden rather than drawn as off.
				if (hasWifi() && wifiManager != null) {
					int state = wifiManager.getWifiState();
					switch (state) {
					case WifiManager.WIFI_STATE_ENABLING:
						QuickActionsViewBinder.showWifiDisabled(view);
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						QuickActionsViewBinder.showWifiEnabled(view);
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						QuickActionsViewBinder.showWifiDisabled(view);
						break;
					case WifiManager.WIFI_STATE_DISABLED:
						QuickActionsViewBinder.showWifiOff(view);
						break;
					// WIFI_STATE_UNKNOWN and any other value get the transitional look.
					default:
						QuickActionsViewBinder.showWifiDisabled(view);
						break;
					}
				} else {
					QuickActionsViewBinder.hideWifiIndicators(view);
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			// Bluetooth
			try {
				if (isBluetoothAvailable() && bluetoothAdapter != null) {
					int state = bluetoothAdapter.getState();
					switch (state) {
					case BluetoothAdapter.STATE_ON:
						QuickActionsViewBinder.showBluetoothEnabled(view);
						break;
					case BluetoothAdapter.STATE_OFF:
						QuickActionsViewBinder.showBluetoothOff(view);
						break;
					// Both turning states, and any other value, draw the transitional look.
					default:
						QuickActionsViewBinder.showBluetoothDisabled(view);
						break;
					}
				} else {
					QuickActionsViewBinder.hideBluetoothIndicators(view);
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			//Auto-Sync
			try {
				if (ContentResolver.getMasterSyncAutomatically()) {
					QuickActionsViewBinder.showAutoSyncOn(view);
				} else {
					QuickActionsViewBinder.showAutoSyncOff(view);
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			//Screen Timeout 
			try {
				// A missing setting passes -1 through to the timeout text.
				int timeout = getScreenTimeout();
				QuickActionsViewBinder.setScreenTimeoutText(view, timeout);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			//Brightness
			try {
				BrightnessMode mode = getBrightnessMode();
				// All four BrightnessMode values are handled, so no default is needed.
				switch (mode) {
				case Auto:
					QuickActionsViewBinder.showBrightnessAuto(view);
					break;
				case Min:
					QuickActionsViewBinder.showBrightnessMin(view);
					break;
				case Mid:
					QuickActionsViewBinder.showBrightnessMid(view);
					break;
				case Full:
					QuickActionsViewBinder.showBrightnessFull(view);
					break;
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			
			// Auto Rotation handled
			try {
				int autoRotationIsOn = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
				// On only when the setting equals DisplayConfig.ROTATION_ON; a missing setting (-1) shows
				// off.
				if (autoRotationIsOn == DisplayConfig.ROTATION_ON) {
					QuickActionsViewBinder.showAutoRotateOn(view);
				} else {
					QuickActionsViewBinder.showAutoRotateOff(view);
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			
			// Haptic feedback handled
			try {
				int feedbackOn = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, -1);
				// Only the exact HAPTIC_ON value shows on; a missing setting (-1) shows off.
				if (feedbackOn == DisplayConfig.HAPTIC_ON) {
					QuickActionsViewBinder.showHapticOn(view);
				} else {
					QuickActionsViewBinder.showHapticOff(view);
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			
			// location handled
			try {
				// Without the location feature the GPS icons are hidden instead of drawn as off.
				if (!hasLocationFeature()) {
					QuickActionsViewBinder.hideGpsOffIndicators(view);
				} else {
					updateLocationIndicator();
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
				e.toString();
			} 
			
			// ringer mode check
			try {
				int ringerMode = getRingerMode();
				switch (ringerMode) {
				case AudioManager.RINGER_MODE_NORMAL:
					QuickActionsViewBinder.showRingNormal(view);
					break;
				case AudioManager.RINGER_MODE_SILENT:
					QuickActionsViewBinder.showRingSilent(view);
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					QuickActionsViewBinder.showRingVibrate(view);
					break;
				// An unknown ringer mode leaves the ringer icon as it is.
				default:
					break;
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			// mobile data handled
			try {
				if (!hasMobileData()) {
					QuickActionsViewBinder.hideMobileDataIndicators(view);
				} else {
					updateMobileDataIndicator();
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * Redraws only timeout, brightness, rotation and haptics. It does not check view for null
	 * first; each section's exceptions are caught and logged.
	 */
	public void updateBrightnessIndicators() {
		// Screen Timeout 
		try {
			int timeout = getScreenTimeout();
			QuickActionsViewBinder.setScreenTimeoutText(view, timeout);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		// Brightness
		try {
			BrightnessMode mode = getBrightnessMode();
			switch (mode) {
			case Auto:
				QuickActionsViewBinder.showBrightnessAuto(view);
				break;
			case Min:
				QuickActionsViewBinder.showBrightnessMin(view);
				break;
			case Mid:
				QuickActionsViewBinder.showBrightnessMid(view);
				break;
			case Full:
				QuickActionsViewBinder.showBrightnessFull(view);
				break;
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		
		// Auto Rotation handled
		try {
			int autoRotationIsOn = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
			if (autoRotationIsOn == DisplayConfig.ROTATION_ON) {
				QuickActionsViewBinder.showAutoRotateOn(view);
			} else {
				QuickActionsViewBinder.showAutoRotateOff(view);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		
		// Haptic feedback handled
		try {
			int feedbackOn = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, -1);
			if (feedbackOn == DisplayConfig.HAPTIC_ON) {
				QuickActionsViewBinder.showHapticOn(view);
			} else {
				QuickActionsViewBinder.showHapticOff(view);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Call once per attach, paired with unregisterAll; the hardware checks come from cached flags,
	 * so both sides skip the same receivers.
	 */
	public void registerAll() {
		registerWifiReceiver();
		registerBluetoothReceiver();
		registerRingerReceiver();
		registerMobileDataReceiver();
		registerSettingsObserver();
	}


	/**
	 * Must follow a matching registerAll: Context.unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, and here only the Bluetooth
	 * removal catches it.
	 */
	public void unregisterAll() {
		unregisterWifiReceiver();
		unregisterBluetoothReceiver();
		unregisterRingerReceiver();
		unregisterMobileDataReceiver();
		unregisterSettingsObserver();
	}

	/**
	 * Taps are ignored while the adapter is turning on or off, so a second tap cannot reverse a
	 * change that is still in progress.
	 */
	public void toggleBluetooth() {
		if (isBluetoothAvailable() && bluetoothAdapter != null) {
			int state = getBluetoothState();
			if (state != BluetoothAdapter.STATE_TURNING_OFF &&
					state != BluetoothAdapter.STATE_TURNING_ON) {

				if (bluetoothAdapter.isEnabled()) {
					disableBluetooth();
				} else {
					enableBluetooth();
				}
			}
		}
	}

	/**
	 * Cycles normal, vibrate, silent, normal and returns the name of the mode just set, or "N/A"
	 * with nothing changed for an unrecognised mode. The icon follows through ringerReceiver.
	 */
	public String cycleRingerMode() {
		int ringerMode = getRingerMode();
		String mode = "N/A";
		
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_NORMAL:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			mode = "vibrate";		
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			mode = "silent";
			break;
		case AudioManager.RINGER_MODE_SILENT:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mode = "normal";
			break;
		default:
			break;
		}
		return mode;
	}

	/**
	 * Steps to the next value in the timeout array and wraps around. For an array of 15000, 30000,
	 * 60000: a current 30000 gives 60000, a current 60000 wraps to 15000, and an unlisted 45000
	 * also starts over at 15000. Returns 0 if anything throws, such as an empty array.
	 */
	public int cycleScreenTimeout() {
		int nextValue = 0;
		try {
			ArrayList<Integer> timeoutValues = getTimeoutValues();
			int timeoutIndex = timeoutValues.indexOf(getScreenTimeout());
			// start over when not found or at the last value
			timeoutIndex = (timeoutIndex == -1 || timeoutIndex == (timeoutValues.size() - 1)) ? -1 : timeoutIndex;
			nextValue = timeoutValues.get(timeoutIndex + 1).intValue();
			// The returned value is nextValue even when setScreenTimeout writes its default
			// instead.
			setScreenTimeout(nextValue, true, true);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return nextValue;
	}

	/**
	 * Same guard as toggleBluetooth: nothing happens while Wi-Fi is enabling or disabling.
	 */
	public void toggleWifi() {
		if (wifiManager != null) {
			int wifiState = getWifiState();
			if (wifiState != WifiManager.WIFI_STATE_DISABLING && wifiState != WifiManager.WIFI_STATE_ENABLING) {
				if (wifiManager.isWifiEnabled()) {
					disableWifi();
				} else {
					enableWifi();
				}
			}
		}
	}
	
	/**
	 * Activate Power save mode with actual profile
	 */
	public boolean activatePowerSave(Activity activity) {
		boolean saveCurrentSettings = false;
		try {
			// The snapshot is taken first; if it throws, nothing is switched off and false is
			// returned.
			saveCurrentSettings = saveCurrentSettings();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		if (saveCurrentSettings) {

			SharedPreferences profilePrefs = 
					PrefsHelper.getProfilePrefs(context);
			SharedPreferences generalPrefs = 
					PrefsHelper.getGeneralPrefs(context);

			// Defaults apply when the user never set a profile: Wi-Fi, Bluetooth, sync, timeout,
			// rotation and haptics are included; brightness is not, with level 40 and a 15000 ms
			// timeout.
			boolean profile_wifi = 
					profilePrefs.getBoolean("PROFILE_WIFI", true);
			boolean profile_bluetooth = 
					profilePrefs.getBoolean("PROFILE_BLUETOOTH", true);
			boolean profile_auto_sync = 
					profilePrefs.getBoolean("PROFILE_AUTO_SYNC", true);
			boolean profile_brightness = 
					profilePrefs.getBoolean("PROFILE_BRIGHTNESS", false);
			int profile_brightness_level = 
					profilePrefs.getInt("PROFILE_BRIGHTNESS_LEVEL", 40);
			boolean profile_screen_timeout = 
					profilePrefs.getBoolean("PROFILE_SCREEN_TIMEOUT", true);
			int profile_screen_timeout_value = 
					profilePrefs.getInt("PROFILE_SCREEN_TIMEOUT_VALUE", 15000);

			// Auto rotate handled
			boolean profile_autoRotate = 
					profilePrefs.getBoolean("PROFILE_AUTO_ROTATE_SCREEN", true);
			// Haptic feedback handled
			boolean profile_hapticFeedback = 
					profilePrefs.getBoolean("PROFILE_HAPTIC_FEEDBACK", true);
			
			// Raises a level at or below DIM_LEVEL to DIM_LEVEL; setBrightness and
			// applyWindowBrightness clamp the same way.
			if ((profile_brightness_level <= DisplayConfig.DIM_LEVEL)) {
				profile_brightness_level = DisplayConfig.DIM_LEVEL;
			}
			
			if (profile_autoRotate) {
				setAutoRotation(false);
			}
			
			if (profile_wifi) {
				disableWifi();
			}
			
			if (profile_bluetooth) {
				disableBluetooth();
			}

			if (profile_auto_sync) {
				disableAutoSync();
			}

			if (profile_brightness) {
				// turnOFFAutomatic true switches automatic brightness off before the level is
				// written; the window is then set straight away so the change shows in this
				// activity without waiting.
				setBrightness(profile_brightness_level, true, false);
				applyWindowBrightness(activity, profile_brightness_level);
			}
			
			if (profile_screen_timeout) {
				setScreenTimeout(profile_screen_timeout_value, false, false);
			}
			
			if (profile_hapticFeedback) {
				setHapticFeedback(false);
			}

			SharedPreferences.Editor editor = generalPrefs.edit();
			// Counts activations but stops at 4: onCount + 1 is written only while onCount is at
			// most 3. For example 3 becomes 4, and at 4 it stays 4.
			int onCount = generalPrefs.getInt("POWER_SAVE_ON_COUNT", 0);
			editor.putBoolean("POWER_SAVE_MODE_ON", true);
			if (onCount <= 3) {
				editor.putInt("POWER_SAVE_ON_COUNT", onCount + 1);
			}
			editor.apply();
			
			// Tells the battery service to show its UI; restoreSettings sends View.GONE.
			BatteryBroadcastReceiver.BatteryReceiverService.startWithVisibility(activity, View.VISIBLE);
			return true;
		}
		return false;
	}

	public void disableAutoSync() {
		ContentResolver.setMasterSyncAutomatically(false);
		if (view != null) {
			QuickActionsViewBinder.showAutoSyncOff(view);
		}
	}

	public void disableBluetooth() {
		if (isBluetoothAvailable() && bluetoothAdapter != null) {
			bluetoothAdapter.disable();
		}
	}
	
	/**
	 * Does not redraw; call updateAllIndicators afterwards to fill the new view.
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Writes HAPTIC_ON regardless of the snapshot; restoreSettings checks the saved value before
	 * calling.
	 */
	public void restoreHapticFeedback(boolean commitChoice) {
		try {
			BatariaMainActivity.setSystemSetting(activity,
					context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED,
					DisplayConfig.HAPTIC_ON, commitChoice);
			if (view != null) {
				QuickActionsViewBinder.showHapticOn(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWifiStateListener(WifiStateListener listener) {
		this.wifiStateListener = listener;
	}

	/**
	 * Writes ROTATION_ON regardless of the snapshot; restoreSettings checks the saved value before
	 * calling.
	 */
	public void restoreAutoRotation(boolean commitChoice) {
		try {
			BatariaMainActivity.setSystemSetting(activity, 
					context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
					DisplayConfig.ROTATION_ON, commitChoice);
			if (view != null) {
				QuickActionsViewBinder.showAutoRotateOn(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSettingsListener(OnSettingsChangeListener listener) {
		this.settingsListener = listener;
	}
	
	/**
	 * Restores all settings to state before power save was activated
	 */
	public void restoreSettings(Activity activity) {
		// Nothing checks that power save is active; with no snapshot the defaults below are used,
		// and they restore nothing for the boolean features.
		SharedPreferences prefs = PrefsHelper.getHardwareStatePrefs(context);

		// get values saved before power save was activated
		boolean beforePowerSaveStatusWiFi = 
				prefs.getBoolean("BEFORE_POWER_SAVE_STATUS_WIFI", false);
		boolean beforePowerSaveStatusBluetooth = 
				prefs.getBoolean("BEFORE_POWER_SAVE_STATUS_BLUETOOTH", false);
		boolean beforePowerSaveStatusAutoSync = 
				prefs.getBoolean("BEFORE_POWER_SAVE_STATUS_AUTO_SYNC", false);

		// valueOf throws IllegalArgumentException for a stored name that matches no constant, and
		// this method does not catch it.
		BrightnessMode beforePowerSaveStatusBrightnessMode = 
				BrightnessMode.valueOf(prefs.
						getString("BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_MODE", 
								BrightnessMode.Mid.toString()));
		int beforePowerSaveStatusBrightnessLevel = 
				prefs.getInt("BEFORE_POWER_SAVE_STATUS_BRIGHTNESS_LEVEL", DisplayConfig.MID_LEVEL);
		int beforePowerSaveStatusScreenTimeoutValue = 
				prefs.getInt("BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE", DisplayConfig.SCREEN_TIMEOUT_DEFAULT);

		// Auto rotation handled
		int beforePowerSaveAutoRotation =
				prefs.getInt("BEFORE_POWER_SAVE_STATUS_AUTO_ROTATE_SCREEN", DisplayConfig.ROTATION_ON);
		// haptic feedback handled
		int beforePowerSaveHapticFeedback =
				prefs.getInt("BEFORE_POWER_SAVE_STATUS_HAPTIC_FEEDBACK", DisplayConfig.HAPTIC_ON);
		
		// get profile values
		SharedPreferences profilePrefs = PrefsHelper.getProfilePrefs(context);

		// The profile is read again now, so a feature removed from the profile during power save
		// is left as it is.
		boolean profile_wifi = profilePrefs.getBoolean("PROFILE_WIFI", true);
		boolean profile_bluetooth = profilePrefs.getBoolean("PROFILE_BLUETOOTH", true);
		boolean profile_auto_sync = profilePrefs.getBoolean("PROFILE_AUTO_SYNC", true);
		boolean profile_brightness = profilePrefs.getBoolean("PROFILE_BRIGHTNESS", false);
		boolean profile_screen_timeout = profilePrefs.getBoolean("PROFILE_SCREEN_TIMEOUT", true);
		
		// Auto rotate handled
		boolean profile_autoRotate = profilePrefs.getBoolean("PROFILE_AUTO_ROTATE_SCREEN", true);
		// Haptic feedback handled
		boolean profile_hapticFeedback = profilePrefs.getBoolean("PROFILE_HAPTIC_FEEDBACK", true);
		
		// auto-rotation
		if (beforePowerSaveAutoRotation == DisplayConfig.ROTATION_ON 
				&& profile_autoRotate) {
			
			// The snapshot stores -1 for a missing setting, which never equals ROTATION_ON, so
			// rotation is then left alone.
			restoreAutoRotation(false);
		}
		
		// Wifi
		if (beforePowerSaveStatusWiFi 
				&& profile_wifi) {
			
			enableWifi();
		}

		// Bluetooth
		if (beforePowerSaveStatusBluetooth 
				&& profile_bluetooth) {
			
			enableBluetooth();
		}
		
		// auto-sync
		if (beforePowerSaveStatusAutoSync 
				&& profile_auto_sync) {

			enableAutoSync();
		}

		// haptic feedback
		if (beforePowerSaveHapticFeedback == DisplayConfig.HAPTIC_ON
				&& profile_hapticFeedback) {
			
			restoreHapticFeedback(false);
		}
		
		// The level is written without touching the mode, then automatic mode is switched back on
		// if the snapshot was Auto; the window still gets the saved level.
		if (profile_brightness) {
			setBrightness(beforePowerSaveStatusBrightnessLevel, false, false);
			if (beforePowerSaveStatusBrightnessMode == BrightnessMode.Auto) {
				setBrightnessMode(true, false);
			}
			applyWindowBrightness(activity, beforePowerSaveStatusBrightnessLevel);
		}

		if (profile_screen_timeout) {
			setScreenTimeout(beforePowerSaveStatusScreenTimeoutValue, false, false);
		}

		// Clears the power-save flag through PrefsHelper, the counterpart of the flag
		// activatePowerSave sets.
		PrefsHelper.setPowerSaveModeOn(context, false);
		BatteryBroadcastReceiver.BatteryReceiverService.startWithVisibility(activity, View.GONE);
	}

	/**
	 * IllegalArgumentException from the write leads to the default timeout; any other exception is
	 * only printed.
	 */
	private void setScreenTimeout(int value, boolean updateIndicator, boolean commitChoice) {
		try {
			// fall back to the default timeout when the value is rejected
			try {
				// If the value is rejected with IllegalArgumentException, DisplayConfig.SCREEN_TIMEOUT_DEFAULT
				// is written instead, and the indicator shows it.
				BatariaMainActivity.setSystemSetting(activity, 
						context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 
						value, commitChoice);
			} catch (IllegalArgumentException e) {
				value = DisplayConfig.SCREEN_TIMEOUT_DEFAULT;
				BatariaMainActivity.setSystemSetting(activity, 
						context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 
						value, commitChoice);
			}
			// Shows the value actually written, which is the default after a rejected write.
			if (updateIndicator && view != null) {
				QuickActionsViewBinder.setScreenTimeoutText(view, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes DisplayConfig.HAPTIC_OFF to the haptic setting and shows haptics as off.
	 */
	public void setHapticFeedback(boolean commitChoice) {
		try {
			BatariaMainActivity.setSystemSetting(activity,
					context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED,
					DisplayConfig.HAPTIC_OFF, commitChoice);
			if (view != null) {
				QuickActionsViewBinder.showHapticOff(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the given long click listener on the quick action slots.
	 */
	public void setLongClickListener(OnLongClickListener listener) {
		// Passes view without a null check; any exception from the binder is logged.
		try {
			QuickActionsViewBinder.setAllLongClickListeners(view, listener);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
	
	/**
	 * Redraws only when the device has telephony; there is no view check.
	 */
	public void refreshMobileData() {
		if (hasMobileData()) {
			updateMobileDataIndicator();
		}
	}
	
	/**
	 * Cycles Auto, Min (DIM_LEVEL), Mid (MID_LEVEL), Full (FULL_LEVEL), then back to Auto when a
	 * light sensor is cached as present, or to Min without one. Returns the level applied to the
	 * window, or -1 if something threw. A level above FULL_LEVEL matches no branch and goes to
	 * MID_LEVEL without redrawing the icon.
	 */
	public int cycleBrightness(Activity activity, boolean commitChoice) {
		try {
			int brightnessValue = getScreenBrightness();
			int currentBrightnessMode = 
					Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
			
			boolean automaticMode = (currentBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			// defaults: no switch to automatic mode, mid brightness
			boolean modeChanging = false;
			int newBrightness = DisplayConfig.MID_LEVEL;
			// brightness is auto
			if (automaticMode) {
				newBrightness = DisplayConfig.DIM_LEVEL;
				// update state
				if (view != null) {
					QuickActionsViewBinder.showBrightnessMin(view);
				}
			// brightness is mid
			} else if (brightnessValue < DisplayConfig.FULL_LEVEL && brightnessValue > DisplayConfig.DIM_LEVEL) {
				newBrightness = DisplayConfig.FULL_LEVEL;
				if (view != null) {
					QuickActionsViewBinder.showBrightnessFull(view);
				}
			// brightness is dim
			} else if (brightnessValue <= DisplayConfig.DIM_LEVEL) {
				newBrightness = DisplayConfig.MID_LEVEL;
				if (view != null) {
					QuickActionsViewBinder.showBrightnessMid(view);
				}
			// brightness is full
			} else if (brightnessValue == DisplayConfig.FULL_LEVEL) {
				// with a light sensor go to automatic, otherwise to minimum
				if (hasLightSensor()) {
					newBrightness = DisplayConfig.FULL_LEVEL;
					// If the mode setting was missing (-1), modeChanging stays false, so
					// FULL_LEVEL is written again as a manual level while the icon shows Auto.
					modeChanging = (currentBrightnessMode != -1) ? true : false;
					if (view != null) {
						QuickActionsViewBinder.showBrightnessAuto(view);
					}
				} else {
					newBrightness = DisplayConfig.DIM_LEVEL;
					if (view != null) {
						QuickActionsViewBinder.showBrightnessMin(view);
					}
				}
			}
			// save new config
			if (!modeChanging) {
				// When leaving Auto, the mode is written as manual before the new level.
				if (automaticMode) {
					BatariaMainActivity.setSystemSetting(activity,
							context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, commitChoice);
				}
				// The level write passes commitChoice true, whatever the caller passed.
				setBrightness(newBrightness, false, true);
			} else {
				BatariaMainActivity.setSystemSetting(activity,
						context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, commitChoice);
			}
			// Applied in the Auto case as well, where the window gets FULL_LEVEL.
			applyWindowBrightness(activity, newBrightness);
			return newBrightness;
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return -1;
	}

	/**
	 * turnOFFAutomatic switches to manual only when the mode is automatic; that switch passes
	 * commitChoice true.
	 */
	private void setBrightness(int value, boolean turnOFFAutomatic, boolean commitChoice) {
		try {
			// if required, turn off automatic brightness
			if (turnOFFAutomatic) {
				int automaticMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
				if (automaticMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					setBrightnessMode(false, true);
				}
			}
			// For example, any value at or below DIM_LEVEL, including -1, is written as DIM_LEVEL.
			value = (value <= DisplayConfig.DIM_LEVEL) ? DisplayConfig.DIM_LEVEL : value;
			BatariaMainActivity.setSystemSetting(activity,
					context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 
					value, commitChoice);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
	
	private void setBrightnessMode(boolean automatic, boolean commitChoice) {
		try {
			if (automatic) {
				BatariaMainActivity.setSystemSetting(activity,
						context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, commitChoice);
			} else {
				BatariaMainActivity.setSystemSetting(activity,
						context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, commitChoice);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Applies the brightness to the given activity's window, or through a
	 * helper activity when there is no activity.
	 */
	public void applyWindowBrightness(Activity activity, int level) {
		// With an activity the level is clamped and applied to its window. Without one, the
		// unclamped level goes to a helper activity, which needs FLAG_ACTIVITY_NEW_TASK because it
		// is started from the application context.
		if (activity != null) {
			// not below the dim level
			level = (level <= DisplayConfig.DIM_LEVEL) ? DisplayConfig.DIM_LEVEL : level;
			//current handled window
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// Window brightness is a fraction from 0 to 1: level 255 gives 1.0 and level 51 gives
			// 0.2.
			lp.screenBrightness = (float) level / 0xff;
			//apply changes to current running window
			activity.getWindow().setAttributes(lp);
		} else {
			Intent intent = new Intent(context, RefreshBrightnessHelperActivity.class);
			intent.putExtra(Settings.System.SCREEN_BRIGHTNESS, level);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Writes DisplayConfig.ROTATION_OFF to the rotation setting and shows rotation as off.
	 */
	public void setAutoRotation(boolean commitChoice) {
		try {
			BatariaMainActivity.setSystemSetting(activity, 
					context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
					DisplayConfig.ROTATION_OFF, commitChoice);
			if (view != null) {
				QuickActionsViewBinder.showAutoRotateOff(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception from the location read or the redraw is logged and not rethrown.
	 */
	public void refreshLocationIndicator() {
		try {
			if (hasLocationFeature()) {
				updateLocationIndicator();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
