/*
 * Drives the status-bar settings screen against one battery service instance built in the test and
 * checks the ongoing notification that service posts. setUp publishes a sticky battery reading
 * (level 57, discharging, 305 tenths of a degree, 4123 mV) and a stored remaining-time text, then
 * creates the service and the screen. Every UI action goes through click or selectLine, and both
 * call runService afterwards, so a notification read by ongoing() already reflects that action.
 * Both tests follow the same order: act on a view, drain the started intents into the service,
 * then inspect the extras, flags, icon and actions of the notification posted under id 2.
 */
package com.pelnenix.bataria.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.Spinner;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.settings.StatusBarActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver.BatteryReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The status-bar settings screen drives the battery service's ongoing notification. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BatteryReceiverService service;
    private StatusBarActivity screen;

    @Before
    public void setUp() {
        // AsyncTask work then runs on the calling thread, so anything the service or screen
        // computes in the background is finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.buildService(BatteryReceiverService.class).create().get();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 57);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        // The extras use BatteryManager units: 305 tenths of a degree gives 30.5℃ (30.5 × 9/5 + 32
        // = 86.9℉), and 4123 mV gives the 4.12v seen in the expected texts.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        // The last remaining-time estimate (job of the battery estimates).
        PrefsHelper.getBatteryInfoPrefs(app).edit().putString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", "5 h 7 m").commit();
        // Sent sticky, so a receiver registered for ACTION_BATTERY_CHANGED after this point still
        // gets this reading.
        app.sendStickyBroadcast(battery);
        // Delivers the starts requested while the service was created and the broadcast handled;
        // the second call after setup delivers the starts that the screen requested.
        runService();
        screen = Robolectric.buildActivity(StatusBarActivity.class).setup().get();
        runService();
    }

    /** Hands the intents the app started for the battery service to it, as Android would. */
    private void runService() {
        // Idling first lets posted work that calls startService run, so its intent is already
        // queued before draining.
        ShadowLooper.idleMainLooper();
        // Drains every pending start. Intents for other services are discarded, and every
        // battery-service start goes to the single instance built in setUp, with start id 1 each
        // time.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(BatteryReceiverService.class.getName()))
                service.onStartCommand(started, 0, 1);
        }
        // Idling again runs the work that onStartCommand posted, such as posting or cancelling the
        // notification.
        ShadowLooper.idleMainLooper();
    }

    private Notification ongoing() {
        // Null when nothing is posted under id 2; the tests use this to check that the switch
        // removed the notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        runService();
    }

    private void selectLine(int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        runService();
    }

    private static String line(Notification n, String key) {
        // Throws NullPointerException if the extra is absent, so a missing line fails the test
        // outright instead of comparing null.
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void switchOnChangeLineThemeExpandableAndSwitchOff() {
        // The switch starts on here, so the first click turns it off, and the stored flag must
        // then read false.
        click(R.id.toggleGeneralSettingsStatusBarBattery);
        assertFalse(PrefsHelper.getSettingsPrefs(app).getBoolean("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", true));
        assertNull(ongoing());

        click(R.id.toggleGeneralSettingsStatusBarBattery);
        Notification on = ongoing();
        assertEquals("57% remaining", line(on, Notification.EXTRA_TITLE));
        assertEquals("Remaining time: 5 h 7 m", line(on, Notification.EXTRA_TEXT));
        assertTrue((on.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.ic_stat_notify_57, on.getSmallIcon().getResId());

        // Position 2 of the second-line spinner is the temperature line, matching the order used
        // in eachLineChoiceGivesItsText.
        selectLine(R.id.spinnerStatusbarLine2, 2);
        assertEquals("Temperature: 30.5℃/86.9℉", line(ongoing(), Notification.EXTRA_TEXT));

        click(R.id.btnStatusBarThemeItemBlue);
        assertEquals(R.drawable.blue_stat_notify_57, ongoing().getSmallIcon().getResId());
        // A fresh screen reads the saved theme, so a visible Blue marker shows the choice was
        // persisted and not only applied to the icon.
        StatusBarActivity reopened = Robolectric.buildActivity(StatusBarActivity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btnStatusBarThemeSelectedBlue).getVisibility());

        assertNull(ongoing().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Switching to the expandable style adds six text lines, a big title and two actions to
        // the same notification.
        click(R.id.containerGeneralSettingsJSExpandable);
        Notification expanded = ongoing();
        assertEquals(6, expanded.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals("Bataria 57%", line(expanded, Notification.EXTRA_TITLE_BIG));
        assertEquals(2, expanded.actions.length);

        click(R.id.toggleGeneralSettingsStatusBarBattery);
        assertNull(ongoing());
    }

    @Test
    public void eachLineChoiceGivesItsText() {
        String[] texts = {"57% remaining", "Remaining time: 5 h 7 m", "Temperature: 30.5℃/86.9℉", "Voltage: 4.12v", "Health: Good"};
        // Counting down means each setSelection picks a position different from the one before,
        // since a Spinner reports a selection only when it changes.
        for (int position = texts.length - 1; position >= 0; position--) {
            selectLine(R.id.spinnerStatusbarLine1, position);
            assertEquals(texts[position], line(ongoing(), Notification.EXTRA_TITLE));
        }
    }
}
