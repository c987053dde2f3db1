/*
 * Checks every home-screen widget of the app by installing it, sending APPWIDGET_UPDATE to its
 * provider and running the update service that the provider starts. Battery state comes from
 * stored preferences, with the level set to 57 before each test, and the HomeScreen shadow makes
 * provider-wide updates reach every installed widget. update returns the widget's view, and later
 * updates for the same id change that view, so the theme and edge tests keep one view and re-check
 * it after each run. tap clicks a view and reports which activity it started.
 */
package com.pelnenix.bataria.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.activities.settings.WidgetThemeActivity;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.pelnenix.bataria.battery.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.HomeScreen.class)
public class WidgetsTest {

    /** The home screen: an update for a provider reaches each of its installed widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Routes the provider form of updateAppWidget to the id-array form, with every widget
            // id of that provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AppWidgetManager, used to create widgets and read their views.
     */
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void batteryAt57() {
        // AsyncTask work runs on the calling thread, so any AsyncTask the widgets or services
        // start completes before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Level 57 falls in the 31–60 band, so the classic level image is
        // widget_status30to60_classic.
        PrefsHelper.getBatteryInfoPrefs(app).edit().putInt("BATTERY_INFO_LEVEL", 57).commit();
    }

    /** Runs each start of the service that the app asked for since the last call. */
    private void runStarts(Class<? extends Service> service) {
        // Drains all pending starts: matching ones each run in a new service instance with start
        // id 1, and others are dropped.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildService(service, start).create().startCommand(0, 1);
            }
        }
    }

    /** Installs a widget, sends its provider APPWIDGET_UPDATE as the system does and runs the service it starts. */
    private View update(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Service> service) {
        int id = home.createWidget(provider, layout);
        // The broadcast names the provider as its component, so only that provider receives it,
        // along with the new widget's id.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Idling lets the provider's onReceive run and queue its service start before runStarts
        // drains it.
        ShadowLooper.idleMainLooper();
        runStarts(service);
        // This view keeps receiving later updates for the same id.
        return home.getViewFor(id);
    }

    private static int image(View widget, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so images are
        // compared by resource.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private String tap(View view) {
        view.performClick();
        // Throws NullPointerException when the tap starts no activity.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachProviderDrawsItsWidget() {
        // Power saving is on and the charging status is set, so the 1x1 widget shows both
        // indicators and the circle widgets use widget_inner_on.
        PrefsHelper.setPowerSaveModeOn(app, true);
        PrefsHelper.getBatteryInfoPrefs(app).edit()
                .putInt("BATTERY_INFO_CHARGING_STATUS", BatteryManager.BATTERY_STATUS_CHARGING).commit();

        View icon = update(BatariaWidget.class, R.layout.widget_1x1_battery_widget, BatariaWidget.BatariaWidgetService.class);
        assertEquals("57%", text(icon, R.id.txtWidget1x1BatteryWidgetLevel));
        assertEquals(R.drawable.widget_status30to60_classic, image(icon, R.id.imgWidget1x1BatteryWidgetBatteryLevel));
        assertEquals(View.VISIBLE, icon.findViewById(R.id.imgWidget1x1BatteryWidgetPowerSaveIndicator).getVisibility());
        assertEquals(View.VISIBLE, icon.findViewById(R.id.imgWidget1x1BatteryWidgetChargingIcon).getVisibility());
        assertEquals(TogglePowerSaveModeActivity.class.getName(), tap(icon));

        View circle = update(Widget1x1CircleBatteryProvider.class, R.layout.widget_1x1_circle_battery,
                Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class);
        View circle2x2 = update(Widget2x2CircleBatteryProvider.class, R.layout.widget_2x2_circle_battery,
                Widget2x2CircleBatteryProvider.Widget2x2CircleBatteryService.class);
        // Both circle sizes use the same view ids, so one loop checks them.
        for (View widget : new View[] {circle, circle2x2}) {
            assertEquals("57%", text(widget, R.id.txtWidgetBatteryWidgetLevel));
            assertEquals(R.drawable.widget_inner_on, image(widget, R.id.imgWidgetInner));
            assertEquals(TogglePowerSaveModeActivity.class.getName(), tap(widget));
        }

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MB in bytes, shown on the widget as "512 MB".
        memory.availMem = 512L * 1048576;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        View tasks = update(Widget1x1TaskManagerProvider.class, R.layout.widget_1x1_task_manager,
                Widget1x1TaskManagerProvider.Widget1x1TaskManagerService.class);
        assertEquals("512 MB", text(tasks, R.id.txtWidgetTaskManagerMemorySize));
        assertEquals(TasksManagerMainActivity.class.getName(), tap(tasks));
    }

    @Test
    public void choosingTheWhiteThemeRedrawsTheBatteryWidget() {
        View icon = update(BatariaWidget.class, R.layout.widget_1x1_battery_widget, BatariaWidget.BatariaWidgetService.class);
        WidgetThemeActivity screen = Robolectric.buildActivity(WidgetThemeActivity.class).setup().get();

        // Choosing White requests a widget service start, and runStarts runs it so the same view
        // is redrawn with the white set.
        screen.findViewById(R.id.btnWidgetThemeItemWhite).performClick();
        runStarts(BatariaWidget.BatariaWidgetService.class);

        assertEquals(R.drawable.widget_status30to60_white, image(icon, R.id.imgWidget1x1BatteryWidgetBatteryLevel));
    }

    @Test
    public void levelToBandAtTheEdges() {
        View icon = update(BatariaWidget.class, R.layout.widget_1x1_battery_widget, BatariaWidget.BatariaWidgetService.class);
        // Each band is tested at both ends: 4 is still 0to5 while 5 moves to 5to15, and after that
        // each upper bound (15, 30, 60, 80, 90, 100) stays in its band while the next value moves
        // up.
        int[][] edges = {
                {0, R.drawable.widget_status0to5_classic}, {4, R.drawable.widget_status0to5_classic},
                {5, R.drawable.widget_status5to15_classic}, {15, R.drawable.widget_status5to15_classic},
                {16, R.drawable.widget_status15to30_classic}, {30, R.drawable.widget_status15to30_classic},
                {31, R.drawable.widget_status30to60_classic}, {60, R.drawable.widget_status30to60_classic},
                {61, R.drawable.widget_status60to80_classic}, {80, R.drawable.widget_status60to80_classic},
                {81, R.drawable.widget_status80to90_classic}, {90, R.drawable.widget_status80to90_classic},
                {91, R.drawable.widget_status90to100_classic}, {100, R.drawable.widget_status90to100_classic}};
        for (int[] edge : edges) {
            PrefsHelper.getBatteryInfoPrefs(app).edit().putInt("BATTERY_INFO_LEVEL", edge[0]).commit();
            // A fresh service with no intent rereads the stored level and updates the widget
            // through the provider.
            Robolectric.buildService(BatariaWidget.BatariaWidgetService.class).create().startCommand(0, 1);
            // The message names the level, so a failure shows which edge broke.
            assertEquals("level " + edge[0], edge[1], image(icon, R.id.imgWidget1x1BatteryWidgetBatteryLevel));
        }
    }
}
