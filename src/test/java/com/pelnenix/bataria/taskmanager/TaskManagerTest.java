/*
 * Exercises the task manager end to end: it lists running apps from ActivityManager services,
 * stops the checked ones, refreshes the task-manager widget and opens App info. Two shadows fill
 * gaps. ShadowPssActivityManager answers PSS per pid from a static map and records every
 * killBackgroundProcesses call, and ShadowProviderWidgetManager makes provider-wide widget updates
 * reach each widget. Each test fills the map through service(), sets the running services, opens
 * the screen, and calls settle() after any step that reloads the list, because the loader delivers
 * from another thread. setUp clears the static state and installs three ordinary apps and one
 * system app.
 */
package com.pelnenix.bataria.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.widgets.Widget1x1TaskManagerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** The task manager lists running apps and stops the chosen ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TaskManagerTest.ShadowPssActivityManager.class, TaskManagerTest.ShadowProviderWidgetManager.class})
public class TaskManagerTest {

    /** Robolectric gives no PSS: here each pid has the PSS (kB) in pss. Every killBackgroundProcesses is kept. */
    @Implements(ActivityManager.class)
    public static class ShadowPssActivityManager extends ShadowActivityManager {
        /**
         * Static because Robolectric creates shadow instances itself; setUp clears both
         * collections so values never leak between tests.
         */
        static final Map<Integer, Integer> pss = new HashMap<>();
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only pids[0] is read and a single MemoryInfo is returned. A pid never passed to
            // service() reads as 0 kB, and activeAppsLeaveOut… shows that a 0 kB entry is left out
            // of the list.
            info.dalvikPss = pss.getOrDefault(pids[0], 0);
            return new Debug.MemoryInfo[] {info};
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Names are kept in call order, repeats included; the tests dedupe them with a
            // LinkedHashSet before comparing.
            killed.add(packageName);
            // The parent is still called, so Robolectric's own handling of the kill also runs.
            super.killBackgroundProcesses(packageName);
        }
    }

    /** Robolectric leaves out the update by provider, which updates every widget of that provider. */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-array overload with every widget id the shadow holds for that
            // provider, so a widget made by createWidget receives provider-wide updates.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;
    private ActivityManager am;

    @Before
    public void setUp() {
        ShadowPssActivityManager.pss.clear();
        ShadowPssActivityManager.killed.clear();
        app = RuntimeEnvironment.getApplication();
        am = app.getSystemService(ActivityManager.class);
        // Labels come from nonLocalizedLabel, so the rows read Alpha, Beta and Gamma without
        // string resources; Phone carries FLAG_SYSTEM, and the listing leaves system apps out.
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        install("com.example.gamma", "Gamma", 0);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Every app gets an icon drawable, so the row's logo ImageView has something to show.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF43A047));
    }

    /** A running service of pkg in process pid, which uses pssKb. */
    private static ActivityManager.RunningServiceInfo service(String pkg, int pid, int pssKb) {
        // Side effect: this registers the PSS for the pid with the shadow, so building the service
        // list also defines each process's memory.
        ShadowPssActivityManager.pss.put(pid, pssKb);
        ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
        // The class name includes the pid, so two services of one package remain distinct
        // components.
        s.service = new ComponentName(pkg, pkg + ".Work" + pid);
        s.pid = pid;
        return s;
    }

    /** The list loader runs on a real thread: idle the main looper until it has delivered. */
    private static void settle(TasksManagerMainActivity tm) {
        // Takes the first fragment, which owns the loader for the list.
        Fragment list = tm.getSupportFragmentManager().getFragments().get(0);
        // At most 500 rounds of 10 ms, about 5 s. If loaders are still running after that, it
        // returns anyway and the assertions that follow report the failure.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            // Idling comes first so deliveries already posted by the loader thread run before the
            // check for running loaders.
            if (!LoaderManager.getInstance(list).hasRunningLoaders()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainButtonListsAppsAndExitStopsTheCheckedOnes() {
        // Five services: alpha at 5120 kB, the system phone app, this app itself, beta at 7168 kB
        // and gamma at 3072 kB. Only the three ordinary apps are listed, in the order their
        // services appear.
        shadowOf(am).setServices(Arrays.asList(service("com.example.alpha", 5, 5120),
                service("com.android.phone", 9, 9216), service(app.getPackageName(), 11, 11264),
                service("com.example.beta", 7, 7168), service("com.example.gamma", 3, 3072)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MB in bytes, which the widget later shows as "1536 MB".
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget exists before Exit, so the refresh that Exit starts has a view to draw into.
        int widget = shadowOf(widgets).createWidget(Widget1x1TaskManagerProvider.class, R.layout.widget_1x1_task_manager);

        Activity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        // Clears the activities started during setup, so the next started activity is the one from
        // the tap.
        shadowOf(app).clearNextStartedActivities();
        ((View) main.findViewById(R.id.imageViewMainTaskManager).getParent()).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TasksManagerMainActivity.class.getName(), open.getComponent().getClassName());
        TasksManagerMainActivity tm = Robolectric.buildActivity(TasksManagerMainActivity.class, open).setup().visible().get();
        settle(tm);

        ListView list = tm.findViewById(android.R.id.list);
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Alpha", text(first, R.id.txtViewTitle));
        // 5120 kB / 1024 = 5.0 MB, shown with one tenths digit.
        assertEquals("RAM: 5.0MB", text(first, R.id.txtViewDescription));
        assertNotNull(((ImageView) first.findViewById(R.id.imgViewLogo)).getDrawable());
        assertEquals("Beta", text(list.getChildAt(1), R.id.txtViewTitle));
        assertEquals("Gamma", text(list.getChildAt(2), R.id.txtViewTitle));

        // Item clicks check rows 0 and 1 (Alpha and Beta); Gamma stays unchecked.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Clears the started services, so the next one dequeued below is the refresh that Exit
        // requests.
        shadowOf(app).clearStartedServices();
        tm.findViewById(R.id.task_stop).performClick();
        settle(tm);

        // killBackgroundProcesses may be called more than once per package; the LinkedHashSet
        // keeps first-seen order and drops the repeats.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"),
                new ArrayList<>(new LinkedHashSet<>(ShadowPssActivityManager.killed)));
        // Looked up again because the list reloaded after Exit. Only Gamma remains, and its
        // checkbox does not inherit the ticks from the rows checked earlier.
        list = tm.findViewById(android.R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("Gamma", text(list.getChildAt(0), R.id.txtViewTitle));
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.chkProcessCheckBox)).isChecked());

        // The widget refresh that Exit asked for, then a tap on the widget.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(Widget1x1TaskManagerProvider.Widget1x1TaskManagerService.class.getName(), refresh.getComponent().getClassName());
        // Runs the refresh intent in a fresh service, which reads availMem and updates the widget
        // through its provider; the shadow forwards that update to this widget id.
        Robolectric.buildService(Widget1x1TaskManagerProvider.Widget1x1TaskManagerService.class, refresh).create().startCommand(0, 1);
        View widgetView = shadowOf(widgets).getViewFor(widget);
        assertEquals("1536 MB", text(widgetView, R.id.txtWidgetTaskManagerMemorySize));
        shadowOf(app).clearNextStartedActivities();
        widgetView.performClick();
        assertEquals(TasksManagerMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Context menu of the remaining row: App info.
        list.getChildAt(0).performLongClick();
        // Item 1 of the row's context menu is App info.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent info = shadowOf(tm).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // The URI's scheme-specific part carries the package name of the long-pressed row.
        assertEquals("com.example.gamma", info.getData().getSchemeSpecificPart());
    }

    @Test
    public void recreatedTaskManagerStopsTheCheckedApp() {
        shadowOf(am).setServices(Arrays.asList(service("com.example.alpha", 5, 5120), service("com.example.beta", 7, 7168)));
        ActivityController<TasksManagerMainActivity> controller =
                Robolectric.buildActivity(TasksManagerMainActivity.class).setup().visible();
        settle(controller.get());
        // recreate() destroys and rebuilds the activity; settle runs again because the rebuilt
        // screen has its own list fragment to wait for.
        TasksManagerMainActivity tm = controller.recreate().get();
        settle(tm);

        ListView list = tm.findViewById(android.R.id.list);
        // Row 1 is Beta. Stopping must act on the rebuilt screen's list, not the one from before
        // recreation, so only Beta may be killed.
        list.performItemClick(list.getChildAt(1), 1, 0);
        tm.findViewById(R.id.task_stop).performClick();
        settle(tm);
        assertEquals(Arrays.asList("com.example.beta"), new ArrayList<>(new LinkedHashSet<>(ShadowPssActivityManager.killed)));
    }

    @Test
    public void activeAppsLeaveOutSelfSystemIdleUnknownAndJustStoppedApps() {
        // Cases: this app and the system phone app are excluded; alpha's pid 4 has 0 kB; beta
        // appears twice (6143 kB, then 9000 kB); com.example.unknown is not installed; gamma is
        // marked last active; alpha appears again at pid 9 with 1024 kB.
        shadowOf(am).setServices(Arrays.asList(service(app.getPackageName(), 2, 4096),
                service("com.android.phone", 3, 4096), service("com.example.alpha", 4, 0),
                service("com.example.beta", 5, 6143), service("com.example.beta", 6, 9000),
                service("com.example.unknown", 7, 4096), service("com.example.gamma", 8, 2048),
                service("com.example.alpha", 9, 1024)));
        // Gamma counts as just stopped, so it is left out even though it uses memory.
        PrefsHelper.setTaskManagerLastActive(app, "com.example.gamma");

        // Calls the listing directly, without the screen, so no loader or settle is involved.
        ArrayList<RunningAppInfo> apps = new TasksManager(app).getActiveApps();

        assertEquals(2, apps.size());
        // Beta comes first because its first counted entry precedes alpha's pid 9 entry. Only
        // beta's first entry (6143 kB) is used; the 9000 kB entry would give 8.7MB.
        assertEquals("com.example.beta", apps.get(0).ApplicationPackageName);
        assertEquals("Beta", apps.get(0).ApplicationName.toString());
        // 6143 kB = 5 MB and 1023/1024 of a MB: the digit is tenths, never ".10".
        assertEquals("RAM: 5.9MB", apps.get(0).MemoryForDisplay);
        assertEquals("com.example.alpha", apps.get(1).ApplicationPackageName);
        // Alpha's 0 kB entry at pid 4 is skipped, and its pid 9 entry of 1024 kB gives 1024 / 1024
        // = 1.0MB.
        assertEquals("RAM: 1.0MB", apps.get(1).MemoryForDisplay);
    }

    @Test
    public void recycledRowShowsItsOwnCheckedState() {
        List<RunningAppInfo> items = new ArrayList<>();
        for (String name : new String[] {"Alpha", "Beta"}) {
            RunningAppInfo info = new RunningAppInfo();
            info.ApplicationName = name;
            items.add(info);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity serves as the context, and the adapter is given the two items directly.
        RunningAppsAdapter adapter = new RunningAppsAdapter(activity, items);

        View row = adapter.getView(0, null, null);
        ((CheckBox) row.findViewById(R.id.chkProcessCheckBox)).setChecked(true);
        // Passing the row back as convertView returns the same view, so the later calls really
        // recycle it.
        assertTrue(adapter.getView(0, row, null) == row);
        row = adapter.getView(1, row, null);
        // Rebinding the ticked row to position 1 clears the box, because checked state follows the
        // position and not the view; the selection still holds only position 0.
        assertFalse(((CheckBox) row.findViewById(R.id.chkProcessCheckBox)).isChecked());
        assertEquals(Arrays.asList(0), adapter.getSelectedItemsPositions());
        row = adapter.getView(0, row, null);
        // Binding position 0 again restores the tick from the adapter's own record of selected
        // positions.
        assertTrue(((CheckBox) row.findViewById(R.id.chkProcessCheckBox)).isChecked());
        assertEquals(Arrays.asList(0), adapter.getSelectedItemsPositions());
    }
}
