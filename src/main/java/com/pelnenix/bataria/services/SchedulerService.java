/*
 * Schedules a daily power-save window and acts on it. A register request reads the start and end
 * times from the settings preferences and sets two repeating daily alarms that start this same
 * service with the start or stop action. An unregister request cancels both alarms. When an alarm
 * fires, the service opens the power-save toggle activity only if scheduling is on and power save
 * is in the opposite state. That way each alarm only flips the mode in one direction. Every
 * request is handled in onStart, and the service then stops itself.
 */
package com.pelnenix.bataria.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.battery.PrefsHelper;

import java.util.Calendar;

public class SchedulerService extends Service {

    public enum ScheduleAction {
        RegisterSchedulePowerSave, UnregisterSchedulePowerSave, StartPowerSaveMode, StopPowerSaveMode
    }

    // Register alarms
    public void scheduleAlarms() {
        SharedPreferences pref = PrefsHelper.getSettingsPrefs(getApplicationContext());

        // Defaults give a 9:00 to 18:00 window when no times are saved; times are used as given,
        // so an end earlier than the start just makes the stop alarm fire before the next start.
        int fromHour = pref.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", 9);
        int fromMin = pref.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", 0);
        int tillHour = pref.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", 18);
        int tillMin = pref.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", 0);

        // SCHEDULING
        AlarmManager alarmManager = (AlarmManager) (getApplicationContext().getSystemService(Context.ALARM_SERVICE));

        // set START alarm
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(System.currentTimeMillis());
        calendarStart.set(Calendar.HOUR_OF_DAY, fromHour);
        calendarStart.set(Calendar.MINUTE, fromMin);
        calendarStart.set(Calendar.SECOND, 0);
        // Moves a time already past today to tomorrow so the first trigger is in the future: at
        // 10:30 with a 9:00 start, the first start alarm is 9:00 the next day.
        if (calendarStart.getTimeInMillis() < System.currentTimeMillis()) {
            calendarStart.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent startPowerIntent = new Intent(getApplicationContext(), SchedulerService.class);
        startPowerIntent.setAction(ScheduleAction.StartPowerSaveMode.toString());
        // The action and data URI keep this intent distinct from the stop intent; with request
        // code 1 they identify the PendingIntent that cancelAlarms must rebuild exactly.
        startPowerIntent.setData(Uri.parse(ScheduleAction.StartPowerSaveMode.toString()));
        // FLAG_CANCEL_CURRENT invalidates any earlier PendingIntent for the same intent and
        // request code before creating a new one.
        PendingIntent startPowerPendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                startPowerIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // RTC_WAKEUP uses wall-clock time and wakes the device, and the alarm repeats every
        // INTERVAL_DAY after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarStart.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, startPowerPendingIntent);

        // set END alarm
        Calendar calendarStop = Calendar.getInstance();
        calendarStop.setTimeInMillis(System.currentTimeMillis());
        calendarStop.set(Calendar.HOUR_OF_DAY, tillHour);
        calendarStop.set(Calendar.MINUTE, tillMin);
        calendarStop.set(Calendar.SECOND, 0);
        if (calendarStop.getTimeInMillis() < System.currentTimeMillis()) {
            calendarStop.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent stopPowerIntent = new Intent(getApplicationContext(), SchedulerService.class);
        stopPowerIntent.setAction(ScheduleAction.StopPowerSaveMode.toString());
        stopPowerIntent.setData(Uri.parse(ScheduleAction.StopPowerSaveMode.toString()));
        PendingIntent stopPowerPendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                stopPowerIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarStop.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, stopPowerPendingIntent);
    }

    // Handle START alarm
    public void startPowerSaveIfScheduled() {
        SharedPreferences pref = PrefsHelper.getSettingsPrefs(getApplicationContext());

        // The start alarm acts only when scheduling is on and power save is currently off, so
        // firing while power save is already on changes nothing; the stop handler below is the
        // mirror case.
        if (pref.getBoolean("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", false) && !PrefsHelper.isPowerSaveModeOn(getApplicationContext())) {
            Intent intent = new Intent(this, TogglePowerSaveModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // Handle END alarm
    public void stopPowerSaveIfScheduled() {
        SharedPreferences pref = PrefsHelper.getSettingsPrefs(getApplicationContext());

        if (pref.getBoolean("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", false) && PrefsHelper.isPowerSaveModeOn(getApplicationContext())) {
            Intent intent = new Intent(this, TogglePowerSaveModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    // Cancel scheduled alarms
    public void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager) (getApplicationContext().getSystemService(Context.ALARM_SERVICE));

        // START
        Intent startPowerIntent = new Intent(getApplicationContext(), SchedulerService.class);
        startPowerIntent.setAction(ScheduleAction.StartPowerSaveMode.toString());
        startPowerIntent.setData(Uri.parse(ScheduleAction.StartPowerSaveMode.toString()));
        // Rebuilds the same class, action, data and request code used when scheduling, so this
        // PendingIntent matches the registered one and cancel removes that alarm; the different
        // flag does not affect matching.
        PendingIntent startPowerPendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                startPowerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(startPowerPendingIntent);

        // END
        Intent stopPowerIntent = new Intent(getApplicationContext(), SchedulerService.class);
        stopPowerIntent.setAction(ScheduleAction.StopPowerSaveMode.toString());
        stopPowerIntent.setData(Uri.parse(ScheduleAction.StopPowerSaveMode.toString()));
        PendingIntent stopPowerPendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                stopPowerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(stopPowerPendingIntent);
    }

    // Alarms will call this callback provided by custom Intent, which will perform specific action
    @Override
    public void onStart(Intent intent, int startId) {
        try {
            // Each enum name is compared in turn; a null intent or action throws here, is caught
            // and logged below, and the service still stops.
            if (intent.getAction().equals(ScheduleAction.RegisterSchedulePowerSave.toString())) {
                scheduleAlarms();
            }

            if (intent.getAction().equals(ScheduleAction.UnregisterSchedulePowerSave.toString())) {
                cancelAlarms();
            }

            if (intent.getAction().equals(ScheduleAction.StartPowerSaveMode.toString())) {
                startPowerSaveIfScheduled();
            }

            if (intent.getAction().equals(ScheduleAction.StopPowerSaveMode.toString())) {
                stopPowerSaveIfScheduled();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Runs after every request, handled or not, so the service lives only as long as one
        // request takes.
        stopSelf();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
