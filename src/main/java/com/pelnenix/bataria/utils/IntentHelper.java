package com.pelnenix.bataria.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;

import java.util.List;

/**
 * Settings intents carry FLAG_ACTIVITY_NEW_TASK so they can be started from a service, widget or
 * notification, not only from an activity.
 */
public class IntentHelper {

	/** get GPS settings intent */
	public static Intent getGPSSettingsIntent(Context context) {

		Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

		// Callers must null-check the result; null means no activity resolves.
		if(!isIntentAvailable(context, gpsIntent)){
			gpsIntent = null;		// vraci null v pripade, ze intent neexistuje
		}

		return gpsIntent;
	}

	/** get mobile data settings intent */
	public static Intent getMobileDataSettingsIntent(Context context) {

		Intent intentNetwork = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
		intentNetwork.addCategory(Intent.CATEGORY_DEFAULT);
		intentNetwork.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

		// Falls back from data-roaming settings to wireless settings. The result is null only if
		// neither resolves.
		if(!isIntentAvailable(context, intentNetwork)) {
			intentNetwork = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			intentNetwork.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

			if(!isIntentAvailable(context, intentNetwork)) {
				intentNetwork = null;		// vraci null v pripade, ze ani jeden intent neexistuje
			}
		}

		return intentNetwork;
	}


	/** get setting intent for display */
	public static Intent getDisplaySettingIntent(Context context) {

		// The display, sound and sync intents are returned unchecked, so startActivity can throw
		// ActivityNotFoundException where the screen is absent.
		Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

		return intent;
	}
	
	
	/** get setting intent for sounds */
	public static Intent getSoundSettingIntent(Context context) {

		Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

		return intent;
	}	
	

	
	/** Get settings (setup) for synchronization */
	public static Intent getSyncSettingIntent(Context context) {
		
		Intent intent = new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

		return intent;
	}	

	/** get bluetooth settings intent */
	public static Intent getBluetoothSettingsIntent(Context context) {

		Intent intentBluetooth = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
		intentBluetooth.addCategory(Intent.CATEGORY_DEFAULT);
		intentBluetooth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );

		if(!isIntentAvailable(context, intentBluetooth)) {
			intentBluetooth = null;
		}

		return intentBluetooth;
	}

	/** get wifi settings intent */
	public static Intent getWifiSettingsIntent(Context context) {

		Intent intentWifi = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		intentWifi.addCategory(Intent.CATEGORY_DEFAULT);
		intentWifi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if(!isIntentAvailable(context, intentWifi)) {
			intentWifi = null;
		}


		return intentWifi;
	}

	/** validate if mobile intent is available, independent of SDK which supports it (intent does not exists at all on some devices) */
	public static boolean isMobileIntentAvailable(Context context){

		// Each is*Available wrapper calls the matching getter, so its result follows
		// isIntentAvailable, including its error fallback.
		Intent mobileIntent = getMobileDataSettingsIntent(context);
		if (mobileIntent != null){
			return true;
		}

		return false;
	}

	/** validate if GPS intent is available, independent of SDK which supports it (intent does not exists at all on some devices) */
	public static boolean isGPSIntentAvailable(Context context){

		Intent gpsIntent = getGPSSettingsIntent(context);
		if (gpsIntent != null){
			return true;
		}

		return false;
	}

	/** validate if bluetooth intent is available, independent of SDK which supports it (intent does not exists at all on some devices) */
	public static boolean isBluetoothIntentAvailable(Context context){

		Intent btIntent = getBluetoothSettingsIntent(context);
		if (btIntent != null){
			return true;
		}

		return false;
	}

	/** validate if wifi intent is available, independent of SDK which supports it (intent does not exists at all on some devices) */
	public static boolean isWifiIntentAvailable(Context context){

		Intent wifiIntent = getWifiSettingsIntent(context);
		if (wifiIntent != null){
			return true;
		}

		return false;
	}

	/** get intent for the system battery usage screen */
	public static Intent getBatteryStatsIntent(){

		Intent batteryUserIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		// setFlags replaces all flags. On a fresh intent this equals the addFlags calls used
		// elsewhere.
		batteryUserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return batteryUserIntent;
	}


	/** boolean returned if and only if the specified intent is callable (is there an application to be able to receive and use it). */
	public static boolean isIntentCallable(Intent intent, Context context) {

		final PackageManager packageManager = context.getPackageManager();
		// Flags 0 here, unlike MATCH_DEFAULT_ONLY in isIntentAvailable, so the two checks can
		// disagree for activities without CATEGORY_DEFAULT.
		ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
		return resolveInfo != null;
	}

	/** check if there is some application which could handle an intent */
	public static boolean isIntentAvailable(Context context, Intent intent) {

		boolean res;

		try {

			final PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			// With MATCH_DEFAULT_ONLY, only activities accepting CATEGORY_DEFAULT count.
			res = list.size() > 0;

		} catch (Exception ex){
			// A failed query therefore makes the getters above return a non-null intent.
			res = true;		// current behavior: asume, intent is available
			Crashlytics.logException(ex);
		}

		return res;
	}

	public static PendingIntent getBatteryStatsPendingIntent(Context context) {

		Intent batteryStatsIntent = IntentHelper.getBatteryStatsIntent();
		// Request code 0 for both factories. PendingIntent identity ignores extras but uses action
		// and component, so these two differ, while repeated calls return the same one.
		return PendingIntent.getActivity(context, 0, batteryStatsIntent, 0);
	}

	public static PendingIntent getTaskManagerPendingIntent(Context context) {

		Intent taskManagerIntent = new Intent(context, TasksManagerMainActivity.class);
		// With flags 0, an existing PendingIntent for this component keeps its original extras.
		taskManagerIntent.putExtra("KEY_INTENT_STARTED_DIRECTLY", true);
		return PendingIntent.getActivity(context, 0, taskManagerIntent, 0);
	}

}
