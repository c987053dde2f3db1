/*
 * Drives scheduled power saving end to end. The settings screen switches and edits the schedule,
 * the app starts SchedulerService, and that service arms daily alarms that start it again.
 * Robolectric does not run started services on its own, so runScheduler takes each queued
 * SchedulerService start and runs it. fire triggers the alarms for a time, runs the scheduler and
 * then runs any TogglePowerSaveModeActivity it started, because that activity is what changes the
 * power-save state. All helpers share the application and the shadow alarm manager set up before
 * each test.
 */
package com.pelnenix.bataria.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.activities.SchedulePowerSaveSettingsActivity;
import com.pelnenix.bataria.activities.TogglePowerSaveModeActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.SchedulerService;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Scheduled power saving: the settings screen, the scheduler service's alarms and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class SchedulePowerSaveTest {

    /**
     * The test application, whose queues of started services and activities the helpers drain.
     */
    private Application app;
    /**
     * The shadow of the system AlarmManager, which records every alarm set during the test.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the scheduler commands started since the last call, as Android would. */
    private void runScheduler() {
        // Idling first lets any start posted to the main looper reach the queue before the queue
        // is drained.
        ShadowLooper.idleMainLooper();
        Intent started;
        // The queue is drained to empty, so a start issued while another command runs is handled
        // in the same call; other services are consumed and skipped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(SchedulerService.class.getName())) {
                // Each start gets a new service instance built with that intent, with flags 0 and
                // start id 1, so between commands only stored settings and armed alarms carry
                // over.
                Robolectric.buildService(SchedulerService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** The alarms that start the scheduler service. */
    private List<ShadowAlarmManager.ScheduledAlarm> schedulerAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm belongs to the scheduler when the component saved in its PendingIntent is
            // SchedulerService; alarms for any other component are ignored.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(SchedulerService.class.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** The armed daily alarms as sorted "HH:mm" times. */
    private List<String> armedTimes() {
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : schedulerAlarms()) {
            // Every scheduler alarm must repeat daily, so a one-shot alarm fails here.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Trigger times are formatted in the default time zone, the same way fire() matches
            // them.
            times.add(new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())));
        }
        // Sorting makes the comparison independent of the order the alarms were armed in.
        Collections.sort(times);
        return times;
    }

    /** Fires the alarm set for the given time; returns the activity the scheduler starts, if any. */
    private Intent fire(String time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : schedulerAlarms()) {
            // Every alarm at the given time is fired, so two alarms for the same time would both
            // run.
            if (new SimpleDateFormat("HH:mm").format(new Date(alarm.getTriggerAtMs())).equals(time)) {
                alarms.fireAlarm(alarm);
            }
        }
        runScheduler();
        // A null result means the scheduler started nothing; any activity it does start must be
        // the toggle screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            assertEquals(TogglePowerSaveModeActivity.class.getName(), started.getComponent().getClassName());
            // Running the toggle activity is what switches the mode, so the PrefsHelper checks
            // that follow see the new state.
            Robolectric.buildActivity(TogglePowerSaveModeActivity.class, started).setup();
        }
        return started;
    }

    @Test
    public void scheduleSwitchesPowerSaveOnlyWhenTheModeWouldChange() {
        SchedulePowerSaveSettingsActivity screen =
                Robolectric.buildActivity(SchedulePowerSaveSettingsActivity.class).setup().get();
        // Switching the schedule on with nothing edited arms alarms at 09:00 and 18:00.
        screen.findViewById(R.id.toggleSchedulePowerSaving).performClick();
        runScheduler();
        assertEquals(List.of("09:00", "18:00"), armedTimes());

        // The first 09:00 fire starts the toggle and turns power save on. The second 09:00 fire
        // finds the mode already on and starts nothing, which is why it returns null.
        assertTrue(fire("09:00") != null && PrefsHelper.isPowerSaveModeOn(app));
        assertNull(fire("09:00"));
        assertTrue(fire("18:00") != null && !PrefsHelper.isPowerSaveModeOn(app));
        assertNull(fire("18:00"));

        // A second click switches the schedule off, and the scheduler run that follows leaves no
        // scheduler alarms.
        screen.findViewById(R.id.toggleSchedulePowerSaving).performClick();
        runScheduler();
        assertTrue(schedulerAlarms().isEmpty());
    }

    @Test
    public void newStartTimeRearmsTheAlarmsAndShowsOnBothScreens() {
        ActivityController<BatariaMainActivity> main = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        TextView label = main.get().findViewById(R.id.txtMainScheduleValues);
        ((View) label.getParent()).performClick();
        // The main screen opens the settings for a result, and building the settings screen from
        // that intent stands in for the launch.
        Intent open = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        SchedulePowerSaveSettingsActivity screen =
                Robolectric.buildActivity(SchedulePowerSaveSettingsActivity.class, open).setup().get();
        screen.findViewById(R.id.toggleSchedulePowerSaving).performClick();
        runScheduler();

        // Tapping the start-time row shows the picker fragment tagged startTimePicker; idling lets
        // that fragment's transaction commit first.
        screen.findViewById(R.id.pnlSchedulePowerSavingStartEnabled).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("startTimePicker");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // updateTime sets 7:30, and the positive button delivers it as if the user had chosen it.
        dialog.updateTime(7, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runScheduler();

        // Only the start alarm moves; the end alarm stays at 18:00.
        assertEquals(List.of("07:30", "18:00"), armedTimes());
        String shown = ((TextView) screen.findViewById(R.id.txtAutoPowerSavingStartTime)).getText().toString();
        // Either form is accepted, because the shown start time may be written in 12- or 24-hour
        // style.
        assertTrue(shown, shown.startsWith("7:30") || shown.startsWith("07:30"));
        // The main screen's label is checked only after it regains window focus, which is when the
        // new value appears.
        main.windowFocusChanged(true);
        assertEquals("07:30-18:00", label.getText().toString());
    }

    @Test
    public void bootReArmsTheSchedule() {
        // Only the stored flag is set and no screen is opened, so the boot path must read the
        // schedule from settings.
        PrefsHelper.getSettingsPrefs(app).edit().putBoolean("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", true).commit();
        // The boot broadcast leads to a SchedulerService start, which runScheduler then runs.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runScheduler();
        assertEquals(List.of("09:00", "18:00"), armedTimes());
    }
}
