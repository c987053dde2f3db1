/*
 * Static helpers for a battery app. They turn the system battery broadcast, or values saved in
 * battery preferences, into BatteryInfo snapshots with formatted level, voltage, temperature,
 * health and status texts, and build the remaining-time line from such a snapshot. Other helpers
 * format durations and times, read theme, orientation and status-bar choices from preferences, and
 * query the package manager for app labels, icons, launch state and settings screens. The settings
 * package name and the app-details activity name are looked up once and kept in static fields
 * behind synchronized getters, and getRemoteString reads strings out of that settings package.
 * Most failures are logged to Crashlytics and turned into null, "", false or a default value.
 */
package com.pelnenix.bataria.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.services.AccessibilityWrapper;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import sdk.toolkit.taskkiller.core.service.TaskKiller;
import app.core.config.RemoteConfig;
import sdk.toolkit.taskkiller.config.loader.ConfigLoader;
import sdk.toolkit.taskkiller.core.model.ConfigEntry;
import sdk.toolkit.taskkiller.core.TaskKillerRegistry;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GeneralUtils 
{
	/**
	 * Bytes per megabyte (1024 × 1024), used to turn ActivityManager's byte counts into whole
	 * megabytes.
	 */
	private static final int MEGABYTE = 1048576;
    /**
     * Pads with one leading zero below 10: 7 gives "07", 12 gives "12".
     */
    public static String padTwoDigits(int num)
	{
		return ( num < 10 ? "0" + num : Integer.toString(num) );
	}
	
	/**
	 * Looks up a string resource by name inside the settings app's package, not this app's. If the
	 * package can't be read or the name doesn't exist, the result stays null. A missing name is
	 * also reported to analytics.
	 */
	public static String getRemoteString(Context context, String stringName)
	{
		String mStringHolder = null;
		PackageManager mSettingsResolver = context.getPackageManager();
		Resources mSettingsResources;
		try
		{
			// Both lookups go through getSettingsPackage, which caches the name, so only its first
			// use queries the package manager.
			mSettingsResources= mSettingsResolver.getResourcesForApplication(getSettingsPackage(context));
			if(mSettingsResources != null)
			{
				int mStringId=mSettingsResources.getIdentifier(stringName, "string", getSettingsPackage(context));
				if(mStringId == 0)
				{
					AnalyticsLogger.sendEvent("system", "missing_string", stringName);
				}
				else
				{
					mStringHolder=mSettingsResources.getString(mStringId);
				}
			}
		}
		catch (NameNotFoundException e) 
		{
			Crashlytics.logException(e);
		}
		return mStringHolder;
	}
	
	/**
	 * True only when getRemoteString found the string, so a missing name is also reported to
	 * analytics from here.
	 */
	public static boolean hasRemoteString(Context context, String stringName)
	{
		return getRemoteString(context, stringName) != null;
	}
	
	/**
	 * Returns the orientation saved under GENERAL_DEFAULT_ORIENTATION, where -1 means nothing is
	 * saved yet. On the first call it works the orientation out from the display, saves it and
	 * returns it, so later calls skip the display query.
	 */
	public static int getDefaultOrientation(Context context)
    {
        int finalOrientation;
        try
        {
        	SharedPreferences generalPrefs = PrefsHelper.getGeneralPrefs(context);

            if((finalOrientation = generalPrefs.getInt("GENERAL_DEFAULT_ORIENTATION", -1)) != -1)
            {
                return finalOrientation;
            }
            else
            {
                // Query what the orientation currently really is.
                finalOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                try
                {
                	WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    Configuration configuration = context.getResources().getConfiguration();
                    // A landscape configuration at rotation 0 or 180, or a portrait one at 90 or
                    // 270, means the unrotated device is landscape, so SENSOR_LANDSCAPE is chosen.
                    // For example, a phone upright at rotation 0 with a portrait configuration
                    // gets SENSOR_PORTRAIT.
                    int rotation = windowManager.getDefaultDisplay().getRotation();

                    // Search for the natural position of the device.
                    if(((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                            || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT))
                        finalOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    else
                        finalOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
                catch (Exception e)
                {
                    // If the display query throws, SENSOR stays the value and is still saved
                    // below, so every later call returns it too.
                    Crashlytics.logException(e);
                }
                // Save the result.
                generalPrefs.edit().putInt("GENERAL_DEFAULT_ORIENTATION", finalOrientation).apply();
                return finalOrientation;
            }
        }
        catch (Exception e)
        {
            // Reached only when the preferences themselves fail; nothing is saved, so the next
            // call tries again.
            Crashlytics.logException(e);
        }
        // We should very-very rare come here to this point, an error happened.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
	/**
	 * Available memory in whole megabytes, rounded down: 1,610,612,736 free bytes gives 1536.
	 */
	public static long getAvailableMemoryMb(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
		return memoryInfo.availMem / MEGABYTE;
	}
	/*
	 * 
	 *  @param context - Application context
	 *  @return - Updated theme color resource association.
	 */
	public static int getThemeColor(Context context)
    {
		int colorId;
		// The saved theme style id picks its color; any id not listed, including the Theme_Styled
		// default, maps to theme_0. Java case labels must be constant expressions, so the R.style
		// ids have to be constants in this module.
		int themeId = PrefsHelper.getSettingsPrefs(context).getInt("GENERAL_SETTINGS_SELECTED_THEME", R.style.Theme_Styled);

		switch(themeId)
		{
            case R.style.Theme_1:
                colorId = R.color.theme_1;
                break;
            case R.style.Theme_2:
                colorId = R.color.theme_2;
                break;
            case R.style.Theme_3:
                colorId = R.color.theme_3;
                break;
            case R.style.Theme_4:
                colorId = R.color.theme_4;
                break;
            case R.style.Theme_5:
                colorId = R.color.theme_5;
                break;
            case R.style.Theme_6:
                colorId = R.color.theme_6;
                break;
            case R.style.Theme_7:
                colorId = R.color.theme_7;
                break;
            case R.style.Theme_8:
                colorId = R.color.theme_8;
                break;
            case R.style.Theme_9:
                colorId = R.color.theme_9;
                break;
            case R.style.Theme_10:
                colorId = R.color.theme_10;
                break;
            default:
                colorId = R.color.theme_0;
                break;
        }

		return colorId;
    }
	
	/**
	 * Takes milliseconds and shows whole seconds under a minute, else whole minutes, both rounded
	 * down: 59999 gives "59s", 125000 gives "2m".
	 */
	static String formatDurationShort(int duration)
	{
		int durationSeconds = duration / 1000;
		
		String text;
		if(durationSeconds < 60) text = Integer.toString(durationSeconds)+ "s";
		else text = Integer.toString(durationSeconds / 60) + "m";
		
		return text;
	}

	// Formats a number of minutes as "HH:MM".
	public static String formatHoursMinutes(int totalMinutes)
	{
		// Hours are not capped at 24: 125 gives "02:05" and 1500 gives "25:00".
		int hours = totalMinutes / 60;
		int minutes = totalMinutes % 60;
		return (hours < 10 ? "0" + hours : Integer.toString(hours)) + ":" + (minutes < 10 ? "0" + minutes : Integer.toString(minutes));
	}
	
	/**
	 * Counts whole hours, also past 24, and takes the minutes from the UTC time of day: 3725 s
	 * gives "1 h 2 m" and 90000 s "25 h 0 m". Under one hour the hour part is dropped: 125 s
	 * gives "2 m".
	 */
	public static String formatDurationHm(long duration) { // duration in seconds
    	long h = toHours(duration);
    	// The hour count goes into the pattern as quoted literal text, so the formatter never
    	// wraps it at 24. The single unquoted m is the minute-of-hour field, with no zero padding.
    	String pattern = (h > 0 ? "'" + h + " h' " : "") + "m 'm'";
    	SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.getDefault());
    	// UTC keeps the epoch-based Date from being shifted by the device's time zone, so 0 s
    	// formats as "0 m" on any device.
    	fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

    	return fmt.format(new Date(duration * 1000));
    }
	
	private static long toHours(long duration) {
    	return duration/3600;
	}
	
	/**
	 * Places hour and minute on today's date with seconds zeroed, then formats only the time, in
	 * the user's 12- or 24-hour style from DateFormat.getTimeFormat.
	 */
	public static String formatTime(Context context, int hour, int minute)
	{
		Calendar cal = Calendar.getInstance();	
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		
		return DateFormat.getTimeFormat(context).format(new Date(cal.getTimeInMillis()));
	}
	
	/**
	 * Builds the snapshot from the saved prefs only. Keys with no saved value read as 0, "" or
	 * -100. Each raw BatteryInfo field is named after the pref key it is read from, e.g.
	 * BATTERY_INFO_LEVEL_PREVIOUS fills previousLevel and BATTERY_INFO_CHARGING_STATUS status.
	 */
	public static BatteryInfo getBatteryInfo(Context context)
	{
		BatteryInfo batteryInfo = new BatteryInfo();
		SharedPreferences savedBatteryInfo = PrefsHelper.getBatteryInfoPrefs(context);
        batteryInfo.level = savedBatteryInfo.getInt("BATTERY_INFO_LEVEL",0);
        batteryInfo.previousLevel = savedBatteryInfo.getInt("BATTERY_INFO_LEVEL_PREVIOUS",0);
        // The level is shown as stored, with no scale applied: a saved 57 gives "57%".
        batteryInfo.levelText = Integer.toString(batteryInfo.level) + '%';
        batteryInfo.status = savedBatteryInfo.getInt("BATTERY_INFO_CHARGING_STATUS", 0);
        // isCharging is true only while the saved status is BATTERY_STATUS_CHARGING.
        batteryInfo.isCharging =  (batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING);
        batteryInfo.chargingText = getChargingStatusText(batteryInfo.status, context);
        batteryInfo.plugType = savedBatteryInfo.getInt("BATTERY_INFO_CHARGING_PLUG_TYPE", 0);
		batteryInfo.health = savedBatteryInfo.getInt("BATTERY_INFO_HEALTH", 0);
		batteryInfo.healthText = getHealthText(batteryInfo.health, context);
		batteryInfo.scale = savedBatteryInfo.getInt("BATTERY_INFO_SCALE", 0);
		batteryInfo.technology = savedBatteryInfo.getString("BATTERY_INFO_TECHNOLOGY", "");

		DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        batteryInfo.voltage = savedBatteryInfo.getInt("BATTERY_INFO_VOLTAGE", 0);
        batteryInfo.voltageValue= batteryInfo.voltage;
        // Values above 12 are scaled by 0.001: 4200 becomes 4.2 and prints "4.20v", while a stored
        // 4 stays 4 and prints "4.00v". DecimalFormat follows the default locale, so the decimal
        // separator can differ.
        if(batteryInfo.voltage > 12) batteryInfo.voltageValue *= 0.001f; 
        batteryInfo.voltageText = decimalFormat.format(batteryInfo.voltageValue) + "v";
        
        decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setMaximumFractionDigits(1);
        batteryInfo.temperature = savedBatteryInfo.getInt("BATTERY_INFO_TEMPERATURE",0);
        // The stored value is in tenths of a degree: 312 gives 31.2 and 88.2, text "31.2℃/88.2℉".
        batteryInfo.temperatureCelsius = batteryInfo.temperature * 0.1f;
        batteryInfo.temperatureFahrenheit = toFahrenheit(batteryInfo.temperatureCelsius);
        batteryInfo.temperatureText = decimalFormat.format(batteryInfo.temperatureCelsius) + '℃' + '/'+ decimalFormat.format(batteryInfo.temperatureFahrenheit)+ '℉';
        
        // Power-save state comes from PrefsHelper, not from the battery prefs.
        batteryInfo.isPowerSaveOn = PrefsHelper.isPowerSaveModeOn(context);
        batteryInfo.remainTimeText = savedBatteryInfo.getString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", "");
        batteryInfo.chargingRemainTimeText = savedBatteryInfo.getString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", "");
        batteryInfo.chargingAveragePerPercent = savedBatteryInfo.getLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", -100);
        batteryInfo.averagePerPercent = savedBatteryInfo.getLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", -100);
        
        return batteryInfo;
	}
	
	public static String getStringResource(Context context, int id)
	{
		return context.getString(id);
	}
	/**
	 * Returns the package's display label, or null after logging if the package isn't found.
	 */
	public static String getAppLabel(Context context , String mPackageName)
	{
		ApplicationInfo mAppInfo;
		String mAppLabel;
		try {
			mAppInfo = context.getPackageManager().getApplicationInfo(mPackageName, 0);
			mAppLabel = context.getPackageManager().getApplicationLabel(mAppInfo).toString();
		} catch (NameNotFoundException e) {
			Crashlytics.logException(e);
			return null;
		}
		return mAppLabel;
	}
	/*
	 * 
	 * Builds a BatteryInfo object from an ACTION_BATTERY_CHANGED broadcast intent,
	 * completed with the values saved in the battery info preferences.
	 * 
	 * @param context  - context in which you want to obtain Battery Info.
	 * @param batteryStatus - the battery changed intent.
 	 * 
	 */
	public static BatteryInfo getBatteryInfoFromIntent(Context context, Intent batteryStatus)
	{
		// The method only reads prefs and never writes them, so previousLevel and previousStatus
		// are whatever was last saved before this call.
		BatteryInfo batteryInfo = new BatteryInfo();
		try
		{
			SharedPreferences savedBatteryInfo = PrefsHelper.getBatteryInfoPrefs(context);
            // -1 when no level has been saved yet. It becomes previousLevel.
            int previousLevel = savedBatteryInfo.getInt("BATTERY_INFO_LEVEL",-1);
            // -1 when no status has been saved yet.
            int previousStatus = savedBatteryInfo.getInt("BATTERY_INFO_CHARGING_STATUS",-1);

            // Missing extras fall back to 0 for level, plug, temperature and voltage, to UNKNOWN
            // for status and health, to -1 for scale and to null for technology.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int scale =	batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            batteryInfo.level = level;
            batteryInfo.levelText = Integer.toString(batteryInfo.level) + '%';
            batteryInfo.previousLevel = previousLevel;
            batteryInfo.plugType = chargePlug;
            // Statuses other than charging, discharging, not-charging and full give an empty
            // charging text.
            batteryInfo.chargingText = getChargingStatusText(status, context);
            batteryInfo.health = health;
            batteryInfo.healthText =getHealthText(health, context);
            batteryInfo.isCharging = isCharging;
         // Get project specific values.
    		batteryInfo.remainTimeText = savedBatteryInfo.getString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", "");
            batteryInfo.chargingRemainTimeText = savedBatteryInfo.getString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", "");
            batteryInfo.chargingAveragePerPercent = savedBatteryInfo.getLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", -100);
            batteryInfo.averagePerPercent = savedBatteryInfo.getLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", -100);
            batteryInfo.isPowerSaveOn = PrefsHelper.isPowerSaveModeOn(context);
            
            batteryInfo.scale = scale;
            batteryInfo.status = status;
            batteryInfo.previousStatus = previousStatus;
            batteryInfo.technology = technology;

            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setMaximumFractionDigits(2);
           

            DecimalFormat temperatureFormat = new DecimalFormat();
            temperatureFormat.setMinimumFractionDigits(1);
            temperatureFormat.setMaximumFractionDigits(1);
        
        
            batteryInfo.temperature = temperature;
            // Read in tenths of a degree, as in getBatteryInfo: 285 gives "28.5℃/83.3℉".
            batteryInfo.temperatureCelsius = (float) (batteryInfo.temperature * 0.1);
            batteryInfo.temperatureFahrenheit = toFahrenheit(batteryInfo.temperatureCelsius);
            batteryInfo.temperatureText = temperatureFormat.format(batteryInfo.temperatureCelsius) + '℃' + '/'+ temperatureFormat.format(batteryInfo.temperatureFahrenheit)+ '℉';
        
            batteryInfo.voltage = voltage;
            batteryInfo.voltageValue= batteryInfo.voltage;
            // Same scaling rule as getBatteryInfo: 3850 prints "3.85v".
            if(batteryInfo.voltage > 12) batteryInfo.voltageValue *= 0.001f; 
            batteryInfo.voltageText = decimalFormat.format(batteryInfo.voltageValue) + "v";
		}
		catch (Exception e) 
		{
			// Any failure, such as a null intent, discards the partial values and returns a
			// BatteryInfo with its default fields.
			Crashlytics.logException(e);
			return new BatteryInfo();
		} 

        return batteryInfo;
	}
	
	/**
	 * Plays a raw resource once without blocking. MediaPlayer.create returns null when the
	 * resource can't be prepared, and then nothing plays. The player releases itself on
	 * completion, so the caller keeps no reference.
	 */
	public static void playSound(final Context context, final int rawResId)
	{
		try
		{
			MediaPlayer mp = MediaPlayer.create(context, rawResId);
			if(mp != null)
			{
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
			}
		}
		catch (Exception e)
		{
			// Errors are only logged, never passed to the caller.
			Log.e("GeneralUtils", "playSound: ", e);
		}
		
	}

	public static boolean isStatusBarBatteryEnabled(Context context)
	{
		return PrefsHelper.getSettingsPrefs(context).getBoolean("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", false);
	}

	public static String getAppPackageName(Context context)
	{
		return context.getPackageName();
	}

	/**
	 * Intent for the system App info screen of the given package, built from a "package:" URI. It
	 * carries no NEW_TASK flag, so a caller starting it from a non-Activity context must add one.
	 */
	public static Intent createAppDetailsIntent(String packageName)
	{
		Intent detailsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		detailsIntent.setData(Uri.parse("package:" + packageName));
		return detailsIntent;
	}
	
/**
 * 	Returns false if the package was last updated within 15 minutes of its first install
 * 	or its package info can't be read, true otherwise.
 */
	public static boolean wasUpdatedAfterInstall(Context context)
	{
		PackageInfo packageInfo;
		boolean firstLaunchNew;

		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			// A lastUpdateTime of 0 also counts as updated. Example: an update 20 minutes after
			// first install gives true, one 10 minutes after gives false.
			if(packageInfo.lastUpdateTime == 0 || (packageInfo.lastUpdateTime - packageInfo.firstInstallTime) > 15 * 60 * 1000)
			{
				firstLaunchNew = true;
			}
			else
				firstLaunchNew = false;
		}
		catch (NameNotFoundException e)
		{
			firstLaunchNew = false;
			Crashlytics.logException(e);
		}

		return firstLaunchNew;
	}

	/**
	 * Loads entries from the force_close_config raw resource through ConfigLoader and registers
	 * each one with the shared TaskKillerRegistry instance.
	 */
	public static void applyForceCloseConfig(Context context)
	{
		for(ConfigEntry configEntry : ConfigLoader.loadEntries(context, new Integer[]{R.raw.force_close_config}))
		{
			TaskKillerRegistry.getInstance().register(configEntry);
		}
	}
	
	/**
	 * Maps a BatteryManager status to its localized text. Unlisted values, including the 0 default
	 * read from prefs, give "".
	 */
	private static String getChargingStatusText(int chargingStatus, Context context)
	{
		String statusText = "";
		
		switch(chargingStatus)
		{
			case BatteryManager.BATTERY_STATUS_CHARGING:
				statusText = context.getResources().getString(R.string.battery_info_charging_value_charging);     
				break;
				
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				statusText = context.getResources().getString(R.string.battery_info_charging_value_discharging);     
				break;
				
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				statusText = context.getResources().getString(R.string.battery_info_charging_value_not_charging);      
				break;
				
			case BatteryManager.BATTERY_STATUS_FULL:
				statusText = context.getResources().getString(R.string.battery_info_charging_value_full);
				break;	
		}
		
		return statusText;
	}
	

	
	/**
	 * Fills both static caches ahead of time so later callers, such as getRemoteString, find the
	 * names already resolved.
	 */
	public static void prefetchSettingsInfo(Context context)
	{
		getSettingsPackage(context);
		getCachedDetailsActivity(context);
	}

	/**
	 * Cached settings package and details-activity name. Each synchronized getter refills its
	 * field whenever the field is null or empty.
	 */
	private static String settingsPackage;
	private static String cachedDetailsActivity;

	public static synchronized String getSettingsPackage(Context context)
	{
		if(TextUtils.isEmpty(settingsPackage))
		{
			settingsPackage = findSettingsPackage(context);
		}
		return settingsPackage;
	}

	/**
	 * Takes the package of the first activity that handles ACTION_SETTINGS as a default-category
	 * match, and falls back to the stock settings package name when none resolves.
	 */
	private static String findSettingsPackage(Context c) {
		String packageName;
		Intent settingServices = new Intent(android.provider.Settings.ACTION_SETTINGS);
		List<ResolveInfo> resolveList = c.getPackageManager().queryIntentActivities(settingServices, PackageManager.MATCH_DEFAULT_ONLY);
		if(resolveList != null && resolveList.size() != 0)
		{
			packageName = resolveList.get(0).activityInfo.packageName;
		}
		else
		{
			packageName = "com.android.settings";
		}
		return packageName;
	}

	public static synchronized String getCachedDetailsActivity(Context context)
	{
		if(TextUtils.isEmpty(cachedDetailsActivity))
		{
			cachedDetailsActivity = findAppDetailsActivity(context);
		}
		return cachedDetailsActivity;
	}

	/**
	 * Resolves an App info intent built for this app's own package and returns the class name of
	 * the first matching activity, or a stock class name when nothing matches.
	 */
	private static String findAppDetailsActivity(Context c) {
		String appDetailsActivity;

		Intent intent = createAppDetailsIntent(c.getPackageName());
		List<ResolveInfo> resolveList = c.getPackageManager().queryIntentActivities(intent, 0);
		if(resolveList != null && resolveList.size() != 0)
		{
			// targetActivity is null unless the matched activity is an alias; then its own name is taken.
			ActivityInfo detailsInfo = resolveList.get(0).activityInfo;
			appDetailsActivity = detailsInfo.targetActivity != null ? detailsInfo.targetActivity : detailsInfo.name;
		}
		else // Still, give it a go, maybe the OS knows about some magical activity.
		{
			appDetailsActivity = "com.android.settings.applications.InstalledAppDetailsTop";
		}
		return appDetailsActivity;
	}

	/**
	 * A fixed reference instant at midnight of a set day in the device's default time zone.
	 * MILLISECOND is not reset, so the current millisecond value carries into the result.
	 */
	public static long getReferenceTimeMillis() {
		Calendar cal = Calendar.getInstance();
		cal.set(2014, 8, 4, 0, 0, 0);

		return cal.getTimeInMillis();
	}

	/**
	 * While charging the text comes from chargingRemainTimeText, otherwise from remainTimeText.
	 * Example: discharging at 80% with "3 h 10 m" saved gives the remain-time label, ": " and "3 h
	 * 10 m"; at 100% only the saved text shows.
	 */
	public static String buildRemainTimeText(Context context, BatteryInfo batteryInfo)
	{
		String text = batteryInfo.chargingRemainTimeText;
		// No label at 100%. isCharging picks the charging label or the
		// "remain time: " label.
		String label = 	 batteryInfo.level == 100 ? "" : batteryInfo.isCharging ? getChargingRemainText(context) : getRemainTimeLabel(context);

		if(!batteryInfo.isCharging) 
		{
			text = batteryInfo.remainTimeText;
		}

		// With no saved text, the matching "no value" string is shown without any label.
		if(text.isEmpty())
		{
			text = batteryInfo.isCharging ?
					context.getString(R.string.battery_info_remain_time_charging_no_value_text) :
					context.getString(R.string.battery_info_remain_time_no_value_text);
			label="";
		}

		// Only reached when the chosen "no value" resource is itself empty; the discharging "no
		// value" text is then used.
		if(text.isEmpty())
		{
			text = context.getString(R.string.battery_info_remain_time_no_value_text);
		}
		return label + text;
	}

	/**
	 * Appends ": " so buildRemainTimeText can join the time directly after the label.
	 */
	private static String getRemainTimeLabel(Context context) {
		String label;
		label = context.getString(R.string.notification_label_remain_time);
		label = label + ": ";
		return label;
	}

	private static String getChargingRemainText(Context context) {
		return context.getString(R.string.activity_main_label_remain_time_charging);
	}
	
	private static String getHealthText(int healthStatus, Context context)
	{
		String healthText = "";
		
		// The default label sits before UNSPECIFIED_FAILURE, but Java matches cases by value, not
		// by position, so UNSPECIFIED_FAILURE still gets its own text and only unlisted values
		// fall through to unknown.
		switch(healthStatus)
		{
			case BatteryManager.BATTERY_HEALTH_COLD:
				healthText = context.getResources().getString(R.string.battery_info_health_value_cold);     
				break;
				
			case BatteryManager.BATTERY_HEALTH_DEAD:
				healthText = context.getResources().getString(R.string.battery_info_health_value_dead);     
				break;
				
			case BatteryManager.BATTERY_HEALTH_GOOD:
				healthText = context.getResources().getString(R.string.battery_info_health_value_good);      
				break;
				
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				healthText = context.getResources().getString(R.string.battery_info_health_value_over_heat);
				break;
			
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				healthText = context.getResources().getString(R.string.battery_info_health_value_over_voltage);
				break;	
				
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			default:
				healthText = context.getResources().getString(R.string.battery_info_health_value_unknown);
				break;
			
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				healthText = context.getResources().getString(R.string.battery_info_health_value_unspecified_failure);
				break;				
		}
		
		return healthText;
	}

	private static float toFahrenheit(float celsius)
	{
		// For example, 31.2 °C gives 88.16 °F.
		return celsius * 9.0f / 5.0f + 32.0f;
	}
	
	/**
	 * Applies the device's default orientation to the activity, except on Android 8.0.
	 * @param activity
	 */
	public static void lockActivityOrientation(Activity activity) {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			// getDefaultOrientation saves its result, so only the first call on a device queries
			// the display.
			activity.setRequestedOrientation(GeneralUtils.getDefaultOrientation(activity));
		}
	}

	/**
	 * Tries the store app's market: link first, then the web address. If no activity handles
	 * either one, a short toast is shown unless the activity is finishing.
	 */
	public static void openDeveloperPage(Activity activityCt) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		PackageManager manager = activityCt.getPackageManager();

		intent.setData(Uri.parse("market://dev?id=1234567890123456789"));
		List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);

		if (list.size()!= 0) {
			activityCt.startActivity(intent);
		} else {
			intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
			list = manager.queryIntentActivities(intent, 0);

			if (list.size()!= 0) {
				activityCt.startActivity(intent);
			} else {
				if (!activityCt.isFinishing())
					Toast.makeText(activityCt, activityCt.getString(R.string.activity_main_cant_open_mhc_page), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static boolean isAccessibilityEnabled(Context context) {
		// Asks TaskKiller whether the AccessibilityWrapper service is running, passing the
		// application context.
		return TaskKiller.isServiceRunning(context.getApplicationContext(), AccessibilityWrapper.class);
	}

	/**
	 * NEW_TASK lets this start from a non-Activity context. SINGLE_TOP reuses the activity if it
	 * is already on top of its task instead of stacking a copy.
	 */
	public static void launchActivity(Context context, Class activityClass) {
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isStoppedWithLaunchIntent(final PackageManager packageManager, final String packageName){
		try {
			final ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
			// True only when the package has a launch intent and FLAG_STOPPED is set. A package
			// that isn't found gives false after logging.
			return (packageManager.getLaunchIntentForPackage(packageName) == null || (ai.flags & ApplicationInfo.FLAG_STOPPED) == 0) ? false : true;
		} catch (final NameNotFoundException e) {
			Crashlytics.logException(e);
			return false;
		}
	}
	/**
	 * The cast rounds toward zero: 10 dp at density 2.625 gives 26 px.
	 */
	public static int dpToPx(Context ctx, int dp) {
		float density = ctx.getResources().getDisplayMetrics().density;
		return (int)(dp * density);
	}

	/**
	 * Compares the fully qualified class name with each entry that getRunningServices returns.
	 */
	public static boolean isServiceRunning(Class<?> serviceClass, Context ctx) {
    	ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
    	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
    		if (serviceClass.getName().equals(service.service.getClassName())) {
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Sizes the buffer from available() and decodes the bytes with the platform default charset.
	 * Any failure returns "" after logging.
	 */
	public static String readAssetText(final Context context, final String filename) {
		try {
			final InputStream is = context.getAssets().open(filename);
			final byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			return new String(buffer);
		} catch (final Exception e) {
			Crashlytics.logException(e);
			return "";
		}
	}

	/**
	 * Builds the same App info intent as createAppDetailsIntent and starts it from the given
	 * activity.
	 */
	public static void openAppDetails(final String packageName, final Activity activity) {
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + packageName));
		activity.startActivity(intent);
	}

	// force stop handling time in milliseconds from the remote config,
	// 45000 if the value is missing, invalid or not positive
	public static long getForceStopTimeout() {
		long time = 45000;
		try {
			// Long.parseLong also throws NumberFormatException for null, so a null string lands in
			// the catch. Examples: "30000" gives 30000, "0" or "-5" gives 45000, and "abc" is
			// logged and gives 45000.
			time = Long.parseLong(RemoteConfig.getString(ConfigKey.FORCE_STOP_HANDLING_TIME_IN_MILLIS.toString()));
		} catch (final NumberFormatException e) {
			Crashlytics.logException(e);
		}
		return time > 0 ? time : 45000;
	}

	/**
	 * Returns the package's icon, or null after logging when the package isn't found.
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationIcon(packageName);
		} catch (NameNotFoundException e) {
			Crashlytics.logException(e);
			return null;
		}
	}
}
