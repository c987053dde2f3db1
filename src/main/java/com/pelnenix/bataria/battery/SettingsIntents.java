/*
 * Builds intents for system settings screens and pending intents for two in-app activities. The
 * Bluetooth, location, Wi-Fi and data-roaming getters return null when isIntentResolvable finds no
 * activity, and the has* methods are null checks on those getters. The display, sound and sync
 * intents are returned unchecked.
 */
package com.pelnenix.bataria.battery;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.taltatix.monitorsdk.BatteryMonitorActivity;

import java.util.List;

public class SettingsIntents{
	/**
	 * Uses resolveActivity with no flags, unlike isIntentResolvable, which asks only for
	 * default-category matches.
	 */
	public static boolean canResolveIntent(final Intent intent, final Context context) {
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	public static Intent getBluetoothSettingsIntent(Context context)
	{
        Intent intentObject = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intentObject.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets callers start this from a service or another non-Activity context.
        intentObject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return isIntentResolvable(context,intentObject) ? intentObject : null;
	}
	public static Intent getDisplaySettingsIntent(Context context)
	{
        Intent intentObject = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        intentObject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentObject;
	}
	
	public static Intent getLocationSettingsIntent(Context context)
	{
        Intent intentObject = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intentObject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return isIntentResolvable(context,intentObject) ? intentObject : null;
	}
	public static Intent getDataRoamingIntent(Context context)
	{
        Intent intentObject = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        intentObject.addCategory(Intent.CATEGORY_DEFAULT);
        intentObject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // Falls back to the general wireless settings screen. That fallback intent carries neither
        // the DEFAULT category nor the NEW_TASK flag.
        if(!isIntentResolvable(context,intentObject))
        {
        	intentObject = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        	if(!isIntentResolvable(context, intentObject))
        	{
        		return null;
        	}
        }
        
        return intentObject;
	}
	
	public static Intent getSoundSettingsIntent(Context context)
	{
		Intent intentObject = new Intent(Settings.ACTION_SOUND_SETTINGS);
		intentObject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentObject;
	}
	
	public static Intent getSyncSettingsIntent(Context context)
	{
        Intent intentObject = new Intent(Settings.ACTION_SYNC_SETTINGS);
        intentObject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentObject;
	}
	
	public static PendingIntent getTasksManagerPendingIntent(Context context)
	{	
		Intent intent = new Intent(context, TasksManagerMainActivity.class);
		intent.putExtra("KEY_INTENT_STARTED_DIRECTLY", true);
		// Request code 0 and no flags; KEY_INTENT_STARTED_DIRECTLY is set to true for the
		// receiving activity to read.
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
	
	public static PendingIntent getBatteryMonitorPendingIntent(Context context)
	{
		Intent intent = new Intent(context,BatteryMonitorActivity.class);
		intent.putExtra("KEY_INTENT_STARTED_DIRECTLY", true);
		// This also uses request code 0, but its different component keeps it distinct from the
		// tasks-manager pending intent.
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
	
	public static Intent getWifiSettingsIntent(Context context)
	{
        Intent intentObject = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intentObject.addCategory(Intent.CATEGORY_DEFAULT);
        intentObject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return isIntentResolvable(context, intentObject) ? intentObject : null;
	}
	
	public static boolean hasBluetoothSettings(Context context)
	{
		return getBluetoothSettingsIntent(context) != null;
	}

	public static boolean hasLocationSettings(Context context)
	{
		return getLocationSettingsIntent(context) != null;
	}
	
	public static boolean hasDataRoamingSettings(Context context)
	{
		return getDataRoamingIntent(context) != null;
	}
	  
	public static boolean hasWifiSettings(Context context)
	{
		return getWifiSettingsIntent(context) != null;
	}

	private static boolean isIntentResolvable(Context context,Intent intentObject)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intentObject, PackageManager.MATCH_DEFAULT_ONLY);
			// Any activity matched with MATCH_DEFAULT_ONLY makes the intent count as resolvable.
			if(resolveInfo.size()>0)
			{
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			// If the query throws, the error is logged and the intent is treated as resolvable.
			Crashlytics.logException(e);
		}
		
		return true;
	}
}
