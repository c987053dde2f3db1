/*
 * Configures battery alerts on the settings screen, then feeds discharging battery broadcasts
 * through the battery service and checks the alert notification, the sound and the popup.
 * discharge() advances Robolectric's clock between broadcasts and forwards every start command to
 * the service instance built in setUp, so the service sees levels and elapsed time in order.
 * Sounds are caught through a MediaPlayer create listener, the alert notification is read by id 3,
 * and popup() builds the AlertActivity the service asked for. The tests cover the level alert, the
 * remaining-time alert, and the rule that each fires only when the value falls to or below its
 * threshold.
 */
package com.pelnenix.bataria.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.AlertActivity;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.activities.settings.NotificationsActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver.BatteryReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert settings screen, then battery broadcasts through the running battery service.
 * The service's package is instrumented so that its clock is Robolectric's: the remaining-time
 * estimate comes from the time between broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelnenix.bataria.services.broadcastreciever")
public class BatteryAlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during a test, in order of creation; the first one is taken as the
     * alert sound.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    private NotificationsActivity settings;
    private BatteryReceiverService service;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a 1000 ms duration with no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        settings = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // The service is created but not started; its start commands have to be forwarded by hand,
        // as discharge() does.
        service = Robolectric.buildService(BatteryReceiverService.class).create().get();
    }

    /**
     * Taps the checkbox's parent row, which flips the checkbox the way a user's tap would.
     */
    private void clickRow(int checkBoxId) {
        ((View) settings.findViewById(checkBoxId).getParent()).performClick();
    }

    /** Discharging battery broadcasts, minutesApart each, handed to the service as Android would. */
    private void discharge(int minutesApart, int... levels) {
        for (int level : levels) {
            // Moving the clock forward gives the service the time between readings that its
            // estimate is built from.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(minutesApart));
            Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
            battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
            battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
            // Sent sticky, as the system sends ACTION_BATTERY_CHANGED.
            app.sendStickyBroadcast(battery);
            ShadowLooper.idleMainLooper();
            // Forwards only the start commands aimed at the battery service, each with start id 1,
            // until none are left.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(BatteryReceiverService.class.getName()))
                    service.onStartCommand(started, 0, 1);
            }
            // Runs work that the forwarded commands posted to the main looper.
            ShadowLooper.idleMainLooper();
        }
    }

    private CharSequence alertText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no alert has been posted.
        Notification alert = shadowOf(manager).getNotification(3);
        return alert == null ? null : alert.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private boolean lowBatterySoundPlayed() {
        // The first player must use the low_battery sound and have started playing.
        return !sounds.isEmpty() && sounds.get(0).getSourceResId() == R.raw.low_battery
                && sounds.get(0).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** Opens the popup the service started; returns it with its value text. */
    private AlertActivity popup(String expectedValue) {
        // The service starts the popup, so it is taken from the activities started on the
        // application.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
        AlertActivity popup = Robolectric.buildActivity(AlertActivity.class, started).setup().get();
        assertEquals(expectedValue, ((TextView) popup.findViewById(R.id.txtAlertRemainingValue)).getText().toString());
        return popup;
    }

    private static void clickButton(Activity activity, int index) {
        // The button bar is the fourth child (index 3) of the layout that holds the value text.
        // Index 0 is Dismiss and 1 is Open.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.txtAlertRemainingValue).getParent()).getChildAt(3);
        buttons.getChildAt(index).performClick();
    }

    @Test
    public void levelAlertAtThirtyPercentNotifiesPlaysAndOpensThePopup() {
        clickRow(R.id.chkGeneralSettingsAlertsBatteryLevel);
        assertTrue(PrefsHelper.getSettingsPrefs(app).getBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", false));

        // 32 % and 31 % are above the alert level, so nothing is posted yet.
        discharge(7, 32, 31);
        assertNull(alertText());
        // Reaching 30 % posts the alert.
        discharge(7, 30);
        assertEquals("Battery level is 30%", alertText().toString());
        assertTrue(lowBatterySoundPlayed());

        AlertActivity popup = popup("30%");
        clickButton(popup, 1); // Open
        assertEquals(BatariaMainActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        // Open starts the main screen and closes the popup.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void remainTimeAlertWhenTheEstimateFallsBelowThreeHours() {
        clickRow(R.id.chkGeneralSettingsAlertsRemainTime);

        discharge(7, 28, 27, 26); // 1 % in 7 minutes: 3 h 2 m left at 26 %
        assertNull(alertText());
        // At 25 % and 7 minutes per percent the estimate is 25 × 7 = 175 min, the 2 h 55 m that
        // the popup shows.
        discharge(7, 25);
        assertEquals("Time left: 03:00", alertText().toString());
        assertTrue(lowBatterySoundPlayed());

        AlertActivity popup = popup("2 h 55 m");
        clickButton(popup, 0); // Dismiss
        assertTrue(popup.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());
    }

    @Test
    public void remainTimeAlertOnlyWhenTheEstimateCrossesFromAbove() {
        clickRow(R.id.chkGeneralSettingsAlertsRemainTime);
        discharge(6, 33, 32, 31, 30); // 1 % in 6 minutes: exactly 3 h left at 30 %, not below
        discharge(6, 29, 28); // below, but down from exactly 3 h
        // Going from exactly 180 minutes to 174 (29 × 6) does not count as crossing, so no alert
        // is posted.
        assertNull(alertText());
    }

    @Test
    public void levelAlertOnlyWhenTheLevelFallsToIt() {
        clickRow(R.id.chkGeneralSettingsAlertsBatteryLevel);
        clickRow(R.id.chkGeneralSettingsShowPopup);
        clickRow(R.id.chkGeneralSettingsAlertSound);
        // A tap on the level bar at 18 of its 40 steps sets the threshold to 28 %.
        SeekBar levelBar = settings.findViewById(R.id.seekBarGeneralSettingsAlertsBatteryLevel);
        // The x position is the left padding plus 18/40 of the track width between the paddings.
        float x = levelBar.getPaddingLeft() + (levelBar.getWidth() - levelBar.getPaddingLeft() - levelBar.getPaddingRight()) * 18 / 40f;
        // A down and an up at the same x work as a tap, which moves the thumb straight to that
        // spot.
        levelBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        levelBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals(28, PrefsHelper.getSettingsPrefs(app).getInt("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_LEVEL", 0));

        // The level never equals 28 here, so nothing fires.
        discharge(7, 30, 29, 27); // skips 28
        // 28 is reached while rising from 27, which does not fire.
        discharge(7, 28, 29); // rises
        assertNull(alertText());
        discharge(7, 28);
        // 29 to 28 is a fall to the threshold, so the alert is posted.
        assertEquals("Battery level is 28%", alertText().toString());
        // The row taps above switched the popup and the sound off, so neither follows the
        // notification.
        assertNull(shadowOf(app).getNextStartedActivity()); // popup off
        assertTrue(sounds.isEmpty()); // sound off
    }
}
