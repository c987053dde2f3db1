/*
 * Flips power-save mode on each launch, based on the flag stored in preferences. When the flag
 * says on, PowerSaveManager restores the saved settings, the ongoing notification is cancelled and
 * the widget services restart. Otherwise activatePowerSave runs, and only if it reports success is
 * the notification posted and are the widgets restarted. Both paths show a toast and finish the
 * activity after a half-second delay on a background thread. The notification's tap intent starts
 * this same activity, which takes the turn-off path while the stored flag still reports power save
 * as on.
 */
package com.pelnenix.bataria.power;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.battery2.PowerSaveManager;
import com.pelnenix.bataria.widgets.BatariaWidget;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.utils.GeneralUtils;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;
import com.pelnenix.bataria.widgets.Widget1x1CircleBatteryProvider;
import com.pelnenix.bataria.widgets.Widget2x2CircleBatteryProvider;

import androidx.core.app.NotificationCompat;

public class TogglePowerSaveModeActivity extends Activity {

	/**
	 * Used both to post and to cancel, so removal finds the notification only while the two uses
	 * share this value.
	 */
	public static int NOTIFICATION_ID_POWER_SAVE_ON = 1;
	
	static View confirmLayoutView;
	
	/**
	 * Created in onCreate and used both for turning the mode on and for restoring settings.
	 */
	PowerSaveManager powerSaveManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.toggle_power_save_mode);
		}
		catch (Exception ex) {
			// finish only requests closing; execution continues into the next block, whose
			// failures are logged.
			this.finish();
		}
		
		try
		{
			setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));
			powerSaveManager = new PowerSaveManager(this);
			
			// The stored flag decides the direction, so each launch reverses the current mode.
			boolean isPowerSaveOn = SharedPreferencesHelper.isPowerSaveOn(getApplicationContext());
			if (isPowerSaveOn == true) {
				// Power Save is ON
				powerSaveManager.restoreSettings(this);
				
				removePowerSaveModeNotification();
				
				startWidgetServices();
				
				// Finishing happens about half a second later on another thread, so the toast call
				// below runs first.
				closeThisActivity();
				
				// Show toast
				GeneralUtils.showPowerSaveToast(getApplicationContext(), false);
			}
			else {
				// Power Save is OFF
				enablePowerSaveMode();

				// Show toast: "on" only when activation succeeded
				GeneralUtils.showPowerSaveToast(getApplicationContext(), SharedPreferencesHelper.isPowerSaveOn(getApplicationContext()));
			}
		} 
		
		catch (Exception ex){
			Crashlytics.logException(ex);
		}
	}
	
	// Method for enabling power saving
	public void enablePowerSaveMode() {
		
		boolean succeeded = powerSaveManager.activatePowerSave(this);
		// The notification and widget restart happen only on success. The activity closes either
		// way.
		if (succeeded){
			
			// Add notification to notification bar
			addPowerSaveModeNotification(this);
			
			// Start widget services
			startWidgetServices();
			
		}
		closeThisActivity();
	}
	
	/**
	 * The screen stays up for about 500 ms before finish is called; an interrupt only ends the
	 * wait early.
	 */
	public void closeThisActivity() {
		
		final Activity activity = this;
	    Thread thread = new Thread() {
	        @Override
	        public void run() {
	            try {
	                sleep(500);
	            } catch (InterruptedException e) {
	            }
	            activity.finish();
	        }
	    };

	    thread.start();
	}
	
	/**
	 * Starts the services of all three widget kinds; runs after both turning on and turning off,
	 * so each service gets a new start command.
	 */
	public void startWidgetServices() {
		
		Intent batariaWidgetIntent = new Intent(getApplicationContext(), BatariaWidget.BatariaWidgetService.class);
		startService(batariaWidgetIntent);
		
		Intent widget1x1Intent = new Intent(getApplicationContext(), Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class);
		startService(widget1x1Intent);
		
		Intent widget2x2Intent = new Intent(getApplicationContext(), Widget2x2CircleBatteryProvider.Widget2x2CircleBatteryService.class);
		startService(widget2x2Intent);
	}
	
	// ----------------------------------------------------------------------
	// Adding power save mode notification to notifications area
	//----------------------------------------------------------------------
	public static void addPowerSaveModeNotification(Context context)
	{
		// Static so other code can post the notification with any Context; the ticker and title
		// come from string resources, while the body text stays empty.
		Resources r = context.getResources();
		CharSequence tickerText = r.getString(R.string.notification_power_save_on_ticker);
		CharSequence contentTitle = r.getString(R.string.notification_power_save_on_title);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.notificationicon_power_save_mode;
		long when = System.currentTimeMillis();
		// Android O and later do not show notifications without a channel, so channel "1" is
		// created first; calling this again does not add a second channel. The builder below uses
		// the same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel("1", "c", NotificationManager.IMPORTANCE_DEFAULT));
		}
		CharSequence contentText = "";
				
		// Construct intent which is called when notification was tapped
		Intent notificationIntent = new Intent(context, TogglePowerSaveModeActivity.class);

		// Construct intent to notification
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		try {
			// Built by NotificationCompat, since setLatestEventInfo is gone from current platforms.
			// An ongoing notification cannot be cleared by the user; only
			// removePowerSaveModeNotification removes it. If building fails, nothing is posted.
			Notification notification = new NotificationCompat.Builder(context, "1").setSmallIcon(icon)
					.setTicker(tickerText).setWhen(when).setOngoing(true).setContentTitle(contentTitle)
					.setContentText(contentText).setContentIntent(contentIntent).build();
			
			// Custom view
			notification.contentView = getRemoteViews(contentTitle, context);
			
			// The fixed id makes this replace any earlier power-save notification instead of
			// adding another.
			mNotificationManager.notify(NOTIFICATION_ID_POWER_SAVE_ON, notification);
		} 
		catch (Exception e) {
		}
		
	}

	/**
	 * Cancelling an id with nothing posted does nothing.
	 */
	public void removePowerSaveModeNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(ns);
		mNotificationManager.cancel(NOTIFICATION_ID_POWER_SAVE_ON);
		
	}
	
	/**
	 * Builds the custom notification body: each power-save profile option has one icon, shown when
	 * its preference is true and set to GONE otherwise, so hidden icons take no space.
	 */
	public static RemoteViews getRemoteViews(CharSequence contentTitle, Context context) {

		RemoteViews remoteViews;
		
		SharedPreferences settingsPowerSaveProfile = SharedPreferencesHelper.getSettingsPowerSaveProfile(context);
		
		// These defaults apply to profile keys that were never saved: brightness off, every other
		// option on.
		boolean isWifiChecked = settingsPowerSaveProfile.getBoolean("PROFILE_WIFI", true);
		boolean isBTChecked = settingsPowerSaveProfile.getBoolean("PROFILE_BLUETOOTH", true);
		boolean isAutoSyncChecked = settingsPowerSaveProfile.getBoolean("PROFILE_AUTO_SYNC", true);
		boolean isBrightnessChecked = settingsPowerSaveProfile.getBoolean("PROFILE_BRIGHTNESS", false);
		boolean isScreenTimeoutChecked = settingsPowerSaveProfile.getBoolean("PROFILE_SCREEN_TIMEOUT", true);
		boolean isAnimationChecked = settingsPowerSaveProfile.getBoolean("PROFILE_SCREEN_ANIMATION", true);
		boolean isAutoRotateScreenChecked = settingsPowerSaveProfile.getBoolean("PROFILE_AUTO_ROTATE_SCREEN", true);
		boolean isHapticFeedbackChecked = settingsPowerSaveProfile.getBoolean("PROFILE_HAPTIC_FEEDBACK", true);
		
		// Devices older than Honeycomb get a separate layout; both layouts must contain every view
		// id set below.
		if(Build.VERSION.SDK_INT <Build.VERSION_CODES.HONEYCOMB) // Layout per android version	
		{
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_power_save_mode_preics);
		}
		
		else
		{
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_power_save_mode);
		}
		
		// Set icon
		remoteViews.setImageViewResource(R.id.image, R.drawable.notificationicon_power_save_mode);
		// set title
		remoteViews.setTextViewText(R.id.title,  contentTitle);
		
		// Check WIFI
		if (isWifiChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationWifi, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationWifi, View.GONE);
		
		// Check BT
		if (isBTChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationBT, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationBT, View.GONE);
		
		// Check Auto Sync
		if (isAutoSyncChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationAutoSync, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationAutoSync, View.GONE);
		
		// Check Brightness
		if (isBrightnessChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationBrightness, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationBrightness, View.GONE);
		
		// Check Screen Timeout
		if (isScreenTimeoutChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationTimeOut, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationTimeOut, View.GONE);
		
		// Auto Rotate Screen
		if (isAutoRotateScreenChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationAutoRotate, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationAutoRotate, View.GONE);
		
		// Haptic Feedback
		if (isHapticFeedbackChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationHaptic, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationHaptic, View.GONE);
		
		// Animation
		if (isAnimationChecked)
			remoteViews.setViewVisibility(R.id.imgNotificationAnimation, View.VISIBLE);
		else
			remoteViews.setViewVisibility(R.id.imgNotificationAnimation, View.GONE);
				
		return remoteViews;
	}
}
