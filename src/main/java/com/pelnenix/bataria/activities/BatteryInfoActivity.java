/*
 * Displays the battery's level, charging state, technology, health, temperature and voltage. A
 * receiver for ACTION_BATTERY_CHANGED is registered in onResume and removed in onPause, so updates
 * arrive only while the screen is in the foreground. Because that broadcast is sticky, registering
 * delivers the current state right away. Each broadcast is converted into a BatteryInfo by
 * GeneralUtils and copied into the six text views.
 */
package com.pelnenix.bataria.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.BatteryInfo;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;

public class BatteryInfoActivity extends BaseActivity {

	/**
	 * Null until the first broadcast arrives. Only the receiver assigns it and then calls
	 * initScreen.
	 */
	private BatteryInfo batteryInfo;
	
	private TextView levelText;
	private TextView chargingText;
	private TextView technologyText;
	private TextView healthText;
	private TextView temperatureText;
	private TextView voltageText;

	private void initViews() {
		setContentView(R.layout.act_battery_info);
		
		levelText = (TextView) findViewById(R.id.txtBatteryInfoLevel);
		chargingText = (TextView) findViewById(R.id.txtBatteryInfoCharging);
		technologyText = (TextView) findViewById(R.id.txtBatteryInfoTechnology);
		healthText = (TextView) findViewById(R.id.txtBatteryInfoHealth);
		temperatureText = (TextView) findViewById(R.id.txtBatteryInfoTemperature);
		voltageText = (TextView) findViewById(R.id.txtBatteryInfoVoltage);
	}

	/**
	 * Requires batteryInfo to be non-null. It is called only from the receiver, right after that
	 * assignment.
	 */
	public void initScreen() {
		levelText.setText(batteryInfo.levelText);
		chargingText.setText(batteryInfo.chargingText);
		technologyText.setText(batteryInfo.technology);
		healthText.setText(batteryInfo.healthText);
		temperatureText.setText(batteryInfo.temperatureText);
		voltageText.setText(batteryInfo.voltageText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupActionBar();
		initViews();
	}

	@Override
	public void onPause() {
		
		unregisterReceiver(batteryReceiver);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		try {
			IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
	        registerReceiver(batteryReceiver, filter);
        
		}
		catch(Exception e) {
			Crashlytics.logException(e);
		}
	} 

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			try {
				// Built from this broadcast's extras, so the screen always reflects the most
				// recent update.
				batteryInfo = GeneralUtils.getBatteryInfoFromIntent(getApplicationContext(), intent);
				
				initScreen();
	
			}
			catch(Exception e) {
				Crashlytics.logException(e);
			}
		}
	};

	@Override
	protected AnalyticsScreenBase createAnalyticsScreen() {
		// No analytics screen is provided for this activity.
		return null;
	}
}
