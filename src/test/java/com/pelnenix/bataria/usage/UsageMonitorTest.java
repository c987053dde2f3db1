/*
 * Tests the usage monitor opened from the main screen: the usage-access popup shown when access is
 * missing, the app list ordered by foreground time once access is granted, and what choosing an
 * app does. Access is switched through the app-op mode for this app's uid, and usage comes from
 * UsageStatsManager stats added by useThreeApps. Views inside the monitor and its dialogs are
 * found by walking the view tree with find, locating them by type and text. Analytics events are
 * read back from the log with monitorEvents, and each test ends by checking their exact sequence.
 */
package com.pelnenix.bataria.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.battery.AccessibilityHintConfig;
import com.pelnenix.bataria.services.AccessibilityWrapper;
import com.taltatix.monitorsdk.BatteryMonitorActivity;
import com.taltatix.monitorsdk.MonitorSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The usage monitor, its usage-access popup and the stop action for a chosen app. */
@RunWith(RobolectricTestRunner.class)
public class UsageMonitorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installs com.example.alpha, beta and gamma with the labels Alpha, Beta and Gamma, which
        // the list rows show.
        for (String name : new String[] {"Alpha", "Beta", "Gamma"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private void usageAccess(int mode) {
        // Sets the GET_USAGE_STATS op for this app's own uid and package: MODE_IGNORED leaves
        // access missing, and MODE_ALLOWED grants it.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Usage for three apps today: Alpha 50, Beta 20, Gamma 5 minutes. */
    private void useThreeApps() {
        long now = System.currentTimeMillis();
        // Added in the order beta, alpha, gamma, so the expected Alpha, Beta, Gamma order can only
        // come from sorting by foreground time (50, 20 and 5 minutes).
        String[] pkgs = {"com.example.beta", "com.example.alpha", "com.example.gamma"};
        long[] minutes = {20, 50, 5};
        for (int i = 0; i < 3; i++) {
            // Both timestamps lie within the last hour, and the total foreground time is the
            // minutes × 60 000 ms.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    UsageStatsBuilder.newBuilder().setPackageName(pkgs[i]).setFirstTimeStamp(now - 3_600_000)
                            .setLastTimeStamp(now - 1000).setTotalTimeInForeground(minutes[i] * 60_000).build());
        }
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        // Depth-first, parent before children, with results appended to out in tree order, so
        // .get(0) gives the first match from the top.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class, new ArrayList<>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The "screen, action" of each event the Google Analytics stand-in recorded for these screens. */
    private static List<String> monitorEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsImpl")) {
            // Messages look like "event SCREEN, ACTION, ...": parts[0] minus its 6-character
            // "event " prefix is the screen, and parts[1] is the action.
            String[] parts = item.msg.split(", ");
            // Only the three screens under test count; other events logged under the tag are
            // ignored.
            if (item.msg.matches("event (DroidMonitor|UsageAccessPopup|UsageSettingsHint), .*")) {
                events.add(parts[0].substring(6) + ", " + parts[1]);
            }
        }
        return events;
    }

    private static ListView appList(BatteryMonitorActivity monitor) {
        // The first ListView in the monitor's window is taken as the app list.
        return find(monitor.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
    }

    @Test
    public void batteryUsageButtonAsksForUsageAccessThenListsAppsByUse() {
        // Access is missing from the start, so opening the monitor shows the usage-access popup.
        usageAccess(AppOpsManager.MODE_IGNORED);
        BatariaMainActivity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        ArrayList<View> button = new ArrayList<>();
        // The main-screen button is found by its visible text.
        main.getWindow().getDecorView().findViewsWithText(button, "Battery usage", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryMonitorActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<BatteryMonitorActivity> monitor = Robolectric.buildActivity(BatteryMonitorActivity.class, open).setup();

        // setup() ran through onResume, so the popup is already the latest dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getWindow().getDecorView()).contains(app.getString(R.string.monitor_popup_usage_access_title)));
        // The first Button in the popup is its enable button.
        Button enable = find(popup.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0);
        assertEquals(app.getString(R.string.usage_access_permission_enable_button), enable.getText().toString());
        enable.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(monitor.get()).getNextStartedActivity().getAction());

        // Access granted in the settings; back on the monitor.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        useThreeApps();
        // Cycling through pause, stop, restart, start and resume is how returning from the
        // settings screen looks to the activity, and the list must be present after it.
        monitor.pause().stop().restart().start().resume();
        // Idling lets work posted during resume build the list.
        ShadowLooper.idleMainLooper();
        ListView list = appList(monitor.get());
        assertEquals(3, list.getChildCount());
        assertEquals("Alpha", texts(list.getChildAt(0)).get(0));
        assertEquals("Beta", texts(list.getChildAt(1)).get(0));
        assertEquals("Gamma", texts(list.getChildAt(2)).get(0));
        // The full sequence: monitor opened, popup shown, enable tapped, settings hint shown, then
        // access granted on return.
        assertEquals(Arrays.asList("DroidMonitor, Droid_Monitor_Open", "UsageAccessPopup, Popup_Shown",
                "UsageAccessPopup, Enable_Usage_Click", "UsageSettingsHint, Appeared",
                "UsageAccessPopup, Access_Granted"), monitorEvents());
    }

    @Test
    public void choosingAnAppOpensAppInfoForceStopsOrAsksForOverlayPermission() {
        // The permission style and flow are set on MonitorSdk before the monitor is built, so this
        // test runs with UsageAccessPermissionStyle and UsageAccessFlow.
        MonitorSdk.setPermissionConfig(new UsageAccessPermissionStyle(), new AccessibilityHintConfig());
        MonitorSdk.setPermissionFlow(new UsageAccessFlow());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        useThreeApps();
        BatteryMonitorActivity monitor = Robolectric.buildActivity(BatteryMonitorActivity.class).setup().get();
        ListView list = appList(monitor);

        // Accessibility off: the App-info page of the chosen app.
        ShadowSettings.setCanDrawOverlays(true);
        // Row 0 is Alpha, the app with the most foreground time.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent info = shadowOf(monitor).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("com.example.alpha", info.getData().getSchemeSpecificPart());

        // Accessibility on: the force stop with the app's overlay, then back to the monitor.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled-services entry is "package/class" for AccessibilityWrapper; together with
        // ACCESSIBILITY_ENABLED set to 1, it marks the service as on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AccessibilityWrapper.class.getName());
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The first TaskKiller log names the chosen app by label and package.
        assertTrue(ShadowLog.getLogsForTag("TaskKiller").get(0).msg.contains("[Beta (com.example.beta)]"));
        // After the force stop begins, the monitor activity is started again.
        assertEquals(BatteryMonitorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Advancing the main looper by one second runs the delayed step, which logs a message
        // starting with "finish".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowLog.getLogsForTag("TaskKiller").get(1).msg.startsWith("finish"));

        // No overlay permission: only the permission popup.
        ShadowSettings.setCanDrawOverlays(false);
        // Row 2 is Gamma. Without overlay permission, no activity starts and only the dialog
        // appears.
        list.performItemClick(list.getChildAt(2), 2, 0);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work start the overlay-permission screen.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // The third pick adds no event for these three screens.
        assertEquals(Arrays.asList("DroidMonitor, Droid_Monitor_Open", "DroidMonitor, Stop_App_Click_App_Info",
                "DroidMonitor, Stop_App_Click_Accessibility"), monitorEvents());
    }
}
