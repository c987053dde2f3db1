/*
 * Sends battery broadcasts through the battery service to check automatic power saving. A fall to
 * the set level starts the toggle activity, plugging in turns power save off, and an overlay tints
 * the navigation bar while power save is on. battery() sends one broadcast and then forwards every
 * start command it causes to the service built in setUp. It returns the activity started, so null
 * means nothing was triggered. toggle() runs that activity and forwards the commands it issues in
 * turn, which keeps the preferences, the sound and the overlay in step.
 */
package com.pelnenix.bataria.autopowersave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.AutoPowerSavingSettingsActivity;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.activities.settings.ChargingActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver.BatteryReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Auto power saving, charging settings and the navigation-bar overlay, through the battery service. */
@RunWith(RobolectricTestRunner.class)
public class AutoPowerSaveTest {

    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;

    private Application app;
    private BatteryReceiverService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Created but not started; start commands reach it only through runServiceCommands().
        service = Robolectric.buildService(BatteryReceiverService.class).create().get();
    }

    /** A battery broadcast, then the service commands it causes; returns the activity it starts, if any. */
    private Intent battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // A scale of 100 makes each level a plain percentage.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        runServiceCommands();
        // Null when the broadcast started no activity, which the tests assert to show nothing
        // triggered.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Hands the battery service the commands started since the last call, as Android would. */
    private void runServiceCommands() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(BatteryReceiverService.class.getName())) {
                service.onStartCommand(started, 0, 1);
                // Runs the looper after each command, because a command can start further services
                // that the loop then picks up.
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private void toggle(Intent intent) {
        // Fails early if the triggered activity is not the power-save toggle.
        assertEquals(TogglePowerSaveModeActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(TogglePowerSaveModeActivity.class, intent).setup();
        // Forwards the commands the toggle sent to the service, so the service reacts to the new
        // state.
        runServiceCommands();
    }

    @Test
    public void fallToTheSetLevelTurnsPowerSaveOn() {
        AutoPowerSavingSettingsActivity screen =
                Robolectric.buildActivity(AutoPowerSavingSettingsActivity.class).setup().get();
        screen.findViewById(R.id.toggleAutoPowerSaving).performClick();
        SeekBar seekBar = screen.findViewById(R.id.seekBarAutoPowerSavingBatteryLevel);
        seekBar.setProgress(12);
        // setProgress does not report a touch end, so the listener's onStopTrackingTouch is called
        // by hand. The test then expects the stored level to be 20 for progress 12.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(PrefsHelper.getSettingsPrefs(app).getBoolean("GENERAL_SETTINGS_AUTO_POWER_SAVE_ON", false));
        assertEquals(20, PrefsHelper.getSettingsPrefs(app).getInt("GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL", 0));

        // 21 % is above the level, so nothing starts.
        assertNull(battery(21, DISCHARGING));
        toggle(battery(20, DISCHARGING));
        assertTrue(PrefsHelper.isPowerSaveModeOn(app));
    }

    @Test
    public void onlyAFallToTheExactLevelTriggers() {
        // Only the on-switch is written, so the stored level keeps its default.
        PrefsHelper.getSettingsPrefs(app).edit().putBoolean("GENERAL_SETTINGS_AUTO_POWER_SAVE_ON", true).commit();
        assertNull(battery(31, DISCHARGING));
        assertNull(battery(30, DISCHARGING));
        // 19 % does not trigger, because only reaching the exact level counts.
        assertNull(battery(19, DISCHARGING));
        // A charging battery never triggers, even at the level.
        assertNull(battery(20, CHARGING));
        assertNull(battery(21, DISCHARGING));
        PrefsHelper.setPowerSaveModeOn(app, true);
        // A discharging fall from 21 to 20 is ignored while power save is already on.
        assertNull(battery(20, DISCHARGING));
    }

    @Test
    public void pluggingInTurnsPowerSaveOffAndPlaysTheChargerSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers a 500 ms clip for the charger sound's android.resource URI, so its player can
        // be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.charger_connected), new ShadowMediaPlayer.MediaInfo(500, 0));
        PrefsHelper.setPowerSaveModeOn(app, true);

        // A discharging reading first, so the next broadcast is a change to charging.
        assertNull(battery(50, DISCHARGING));
        // Plugging in starts the toggle, which turns power save off.
        toggle(battery(50, CHARGING));
        assertFalse(PrefsHelper.isPowerSaveModeOn(app));
        assertEquals(R.raw.charger_connected, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        ((View) charging.findViewById(R.id.chkGeneralSettingsDisableWhenCharging).getParent()).performClick();
        PrefsHelper.setPowerSaveModeOn(app, true);
        assertNull(battery(50, DISCHARGING));
        assertNull(battery(50, CHARGING));
        assertTrue(PrefsHelper.isPowerSaveModeOn(app));
    }

    @Test
    public void pickedColourIsPaintedOverTheNavigationBarWhilePowerSaveIsOn() {
        // hasNavigationBar sees a bar when the real display is taller than the app's area.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Makes the real display 48 px taller than the app's area, so a navigation bar is
        // detected.
        display.setRealHeight(ShadowDisplay.getDefaultDisplay().getHeight() + 48);
        // Grants overlay permission, so the service may add a window over the navigation bar.
        ShadowSettings.setCanDrawOverlays(true);
        AutoPowerSavingSettingsActivity screen =
                Robolectric.buildActivity(AutoPowerSavingSettingsActivity.class).setup().get();

        ViewGroup picker = screen.findViewById(R.id.colorPicker);
        // The first row of swatches inside the picker's first group.
        ViewGroup mainColours = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0);
        mainColours.getChildAt(6).performClick();
        // Forwards the colour change to the service, which adds the overlay window.
        runServiceCommands();

        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        View overlay = views.get(views.size() - 1); // added after the settings screen's window
        assertTrue(overlay instanceof ImageView);
        // The overlay is painted with the colour of the tapped swatch.
        assertEquals(0xFF2196F3, ((ColorDrawable) overlay.getBackground()).getColor());
        // The overlay stays hidden while power save is off.
        assertEquals(View.GONE, overlay.getVisibility());

        // Each switch toggles power save, and the overlay becomes visible or hidden to match.
        toggle(new Intent(app, TogglePowerSaveModeActivity.class));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        toggle(new Intent(app, TogglePowerSaveModeActivity.class));
        assertEquals(View.GONE, overlay.getVisibility());
        toggle(new Intent(app, TogglePowerSaveModeActivity.class));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}
