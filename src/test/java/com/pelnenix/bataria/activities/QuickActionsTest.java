/*
 * Exercises the quick-action rail on the main screen and the popup that QuickActionsActivity shows
 * from the launcher. device() seeds known settings and rebuilds the main screen before every test.
 * Taps are expected to change a system setting directly, while some indicators only update when
 * the matching system broadcast arrives, which the tests send and then deliver with
 * idleMainLooper. Long presses open the related system settings screens. The popup tests check
 * that the popup is placed at the launcher icon's bounds and that its toggles act on the same
 * settings.
 */
package com.pelnenix.bataria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnenix.bataria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/** The main screen's quick-action rail and the QuickActionsActivity popup. */
@RunWith(RobolectricTestRunner.class)
public class QuickActionsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Rebuilt in device(), so each test starts with a fresh screen that has read the seeded
     * settings.
     */
    private BatariaMainActivity main;

    @Before
    public void device() {
        // Runs the screen's AsyncTasks (receiver registration, wifi and Bluetooth switches) in turn.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // Declares a light sensor; the brightness cycle test expects an automatic step after full
        // brightness.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        // Brightness 40 in manual mode is the starting point of the brightness cycle below.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 40);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // 45000 ms is not one of the cycle's steps; the first tap still moves it to 15000.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
    }

    /**
     * True when the view is VISIBLE. An indicator that is GONE or INVISIBLE counts as not shown.
     */
    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns -1 for an absent key, as in the power-save tests, so a missing value fails the
     * assertions.
     */
    private int setting(String name) {
        return Settings.System.getInt(resolver, name, -1);
    }

    @Test
    public void eachToggleChangesItsSettingAndIndicator() {
        // Tapping the Wi-Fi "enabled" indicator switches Wi-Fi off right away; the indicator waits
        // for the broadcasts.
        main.findViewById(R.id.quickActionsWifiEnabled).performClick();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        assertFalse(wifi.isWifiEnabled());
        // The system reports the switch: first the transition, then the settled state.
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        // Runs the main looper so the screen's receiver handles the broadcast before the check.
        ShadowLooper.idleMainLooper();
        // The transitional "disabled" indicator shows while Wi-Fi is switching off.
        assertTrue(shown(R.id.quickActionsWifiDisabled));
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        ShadowLooper.idleMainLooper();
        // The settled state replaces the transitional indicator with the "off" one.
        assertTrue(shown(R.id.quickActionsWifiOff));
        assertFalse(shown(R.id.quickActionsWifiDisabled));

        main.findViewById(R.id.quickActionsBTEnabled).performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        main.findViewById(R.id.quickActionsAutoSyncOn).performClick();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        main.findViewById(R.id.quickActionsAutoRotateOn).performClick();
        main.findViewById(R.id.quickActionsHapticFeedbackOn).performClick();
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(0, setting(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertTrue(shown(R.id.quickActionsAutoSyncOff) && shown(R.id.quickActionsAutoRotateOff) && shown(R.id.quickActionsHapticFeedbackOff));

        // Tapping the "off" indicator reverses the setting, so each indicator acts as a two-way
        // switch.
        main.findViewById(R.id.quickActionsAutoRotateOff).performClick();
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(shown(R.id.quickActionsAutoRotateOn));
    }

    @Test
    public void brightnessTimeoutAndRingerCycleInOrder() {
        // Expected steps starting from 40 in manual mode: 128, then 255, then automatic mode (1)
        // keeping 255, then back to 40 in manual mode.
        int[] levels = {128, 255, 255, 40};
        int[] modes = {0, 0, 1, 0};
        int[] indicators = {R.id.quickActionsScreenBrightnessMid, R.id.quickActionsScreenBrightnessFull,
                R.id.quickActionsScreenBrightnessAuto, R.id.quickActionsScreenBrightnessMin};
        for (int i = 0; i < levels.length; i++) {
            // The test always taps the Mid view's id, and each tap still advances the cycle by one
            // step.
            main.findViewById(R.id.quickActionsScreenBrightnessMid).performClick();
            assertEquals(levels[i], setting(Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(modes[i], setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertTrue(shown(indicators[i]));
        }

        TextView timeout = main.findViewById(R.id.txtQuickActionsScreenTimeoutValue);
        main.findViewById(R.id.quickActionsScreenTimeout).performClick();
        // From 45000 the first step is 15000, and the next is 30000, which the label shows as
        // "30s".
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        main.findViewById(R.id.quickActionsScreenTimeout).performClick();
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("30s", timeout.getText().toString());
        // 600000 ms lies past the last step, so the next tap wraps back to 15000.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        main.findViewById(R.id.quickActionsScreenTimeout).performClick();
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal, each tap moves to vibrate, then silent, then normal.
        int[] ringer = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        int[] ringerViews = {R.id.quickActionsRingModeVibrate, R.id.quickActionsRingModeSilent, R.id.quickActionsRingModeNormal};
        for (int i = 0; i < ringer.length; i++) {
            main.findViewById(R.id.quickActionsRingModeNormal).performClick();
            assertEquals(ringer[i], audio.getRingerMode());
            // The ringer indicator follows the RINGER_MODE_CHANGED broadcast, so the test sends it
            // as the system would.
            context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, ringer[i]));
            ShadowLooper.idleMainLooper();
            assertTrue(shown(ringerViews[i]));
        }
    }

    @Test
    public void longPressOpensTheMatchingSettings() {
        // Each view is paired by index with the settings action its long press should start.
        int[] views = {R.id.quickActionsAutoRotateOn, R.id.quickActionsAutoSyncOn, R.id.quickActionsRingModeNormal};
        String[] actions = {Settings.ACTION_DISPLAY_SETTINGS, Settings.ACTION_SYNC_SETTINGS, Settings.ACTION_SOUND_SETTINGS};
        // Drops activities started while the screen was built, so each read matches a long press.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performLongClick();
            assertEquals(actions[i], shadowOf(main).getNextStartedActivity().getAction());
        }

        // A held press: releasing it does not also toggle the setting.
        View sync = main.findViewById(R.id.quickActionsAutoSyncOn);
        long down = SystemClock.uptimeMillis();
        // A press at (1, 1) inside the view, with down time and event time equal.
        sync.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the clock 200 ms past the long-press timeout, so the pending long-press callback
        // fires before the release.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        sync.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Sync is still on, so the release after the long press did not count as a tap.
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void launcherEntryShowsThePopupAtTheIconAndItsTogglesWork() {
        Intent entry = null;
        // Searches the package's launcher entries for QuickActionsActivity. If it is not declared
        // as one, entry stays null and the next use fails.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0)) {
            if (info.activityInfo.name.equals(QuickActionsActivity.class.getName())) {
                entry = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(context, info.activityInfo.name);
            }
        }
        // Icon bounds as a launcher would pass them: left 100, top 300, 60 px square.
        Rect icon = new Rect(100, 300, 160, 360);
        entry.setSourceBounds(icon);
        QuickActionsActivity host = Robolectric.buildActivity(QuickActionsActivity.class, entry).setup().get();
        // Lets any posted work run so the popup is showing before it is read.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup container = host.findViewById(R.id.quickActionContainer);
        int[] anchor = new int[2];
        // The container's last child is the anchor; it must sit at the icon's top-left, (100,
        // 300), on screen.
        container.getChildAt(container.getChildCount() - 1).getLocationOnScreen(anchor);
        assertEquals(icon.left, anchor[0]);
        assertEquals(icon.top, anchor[1]);
        View content = popup.getContentView();
        // The popup's toggles act on the same system settings as the main screen's rail.
        content.findViewById(R.id.quickActionsAutoSyncOn).performClick();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(View.VISIBLE, content.findViewById(R.id.quickActionsAutoSyncOff).getVisibility());
        content.findViewById(R.id.quickActionsHapticFeedbackOn).performClick();
        assertEquals(0, setting(Settings.System.HAPTIC_FEEDBACK_ENABLED));

        // Dismissing the popup finishes the host activity, so nothing is left on screen.
        popup.dismiss();
        assertTrue(host.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePopupIsCentredOnTheWidthAndItsArrowPointsAtTheIcon() {
        Intent entry = new Intent(context, QuickActionsActivity.class);
        // The icon spans x 200 to 260, so its horizontal centre is 230.
        entry.setSourceBounds(new Rect(200, 100, 260, 160));
        QuickActionsActivity host = Robolectric.buildActivity(QuickActionsActivity.class, entry).setup().get();
        ShadowLooper.idleMainLooper();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's left edge is the x offset of its window's layout parameters.
        int left = ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).x;
        int width = host.getWindowManager().getDefaultDisplay().getWidth();
        content.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is centred across the screen: (display width − popup width) / 2.
        assertEquals((width - content.getMeasuredWidth()) / 2, left);

        // Only one arrow is visible, up or down, depending on which side of the icon the popup
        // sits.
        View arrow = content.findViewById(R.id.imgQuickActionsPopupArrowUp);
        if (arrow.getVisibility() != View.VISIBLE) {
            arrow = content.findViewById(R.id.imgQuickActionsPopupArrowDown);
        }
        int margin = ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin;
        // Popup left + the arrow's left margin + half the arrow's width must equal 230, so the
        // arrow points at the icon's centre.
        assertEquals(230, left + margin + arrow.getMeasuredWidth() / 2);
    }
}
