/*
 * Keeps a restart alarm for BatteryReceiverService pushed into the future. Each handled message
 * sets an exact wake-up alarm 20 minutes ahead, then posts another message 2 minutes later. While
 * messages keep flowing, the alarm is replaced before it fires. If the process dies, the last
 * alarm starts the service with the restart extra.
 */
package com.pelnenix.bataria.services.broadcastreciever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

/**
 * Keeps rescheduling an alarm that restarts BatteryReceiverService if it dies.
 */
class ServiceRestartHandler extends Handler {

    ContextWrapper context;
    Intent restartIntent;
    // Delay after which the alarm restarts the service.
    final int restartDelayMillis = 20 * 60000;
    // Interval between alarm reschedules.
    final int checkIntervalMillis = 2 * 60000;

    public ServiceRestartHandler(ContextWrapper ctx) {
        context = ctx;
        restartIntent = new Intent(ctx, BatteryBroadcastReceiver.BatteryReceiverService.class);
        restartIntent.putExtra("ALARM_RESTART_SERVICE_DIED", true);
    }

    // Every 2 minutes will request alarm to start.
    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // Uses the same intent, request code 0 and no flags on every call, so each setExact
            // replaces the previous alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getService(
                    context.getApplicationContext(), 0,
                    restartIntent, 0);
            if (alarmManager != null)
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + restartDelayMillis, pendingIntent);

            // Inside the try: if scheduling throws, no further message is posted and the loop
            // stops.
            sendEmptyMessageDelayed(0, checkIntervalMillis);
        } catch (Throwable e) {
            Crashlytics.logException(e);
        }
    }
}
