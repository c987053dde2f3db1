/*
 * Shows a battery alert whose main text is either the battery level or the remaining time, chosen
 * by two boolean intent extras read once in onCreate. refreshRemainingValue fetches fresh battery
 * data through GeneralUtils and writes the chosen text. It runs at creation, on any change to the
 * battery-info preferences (listener attached in onResume, removed in onPause) and each time the
 * screen turns on (receiver registered in onCreate, unregistered in onDestroy). initViews must run
 * before the first refresh, since it assigns the value view that refresh writes to. The two
 * buttons either close the alert or open the main activity and then close it.
 */
package com.pelnenix.bataria.activities;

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
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.BatteryInfo;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;

public class AlertActivity extends Activity {

	private TextView remainingValueView;
	private TextView remainingCaptionView;
	private TextView remainingTitleView;
	private TextView remainingHintView;
	private ImageView alertIconView;
	
	private SharedPreferences prefs;
	
	private boolean showBatteryLevel;
	private boolean showRemainTime;
	
	/**
	 * The changed key is ignored, so any edit to the battery-info preferences triggers a full
	 * refresh.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			refreshRemainingValue();	
		}
	};
	
	BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter also delivers SCREEN_OFF, but only SCREEN_ON leads to a refresh.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				refreshRemainingValue();
			}
		}	};
		
	public void initViews() {
		
		prefs = PrefsHelper.getBatteryInfoPrefs(getApplicationContext());
		
		remainingValueView = (TextView) this
				.findViewById(R.id.txtAlertRemainingValue);
		
		remainingCaptionView = (TextView) this
				.findViewById(R.id.txtAlertRemainingCaption);
	}
	
	/**
	 * Level takes priority when both flags are set. When neither is set, the value view keeps
	 * whatever text the layout gave it.
	 */
	public void refreshRemainingValue() {
		
		BatteryInfo binfo = GeneralUtils.getBatteryInfo(getApplicationContext());
		
		if (showBatteryLevel) {
			remainingValueView.setText(binfo.levelText);
		} else
		if (showRemainTime) {
			remainingValueView.setText(binfo.remainTimeText);
		}
	}
	
	 public void btnDismissClick(View v) {
		    this.finish();
	 }
	
	 public void btnOpenBatariaClick(View v) {
		 this.startActivity(new Intent(this, BatariaMainActivity.class));
		 this.finish();
		 
	 }
	 
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_activity_new);
		
		try {
			
			GeneralUtils.lockActivityOrientation(this);
			
			// A missing extra reads as false. An intent with neither extra therefore shows no live
			// value.
			showBatteryLevel = getIntent().getBooleanExtra("KEY_INTENT_ALERT_BATTERY_LEVEL", false);
			showRemainTime = getIntent().getBooleanExtra("KEY_INTENT_ALERT_REMAIN_TIME", false);
			
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// Registered before initViews, so if a later step in this try block throws, the
			// receiver is still registered and onDestroy still removes it.
			registerReceiver(screenStateReceiver, filter);
			
			this.initViews();
			
			this.refreshRemainingValue();
		}
		catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Wrapped because unregisterReceiver throws IllegalArgumentException when registration
			// in onCreate never happened.
			unregisterReceiver(screenStateReceiver);
		}
		catch (Exception e) {
			Crashlytics.logException(e);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {	
		
		try {

			// prefs is still null here if onCreate failed before initViews, so it is fetched again
			// before unregistering.
			if (prefs == null) {
				prefs = PrefsHelper.getBatteryInfoPrefs(getApplicationContext());
			}
			
			if (prefs != null) {
				prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
			}
		}
		catch (Exception e) {
			Crashlytics.logException(e);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Same recovery as onPause. The listener is attached on every resume and detached on
			// every pause, so refreshes happen only while the alert is in the foreground.
			if (prefs == null) {
				prefs = PrefsHelper.getBatteryInfoPrefs(getApplicationContext());
			}
	
			if (prefs != null) {
				prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
			}
		}
		catch (Exception e) {
			Crashlytics.logException(e);
		}
		
	}
	
	/**
	 * Builds a drawable name from the level band and the widget theme setting, then resolves it
	 * with getIdentifier. For example, level 45 with the default theme "classic" gives
	 * "widget_status30to60_classic". The result is 0 for levels outside 0..100 or when no such
	 * drawable exists.
	 */
	public int getWidgetStatusIcon(int battery_level) {
		
        String widget_theme = PrefsHelper.getSettingsPrefs(this.getApplicationContext())
        		.getString("GENERAL_SETTINGS_WIDGET_THEME", "classic");
        
		int out = 0;
		String uri = "widget_status" ;
		String package_name = getPackageName();
			
		Resources res = getResources();
		 
		// The bands are contiguous and do not overlap: 0-4, 5-15, 16-30, 31-60, 61-80, 81-90 and
		// 91-100. So level 15 maps to "5to15" and level 16 maps to "15to30".
		if (battery_level < 5 && battery_level >= 0) { 
			out = res.getIdentifier(uri + "0to5" + '_'+ widget_theme,
		                "drawable",
		                package_name);
		}
		if (battery_level <= 15 && battery_level >= 5) {
			out = res.getIdentifier(uri + "5to15" + '_'+ widget_theme,
		                "drawable",
		                package_name);
		}
		if (battery_level <= 30 && battery_level > 15) {
			out = res.getIdentifier(uri + "15to30" + '_'+ widget_theme,
		                "drawable",
		                package_name);
		}
		if (battery_level <= 60 && battery_level > 30) {
			out = res.getIdentifier(uri + "30to60" + '_'+ widget_theme,
		                "drawable",
		                package_name);
		}
		if (battery_level <= 80 && battery_level > 60) {
			out = res.getIdentifier(uri + "60to80" + '_'+ widget_theme,
		                "drawable",
		                package_name);
		}
		if (battery_level <= 90 && battery_level > 80) {
			out = res.getIdentifier(uri + "80to90" + '_'+ widget_theme,
		                "drawable",
		                package_name);
		}
		if (battery_level <= 100 && battery_level > 90) {
			out = res.getIdentifier(uri + "90to100" + '_'+ widget_theme,
		                "drawable",
		                package_name);
		}
		
		return out;
		
    }

}
