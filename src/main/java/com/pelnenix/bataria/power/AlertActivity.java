/*
 * Shows a battery alert screen with one value field, which holds either the battery level text or
 * the remaining-time text depending on two boolean extras of the starting intent. populateControls
 * reads fresh values from GeneralUtils.getBatteryInfo. It reruns whenever any battery-info
 * preference changes, through a listener held only between onResume and onPause, and whenever the
 * screen turns on, through a receiver registered in onCreate and removed in onDestroy.
 * initControls must run before populateControls, since it binds the text view that
 * populateControls writes. The two buttons either just close the alert or open the main activity
 * and then close.
 */
package com.pelnenix.bataria.power;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.utils.BatteryInfoDetails;
import com.pelnenix.bataria.utils.GeneralUtils;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;

public class AlertActivity extends Activity {

	ImageView imgAlertBatteryLevel;
	
	TextView txtAlertRemainingValue;
	TextView txtAlertRemainingCaption;
	TextView txtAlertBatteryLevel;
	
	/**
	 * Set in initControls, and fetched again in onResume or onPause if still null, so the listener
	 * can still be added and removed when onCreate threw before initControls.
	 */
	SharedPreferences prefsBatteryInfo;
	
	/**
	 * If both flags are true the battery level wins; if neither is set, populateControls leaves
	 * the value field as the layout defines it.
	 */
	boolean isFromBatteryLevel;
	boolean isFromRemainTime;
	
	/**
	 * Fires for a change to any key in the battery-info preferences, not one particular key, and
	 * rebuilds the displayed value each time.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener batteryInfoChangedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(SharedPreferences shareprefs, String key) {
			
			populateControls();
			
		}
	};
	
	/**
	 * Screen-off broadcasts also arrive because the filter includes them, but only screen-on
	 * triggers a refresh.
	 */
	BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				
				populateControls();
				
			}
		}
		
	};
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.alert_activity_new);
		 // onCreate already runs on the UI thread, so this runnable runs at once; a failure to set
		 // the orientation is swallowed so the alert still opens.
		 this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try
					{
						setRequestedOrientation(GeneralUtils.getDefaultOrientation(AlertActivity.this));
					}
					catch (Exception ex) {}
				}
		 });
		
		 try
		 {
			 // Both extras default to false when the intent lacks them.
			 isFromBatteryLevel = getIntent().getBooleanExtra("KEY_INTENT_ALERT_BATTERY_LEVEL", false);
			 isFromRemainTime = getIntent().getBooleanExtra("KEY_INTENT_ALERT_REMAIN_TIME", false);
			
			 IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			 intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			 this.registerReceiver(screenOnReceiver, intentFilter);
			
			 initControls();
			 
			 populateControls();
		 }
		 catch (Exception ex)
		 {
			 Crashlytics.logException(ex);
		 }
	 }
	 
	 public void initControls()
	 {
		prefsBatteryInfo = SharedPreferencesHelper.getBatteryInfo(getApplicationContext());
		
		txtAlertRemainingValue = (TextView)findViewById(R.id.txtAlertRemainingValue);
		txtAlertRemainingCaption = (TextView)findViewById(R.id.txtAlertRemainingCaption);
	 }
	 
	 public void populateControls() 
	 {
		 // Queried on every call rather than cached, so each refresh shows current values.
		 BatteryInfoDetails biDetails = GeneralUtils.getBatteryInfo(getApplicationContext());
		 
		 if (isFromBatteryLevel) {
			 txtAlertRemainingValue.setText(biDetails.BATTERY_LEVEL_TEXT);
		 }
		 else if (isFromRemainTime) {
			 txtAlertRemainingValue.setText(biDetails.REMAIN_TIME);
		 }
	}
	
	public void btnDismissClick(View view) {	
		this.finish();
	}
	
	/**
	 * Calling finish after startActivity takes the alert off the back stack, so pressing back in
	 * the main activity does not return here.
	 */
	public void btnOpenBatariaClick(View view) {
		Intent intentMain = new Intent(AlertActivity.this, BatariaMainActivity.class);
		startActivity(intentMain);

		this.finish();
	}
	
	/**
	 * Maps a level to a drawable id named after its range plus the widget theme suffix from
	 * general settings, which defaults to classic. Example: level 15 with the default theme
	 * matches the 5-to-15 branch and looks up widget_status5to15_classic. Levels below 0 or above
	 * 100 match no branch and return 0, as getIdentifier also does when no drawable has that name.
	 */
	public int getImageIdByBatteryLevel(int batteryLevel) {
		
		int imageSourceId = 0;
		String widgetThemePostfix = SharedPreferencesHelper.getGeneralSettings(getApplicationContext())
				.getString("GENERAL_SETTINGS_WIDGET_THEME", "classic");
		
		String pn = getPackageName();
		Resources res = this.getResources();
		
		// 0 - 5
		if ((batteryLevel < 5) && (batteryLevel >= 0))
				imageSourceId = res.getIdentifier("widget_status0to5_" + widgetThemePostfix, "drawable", pn);
		
		// 5 - 15
		if ((batteryLevel <= 15) && (batteryLevel >= 5))
			imageSourceId = res.getIdentifier("widget_status5to15_" + widgetThemePostfix, "drawable", pn);
    	
    	// 15 - 30
    	if ((batteryLevel <= 30) && (batteryLevel > 15))
    		imageSourceId = res.getIdentifier("widget_status15to30_" + widgetThemePostfix, "drawable", pn);
    	
    	// 30 - 60
    	if ((batteryLevel <= 60) && (batteryLevel > 30))
    		imageSourceId = res.getIdentifier("widget_status30to60_" + widgetThemePostfix, "drawable", pn);
    	
    	// 60 - 80
    	if ((batteryLevel <= 80) && (batteryLevel > 60))
    		imageSourceId = res.getIdentifier("widget_status60to80_" + widgetThemePostfix, "drawable", pn);
    	
    	// 80 - 90
    	if ((batteryLevel <= 90) && (batteryLevel > 80))
    		imageSourceId = res.getIdentifier("widget_status80to90_" + widgetThemePostfix, "drawable", pn);
    	
    	// Boundaries go to the lower range, except 5, which the 5-to-15 branch takes, so 5 and 15
    	// both map to that image.
    	if ((batteryLevel <= 100) && (batteryLevel > 90))
    		imageSourceId = res.getIdentifier("widget_status90to100_" + widgetThemePostfix, "drawable", pn);
    		
		
		return imageSourceId;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try
		{
			if (prefsBatteryInfo == null)
				prefsBatteryInfo = SharedPreferencesHelper.getBatteryInfo(getApplicationContext());
			
			if (prefsBatteryInfo != null) {
				prefsBatteryInfo.registerOnSharedPreferenceChangeListener(batteryInfoChangedListener);
			}
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
		}
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		
		try
		{
			if (prefsBatteryInfo == null)
				prefsBatteryInfo = SharedPreferencesHelper.getBatteryInfo(getApplicationContext());
			
			if (prefsBatteryInfo != null) {
				prefsBatteryInfo.unregisterOnSharedPreferenceChangeListener(batteryInfoChangedListener);
			}
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
		}
	}
	
	/**
	 * The receiver is removed before super.onDestroy; if onCreate threw before registering it,
	 * unregisterReceiver throws and the exception is only logged.
	 */
	@Override
	protected void onDestroy() {
		
		try
		{
			this.unregisterReceiver(screenOnReceiver);
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
		}
		
		super.onDestroy();
	}
	
	
}
