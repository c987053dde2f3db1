/*
 * On boot, starts the battery service with a flag marking the start as coming from boot, then asks
 * the scheduler service to register its power-save alarms. An IllegalStateException, which the
 * platform can throw when a background service start is not allowed, is logged instead of crashing
 * the receiver. If the first start throws, the second is not attempted.
 */
package com.pelnenix.bataria.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;

public class BatariaBootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent batteryViewService = new Intent(context, BatteryBroadcastReceiver.BatteryReceiverService.class);
            batteryViewService.putExtra("KEY_INTENT_STARTED_FROM_BOOT", true);
            context.startService(batteryViewService);

            Intent schedulePower = new Intent(context, SchedulerService.class);
            schedulePower.setAction(SchedulerService.ScheduleAction.RegisterSchedulePowerSave.toString());
            context.startService(schedulePower);
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
        }
    }
}
