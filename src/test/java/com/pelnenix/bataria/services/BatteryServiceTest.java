/*
 * Exercises the battery service the way Android drives it. A sticky ACTION_BATTERY_CHANGED
 * broadcast reaches the app's receiver, which asks for BatteryReceiverService starts, and
 * battery() feeds each start into one service instance created by the test, so state in that
 * instance lasts across samples. The assertions read the battery-info preferences and the
 * already-created main screen. AsyncTask work runs inline so its results exist before they are
 * checked.
 */
package com.pelnenix.bataria.services;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver.BatteryReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The battery service as Android runs it: broadcasts to its receiver, the starts it asks for, boot. */
@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single controller per test; it must be created before battery() is first called, while
     * bootStartsTheService never uses it.
     */
    private ServiceController<BatteryReceiverService> service;

    @Before
    public void runTasksInline() {
        // The executor override makes AsyncTask background work run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Sends a battery broadcast, then hands the running service each start its receiver asked for. */
    private void battery(int level, int status) {
        // Sent sticky, as the system sends this action, so a later lookup of the current battery
        // state returns this intent; with scale 100 the level is the percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Idling delivers the broadcast to the receiver before its start requests are collected.
        ShadowLooper.idleMainLooper();
        // Drains every queued start and drops any that are not for the battery service.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent().getClassName().equals(BatteryReceiverService.class.getName())) {
                // withIntent swaps in this start's intent, and startCommand runs it on the same
                // instance.
                service.withIntent(start).startCommand(0, 1);
            }
        }
        // A second idle lets work the service posted, such as screen updates, run before the
        // caller checks.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceStoresTheStateAndTheMainScreenShowsTheEstimates() throws Exception {
        // The main screen exists before any sample, so what it shows comes from updates rather
        // than from its creation.
        Activity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        // create() without start; each start command is delivered later through battery().
        service = Robolectric.buildService(BatteryReceiverService.class).create();

        battery(70, BATTERY_STATUS_DISCHARGING);
        SharedPreferences stored = PrefsHelper.getBatteryInfoPrefs(app);
        assertEquals(70, stored.getInt("BATTERY_INFO_LEVEL", 0));
        assertEquals(BATTERY_STATUS_DISCHARGING, stored.getInt("BATTERY_INFO_CHARGING_STATUS", 0));
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, stored.getInt("BATTERY_INFO_HEALTH", 0));
        assertEquals(4012, stored.getInt("BATTERY_INFO_VOLTAGE", 0));
        assertEquals(305, stored.getInt("BATTERY_INFO_TEMPERATURE", 0));
        assertEquals("Li-ion", stored.getString("BATTERY_INFO_TECHNOLOGY", ""));

        // The estimate needs three samples a second or more apart (it counts whole seconds); the
        // screen shows what the service stored before the broadcast it is handed.
        Thread.sleep(1000);
        // The sleeps fall after samples 70 and 69, while 68 and 67 are sent back to back.
        battery(69, BATTERY_STATUS_DISCHARGING);
        Thread.sleep(1000);
        battery(68, BATTERY_STATUS_DISCHARGING);
        battery(67, BATTERY_STATUS_DISCHARGING);
        assertEquals("67%", text(main, R.id.txtMainBatteryLevel));
        // The pattern needs a positive minute count, so 0 minutes or a missing estimate fails.
        assertTrue(text(main, R.id.txtMainTimeLeft), text(main, R.id.txtMainTimeLeft).matches("Remaining time: [1-9]\\d* m"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgMainBatteryLevel).getVisibility());

        // Switching to charging hides the static level image and shows the charging icon and the
        // animation instead.
        battery(68, BATTERY_STATUS_CHARGING);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llmainChargingIcon).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgMainBatteryLevelAnimation).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.imgMainBatteryLevel).getVisibility());
        // Further charging samples give the charge estimate data to work with; unlike the
        // discharge pattern, its pattern also accepts 0 minutes.
        battery(69, BATTERY_STATUS_CHARGING);
        battery(70, BATTERY_STATUS_CHARGING);
        battery(71, BATTERY_STATUS_CHARGING);
        assertTrue(text(main, R.id.txtMainTimeLeft), text(main, R.id.txtMainTimeLeft).matches("Time to full charge: \\d+ m"));
    }

    @Test
    public void bootStartsTheService() {
        // Only the boot broadcast is sent, and idling delivers it to the app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        boolean battery = false;
        // The flag becomes true once any start targets the battery service with
        // KEY_INTENT_STARTED_FROM_BOOT set, and |= keeps a later non-matching start from clearing
        // it.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            battery |= start.getComponent().getClassName().equals(BatteryReceiverService.class.getName())
                    && start.getBooleanExtra("KEY_INTENT_STARTED_FROM_BOOT", false);
        }
        assertTrue(battery);
    }
}
