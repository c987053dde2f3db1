/*
 * Turns battery readings, taken either from a battery-changed broadcast intent or from values
 * cached in shared preferences, into a BatteryInfoDetails object with display-ready text, and
 * supplies small formatting helpers for times, temperatures and remaining-time labels. Both
 * getBatteryInfo overloads pass status and health codes through getChargingStatus and
 * getBatteryHealthString and apply the same voltage and temperature scaling, so their text matches
 * whichever source is used. getRemainText then builds a label from the remaining-time strings that
 * those overloads copy into the details object. The class also caches the device's default
 * orientation in preferences, reads asset files, plays sounds and shows toasts; every member is
 * static and the class keeps no fields of its own.
 */
package com.pelnenix.bataria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class GeneralUtils {

	/** Converts temperature in Celsius to Fahrenheit */
	public static float getFahrenheitFromCelsius(float celsius) {
		// (0 °C × 9/5) + 32 = 32 °F
		return ((celsius * 9) / 5) + 32;
	}

	public static String getChargingStatus(int currentStatus, Context context) {

		// Codes that match no case, such as BATTERY_STATUS_UNKNOWN or the 0 default used by the
		// preference overload, leave this empty, so callers can receive "" as charging text.
		String chargingStatusText = "";

		switch (currentStatus) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			chargingStatusText = context.getResources().getString(
					R.string.battery_info_charging_value_charging);
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			chargingStatusText = context.getResources().getString(
					R.string.battery_info_charging_value_discharging);
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			chargingStatusText = context.getResources().getString(
					R.string.battery_info_charging_value_not_charging);
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			chargingStatusText = context.getResources().getString(
					R.string.battery_info_charging_value_full);
			break;
		}

		return chargingStatusText;
	}

	public static String getTimeoutForDisplay(int timeoutInMillis) {

		// Integer division truncates at each step: 45000 ms gives "45s"; 90000 ms gives 90 s,
		// which is at least 60 and becomes "1m"; 999 ms gives "0s".
		int timeoutValueInSeconds = timeoutInMillis / 1000;

		if (timeoutValueInSeconds < 60)
			return Integer.toString(timeoutValueInSeconds) + "s";

		int timeoutValueInMinutes = timeoutValueInSeconds / 60;

		return Integer.toString(timeoutValueInMinutes) + "m";

	}

	public static String addLeadingZeros(int value) {
		// Pads only single digits, so 7 becomes "07" and 12 stays "12".
		return value < 10 ? "0" + value : Integer.toString(value);
	}

	/** retrieve file content from assets folder */
	public static String getFileContentFromAssets(Context context, String assetsFilename) {

		// On failure the empty string is returned: an IOException is ignored, while any other
		// exception is logged to Crashlytics first.
		String fileContent = "";

		try {

			InputStream is = context.getAssets().open(assetsFilename);

			// The buffer is sized from available() and filled by a single read, then decoded with
			// the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			fileContent = new String(buffer);

		} catch (IOException e) {
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}

		return fileContent;
	}


	/** get default orientation, set in shared preferences, or detect it with method, set in shared preferences and return it. */
	public static int getDefaultOrientation(Context context) {

        // The outer try makes any failure, including preference access, fall back to portrait
        // instead of throwing to the caller.
        try {

            int val = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            // Display.getRotation, used below, exists from API level 8 (FROYO) onward, so older
            // devices stop here and get portrait.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)    // does not support screen orientation, return portrait
                return val;

            // pobrany stan z ustawień
            SharedPreferences prefs = SharedPreferencesHelper.getGeneral(context);
            // -1 marks "not detected yet"; once a value is stored, later calls return it and skip
            // detection for as long as the preference keeps it.
            val = prefs.getInt("GENERAL_DEFAULT_ORIENTATION", -1);

            if(val != -1)
                return val;

            // Sensor orientation stays as the saved result if reading the display or the
            // configuration throws below.
            val = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

            try{
                WindowManager lWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Configuration lConfig = context.getResources().getConfiguration();
                // The current rotation is compared with the current configuration to infer the
                // natural orientation: at rotation 0 or 180 while reporting landscape, or at 90 or
                // 270 while reporting portrait, the natural orientation is landscape and
                // sensor-landscape is chosen; every other combination gives sensor-portrait.
                int lWindowRotation =  lWindowManager.getDefaultDisplay().getRotation();

                // search for default rotation for this device
                if (((lWindowRotation == Surface.ROTATION_0) || (lWindowRotation == Surface.ROTATION_180)) && (lConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                        || ((lWindowRotation == Surface.ROTATION_90) || (lWindowRotation == Surface.ROTATION_270)) && (lConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                    val = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else {
                    val = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
            } catch(Exception ex){
                Crashlytics.logException(ex);
            }

            // save this settings
            prefs.edit().putInt("GENERAL_DEFAULT_ORIENTATION", val).commit();

            // The value was written with commit, which completes synchronously, so the next call
            // finds it in preferences.
            return val;

        } catch(Exception ex) {
            Crashlytics.logException(ex);
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

	}


    /** get formatted time, based on current locale */
    public static String getFormattedTime(Context context, int hour, int minute){

        // Only the hour and minute come from the caller; today's date fills the rest of the
        // timestamp. DateFormat.getTimeFormat follows the user's 12/24-hour setting, so hour 14
        // and minute 5 render as, for example, "14:05" or "2:05 PM".
        final Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        c.setTimeInMillis(now);

        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);

        return DateFormat.getTimeFormat(context).format(new Date(c.getTimeInMillis()));
    }



	/**
	 * Method get battery info from shared preferences, instead of intent broadcaster
	 */
	public static BatteryInfoDetails getBatteryInfo(Context context) {

		// Each key falls back when never written: 0 for most numbers, "" for strings and -100 for
		// the two per-percent averages. A fresh install therefore yields "0%", empty charging text
		// and the unknown health text; STATUS_PREVIOUS is not set by this overload.
		BatteryInfoDetails batteryInfoDetails = new BatteryInfoDetails();
		SharedPreferences sp = SharedPreferencesHelper.getBatteryInfo(context);

		// basic values
		batteryInfoDetails.BATTERY_LEVEL = sp.getInt("BATTERY_INFO_LEVEL", 0);
		batteryInfoDetails.BATTERY_LEVEL_PREVIOUS = sp.getInt("BATTERY_INFO_LEVEL_PREVIOUS", 0);
		batteryInfoDetails.BATTERY_LEVEL_TEXT = Integer.toString(batteryInfoDetails.BATTERY_LEVEL) + "%";

		// charging status
		batteryInfoDetails.STATUS = sp.getInt("BATTERY_INFO_CHARGING_STATUS", 0);
		// Only the charging status counts as charging; full, not charging and discharging all give
		// false.
		batteryInfoDetails.IS_CHARGING = batteryInfoDetails.STATUS == BatteryManager.BATTERY_STATUS_CHARGING;
		batteryInfoDetails.CHARGING_TEXT = getChargingStatus(batteryInfoDetails.STATUS, context);
		batteryInfoDetails.CHARGING_PLUG_TYPE = sp.getInt("BATTERY_INFO_CHARGING_PLUG_TYPE", 0);

		// battery health
		batteryInfoDetails.HEALTH = sp.getInt("BATTERY_INFO_HEALTH", 0);
		batteryInfoDetails.HEALTH_TEXT = getBatteryHealthString(batteryInfoDetails.HEALTH, context);

		batteryInfoDetails.SCALE = sp.getInt("BATTERY_INFO_SCALE", 0);
		batteryInfoDetails.TECHNOLOGY = sp.getString("BATTERY_INFO_TECHNOLOGY", "");

		// voltage
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		batteryInfoDetails.VOLTAGE = sp.getInt("BATTERY_INFO_VOLTAGE", 0);
		batteryInfoDetails.VOLTAGE_VALUE = batteryInfoDetails.VOLTAGE;
		// Readings above 12 are treated as millivolts and scaled to volts, while smaller ones are
		// taken as volts already: 4150 becomes 4.15 and shows "4.15v", and 4 shows "4.00v".
		// DecimalFormat uses the default locale, so the decimal separator may be a comma.
		if(batteryInfoDetails.VOLTAGE > 12)  {	// milivolts
			batteryInfoDetails.VOLTAGE_VALUE = (float)batteryInfoDetails.VOLTAGE * 0.001f;
		}
		batteryInfoDetails.VOLTAGE_TEXT = decimalFormat.format(batteryInfoDetails.VOLTAGE_VALUE) + "v";

		// temperature
		DecimalFormat decimalFormatTemp = new DecimalFormat();
		decimalFormatTemp.setMinimumFractionDigits(1);
		decimalFormatTemp.setMaximumFractionDigits(1);
		batteryInfoDetails.TEMPERATURE = sp.getInt("BATTERY_INFO_TEMPERATURE", 0);
		// The stored temperature is in tenths of a degree Celsius: 315 gives 31.5 °C, which
		// getFahrenheitFromCelsius turns into 88.7 °F, shown as "31.5℃/88.7℉".
		batteryInfoDetails.TEMPERATURE_CELSIUS = batteryInfoDetails.TEMPERATURE * 0.1f;
		batteryInfoDetails.TEMPERATURE_FAHRENHEIT = getFahrenheitFromCelsius(batteryInfoDetails.TEMPERATURE_CELSIUS);
		batteryInfoDetails.TEMPERATURE_TEXT = decimalFormatTemp.format(batteryInfoDetails.TEMPERATURE_CELSIUS) + "\u2103/" + decimalFormatTemp.format(batteryInfoDetails.TEMPERATURE_FAHRENHEIT) + "\u2109";

		// power save
		batteryInfoDetails.IS_POWER_SAVE_ON = SharedPreferencesHelper.isPowerSaveOn(context);

		// The remaining-time texts and averages are copied ready-made from preferences; nothing is
		// computed here.
		batteryInfoDetails.REMAIN_TIME = sp.getString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", "");

		batteryInfoDetails.REMAIN_TIME_CHARGING = sp.getString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", "");

		batteryInfoDetails.CHARGING_TIMES_LAST_1_PCT_AVERAGE = sp.getLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", -100);
		batteryInfoDetails.TIMES_LAST_1_PCT_AVERAGE = sp.getLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", -100);

		return batteryInfoDetails;
	}

	// retrive battery info from intent broadcast
	public static BatteryInfoDetails getBatteryInfo(Context context, Intent batteryInfoIntent) {

        BatteryInfoDetails batteryInfoDetails;

        try {

            SharedPreferences sp = SharedPreferencesHelper.getBatteryInfo(context);
            // Previous level and status are read from preferences, with -1 meaning nothing stored;
            // this method reads them but writes nothing back.
            int previousBatteryLevel = sp.getInt("BATTERY_INFO_LEVEL", -1);
            int previousChargingStatus = sp.getInt("BATTERY_INFO_CHARGING_STATUS", -1);

            // Missing extras fall back to 0 for level, plug type, temperature and voltage, to
            // unknown for status and health, and to -1 for scale. The level is copied as delivered
            // and is not divided by the scale.
            int batteryLevel = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int batteryChargingStatus = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            boolean isCharging = batteryChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING;
            int chargingPlugType = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int batteryHealth = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            String batteryTechnology = batteryInfoIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int batteryTemperature = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int batteryVoltage = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int batteryScale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            batteryInfoDetails = new BatteryInfoDetails();

            batteryInfoDetails.BATTERY_LEVEL = batteryLevel;
            batteryInfoDetails.BATTERY_LEVEL_TEXT = Integer.toString(batteryLevel) + "%";
            batteryInfoDetails.BATTERY_LEVEL_PREVIOUS = previousBatteryLevel;
            batteryInfoDetails.CHARGING_PLUG_TYPE = chargingPlugType;
            batteryInfoDetails.CHARGING_TEXT = getChargingStatus(batteryChargingStatus, context);
            batteryInfoDetails.HEALTH = batteryHealth;
            batteryInfoDetails.HEALTH_TEXT = getBatteryHealthString(batteryHealth, context);
            batteryInfoDetails.IS_CHARGING = isCharging;
            batteryInfoDetails.REMAIN_TIME = sp.getString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", "");
            batteryInfoDetails.REMAIN_TIME_CHARGING = sp.getString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", "");
            batteryInfoDetails.CHARGING_TIMES_LAST_1_PCT_AVERAGE = sp.getLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", -100);
            batteryInfoDetails.TIMES_LAST_1_PCT_AVERAGE = sp.getLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", -100);
            batteryInfoDetails.IS_POWER_SAVE_ON = SharedPreferencesHelper.isPowerSaveOn(context);
            batteryInfoDetails.SCALE = batteryScale;
            batteryInfoDetails.STATUS = batteryChargingStatus;
            batteryInfoDetails.STATUS_PREVIOUS = previousChargingStatus;
            batteryInfoDetails.TECHNOLOGY = batteryTechnology;

            // prepare numeric data
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setMaximumFractionDigits(2);

            DecimalFormat decimalFormatTemp = new DecimalFormat();
            decimalFormatTemp.setMinimumFractionDigits(1);
            decimalFormatTemp.setMaximumFractionDigits(1);

            batteryInfoDetails.TEMPERATURE = batteryTemperature;
            // Uses the same tenths-of-a-degree scaling as the preference overload, computed in
            // double and then cast to float.
            batteryInfoDetails.TEMPERATURE_CELSIUS = (float) (batteryTemperature * 0.1);
            batteryInfoDetails.TEMPERATURE_FAHRENHEIT = getFahrenheitFromCelsius(batteryInfoDetails.TEMPERATURE_CELSIUS);
            batteryInfoDetails.TEMPERATURE_TEXT = decimalFormatTemp.format(batteryInfoDetails.TEMPERATURE_CELSIUS) + "\u2103/" + decimalFormatTemp.format(batteryInfoDetails.TEMPERATURE_FAHRENHEIT) + "\u2109";
            batteryInfoDetails.VOLTAGE = batteryVoltage;
            batteryInfoDetails.VOLTAGE_VALUE = batteryVoltage;
            // Uses the same millivolt rule as the preference overload: values above 12 are divided
            // by 1000 before formatting.
            if (batteryVoltage > 12) {  // milivolts
                batteryInfoDetails.VOLTAGE_VALUE = (float) batteryVoltage * 0.001f;
            }
            batteryInfoDetails.VOLTAGE_TEXT = decimalFormat.format(batteryInfoDetails.VOLTAGE_VALUE) + "v";

        } catch(Exception ex) {
            // Any exception, for example from a null intent, is logged and replaced by an empty
            // BatteryInfoDetails, so callers always get an object back.
            Crashlytics.logException(ex);
            batteryInfoDetails = new BatteryInfoDetails();
        }

		return batteryInfoDetails;
	}

	/** get textual battery health, base on integer value */
	public static String getBatteryHealthString(int batteryHealth, Context context) {

		String healthText = "";

		// Codes outside the listed constants, such as the 0 default from the preference overload,
		// get the same unknown text as BATTERY_HEALTH_UNKNOWN.
		switch(batteryHealth) {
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
				healthText = context.getResources().getString(R.string.battery_info_health_value_unknown);
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				healthText = context.getResources().getString(R.string.battery_info_health_value_unspecified_failure);
				break;
			case BatteryManager.BATTERY_HEALTH_COLD:
				healthText = context.getResources().getString(R.string.battery_info_health_value_cold);
				break;
			default:
				healthText = context.getResources().getString(R.string.battery_info_health_value_unknown);
				break;
		}

		return healthText;
	}


	public static boolean isShowStatusBarBattery(Context context) {

		SharedPreferences sp = SharedPreferencesHelper.getGeneralSettings(context);
		// An absent key counts as false, so the status-bar battery stays off until the setting is
		// saved.
		return sp.getBoolean("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", false);
	}

	public static void showPowerSaveToast(Context context, boolean isPowerSaveOn) {
		// Picks one of two string resources, and the toast shows it briefly.
		int messageId = isPowerSaveOn ? R.string.toast_power_save_on : R.string.toast_power_save_off;
		Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * format a total number of minutes as hh:mm
	 * @param totalminutes a total minutes number
	 * @return time
	 */
	public static String getTimeSpanFromMinutes(int totalminutes) {
		// Hours are not capped at 24, and both parts are padded only below 10: 135 gives "02:15",
		// 1500 gives "25:00" and 6000 gives "100:00".
		int hours = totalminutes / 60;
		int minutes = totalminutes % 60;

		String displayTimeSpan = "";
		if (hours < 10) displayTimeSpan = "0" + hours;
		else displayTimeSpan = Integer.toString(hours);
		displayTimeSpan += ":";
		if (minutes < 10) displayTimeSpan += "0" + minutes;
		else displayTimeSpan += minutes;

		return displayTimeSpan;
	}

	public static String getStringFromResource(Context context, int stringResourceID) {
		return context.getString(stringResourceID);
	}

	public static void playSound(Context context, int resource) {
		try {

			// MediaPlayer.create returns null when the resource cannot be prepared, and then
			// nothing plays. The completion listener releases the player once playback ends,
			// because no reference to it is kept after this method returns; any exception is shown
			// as a long toast with its text.
			MediaPlayer mPlayer = MediaPlayer.create(context, resource);
			if (mPlayer != null) {
				mPlayer.setOnCompletionListener(MediaPlayer::release);
				mPlayer.start();
			}

		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}


	public static String getRemainText(Context context, BatteryInfoDetails batteryInfoDetails) {

        String remainText = "";

        // at full battery the value is shown without a label
        if (batteryInfoDetails.BATTERY_LEVEL == 100) {
            remainText = "";
        } else if (batteryInfoDetails.IS_CHARGING) {
            remainText = getStringAboutForCharging(context);
        } else {
            remainText = getStringAboutForEmpty(context);
        }

        // The label picked above survives only when a remaining-time string exists for the current
        // direction. For example, discharging at 60% with REMAIN_TIME "3h 10m" yields the remain
        // label, ": " and "3h 10m"; at 100% the label is empty and only the time string is
        // returned.
        String remainTimeString = batteryInfoDetails.IS_CHARGING ? batteryInfoDetails.REMAIN_TIME_CHARGING : batteryInfoDetails.REMAIN_TIME;

        // With no stored time, the label is dropped and a charging or discharging no-value text
        // takes its place; the append below falls back to the discharging no-value text if that
        // text is itself empty.
        if (remainTimeString.isEmpty()) {
            remainText = "";
            remainTimeString = batteryInfoDetails.IS_CHARGING ? context.getString(R.string.battery_info_remain_time_charging_no_value_text) : context.getString(R.string.battery_info_remain_time_no_value_text);
        }

        remainText += remainTimeString.isEmpty() ? context.getString(R.string.battery_info_remain_time_no_value_text) : remainTimeString;

        return remainText;
	}

	private static String getStringAboutForEmpty(Context context) {
		// Only the discharging label gets the ": " separator; the charging label is used as the
		// resource gives it.
		return context.getString(R.string.notification_label_remain_time) + ": ";
	}

	private static String getStringAboutForCharging(Context context) {
		return context.getString(R.string.activity_main_label_remain_time_charging);
	}

	public static long getProSaleExpireTime() {

		// Sets a fixed calendar date at midnight in the device's default time zone, and the method
		// returns that moment as epoch milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.set(2014, Calendar.SEPTEMBER, 4, 0,0,0);

		long startTime = calendar.getTimeInMillis();
		return startTime;
	}


}
