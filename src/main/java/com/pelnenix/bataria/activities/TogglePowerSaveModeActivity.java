/*
 * Short-lived activity that flips power-save mode each time it starts, choosing the direction from
 * the saved power-save flag. Turning it on asks PowerSaveManager to activate, then posts an
 * ongoing notification and restarts the three widget services. Turning it off restores settings,
 * removes that notification and restarts the same services. A toast reports the outcome, and half
 * a second later returnResult hands back the resulting flag and finishes. The notification opens
 * this same activity, so tapping it while power save is on turns it off.
 */
package com.pelnenix.bataria.activities;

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
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.battery2.PowerSaveManager;
import com.pelnenix.bataria.widgets.BatariaWidget;
import com.pelnenix.bataria.widgets.Widget1x1CircleBatteryProvider;
import com.pelnenix.bataria.widgets.Widget2x2CircleBatteryProvider;

public class TogglePowerSaveModeActivity extends Activity {
    
	private PowerSaveManager powerSaveManager;
	
    /**
     * Shared by showNotification and cancelNotification; both must use the same id for the cancel
     * to remove the posted notification.
     */
    public static int notificationId = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout cannot be inflated, finish is requested, but the toggle logic below still
        // runs.
        try {
            setContentView(R.layout.toggle_power_save_mode);
        } catch (Exception e) {
            this.finish();
        }

        try {
            GeneralUtils.lockActivityOrientation(this);
            powerSaveManager = new PowerSaveManager(this, null);

            // The flag is read before acting, so each launch goes the opposite way from the
            // current state.
            if (PrefsHelper.isPowerSaveModeOn(getApplicationContext())) {
                //disable power save mode
                powerSaveManager.restoreSettings(this);
                cancelNotification();
                startWidgetServices();
                finishAfterDelay();
                showPowerSaveToast(false);
            } else {
                // enable power save mode
                enablePowerSave();
                // The flag is reread after enablePowerSave, so the toast reflects the state found
                // then rather than assuming activation worked.
                showPowerSaveToast(PrefsHelper.isPowerSaveModeOn(getApplicationContext()));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            // On any failure the activity ends at once and still reports the current flag.
            returnResult();
        }

    }

    public void showPowerSaveToast(boolean isActivated) {
        // Normally false here, because finishAfterDelay waits 500 ms before finishing, so the
        // toast shows in both branches. It is true only if finish was already requested, as after
        // a failed setContentView.
        if (!isFinishing()) {
            if (isActivated) {
                Toast.makeText(this, R.string.toast_power_save_on, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.toast_power_save_off, Toast.LENGTH_SHORT).show();
            }
        }
    }

	public void enablePowerSave() {
        // The notification and the widget restart happen only when activatePowerSave returns true;
        // the delayed finish runs either way.
        if (powerSaveManager.activatePowerSave(this)) {
	        showNotification(this);
			// start services
	        startWidgetServices();
		}
        finishAfterDelay();
	}

    public void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public void startWidgetServices() {
        startService(new Intent(getApplicationContext(), BatariaWidget.BatariaWidgetService.class));
        startService(new Intent(getApplicationContext(), Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class));
        startService(new Intent(getApplicationContext(), Widget2x2CircleBatteryProvider.Widget2x2CircleBatteryService.class));

    }

    public static void showNotification(Context context) {
        Resources resources = context.getResources();
        CharSequence tickerText = resources.getString(R.string.notification_power_save_on_ticker);
        CharSequence contentText = resources.getString(R.string.notification_power_save_on_title);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. The same channel id is passed to the
        // builder below, so the channel exists before notify.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1",
                    "c",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        Intent notificationIntent = new Intent(context, TogglePowerSaveModeActivity.class);
        // Tapping the notification relaunches this activity, which then sees power save on and
        // turns it off.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        try {
            // Any exception from building the view or from notify is only logged, and no
            // notification is shown. Ongoing, so the user cannot swipe it away. In this class it is
            // removed only by cancelNotification.
            Notification notification = new NotificationCompat.Builder(context, "1")
                    .setSmallIcon(R.drawable.notificationicon_power_save_mode).setTicker(tickerText)
                    .setOngoing(true).setContentTitle(contentText).setContentIntent(contentIntent)
                    .setContent(buildNotificationView(contentText, context)).build();
            notificationManager.notify(notificationId, notification);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Each icon in the custom view is shown only when its profile flag is true. When a key is
     * missing, brightness defaults to false and all others to true, so a fresh profile shows every
     * icon except brightness.
     */
    public static RemoteViews buildNotificationView(CharSequence contentText, Context context) {
        SharedPreferences preferences = PrefsHelper.getProfilePrefs(context);
        boolean wifiOn = preferences.getBoolean("PROFILE_WIFI", true);
        boolean btOn = preferences.getBoolean("PROFILE_BLUETOOTH", true);
        boolean syncOn = preferences.getBoolean("PROFILE_AUTO_SYNC", true);
        boolean brightOn = preferences.getBoolean("PROFILE_BRIGHTNESS", false);
        boolean timeoutOn = preferences.getBoolean("PROFILE_SCREEN_TIMEOUT", true);
        boolean animationOn = preferences.getBoolean("PROFILE_SCREEN_ANIMATION", true);
        boolean rotationOn = preferences.getBoolean("PROFILE_AUTO_ROTATE_SCREEN", true);
        boolean hapticOn = preferences.getBoolean("PROFILE_HAPTIC_FEEDBACK", true);
        int relativeLayoutId = R.layout.notification_layout_power_save_mode;

        RemoteViews contentView = new RemoteViews(context.getPackageName(), relativeLayoutId);
        contentView.setImageViewResource(R.id.image, R.drawable.notificationicon_power_save_mode);
        contentView.setTextViewText(R.id.title, contentText);

        if (wifiOn) contentView.setViewVisibility(R.id.imgNotificationWifi, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationWifi, View.GONE);

        if (btOn) contentView.setViewVisibility(R.id.imgNotificationBT, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationBT, View.GONE);

        if (syncOn) contentView.setViewVisibility(R.id.imgNotificationAutoSync, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationAutoSync, View.GONE);

        if (brightOn) contentView.setViewVisibility(R.id.imgNotificationBrightness, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationBrightness, View.GONE);

        if (timeoutOn) contentView.setViewVisibility(R.id.imgNotificationTimeOut, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationTimeOut, View.GONE);

        if (rotationOn) contentView.setViewVisibility(R.id.imgNotificationAutoRotate, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationAutoRotate, View.GONE);

        if (hapticOn) contentView.setViewVisibility(R.id.imgNotificationHaptic, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationHaptic, View.GONE);

        if (animationOn) contentView.setViewVisibility(R.id.imgNotificationAnimation, View.VISIBLE);
        else contentView.setViewVisibility(R.id.imgNotificationAnimation, View.GONE);

        return contentView;
    }

    /**
     * The extra carries the flag as read now, after any toggle, so the caller learns the resulting
     * state rather than the starting one.
     */
    private void returnResult() {
		Intent intent = new Intent();
		boolean powerSaveModeOn = PrefsHelper.isPowerSaveModeOn(getApplicationContext());
		intent.putExtra("power_save_result_extra", powerSaveModeOn);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Sleeps on a separate thread so the main thread stays free, then finishes after 500 ms. An
	 * interrupt only cuts the wait short and is logged.
	 */
	public void finishAfterDelay() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Crashlytics.logException(e);
				}
				returnResult();
			}
		}.start();
	}
}
