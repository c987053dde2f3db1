/*
 * Watches battery-change broadcasts and handles them in a long-lived service that stores battery
 * state, updates remaining-time estimates, raises alerts, toggles power-save mode, refreshes
 * widgets and updates a notification. The outer receiver turns each ACTION_BATTERY_CHANGED
 * broadcast into a start request for the nested service. The service's onCreate registers its own
 * instance of that receiver, so data flows receiver → onStartCommand → handleServiceStart. Runs
 * share state only through SharedPreferences: the stored level and status are read on each start
 * and rewritten after a change. Alarms restart the service with ALARM_RESTART_SERVICE_DIED, and
 * onStartCommand answers those by re-arming the alarms only.
 */
package com.pelnenix.bataria.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.widgets.BatariaWidget;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.power.AlertActivity;
import com.pelnenix.bataria.power.BatteryRemainsCalculation;
import com.pelnenix.bataria.power.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.services.broadcastreciever.AlertNotifier;
import com.pelnenix.bataria.utils.GeneralUtils;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;
import com.pelnenix.bataria.widgets.Widget1x1CircleBatteryProvider;
import com.pelnenix.bataria.widgets.Widget2x2CircleBatteryProvider;

/**
 * Battery Broadcast Receiver - receives battery change broadcasts and forwards them to
 * BatteryReceiverService.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Copies all extras and the action onto an explicit service intent, so handleServiceStart
	 * reads level, status and the other battery values as if it had received the original
	 * broadcast. Any failure while starting the service is swallowed.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(android.content.Intent.ACTION_BATTERY_CHANGED)) {
			try {
				Intent myIntent = new Intent(context, BatteryReceiverService.class);
				myIntent.putExtras(intent);
				// The action must be kept because handleServiceStart only runs its battery branch
				// when the action equals ACTION_BATTERY_CHANGED.
				myIntent.setAction(intent.getAction());

				context.startService(myIntent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Started (unbound) service that does all battery bookkeeping, holds the dynamic receiver
	 * registration and keeps itself alive with alarms.
	 */
	public static class BatteryReceiverService extends Service {

		/**
		 * ID of the battery notification, cancelled by ACTION_REMOVE_NOTIFICATION and again in
		 * onDestroy.
		 */
		public static final int NOTIFICATION_ID_BATTERY_PERCENTAGE = 2;
		public static final int NOTIFICATION_ID_ALERT = 3;
		/**
		 * Kept so onDestroy can unregister the receiver; it stays null if registration in onCreate
		 * threw.
		 */
		BatteryBroadcastReceiver batteryBroadcastReceiver = null;
		/**
		 * Actions are matched by comparing the intent action with the constant's toString(), so
		 * senders must use the exact constant name as the action string.
		 */
		public enum Actions {ACTION_REMOVE_NOTIFICATION, ACTION_CLEANUP, ACTION_UPDATE_NOTIFICATION, ACTION_ADD_NOTIFICATION}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			if (batteryBroadcastReceiver == null) {
				try {
					batteryBroadcastReceiver = new BatteryBroadcastReceiver();
					IntentFilter mIntentFilter = new IntentFilter();
					mIntentFilter.addAction(android.content.Intent.ACTION_BATTERY_CHANGED);
					// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
					// current battery state right away, and the first reading reaches the service
					// without waiting for a change.
					registerReceiver(batteryBroadcastReceiver, mIntentFilter);
				} catch (Exception ex) {
					Crashlytics.logException(ex);
				}
			}

			try {
				// Restores the power-save notification when the stored flag says the mode is on,
				// so it reappears after the service is recreated.
				if (SharedPreferencesHelper.isPowerSaveOn(getApplicationContext()))
					TogglePowerSaveModeActivity.addPowerSaveModeNotification(getApplicationContext());

				ensureServiceStaysRunning();
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}

			super.onCreate();
		}

		/**
		 * Compares the incoming battery reading with the stored one and only does work when
		 * something changed. It then updates estimates, persists the values, checks alerts and
		 * starts the widgets, and refreshes the notification whenever needed.
		 */
		public void handleServiceStart(Intent intent, int flags, int startId) {
			try {
				SharedPreferences settings = SharedPreferencesHelper.getBatteryInfo(getApplicationContext());
				// A level of -1 means nothing has been stored yet, which forces the change branch
				// on the first broadcast even if the level matches.
				int prevLevel = settings.getInt("BATTERY_INFO_LEVEL", -1);
				int prevStatus = settings.getInt("BATTERY_INFO_CHARGING_STATUS", BatteryManager.BATTERY_STATUS_UNKNOWN);
				String intentAction = null;
				boolean isChanged = false;
				boolean isStartedFromBoot = false;

				if (intent != null) {
					isStartedFromBoot = intent.getBooleanExtra("KEY_INTENT_STARTED_FROM_BOOT", false);
					if (isStartedFromBoot)
						handleStartedFromBoot();

					intentAction = intent.getAction();

					if (intentAction != null && intentAction.equals(BatteryReceiverService.Actions.ACTION_REMOVE_NOTIFICATION.toString())) {
						NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(NOTIFICATION_ID_BATTERY_PERCENTAGE);
					}

					if (intentAction != null && intentAction.equals(BatteryReceiverService.Actions.ACTION_CLEANUP.toString())) {
						// Ends the process right after leaving the foreground; the false argument
						// keeps the current notification. Nothing later in this method runs for a
						// cleanup request.
						stopForeground(false);
						try {
							android.os.Process.killProcess(android.os.Process.myPid());
						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}

					if (intentAction != null && intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

						// A missing level extra reads as 0, and a missing status as UNKNOWN.
						int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
						int currentStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
						boolean isCharging = currentStatus == BatteryManager.BATTERY_STATUS_CHARGING;

						// For example, a stored 55% discharging followed by a 54% discharging
						// reading enters this branch. A repeated 55% discharging reading is
						// skipped: nothing is written, and the notification is only refreshed if
						// another condition below holds.
						if (prevLevel != currentLevel || currentStatus != prevStatus || prevLevel == -1) {

							isChanged = true;

							BatteryRemainsCalculation batteryRemainCalc = new BatteryRemainsCalculation(getApplicationContext());

							// A status change restarts both the charging and the discharging
							// estimates from the current level. The connect sound plays only when
							// the new status is charging and the setting, which defaults to on,
							// allows it.
							if (currentStatus != prevStatus) {
								handleBatteryStatusChanged(prevStatus, currentStatus);
								batteryRemainCalc.resetBatteryChargingRemainTimes();
								batteryRemainCalc.resetBatteryRemainTimes();
								batteryRemainCalc.calculateBatteryRemainTime(currentLevel);
								batteryRemainCalc.calculateBatteryChargingRemainTime(currentLevel);

								if (currentStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
									SharedPreferences generalSettings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());
									if (generalSettings.getBoolean("GENERAL_SETTINGS_CHARGER_CONNECTED_SOUND_ON", true))
										GeneralUtils.playSound(getApplicationContext(), R.raw.charger_connected);
								}
							}

							// The timestamp goes into the charging history or the discharging
							// history, depending on the new status. Example: 80→79 while
							// discharging calls addTime, then calculateBatteryRemainTime(79), then
							// checkAutoPowerSaveMode(79).
							if (prevLevel != currentLevel) {
								if (!isCharging) {
									batteryRemainCalc.addTime(System.currentTimeMillis());
									batteryRemainCalc.calculateBatteryRemainTime(currentLevel);
								} else {
									batteryRemainCalc.addChargingTime(System.currentTimeMillis());
									batteryRemainCalc.calculateBatteryChargingRemainTime(currentLevel);
								}

								if (currentLevel < prevLevel)
									checkAutoPowerSaveMode(currentLevel);
							}

							int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
							int batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
							String batteryTech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
							int batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
							int batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
							// A scale of -1 marks a missing EXTRA_SCALE and is stored as is.
							int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

							SharedPreferences.Editor edit = settings.edit();
							edit.putInt("BATTERY_INFO_LEVEL", currentLevel);
							// The old level is kept as LEVEL_PREVIOUS; on the first reading it is
							// the -1 sentinel.
							edit.putInt("BATTERY_INFO_LEVEL_PREVIOUS", prevLevel);
							edit.putInt("BATTERY_INFO_CHARGING_PLUG_TYPE", plugType);
							edit.putInt("BATTERY_INFO_CHARGING_STATUS", currentStatus);
							edit.putInt("BATTERY_INFO_HEALTH", batteryHealth);
							edit.putInt("BATTERY_INFO_SCALE", scale);
							edit.putString("BATTERY_INFO_TECHNOLOGY", batteryTech);
							edit.putInt("BATTERY_INFO_VOLTAGE", batteryVoltage);
							edit.putInt("BATTERY_INFO_TEMPERATURE", batteryTemperature);
							try {
								// Synchronous write whose failure is ignored; the next broadcast
								// then compares against whatever value was stored before.
								edit.commit();
							} catch (Exception ex) {
							}

							// Alerts run only when the level drops, and only after the new values
							// have been committed.
							if (currentLevel < prevLevel)
								checkAlerts(currentLevel);

							// Updated so the notification call below receives the new level
							// instead of the stored one.
							prevLevel = currentLevel;

							startWidgetServices();
						}
					}
				}

				// The notification is refreshed for a null action (including the null intent that
				// a sticky restart can deliver), a real change, a boot start, or an explicit add
				// or update action.
				if (intentAction == null
						|| isChanged
						|| isStartedFromBoot
						|| intentAction != null && (intentAction.equals(BatteryReceiverService.Actions.ACTION_ADD_NOTIFICATION.toString())
						|| intentAction.equals(BatteryReceiverService.Actions.ACTION_UPDATE_NOTIFICATION.toString())))
					new AlertNotifier(this).updateBatteryNotification(prevLevel);

			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}

		/**
		 * START_STICKY lets the system recreate the service after it is killed, possibly with a
		 * null intent, which handleServiceStart treats as a notification refresh.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			try {
				if (intent != null && intent.getBooleanExtra("ALARM_RESTART_SERVICE_DIED", false)) {
					ensureServiceStaysRunning();
					return START_STICKY;
				}
			} catch (Exception ex) {
			}

			handleServiceStart(intent, flags, startId);

			return START_STICKY;
		}

		/**
		 * Fires only when the level equals the threshold exactly and auto mode is on while
		 * power-save is off. With the default of 20, a drop from 21 to 20 opens the toggle
		 * activity, but a jump from 21 to 19 does not.
		 */
		public void checkAutoPowerSaveMode(int batteryLevel) {
			SharedPreferences settings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());

			boolean isAutoEnabled = settings.getBoolean("GENERAL_SETTINGS_AUTO_POWER_SAVE_ON", false);
			boolean isPowerSaveModeOn = SharedPreferencesHelper.isPowerSaveOn(getApplicationContext());

			if (isAutoEnabled && !isPowerSaveModeOn) {
				int autoBatteryLevel = settings.getInt("GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL", 20);

				if (batteryLevel == autoBatteryLevel) {
					Intent intentToggleActivity = new Intent(this, TogglePowerSaveModeActivity.class);
					intentToggleActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentToggleActivity);
				}
			}
		}

		/**
		 * The remaining-time alert is checked only when the battery-level alert did not fire for
		 * this reading, so a single drop raises at most one of the two.
		 */
		public void checkAlerts(int batteryLevel) {
			try {
				boolean isBatteryLevelAlert = checkAlertBatteryLevel(batteryLevel);
				if (!isBatteryLevelAlert)
					checkAlertRemainTime();
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}
		}

		public boolean checkAlertBatteryLevel(int batteryLevel) {

			try {
				SharedPreferences settings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());
				boolean isAlertBatteryLevelOn = settings.getBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", false);
				if (isAlertBatteryLevelOn) {
					int alertBatteryLevelLevel = settings.getInt("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL", 30);
					boolean isShowPopup = settings.getBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", true);
					// Exact match again: with the default of 30, only a reading of exactly 30
					// shows the notification and, if enabled, the popup.
					if (alertBatteryLevelLevel == batteryLevel) {
						new AlertNotifier(this).showBatteryLevelNotification(alertBatteryLevelLevel);
						if (isShowPopup)
							showAlertBatteryLevel();

						return true;
					}
				}

			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}
			return false;
		}

		public void checkAlertRemainTime() {
			try {
				SharedPreferences generalSettings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());
				boolean isAlertOnRemainTime = generalSettings.getBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", false);
				if (isAlertOnRemainTime) {

					int alertOnRemainTimeMinutes = generalSettings.getInt("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", 180);
					SharedPreferences batteryInfo = SharedPreferencesHelper.getBatteryInfo(getApplicationContext());
					long remainPrevious = batteryInfo.getLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_PREVIOUS", -1);
					long remainCurrent = batteryInfo.getLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT", -1);
					boolean isShowPopup = generalSettings.getBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", true);
					int alertAtRemainingTimeMinutes = generalSettings.getInt("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_MINUTES", 180);

					// Fires only when the estimate crosses the threshold from above to below. With
					// 180: previous 185 and current 170 fires, while a value of exactly 180 counts
					// on neither side. Missing values read as -1 and never pass.
					if (remainPrevious > alertOnRemainTimeMinutes && remainCurrent < alertOnRemainTimeMinutes) {
						if (isShowPopup)
							showAlertRemainTime();

						new AlertNotifier(this).showRemainTimeNotification(alertAtRemainingTimeMinutes);
					}
				}

			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}
		}

		public void showAlertBatteryLevel() {
			Intent intentAlert = new Intent(this, AlertActivity.class);
			intentAlert.putExtra("KEY_INTENT_ALERT_BATTERY_LEVEL", true);
			// NEW_TASK is needed to start an activity from a service context; NO_HISTORY and
			// EXCLUDE_FROM_RECENTS keep the popup out of the back stack and the recents list.
			intentAlert.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentAlert);
		}

		public void showAlertRemainTime() {
			Intent intentAlert = new Intent(this, AlertActivity.class);
			intentAlert.putExtra("KEY_INTENT_ALERT_REMAIN_TIME", true);
			intentAlert.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentAlert);
		}

		/**
		 * Sends a plain start request to each of the three widget services; it is called only
		 * after the battery values have been committed.
		 */
		public void startWidgetServices() {
			// start all widgets
			Intent batariaWidgetIntent = new Intent(getApplicationContext(), BatariaWidget.BatariaWidgetService.class);
			startService(batariaWidgetIntent);

			Intent widget1x1Intent = new Intent(getApplicationContext(), Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class);
			startService(widget1x1Intent);

			Intent widget2x2Intent = new Intent(getApplicationContext(), Widget2x2CircleBatteryProvider.Widget2x2CircleBatteryService.class);
			startService(widget2x2Intent);
		}

		/**
		 * Returns null when construction fails, so callers must check the result.
		 */
		public BatteryRemainsCalculation getBatteryCalc() {
			BatteryRemainsCalculation batteryRemainsCalculation;
			try {
				batteryRemainsCalculation = new BatteryRemainsCalculation(getApplicationContext());
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				batteryRemainsCalculation = null;
			}

			return batteryRemainsCalculation;
		}

		/**
		 * Schedules a one-shot restart 4 seconds (4 × 1000 ms) after the task is removed. From API
		 * 19 on, set() may be deferred, so setExact is used there.
		 */
		@Override
		public void onTaskRemoved(Intent rootIntent) {
			try {
				Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
				restartServiceIntent.setPackage(getPackageName());
				// Request code 1 keeps this PendingIntent separate from the code-0 one in
				// ensureServiceStaysRunning, so neither alarm replaces the other.
				PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
					alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 4 * 1000, restartServicePendingIntent);
				else
					alarmService.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 4 * 1000, restartServicePendingIntent);

			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}
			super.onTaskRemoved(rootIntent);
		}

		/*
		 * Ensure this service is kept running
		 */
		private void ensureServiceStaysRunning() {

			// A Handler loop on the calling thread runs every 2 minutes (120,000 ms) and re-arms
			// an alarm 20 minutes (1,200,000 ms) ahead. Because the PendingIntent matches each
			// time, every set replaces the previous alarm, which therefore only fires if the loop
			// stops running for 20 minutes.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				final Intent restartIntent = new Intent(this, BatteryReceiverService.class);
				restartIntent.putExtra("ALARM_RESTART_SERVICE_DIED", true);
				final AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Handler restartServiceHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, restartIntent, 0);
							alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (1000 * 60 * 20), pintent);
							sendEmptyMessageDelayed(0, 1000 * 60 * 2);
						} catch (Throwable ignore) {
						}
					}
				};
				restartServiceHandler.sendEmptyMessageDelayed(0, 0);
			} else {
				final Intent restartIntent = new Intent(this, BatteryReceiverService.class);
				restartIntent.putExtra("ALARM_RESTART_SERVICE_DIED", true);
				final AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Handler restartServiceHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, restartIntent, 0);
							alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (1000 * 60 * 20), pintent);
							sendEmptyMessageDelayed(0, 1000 * 60 * 2);
						} catch (Throwable ignore) {
						}
					}
				};
				restartServiceHandler.sendEmptyMessageDelayed(0, 0);
			}
		}

		/**
		 * After boot, re-applies power-save mode through the toggle activity when the stored flag
		 * says it was on; the boot extra lets that activity tell this case apart.
		 */
		public void handleStartedFromBoot() {
			try {
				boolean isPowerSaveOn = SharedPreferencesHelper.isPowerSaveOn(getApplicationContext());

				if (isPowerSaveOn) {
					Intent intent = new Intent(getApplicationContext(), TogglePowerSaveModeActivity.class);
					intent.putExtra("KEY_INTENT_STARTED_FROM_BOOT", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}
		}

		/**
		 * Reacts only to a change into charging. If power-save is on and the setting (default on)
		 * allows it, the toggle activity is opened with a flag so it can switch the mode off.
		 */
		public void handleBatteryStatusChanged(int prevStatus, int currentStatus) {

			if (prevStatus != BatteryManager.BATTERY_STATUS_CHARGING && currentStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
				boolean isPowerSaveOn = SharedPreferencesHelper.isPowerSaveOn(getApplicationContext());
				if (isPowerSaveOn) {
					boolean isDisableOnCharging = SharedPreferencesHelper.getGeneralSettings(getApplicationContext()).getBoolean("PROFILE_DISABLE_POWER_SAVE_MODE_WHEN_CHANGED_TO_CHARGING", true);
					if (isDisableOnCharging) {
						Intent intent = new Intent(getApplicationContext(), TogglePowerSaveModeActivity.class);
						intent.putExtra("KEY_INTENT_STATUS_CHANGED_TO_CHARGING", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		}

		/**
		 * Unregisters the receiver registered in onCreate and removes the battery notification.
		 * Failures are logged so destruction still completes.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();

			try {
				if (batteryBroadcastReceiver != null)
					unregisterReceiver(batteryBroadcastReceiver);

				((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_BATTERY_PERCENTAGE);
			} catch (Exception ex) {
				Crashlytics.logException(ex);
			}
		}
	}
}
