/*
 * Schedules a one-time wake-up alarm for a notification, posts that notification, and records both
 * events as flags in the default shared preferences. scheduleAlarm acts only on a fresh install
 * (first install time equal to last update time) whose notification has not yet been shown. It
 * sends a broadcast to the caller's receiver at the first install time plus a remotely configured
 * number of days, then sets the alarm flag. showActionNotification posts the notification, then
 * clears the alarm flag and sets the received flag, so later scheduleAlarm calls return early.
 * Failures go to ErrorHandler instead of being thrown.
 */
package app.notify

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import app.core.config.RemoteConfig
import notify.NotificationHelper
import kotlin.jvm.JvmStatic
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A helper class that allows notifications to be scheduled at certain period of time
 * and marks whether the notification was posted already.
 */
class AccessibilityNotificationHelper {

    companion object {
        private val ACCESSIBILITY_KEY = "accessibility"
        /**
         * Both flag keys share the accessibility prefix, so they are separate from other helpers'
         * keys.
         */
        private val PREF_NOTIFICATION_RECEIVED = "${ACCESSIBILITY_KEY}_notification_received"
        private val PREF_ALARM_SET = "${ACCESSIBILITY_KEY}_notif_alarm_was_set"

        private val PREF_APPEARS_AFTER_DAYS = "${ACCESSIBILITY_KEY}_notification_appears_after_days"

        private val TAG = "UtilsNotificationHelper"
        private val DEFAULT_DAYS = 14

        /**
         * The values are equal but are used with getActivity and getBroadcast, which keep separate
         * PendingIntent sets.
         */
        private val ACTION_REQUEST_CODE = 3
        private val ALARM_REQUEST_CODE = 3

        @JvmStatic
        fun scheduleAlarm(context: Context, alarmReceiver: Class<out BroadcastReceiver>, alarmReceiverAction: String) {
            // The alarm flag is not checked, so calling again before the notification is shown
            // builds a matching PendingIntent, and AlarmManager replaces the earlier alarm.
            if (!isFreshInstall(context) || wasNotificationReceived(context)) {
                return
            }

            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val notificationIntent = Intent(context, alarmReceiver).apply { action = alarmReceiverAction }
            val pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, notificationIntent, PendingIntent.FLAG_ONE_SHOT)
            // With RTC_WAKEUP the time is wall-clock time and the alarm wakes the device; a time
            // already past fires the alarm right away.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, computeTriggerTimeMillis(context), pendingIntent)

            markAlarmSet(context)
        }

        @JvmStatic
        fun showActionNotification(context: Context, actionIntent: Intent, notifText: String) {
            try {
                // The received flag is set only if every step of the builder chain and show()
                // finished without throwing.
                NotificationHelper(context)
                    .setKeyPrefix(ACCESSIBILITY_KEY)
                    .setContentIntent(PendingIntent.getActivity(context, ACTION_REQUEST_CODE, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setText(notifText)
                    .setButtonText(context.getString(R.string.accessibility_notification_button))
                    .setExpandable(true)
                    .show()

                markNotificationReceived(context)
            } catch (exception: Exception) {
                // After a failure both flags stay as they were, so scheduleAlarm may still
                // schedule the alarm again.
                ErrorHandler.reportError(exception)
            }
        }

        /**
         * Returns true if the alarm has been set.
         */
        @JvmStatic
        fun isAlarmScheduled(context: Context): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ALARM_SET, false)

        private fun wasNotificationReceived(context: Context): Boolean =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_NOTIFICATION_RECEIVED, false)

        /**
         * If the package lookup fails, the result stays true and the install is treated as fresh.
         */
        private fun isFreshInstall(context: Context): Boolean {
            var result = true

            try {
                result = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime ==
                    context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
            } catch (e: PackageManager.NameNotFoundException) {
                ErrorHandler.reportError(e)
            }

            return result
        }

        private fun computeTriggerTimeMillis(context: Context): Long {
            // The remote value overrides the default of 14 days; the 14-day default puts the
            // trigger 1,209,600,000 ms after the first install.
            val days = RemoteConfig.getInt(PREF_APPEARS_AFTER_DAYS, DEFAULT_DAYS)
            val firstInstallTimeMillis = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            val triggerTimeMillis = firstInstallTimeMillis + TimeUnit.DAYS.toMillis(days.toLong())
            "notification should appear at ${SimpleDateFormat.getInstance().format(Date(triggerTimeMillis))}"
            return triggerTimeMillis
        }

        /**
         * Clearing the alarm flag here makes isAlarmScheduled false once the notification has been
         * shown.
         */
        private fun markNotificationReceived(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(PREF_ALARM_SET)
                .apply()
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_NOTIFICATION_RECEIVED, true)
                .apply()
        }

        private fun markAlarmSet(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_ALARM_SET, true)
                .apply()
        }
    }
}
