/*
 * Drives the power-save switch end to end under Robolectric. Each test starts from a fixed device
 * state seeded by device(). The main screen's button launches the toggle activity, and toggle()
 * hands that activity's result back so the main screen can refresh its label. The tests check four
 * things: which radios and settings the profile turns off, that the prior values are stored in
 * preferences and restored by a second switch, that without the write-settings permission only the
 * radios change, and that edits on the profile screen shape the next switch.
 */
package com.pelnenix.bataria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Power save on and off through the main screen's button and TogglePowerSaveModeActivity. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveModeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Robolectric shadows these services, so the assertions read back the state that the
     * activities under test wrote through them.
     */
    private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Seeds the "before" state that the assertions compare against: Bluetooth on, sync on, manual
     * brightness 200, a 60000 ms timeout, and rotation and haptics on. For example, the second
     * toggle must bring the timeout back to exactly 60000.
     */
    @Before
    public void device() {
        // Declares Bluetooth hardware so the default adapter can be enabled on the next line.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        // Mode 0 is manual brightness, so the stored level of 200 is the one in effect.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
    }

    /**
     * Returns -1 for an absent key instead of throwing, so a setting that was never written fails
     * the equality checks rather than aborting the test.
     */
    private int setting(String name) {
        return Settings.System.getInt(resolver, name, -1);
    }

    /** The button starts the translucent toggle screen, which only pauses the main screen; its result comes back. */
    private void toggle(ActivityController<BatariaMainActivity> main) throws Exception {
        // The click only starts the toggle activity; nothing changes until that activity runs.
        main.get().findViewById(R.id.btnMainPowerSaveModeToggle).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // Only pause, not stop, because the toggle screen is translucent and the main screen stays
        // visible under it.
        main.pause();
        // setup() runs create, start and resume, which is where the toggle does its work.
        TogglePowerSaveModeActivity toggle = Robolectric.buildActivity(TogglePowerSaveModeActivity.class, started).setup().get();
        // Polls for up to 100 × 20 ms = 2 s, since the toggle may finish after setup() has
        // returned.
        for (int i = 0; i < 100 && !toggle.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(toggle.isFinishing());
        // Delivers the toggle's result code and intent to the main screen's result handler, as the
        // system would on return.
        shadowOf(main.get()).receiveResult(started, shadowOf(toggle).getResultCode(), shadowOf(toggle).getResultIntent());
        // Resuming lets the main screen redraw its label from the new state.
        main.resume();
    }

    @Test
    public void buttonSwitchesTheProfileOffAndRestoresIt() throws Exception {
        ActivityController<BatariaMainActivity> main = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        TextView label = main.get().findViewById(R.id.txtMainPowerSaveModeONOFF);

        // The first switch turns power save on with the default profile.
        toggle(main);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(0, setting(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        // Brightness stays at 200 because the default profile leaves it alone;
        // profileChangeShapesTheNextPowerSave turns it on there.
        assertEquals(200, setting(Settings.System.SCREEN_BRIGHTNESS));
        // The pre-switch values are kept under BEFORE_POWER_SAVE_ keys, and the second switch
        // restores them from there.
        SharedPreferences snapshot = PrefsHelper.getHardwareStatePrefs(context);
        assertTrue(snapshot.getBoolean("BEFORE_POWER_SAVE_STATUS_WIFI", false));
        assertEquals(60000, snapshot.getInt("BEFORE_POWER_SAVE_STATUS_SCREEN_TIMEOUT_VALUE", 0));
        assertEquals(context.getString(R.string.toast_power_save_on), ShadowToast.getTextOfLatestToast());
        // The ongoing notification is looked up by the id the toggle activity exposes.
        Notification ongoing = shadowOf(notifications).getNotification(TogglePowerSaveModeActivity.notificationId);
        assertEquals("1", ongoing.getChannelId());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(context.getString(R.string.activity_main_button_toggle_power_save_on), label.getText().toString());

        // The second switch turns power save off and restores every value seeded in device().
        toggle(main);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(1, setting(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(context.getString(R.string.toast_power_save_off), ShadowToast.getTextOfLatestToast());
        // No notifications remain, so the ongoing one was cancelled.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(context.getString(R.string.activity_main_button_toggle_power_save_off), label.getText().toString());
    }

    @Test
    public void withoutWriteSettingsOnlyTheRadiosChangeAndAQuickActionAsksForThePermission() {
        // MODE_ERRORED on the write-settings op makes Settings.System.canWrite report false for
        // this app.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Launched directly, without the main screen, the way a shortcut would.
        Robolectric.buildActivity(TogglePowerSaveModeActivity.class).setup();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        // Power save still counts as on even though only the radios changed.
        assertTrue(PrefsHelper.isPowerSaveModeOn(context));

        BatariaMainActivity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        // Clears the activities started during setup, so the next one read is the one this click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.quickActionsScreenTimeout).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The timeout is left unchanged; the click opens the permission screen instead.
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void profileChangeShapesTheNextPowerSave() {
        // Tapping a checkbox's parent row flips it. Here Wi-Fi is taken out of the profile,
        // brightness is put in, and the timeout is set to 30 s.
        PowerSavingProfileSettingsActivity profile = Robolectric.buildActivity(PowerSavingProfileSettingsActivity.class).setup().get();
        ((View) profile.findViewById(R.id.chkProfileSettingsWifi).getParent()).performClick();
        ((View) profile.findViewById(R.id.chkProfileSettingsBrightness).getParent()).performClick();
        profile.findViewById(R.id.radio30).performClick();

        Robolectric.buildActivity(TogglePowerSaveModeActivity.class).setup();
        // Wi-Fi stays on because it is no longer in the profile.
        assertTrue(wifi.isWifiEnabled());
        assertEquals(40, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
