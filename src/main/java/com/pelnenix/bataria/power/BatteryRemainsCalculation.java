/*
 * Estimates remaining discharge and charge time from recent timestamps, kept in two lists of
 * longs, newest first, that are stored as hex-serialized strings in the battery-info preferences.
 * The constructor loads both lists. addTime and addChargingTime each prepend a timestamp, trim the
 * list and write it back. The two calculate methods average the gaps between consecutive
 * timestamps in seconds, multiply by a percentage, format hours and minutes and save both the text
 * and the average; with fewer than three timestamps they reuse the last saved average. settings
 * and settingsEditor are set only in populateSavedTimes, so every read and write relies on the
 * constructor having run it.
 */
package com.pelnenix.bataria.power;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.bataria.battery.ObjectHexSerializer;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class BatteryRemainsCalculation {

	// Context
	Context context;
	
	/**
	 * Discharge timestamps in milliseconds, with the newest at index 0 and at most 11 after
	 * addTime; null until loaded from preferences or first added. The setters store the caller's
	 * list itself, so the caller's later changes show up here.
	 */
	public ArrayList<Long> times;
	public ArrayList<Long> chargingTimes;
	
	/**
	 * Every updateSettings overload writes through this one editor and commits at once.
	 */
	SharedPreferences settings;
	SharedPreferences.Editor settingsEditor;
	
	public BatteryRemainsCalculation(Context iContext) {
		
		this.context = iContext;
		populateSavedTimes();
	}
	
	// Methods
	public void populateSavedTimes() {
		
		try {
			
			settings = SharedPreferencesHelper.getBatteryInfo(this.context);
			settingsEditor = settings.edit();

			String SharedPrefKey = "BATTERY_INFO_TIMES_1";
			String serializedTimes = settings.getString(SharedPrefKey, "");

			// A missing key yields the empty default, so deserialization is skipped and the list
			// stays null.
			if (!serializedTimes.equals("")) {
				// An IOException here jumps to the catch, so the charging list is then not loaded
				// either.
				this.setTimes((ArrayList<Long>)ObjectHexSerializer.deserialize(serializedTimes));
			}
			
			SharedPrefKey = "BATTERY_INFO_CHARGING_TIMES";
			serializedTimes = settings.getString(SharedPrefKey, "");
			
			if (!serializedTimes.equals("")) {
				this.setChargingTimes((ArrayList<Long>)ObjectHexSerializer.deserialize(serializedTimes));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	public void setTimes(ArrayList<Long> iValues) {
		times = iValues;
	}
	
	public void setChargingTimes(ArrayList<Long> iValues) {
		chargingTimes = iValues;
	}
	
	public ArrayList<Long> getTimes() {
		return times;
	}
	public ArrayList<Long> getChargingTimes() {
		return chargingTimes;
	}
	
	/**
	 * Prepending keeps the newest first; once the list holds 11 entries, a 12th add drops the
	 * oldest. The whole list is written back on every call.
	 */
	public void addTime(long time) {
		
		if (times == null)
			times = new ArrayList<Long>();
		
		times.add(0, time);
		
		while(times.size()>11)
			times.remove(times.size()-1);
		
		updateSettings("BATTERY_INFO_TIMES_1", times);
	}
	
	public void addChargingTime(long time) {
		
		if (chargingTimes == null)
			chargingTimes = new ArrayList<Long>();
		
		chargingTimes.add(0, time);
		
		while(chargingTimes.size()>11)
			chargingTimes.remove(chargingTimes.size()-1);
	
		updateSettings("BATTERY_INFO_CHARGING_TIMES", chargingTimes);
	}
	
	/**
	 * Serializes the entire list to a hex string and commits synchronously; a failure is only
	 * printed.
	 */
	public void updateSettings(String iKey, ArrayList<Long> iValues) {
		try {
			settingsEditor.putString(iKey, ObjectHexSerializer.serialize(iValues));
			settingsEditor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the list overload, this overload and the long one below ignore failures without
	 * printing anything.
	 */
	public void updateSettings(String iKey, String iValue) {
		try {
			settingsEditor.putString(iKey, iValue);
			settingsEditor.commit();
		} catch (Exception e) {
		}
	}
	
	public void updateSettings(String iKey, long iValue) {
		try {
			settingsEditor.putLong(iKey, iValue);
			settingsEditor.commit();
		} catch (Exception e) {
		}
	}
	
	// Calculate managers
	public String calculateBatteryRemainTime(int iBatteryLevel) {
		
		long diffInSeconds = 0;
		long average = 0;
		long remainSeconds = 0;
		long hours = 0;
		long minutes = 0;
		String BatteryRemains = "";
		
		// At least three timestamps are needed, giving two or more gaps to average.
		if ((times!=null) && (times.size() > 2)){
			
			for (int i=0; i<times.size()-1; i++) {
				
				Date start = new Date(times.get(i+1));
		    	Date end = new Date(times.get(i));
		    	
		    	// Each gap is converted to seconds and truncated by integer division before
		    	// summing.
		    	long diffInSecondstemp = (end.getTime() - start.getTime()) / 1000;
		    	diffInSeconds = diffInSeconds + diffInSecondstemp;
			}
			
			average = diffInSeconds / (times.size()-1);
			// Example: three newest-first times two minutes apart sum to 240 s over 2 gaps, giving
			// an average of 120; level 50 gives 6000 s, so hours is 1, minutes is 100 % 60 = 40,
			// and the text is "1h 40m".
			remainSeconds = iBatteryLevel * (average);
			
			hours = remainSeconds/3600;
	    	minutes = (remainSeconds/60)%60;
	    	
	    	// Set BatteryRemains result
	    	BatteryRemains = (hours>0 ? hours + "h " : "") + minutes + "m";
	    	
	    	// Update previous and current remaining minutes
        	updatePreviousAndCurrentRemainingMinutes(remainSeconds);
        	
        	// Update times
	    	updateSettings("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", BatteryRemains);
	    	// The average is saved so that the else branch can still estimate after the list is
	    	// reset or is too short.
	    	updateSettings("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", average);
		}
		else {
			// No times saved, try to get already calculated time
			average = settings.getLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", 0);
			
			// Zero means no earlier average; the result is then the empty string and nothing is
			// saved.
			if (average != 0) {
				remainSeconds = iBatteryLevel * (average);
				
				hours = remainSeconds/3600;
		    	minutes = (remainSeconds/60)%60;
		    	
		    	// Set BatteryRemains result
		    	BatteryRemains = (hours>0 ? hours + "h " : "") + minutes + "m";
	    		
		    	updatePreviousAndCurrentRemainingMinutes(remainSeconds);
	    		
		    	updateSettings("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", BatteryRemains);
			}
		}
		
		return BatteryRemains;
	}
	
	/**
	 * Moves the stored current minutes into previous, then saves the new value as current. The -1
	 * default marks that no current value exists, so the first call writes only current. Example:
	 * stored current 100 and a new 5400 s give previous 100 and current 90.
	 */
	public void updatePreviousAndCurrentRemainingMinutes(long remainSeconds) {
		long remainTimeInMinutes = remainSeconds / 60;
		
		long remainTimeTemp = settings.getLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT", -1);
		if (remainTimeTemp > -1)
			// Save value to previous
			updateSettings("BATTERY_INFO_TIMES_REMAIN_MINUTES_PREVIOUS", remainTimeTemp);
		
		// Save value to current
		updateSettings("BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT", remainTimeInMinutes);
	}
	
	public String calculateBatteryChargingRemainTime(int iBatteryLevel) {
		
		long diffInSeconds = 0;
		long average = 0;
		long remainSeconds = 0;
		long hours = 0;
		long minutes = 0;
		
		String BatteryChargingRemains = "";
		
		if ((this.chargingTimes!=null) && (this.chargingTimes.size() > 2)) {
			for (int i=0; i<this.chargingTimes.size()-1; i++) {
				
				Date start = new Date(this.chargingTimes.get(i+1));
		    	Date end = new Date(chargingTimes.get(i));
		    	
		    	long diffInSecondstemp = (end.getTime() - start.getTime()) / 1000;
		    	diffInSeconds = diffInSeconds + diffInSecondstemp;
			}
			
			average = diffInSeconds / (this.chargingTimes.size()-1);
			// Charging uses the missing percentage: level 80 with an average of 120 gives 20 * 120
			// = 2400 s, shown as "40m" because hours is 0.
			remainSeconds = (100-iBatteryLevel) * (average);
			
			hours = remainSeconds/3600;
	    	minutes = (remainSeconds/60)%60;
	    	
	    	BatteryChargingRemains = (hours>0 ? hours + "h " : "") + minutes + "m";
	    	
	    	//Update times
			updateSettings("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", BatteryChargingRemains);
			updateSettings("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", average);
		}
		else {
			// No charging times saved, try to get already calculated time
			average = settings.getLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", 0);
			
			if (average != 0) {
				remainSeconds = (100-iBatteryLevel) * (average);
				
				hours = remainSeconds/3600;
		    	minutes = (remainSeconds/60)%60;
		    	
		    	BatteryChargingRemains = (hours>0 ? hours + "h " : "") + minutes + "m";
		    	
		    	//Update times
		    	updateSettings("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", BatteryChargingRemains);
			}
			else {
				// Unlike the discharge path, this path also stores the empty text when no estimate
				// exists, which clears the last saved one.
				BatteryChargingRemains = "";
				
				//Update times
		    	updateSettings("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", BatteryChargingRemains);
			}
		}
		
		return BatteryChargingRemains;
	}


	/**
	 * Replaces the list with an empty one and saves it; the saved average stays, so later
	 * estimates fall back to it.
	 */
	public void resetBatteryRemainTimes() {
		this.times = new ArrayList<Long>();
		
		updateSettings("BATTERY_INFO_TIMES_1", times);
	}
	public void resetBatteryChargingRemainTimes() {
		this.chargingTimes = new ArrayList<Long>();
		
		updateSettings("BATTERY_INFO_CHARGING_TIMES", chargingTimes);
	}
}
