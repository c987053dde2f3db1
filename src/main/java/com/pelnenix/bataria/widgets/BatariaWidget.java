/*
 * Keeps a 1x1 battery widget current. Each system widget update starts a short-lived service. The
 * service reads the battery state, writes the level text, a themed level icon and the power-save
 * and charging indicators into a RemoteViews, pushes it to every instance of this widget, and then
 * stops itself. Creating the service also starts the battery receiver service. A tap on the widget
 * opens the power-save toggle activity. Failures are logged to Crashlytics instead of thrown, so a
 * failed refresh simply sends no new views.
 */
package com.pelnenix.bataria.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.battery.BatteryInfo;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;

public class BatariaWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// The drawing is left to the service, and appWidgetIds is not passed on because the
		// service updates all instances by provider class.
		Intent intent = new Intent(context, BatariaWidgetService.class);
		try {
			context.startService(intent);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public static class BatariaWidgetService extends Service {

		
		
		/**
		 * Replaces the views of every placed instance of this provider, since updateAppWidget gets
		 * the provider's ComponentName rather than widget ids; a null view is ignored and errors
		 * are logged, not thrown.
		 */
		public void updateWidget(RemoteViews remoteView) {
			if (remoteView != null) {
				try {

					ComponentName batariaWidget = new ComponentName(this,
							BatariaWidget.class);

					AppWidgetManager widgetManager = AppWidgetManager
							.getInstance(this);
					if (widgetManager != null) {
						try {
							widgetManager.updateAppWidget(batariaWidget,
									remoteView);
						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
		}

		@Override
		public IBinder onBind(Intent intent) {
			
			// Null means the service cannot be bound; it is only used through startService.
			return null;
		}
		
		@Override
		public void onCreate() {
			
			super.onCreate();
			//Turn on the Battery Receiver service which will monitor the battery :)
			startService(new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class));
		}

		
		@Override
		public void onStart(Intent intent, int startId) {

			try {
					// One try covers everything from reading the battery to pushing the views, so
					// any failure skips the update but still reaches stopSelf below.
					BatteryInfo batteryInfo = GeneralUtils.getBatteryInfo(getApplicationContext());
					
					int batteryIcon = getBatteryIconId(batteryInfo.level);

					int currentapiVersion = android.os.Build.VERSION.SDK_INT;

					
						RemoteViews remoteView = new RemoteViews(getPackageName(),
								R.layout.widget_1x1_battery_widget);

						remoteView.setTextViewText(R.id.txtWidget1x1BatteryWidgetLevel,Integer.toString(batteryInfo.level) +"%");
						
						remoteView.setImageViewResource(R.id.imgWidget1x1BatteryWidgetBatteryLevel,batteryIcon);
						
						// Both branches set visibility explicitly, so each indicator follows the
						// current state on every refresh.
						if(batteryInfo.isPowerSaveOn)
						{
							remoteView.setViewVisibility(R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator, View.VISIBLE);
						}
						else
						{
							remoteView.setViewVisibility(R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator, View.GONE);
						}
						
						if(batteryInfo.isCharging)
						{
							remoteView.setViewVisibility(R.id.imgWidget1x1BatteryWidgetChargingIcon, View.VISIBLE);
						}
						else
						{
							remoteView.setViewVisibility(R.id.imgWidget1x1BatteryWidgetChargingIcon, View.GONE);
						}
							
						Intent i = new Intent(this,TogglePowerSaveModeActivity.class);

						// With request code 0 and flags 0, an existing matching PendingIntent for
						// this intent is reused rather than a new one created.
						PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, 0);
						remoteView.setOnClickPendingIntent(R.id.widget1x1BatteryWidget,pIntent);

						updateWidget(remoteView);

			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			
			try {
				// The service lives for one refresh only; the next widget update starts it, and
				// runs onCreate, again.
				this.stopSelf();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			
		}
		
		/**
		 * Maps a level to a drawable id named after its band and the widget theme from settings,
		 * e.g. level 47 with the default theme classic resolves widget_status30to60_classic.
		 */
		private int getBatteryIconId(int batteryLevel)
		{
			int batteryIconResourceIdentifier = 0;
			SharedPreferences settings = PrefsHelper.getSettingsPrefs(getApplicationContext());
			String theme = settings.getString("GENERAL_SETTINGS_WIDGET_THEME", "classic");

			String pkgName = getPackageName();
			Resources res = getResources();
			
			// The bands do not overlap: 0-4, 5-15, 16-30, 31-60, 61-80, 81-90 and 91-100, so at
			// most one assignment runs; a level outside 0-100, or a name with no matching
			// drawable, leaves the id 0.
			if(batteryLevel < 5 && batteryLevel >= 0)
			{
				batteryIconResourceIdentifier = res.getIdentifier("widget_status0to5_" + theme , "drawable", pkgName);
			}
			if(batteryLevel <= 15 && batteryLevel >= 5)
			{
				batteryIconResourceIdentifier = res.getIdentifier("widget_status5to15_" + theme , "drawable", pkgName);
			}
			if(batteryLevel <= 30 && batteryLevel > 15)
			{
				batteryIconResourceIdentifier = res.getIdentifier("widget_status15to30_" + theme , "drawable", pkgName);
			}
			if(batteryLevel <= 60 && batteryLevel > 30)
			{
				batteryIconResourceIdentifier = res.getIdentifier("widget_status30to60_" + theme , "drawable", pkgName);
			}
			if(batteryLevel <= 80 && batteryLevel > 60)
			{
				batteryIconResourceIdentifier = res.getIdentifier("widget_status60to80_" + theme , "drawable", pkgName);
			}
			if(batteryLevel <= 90 && batteryLevel > 80)
			{
				batteryIconResourceIdentifier = res.getIdentifier("widget_status80to90_" + theme , "drawable", pkgName);
			}
			if(batteryLevel <= 100 && batteryLevel > 90)
			{
				batteryIconResourceIdentifier = res.getIdentifier("widget_status90to100_" + theme , "drawable", pkgName);
			}
			return batteryIconResourceIdentifier;
		}
		
		
		
		
	}
}
