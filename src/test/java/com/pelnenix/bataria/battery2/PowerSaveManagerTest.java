/*
 * Turns power save mode on and off by launching TogglePowerSaveModeActivity under Robolectric,
 * then reads back five system settings along with the Wi-Fi, Bluetooth and master sync states.
 * Turning it on applies fixed saving values; turning it off restores the earlier values, but only
 * for items enabled in the profile preferences. When no earlier values were taken, turning it off
 * writes fixed defaults instead. Each launch flips the stored mode, so how the mode is set before
 * a launch decides which way it goes.
 */
package com.pelnenix.bataria.battery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.battery.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Snapshot and restore rules of power save, driven by TogglePowerSaveModeActivity. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    /**
     * Runs before each test, so both tests see a device with Bluetooth and have brightness enabled
     * in the profile.
     */
    @Before
    public void device() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        PrefsHelper.getProfilePrefs(context).edit().putBoolean("PROFILE_BRIGHTNESS", true).apply();
    }

    /**
     * Writes the five settings in the same order settings() reads them, so the expected strings
     * line up with these arguments.
     */
    private void put(int brightness, int mode, int timeout, int rotation, int haptic) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, rotation);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, haptic);
    }

    /**
     * Joins the five values with single spaces in put's order; a setting that is absent reads as
     * -1.
     */
    private String settings() {
        String[] names = {Settings.System.SCREEN_BRIGHTNESS, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_OFF_TIMEOUT, Settings.System.ACCELEROMETER_ROTATION, Settings.System.HAPTIC_FEEDBACK_ENABLED};
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(Settings.System.getInt(resolver, name, -1)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void restoreBringsBackOnlyWhatWasOnAndIsInTheProfile() {
        PrefsHelper.getProfilePrefs(context).edit().putBoolean("PROFILE_BLUETOOTH", false).apply();
        // Starting state: Wi-Fi off, Bluetooth on but left out of the profile, master sync off,
        // brightness 100 in automatic mode, 60 s timeout, rotation off and haptics on.
        wifi.setWifiEnabled(false);
        bluetooth.enable();
        ContentResolver.setMasterSyncAutomatically(false);
        put(100, 1, 60000, 0, 1);

        Robolectric.buildActivity(TogglePowerSaveModeActivity.class).setup();
        // Saving values: brightness 40 in manual mode, 15 s timeout, rotation off and haptics off;
        // Bluetooth stays on because the profile excludes it.
        assertEquals("40 0 15000 0 0", settings());
        assertTrue(bluetooth.isEnabled());

        // Bluetooth is turned off by hand before restoring, so its off state afterwards shows the
        // restore leaves items outside the profile alone.
        bluetooth.disable();
        Robolectric.buildActivity(TogglePowerSaveModeActivity.class).setup();
        // All five settings return to their values from before saving, while Wi-Fi and sync, which
        // were off then, stay off.
        assertEquals("100 1 60000 0 1", settings());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertFalse(PrefsHelper.isPowerSaveModeOn(context));
    }

    @Test
    public void restoreWithoutSnapshotUsesTheDefaults() {
        // The mode is marked on without any earlier launch having taken values, so this launch
        // turns it off with nothing to restore from.
        PrefsHelper.setPowerSaveModeOn(context, true);
        wifi.setWifiEnabled(false);
        ContentResolver.setMasterSyncAutomatically(false);
        put(200, 0, 600000, 0, 0);

        Robolectric.buildActivity(TogglePowerSaveModeActivity.class).setup();
        // Defaults replace the values just put: brightness 128, manual mode, 15 s timeout,
        // rotation and haptics on; Wi-Fi, Bluetooth and sync, already off, stay off.
        assertEquals("128 0 15000 1 1", settings());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertFalse(PrefsHelper.isPowerSaveModeOn(context));
    }
}
