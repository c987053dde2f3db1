/*
 * Keeps a long-running service that listens for battery changes and, where the device has a
 * navigation bar, draws an overlay ImageView over other apps. The outer receiver, registered by
 * the service for ACTION_BATTERY_CHANGED, turns each battery broadcast into a start command that
 * the service hands to BatteryInfoTask. The static helpers start the service with a visibility or
 * color extra. The service tries to stay alive: it returns START_STICKY, posts to a restart
 * handler, and sets an alarm to restart itself when its task is removed. The overlay follows
 * power-save state and the chosen color, and its layout is refreshed when the display rotates.
 */
package com.pelnenix.bataria.services.broadcastreciever;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ui.util.DisplayUtilsKt;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.taltatix.onboarding_sdk.permission.OverlayPermission;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

    public static class BatteryReceiverService extends Service {

        private static final String TAG = BatteryReceiverService.class.getSimpleName();
        private BatteryBroadcastReceiver batteryReceiver = null;
        private WindowManager windowManager;
        ImageView navBarView;
        /**
         * Last display rotation seen, so the layout listener relays out the overlay only when the
         * rotation really changes.
         */
        private int currentRotation = 0;

        static final int NOTIFICATION_ID = 2;
        static final int SECONDARY_NOTIFICATION_ID = 3;
        static String NAV_BAR_VISIBILITY_EXTRA = "nav_bar_visibility_extra";
        static String NAV_BAR_COLOR_EXTRA = "nav_bar_color_extra";

        public enum NotificationAction {ACTION_REMOVE_NOTIFICATION, ACTION_CLEANUP, ACTION_UPDATE_NOTIFICATION, ACTION_ADD_NOTIFICATION}

        @Override
        public void onCreate() {
            super.onCreate();

            // If registering or adding the view throws, the error is logged and creation
            // continues, so the service still runs without them.
            if (batteryReceiver == null) {
                try {
                    batteryReceiver = new BatteryBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    // ACTION_BATTERY_CHANGED must be registered from code, because it is not
                    // delivered to receivers declared only in the manifest.
                    registerReceiver(batteryReceiver, intentFilter);

                    addNavBarView();

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            try {
                // Posts the power-save notification again when the service is recreated, for
                // example after boot, while power save is still on.
                if (PrefsHelper.isPowerSaveModeOn(getApplicationContext())) {
                    TogglePowerSaveModeActivity.showNotification(getApplicationContext());
                }

                ensureServiceStaysRunning();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            try {
                // The listener is removed before the view leaves the window manager, and both
                // references are cleared so later layout callbacks find no window manager and do
                // nothing.
                if (navBarView != null) {
                    navBarView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                if (windowManager != null && navBarView != null) {
                    windowManager.removeView(navBarView);
                }
                windowManager = null;
                navBarView = null;

                if (batteryReceiver != null) {
                    unregisterReceiver(batteryReceiver);
                }

                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(NOTIFICATION_ID);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent != null) {
                try {
                    // A restart-alarm start only re-arms the keep-alive handler and skips battery
                    // processing; every other start, including a null intent after a sticky
                    // restart, goes to BatteryInfoTask.
                    if (intent.getBooleanExtra("ALARM_RESTART_SERVICE_DIED", false)) {
                        ensureServiceStaysRunning();
                        return START_STICKY;
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            new BatteryInfoTask(this, intent).execute();
            return START_STICKY;
        }

        @Override
        public void onTaskRemoved(Intent rootIntent) {
            try {
                // Restarts this service four seconds after its task is removed; the restart intent
                // carries no extras, so it takes the BatteryInfoTask path, and FLAG_ONE_SHOT lets
                // the PendingIntent be used only once.
                Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
                restartServiceIntent.setPackage(getPackageName());

                PendingIntent restartServicePendingIntent = PendingIntent.getService
                        (getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);

                AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                alarmService.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 4000,
                        restartServicePendingIntent);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            super.onTaskRemoved(rootIntent);
        }

        /**
         * Both static starters reach onStartCommand and BatteryInfoTask with a single extra,
         * creating the service first if it is not running.
         */
        public static void startWithVisibility(Context context, int visibility) {
            Intent intent = new Intent(context, BatteryReceiverService.class);
            intent.putExtra(NAV_BAR_VISIBILITY_EXTRA, visibility);
            context.startService(intent);
        }

        public static void startWithColor(Context context, int color) {
            Intent intent = new Intent(context, BatteryReceiverService.class);
            intent.putExtra(NAV_BAR_COLOR_EXTRA, color);
            context.startService(intent);
        }

        void addNavBarView() {
            // Without overlay permission, neither windowManager nor navBarView is set, so the
            // visibility, color and rotation updates do nothing.
            if (!OverlayPermission.canDrawOverlays(getApplicationContext())) {
                Crashlytics.logException(new IllegalStateException("Draw over other apps disabled, cannot add navbar view."));
                return;
            }

            this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (!DisplayUtilsKt.hasNavigationBar(this.windowManager)) {
                // Custom navbar unsupported
                reportUnsupportedNavBar();
                // Do not create my view.
                return;
            }
            // Records the starting rotation so the first layout pass does not trigger a relayout.
            currentRotation = this.windowManager.getDefaultDisplay().getRotation();

            navBarView = new ImageView(this);

            // The overlay starts visible only while power save is on.
            if (PrefsHelper.isPowerSaveModeOn(getApplicationContext())) {
                setNavBarVisibility(View.VISIBLE);
            } else {
                setNavBarVisibility(View.GONE);
            }
            setNavBarColor(PrefsHelper.getSelectedColor(getApplicationContext(), 0));

            // The listener is attached before addView, so the first layout after adding already
            // compares rotations.
            navBarView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            windowManager.addView(navBarView, DisplayUtilsKt.createOverlayLayoutParams(this, windowManager));
        }

        private void reportUnsupportedNavBar() {
            if (!DisplayUtilsKt.hasNavigationBar(this.windowManager)) {
                // The not-supported event is sent only while a pending flag in preferences is set,
                // with manufacturer, model and SDK level as its parameter, and the flag is then
                // cleared so later starts skip it.
                if (PrefsHelper.isNavBarNotSupportedEventPending(getApplicationContext())) {
                    String customParam = String.format("%s %s %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
                    AnalyticsLogger.sendEvent("navbar", "CUSTOM_NAVIGATION_BAR_NOT_SUPPORTED", customParam);
                    PrefsHelper.setNavBarNotSupportedEventPending(getApplicationContext(), false);
                }
            }
        }

        void setNavBarVisibility(int visibility) {
            if (navBarView != null) {
                navBarView.setVisibility(visibility);
            }
        }

        void setNavBarColor(int color) {
            if (navBarView != null) {
                navBarView.setBackgroundColor(color);
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        private void ensureServiceStaysRunning() {
            // A delay of 0 queues the message at once on the handler's looper instead of running
            // it inline.
            new ServiceRestartHandler(this).sendEmptyMessageDelayed(0, 0);
        }

        private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (windowManager != null) {
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    // Only a change of rotation triggers a relayout; other layout passes, which
                    // can be frequent, return without work.
                    if (currentRotation != rotation) {
                        currentRotation = rotation;
                        updateViewsForRotation(currentRotation);
                    }
                }
            }
        };

        private void updateViewsForRotation(int rotation) {
            String message = "Update Views according to rotation: " + rotation;

            try {
                // Rebuilds the overlay params from the current display, not from the rotation
                // argument.
                windowManager.updateViewLayout(navBarView, DisplayUtilsKt.createOverlayLayoutParams(this, windowManager));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the battery broadcast's extras and action as a service start, so processing
        // happens in the service; other actions are ignored.
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            try {
                Intent batteryService = new Intent(context, BatteryReceiverService.class);
                batteryService.putExtras(intent);
                batteryService.setAction(intent.getAction());
                context.startService(batteryService);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
