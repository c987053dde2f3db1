/*
 * Builds notifications from user settings and current battery data and posts them through the
 * system NotificationManager, creating the shared channel before every post. The two alert methods
 * differ only in their text and post under the same id, so a newer alert replaces an older one
 * still shown. The status notification is rebuilt in full on each update from
 * GeneralUtils.getBatteryInfo: its title and text each come from a slot chosen in preferences and
 * resolved by getInfoByPosition. Its small icon is a drawable found by a name built from the theme
 * and level, and its large icon is an image picked by level band. Every notification opens the
 * main activity through getContentIntent.
 */
package com.pelnenix.bataria.services.broadcastreciever;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.battery.BatteryInfo;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.battery.SettingsIntents;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver.BatteryReceiverService;

/**
 * Posts the battery alerts (id 3, shared by both kinds) and the ongoing status-bar battery
 * notification (id 2) for BatteryInfoTask. It wraps the context it is given, so the builders below
 * use it as their Context.
 */
public class AlertNotifier extends ContextWrapper {

	/**
	 * One channel for both notifications. Low importance keeps the channel silent: the alerts play
	 * their own sound, and the ongoing notification makes none.
	 */
	static final String CHANNEL_ID = "battery";

	/**
	 * All resource, string and preference lookups below go through this wrapped context.
	 */
	public AlertNotifier(Context context) {
		super(context);
	}

	public void showBatteryLevelNotification(int alertAtBatteryLevel) {

		// Sound is on by default. It is played directly by this method just before the post, not
		// by the notification itself.
		boolean isSound = PrefsHelper.getSettingsPrefs(getApplicationContext()).getBoolean("GENERAL_SETTINGS_ALERTS_SOUND_ON", true);
		String title = getString(R.string.alert_notification_battery_level_title);
		String description = getString(R.string.alert_notification_battery_level_prefix);
		// For example, a level of 15 gives the prefix text followed by "15%".
		description = description + alertAtBatteryLevel + "%";
		int smallIconResourceID = R.drawable.notification_alert_icon;
		// setOnlyAlertOnce stops a repost under the same id from alerting again while the old one
		// is still shown.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setContentTitle(title)
				.setContentText(description)
				.setSmallIcon(smallIconResourceID)
				.setContentIntent(getContentIntent())
				.setOnlyAlertOnce(true)
				.setTicker("");

		// On the compat builder, getNotification is the older name for build.
		Notification notification = builder.getNotification();

		if (isSound)
			GeneralUtils.playSound(this, R.raw.low_battery);

		// Auto-cancel removes the alert when it is tapped. It opens the main activity through
		// getContentIntent.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(notificationManager);
		// Both alerts use SECONDARY_NOTIFICATION_ID, so this replaces any level or time alert
		// still shown.
		notificationManager.notify(BatteryReceiverService.SECONDARY_NOTIFICATION_ID, notification);
	}

	public void showRemainTimeNotification(int alertAtBatteryRemainingTimeMinutes) {

		boolean isSound = PrefsHelper.getSettingsPrefs(getApplicationContext()).getBoolean("GENERAL_SETTINGS_ALERTS_SOUND_ON", true);
		String title = getString(R.string.alert_notification_battery_level_title);
		String description = getString(R.string.alert_notification_battery_remaining_time_prefix);
		// No "%" is added here. The minute count is turned into text by
		// GeneralUtils.formatHoursMinutes.
		description = description + GeneralUtils.formatHoursMinutes(alertAtBatteryRemainingTimeMinutes);
		int smallIconResourceID = R.drawable.notification_alert_icon;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setContentTitle(title)
				.setContentText(description)
				.setSmallIcon(smallIconResourceID)
				.setContentIntent(getContentIntent())
				.setOnlyAlertOnce(true)
				.setTicker("");

		Notification notification = builder.getNotification();

		if (isSound)
			GeneralUtils.playSound(this, R.raw.low_battery);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel(notificationManager);
		// Posted under the same id as the level alert, so whichever of the two alerts came last is
		// the one shown.
		notificationManager.notify(BatteryReceiverService.SECONDARY_NOTIFICATION_ID, notification);
	}

	/**
	 * Reads fresh battery details rather than using batteryLevel. Nothing is posted when the
	 * status bar option is off, and notify failures are ignored.
	 */
	public void updateBatteryNotification(int batteryLevel) {
		SharedPreferences settingsGeneral = PrefsHelper.getSettingsPrefs(getApplicationContext());
		// On by default, so the status notification keeps showing until the user turns it off.
		boolean showStatusBarBattery = settingsGeneral.getBoolean("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", true);

		if (showStatusBarBattery) {
			BatteryInfo batteryInfo = GeneralUtils.getBatteryInfo(getApplicationContext());
			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			createNotificationChannel(notificationManager);
			// Posted under NOTIFICATION_ID, which is separate from the alerts' id, so alerts never
			// replace it.
			Notification notification = getNotification(settingsGeneral, batteryInfo);

			try {
				notificationManager.notify(BatteryReceiverService.NOTIFICATION_ID, notification);
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * Builds a drawable name such as "ic_stat_notify_57" from the theme prefix and level.
	 * getIdentifier returns 0 when no drawable of that name exists.
	 */
	public int getBatteryLevelStatusBarIcon(int currentBatteryLevel) {

		String themePrefix = PrefsHelper.getSettingsPrefs(getApplicationContext())
				.getString("GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME", "ic");

		String prefix = themePrefix + "_stat_notify_";

		// When no drawable of that name exists, the 0 returned here becomes the small icon id in
		// getNotification.
		return getResources().getIdentifier(prefix + currentBatteryLevel, "drawable", getPackageName());
	}

	/**
	 * Bands: 0–4, 5–15, 16–30, 31–60, 61–80, 81–90 and 91–100, so 5 and 15 both use the 5to15
	 * image. A level outside 0–100 leaves the id at 0.
	 */
	public Bitmap getImageByBatteryLevel(int batteryLevel) {
		int imageSourceId = 0;

		if (batteryLevel < 5 && batteryLevel >= 0)
			imageSourceId = R.drawable.widget_statusbar_0to5_white;
		// Each band is its own if, not else-if. The bands do not overlap, so at most one of them
		// sets the id.
		if (batteryLevel <= 15 && batteryLevel >= 5)
			imageSourceId = R.drawable.widget_statusbar_5to15_white;
		if (batteryLevel <= 30 && batteryLevel > 15)
			imageSourceId = R.drawable.widget_statusbar_15to30_white;
		if (batteryLevel <= 60 && batteryLevel > 30)
			imageSourceId = R.drawable.widget_statusbar_30to60_white;
		if (batteryLevel <= 80 && batteryLevel > 60)
			imageSourceId = R.drawable.widget_statusbar_60to80_white;
		if (batteryLevel <= 90 && batteryLevel > 80)
			imageSourceId = R.drawable.widget_statusbar_80to90_white;
		if (batteryLevel <= 100 && batteryLevel > 90)
			imageSourceId = R.drawable.widget_statusbar_90to100_white;

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeResource(this.getResources(), imageSourceId);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			bitmap = null;
		}

		return bitmap;
	}

	public PendingIntent getContentIntent() {

		// start com.pelnenix.bataria after touch on notification
		Intent notificationIntent = new Intent(getApplicationContext(), BatariaMainActivity.class);
		// Request code 0 with no flags, so every caller gets the same PendingIntent for the
		// main activity.
		return PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
	}

	public Notification getNotification(SharedPreferences generalSettings, BatteryInfo batteryInfo) {

		// Title and text each come from a position stored in preferences, so the user decides
		// which battery detail appears on each line.
		String title = getNotificationTitle(generalSettings, batteryInfo);
		String description = getNotificationDescription(generalSettings, batteryInfo);

		int smallIconResourceID = getBatteryLevelStatusBarIcon(batteryInfo.level);
		// May be null; both branches below add it only when it is not null.
		Bitmap bigIcon = getImageByBatteryLevel(batteryInfo.level);
		// Off by default, so the plain form is used unless the user turns expansion on.
		boolean statusbarBatteryExpandable = generalSettings.getBoolean("GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE", false);

		Notification jbNotification;
		// API 16 and up use the platform builder, which can build the expandable InboxStyle.
		// Older versions get a plain compat notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			jbNotification = getJBNotification(title, description, smallIconResourceID, bigIcon, batteryInfo, statusbarBatteryExpandable);
		else {
			// Below API 16 the expandable setting has no effect, and this plain compat
			// notification is always used.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setContentTitle(title)
					.setContentText(description)
					.setSmallIcon(smallIconResourceID)
					.setOngoing(true)
					.setContentIntent(getContentIntent())
					.setOnlyAlertOnce(true)
					.setTicker("")
					.setColor(Color.argb(255, 206, 206, 206));

			// The large icon is optional. A failed decode leaves the notification without one.
			if (bigIcon != null)
				builder = builder.setLargeIcon(bigIcon);

			jbNotification = builder.getNotification();
		}

		return jbNotification;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Notification getJBNotification(String title, String description, int smallIconResourceID, Bitmap largeIcon, BatteryInfo batteryInfo, boolean statusbarBatteryExpandable) {

		// start com.pelnenix.bataria after touch on notification
		PendingIntent contentIntent = getContentIntent();

		// This platform builder is not NotificationCompat, so the channel and the color need the
		// version checks below.
		Notification.Builder builder = new Notification.Builder(this).setContentTitle(title)
				.setContentText(description)
				.setSmallIcon(smallIconResourceID)
				.setOngoing(true)
				.setContentIntent(contentIntent)
				.setOnlyAlertOnce(true).setTicker("");

		// setColor exists on Notification.Builder only from Lollipop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setColor(Color.argb(255, 206, 206, 206));
		}

		// From Android 8.0 the platform builder needs the channel as well.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(CHANNEL_ID);
		}

		// Same null check as in the compat branch, so a failed decode gives a notification with no
		// large icon.
		if (largeIcon != null)
			builder = builder.setLargeIcon(largeIcon);

		Notification notification;
		// The expandable form adds battery-usage and task-manager actions plus six detail
		// lines.
		if (statusbarBatteryExpandable) {
			// The actions must be added to the builder before InboxStyle wraps it, because the
			// style builds from that builder.
			builder = builder
					.addAction(R.drawable.battery_usage, getString(R.string.activity_main_button_battery_usage), SettingsIntents.getBatteryMonitorPendingIntent(getApplicationContext()))
					.addAction(R.drawable.task_manager, getString(R.string.activity_main_button_task_manager), SettingsIntents.getTasksManagerPendingIntent(getApplicationContext()));

			// The lines follow a fixed order: remaining time, level, charging, health,
			// temperature, voltage. The expanded title is "Bataria" followed by the level text.
			notification = new Notification.InboxStyle(builder)
					.addLine(GeneralUtils.buildRemainTimeText(this, batteryInfo))
					.addLine(getResources().getString(R.string.battery_info_level) + ": " + batteryInfo.levelText)
					.addLine(getResources().getString(R.string.battery_info_charging) + ": " + batteryInfo.chargingText)
					.addLine(getResources().getString(R.string.battery_info_health) + ": " + batteryInfo.healthText)
					.addLine(getResources().getString(R.string.battery_info_temperature) + ": " + batteryInfo.temperatureText)
					.addLine(getResources().getString(R.string.battery_info_voltage) + ": " + batteryInfo.voltageText)
					.setBigContentTitle("Bataria " + batteryInfo.levelText)
					.build();

		} else
			notification = builder.build();

		return notification;
	}

	public String getNotificationTitle(SharedPreferences generalSettings, BatteryInfo batteryInfo) {
		// Defaults put the level on line 1 (position 0) and the remaining time on line 2
		// (position 1).
		int statusBarLine1InfoPosition = generalSettings.getInt("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY", 0);
		return getInfoByPosition(statusBarLine1InfoPosition, batteryInfo);
	}

	public String getNotificationDescription(SharedPreferences generalSettings, BatteryInfo batteryInfo) {
		int statusBarLine2InfoPosition = generalSettings.getInt("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY", 1);
		return getInfoByPosition(statusBarLine2InfoPosition, batteryInfo);
	}

	public String getInfoByPosition(int statusBarInfoPosition, BatteryInfo batteryInfo) {
		String title;
		// Positions 0 to 4 pick level, remaining time, temperature, voltage or health. For
		// example, 3 gives the voltage label, ": " and voltageText.
		switch (statusBarInfoPosition) {
			// Any unknown position falls through to the battery level text.
			default:
			case 0:
				// The level text plus the "remaining" string, so a stored position of 0 and an
				// unknown one read alike.
				title = batteryInfo.levelText + " " + getResources().getString(R.string.notification_battery_level_remaining);
				break;
			case 1:
				title = GeneralUtils.buildRemainTimeText(this, batteryInfo);
				break;
			case 2:
				title = getResources().getString(R.string.battery_info_temperature) + ": " + batteryInfo.temperatureText;
				break;
			case 3:
				title = getResources().getString(R.string.battery_info_voltage) + ": " + batteryInfo.voltageText;
				break;
			case 4:
				title = getResources().getString(R.string.battery_info_health) + ": " + batteryInfo.healthText;
				break;
		}

		return title;
	}

	private String getStringAbout() {
		return getString(R.string.battery_remain_time_about);
	}

	private String getStringLeft() {
		return getString(R.string.battery_remain_time_left);
	}

	/**
	 * From Android 8.0 a notification is shown only on an existing channel. Creating a channel
	 * that already exists changes nothing.
	 */
	private void createNotificationChannel(NotificationManager notificationManager) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The name and importance are passed on every call, but a channel that already exists
			// keeps the settings it has.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Battery", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
