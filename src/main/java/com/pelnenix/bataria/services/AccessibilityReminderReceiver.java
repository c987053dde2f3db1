/*
 * Reacts to two broadcasts only while the accessibility service is off. On its own reminder alarm
 * action it posts a notification that opens the task manager screen and logs that the notification
 * appeared. On boot completion it schedules that reminder alarm again.
 */
package com.pelnenix.bataria.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notify.AccessibilityNotificationHelper;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.utils.analytics.AccessibilityNotification;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;

public class AccessibilityReminderReceiver extends BroadcastReceiver {

    private static final String TAG = AccessibilityReminderReceiver.class.getSimpleName();

    public static final String ACTION_REMINDER_ALARM = "BATARIA_ACCESSIBILITY_REMINDER_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an already enabled service ends handling before the action is read, so
        // nothing is shown or scheduled once the user has turned accessibility on.
        if (intent == null || GeneralUtils.isAccessibilityEnabled(context.getApplicationContext())) {
            return;
        }
        if (ACTION_REMINDER_ALARM.equals(intent.getAction())) {
            AccessibilityNotificationHelper.showActionNotification(context.getApplicationContext(),
                    createTasksManagerIntent(context),
                    context.getString(R.string.accessibility_reminder_notification_text));

            AnalyticsLogger.logEvent(new AccessibilityNotification()
                    .createEvent(AccessibilityNotification.AccessibilityNotificationEvent.Notification_Appeared.name()));

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Passes this receiver class and the reminder action, the same pair the first branch
            // listens for.
            AccessibilityNotificationHelper.scheduleAlarm(context.getApplicationContext(),
                    AccessibilityReminderReceiver.class, ACTION_REMINDER_ALARM);

        }
    }

    private Intent createTasksManagerIntent(Context context) {
        Intent intent = new Intent(context, TasksManagerMainActivity.class);
        // The task manager screen can read this extra to know it was opened from the reminder, and
        // NEW_TASK is required because a receiver's context has no task to start an activity into.
        intent.putExtra("extra_key_show_accessibility_reminder", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
