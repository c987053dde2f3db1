/*
 * Handles callbacks from the battery-monitor library. startMonitoring chooses how to stop an app
 * based on the permissions it has. Without overlay permission, it only shows the permission popup,
 * and the user must trigger it again. With accessibility enabled, it force-stops the app through
 * TaskKiller behind an AttachedOverlayCallback overlay. Otherwise it opens the app's system
 * settings page. Every other callback maps to one analytics event, built by one of three helper
 * objects and sent through AnalyticsLogger.
 */
package com.pelnenix.bataria.usage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import core.sdk.tasks.stats.actions.ActionTracker;
import core.sdk.tasks.stats.actions.ActionType;
import core.sdk.tasks.stopper.overlay.TaskKiller;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.DroidMonitor;
import com.pelnenix.bataria.utils.analytics.UsageAccessPopup;
import com.pelnenix.bataria.utils.analytics.UsageSettingsHint;
import com.taltatix.clicker.library.services.ForceStopListener;
import com.taltatix.monitorsdk.AppSettingsOpener;
import com.taltatix.monitorsdk.BatteryMonitorActivity;
import com.taltatix.monitorsdk.MonitoredApp;
import com.taltatix.monitorsdk.callbacks.MonitorCallback;
import com.taltatix.onboarding_sdk.permission.OverlayPermissionHelper;

import java.util.List;

public class UsageAccessFlow implements MonitorCallback {
    /**
     * Each helper wraps event names for one screen: the monitor, the usage-access popup and the
     * settings hint.
     */
    private DroidMonitor droidMonitor = new DroidMonitor();
    private UsageAccessPopup usageAccessPopup = new UsageAccessPopup();
    private UsageSettingsHint usageSettingsHint = new UsageSettingsHint();

    @Override
    public void startMonitoring(Context context, List<MonitoredApp> items, MonitoredApp item) {
        if (!OverlayPermissionHelper.hasPermission(context)) {
            try {
                // The context must be an Activity. A failed cast or popup error is caught and only
                // logged.
                OverlayPermissionHelper.showPermissionPopup((Activity) context,
                    R.layout.popup_permission_draw_over_other_apps,
                    "draw_over_other_apps");
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            if (GeneralUtils.isAccessibilityEnabled(context.getApplicationContext())) {
                // Click accessibility
                logDroidMonitorEvent(DroidMonitor.DroidMonitorEvent.Stop_App_Click_Accessibility.name());

                // Recorded before the force stop starts, so the stats library attributes the stop
                // to ForceClose.
                ActionTracker.setAction(ActionType.ForceClose);

                // The timeout comes from GeneralUtils. The listener brings the monitor back and
                // then finishes the task killer.
                TaskKiller.forceStop(context,
                    new AttachedOverlayCallback(context, items, item),
                    new ForceStopListener() {
                        @Override
                        public void onFinished() {
                            GeneralUtils.launchActivity(context.getApplicationContext(), BatteryMonitorActivity.class);
                            // This Handler uses the looper of the thread that calls onFinished,
                            // unlike the main-looper handler in AttachedOverlayCallback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TaskKiller.finish(context.getApplicationContext());
                                }
                            }, 1000);
                        }

                        @Override
                        public void onTimeUpdate(long timeMillis) {

                        }
                    },
                    GeneralUtils.getForceStopTimeout());
            } else {
                // Click App Info

                logDroidMonitorEvent(DroidMonitor.DroidMonitorEvent.Stop_App_Click_App_Info.name());

                // Open the app's info screen in the system settings
                AppSettingsOpener.open(context, item.getPackageName());
            }
        }
    }

    @Override
    public void onSettingsBackPressed() {
        logSettingsHintEvent(UsageSettingsHint.UsageSettingsHintEvent.Back_Pressed.name());
    }

    @Override
    public void onDeviceBackPressed() {
        logDroidMonitorEvent(DroidMonitor.DroidMonitorEvent.Device_Back_click.name());
    }

    @Override
    public void onPopupShown() {
        logPopupEvent(UsageAccessPopup.UsageAccessPopupEvent.Popup_Shown.name());
    }

    @Override
    public void onAccessGranted() {
        logPopupEvent(UsageAccessPopup.UsageAccessPopupEvent.Access_Granted.name());
    }

    @Override
    public void onPopupClosed() {
        logPopupEvent(UsageAccessPopup.UsageAccessPopupEvent.Popup_Close_Click.name());
    }

    @Override
    public void onEnableUsageClicked() {
        logPopupEvent(UsageAccessPopup.UsageAccessPopupEvent.Enable_Usage_Click.name());
    }

    @Override
    public void onPopupBackClicked() {
        logPopupEvent(UsageAccessPopup.UsageAccessPopupEvent.Popup_Back_Click.name());
    }

    @Override
    public void onGotItClicked() {
        logSettingsHintEvent(UsageSettingsHint.UsageSettingsHintEvent.Got_It_Clicked.name());
    }

    @Override
    public void onSettingsHintShown() {
        logSettingsHintEvent(UsageSettingsHint.UsageSettingsHintEvent.Appeared.name());
    }

    @Override
    public void onDroidMonitorOpened() {
        logDroidMonitorEvent(DroidMonitor.DroidMonitorEvent.Droid_Monitor_Open.name());
    }

    /**
     * Turns the enum name into an event for the usage-access popup helper.
     */
    private void logPopupEvent(String event) {
        AnalyticsLogger.logEvent(usageAccessPopup.createEvent(event));
    }

    private void logSettingsHintEvent(String event) {
        AnalyticsLogger.logEvent(usageSettingsHint.createEvent(event));
    }

    @Override
    public void onActionBarBackClicked() {
        logDroidMonitorEvent(DroidMonitor.DroidMonitorEvent.ActionBar_Back_Click.name());
    }


    /**
     * Turns the enum name into an event for the monitor helper.
     */
    private void logDroidMonitorEvent(String event) {
        AnalyticsLogger.logEvent(droidMonitor.createEvent(event));
    }
}
