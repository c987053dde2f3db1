/*
 * Runs BatariaMainActivity's resume under an application that records the expected installer, then
 * checks the popups, analytics log lines, alarms, notifications and survey launches that follow.
 * Install and update times are set on the shadow package info to steer the install-age rules, and
 * remote config values are written straight into RemoteConfig's static values map through
 * reflection and removed after each test. Analytics events are read back from the log under the
 * GoogleAnalyticsImpl tag. Survey tests register listeners on the rating manager singleton and
 * clear them in finally blocks, so no listener outlives its test.
 */
package com.pelnenix.bataria.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnenix.bataria.BatariaApplication;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.activities.TutorialActivity;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.pelnenix.bataria.services.AccessibilityReminderReceiver;
import com.taltatix.internal_rating_sdk.RatingDialogManager;
import com.taltatix.internal_rating_sdk.callbacks.RatingListener;
import com.taltatix.internal_rating_sdk.callbacks.RatingViewListener;
import com.taltatix.internal_rating_sdk.survey.SurveyActivity;
import com.taltatix.internal_rating_sdk.survey.SurveyTextType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.config.RemoteConfig;
import app.core.consent.ConsentFlow;

/** What the main screen's resume shows and schedules, for an install from the expected source. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResumePopupsTest.StoreInstall.class)
public class ResumePopupsTest {
    /**
     * One day in milliseconds, used to shift install and update times relative to now.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Every remote key any test puts; removing all of them after each test keeps the static map
     * from carrying values into the next test.
     */
    private static final List<String> REMOTE_KEYS = Arrays.asList("updated_policy_show_popup",
            "updated_policy_message_text", "updated_policy_user_accepted_button_text",
            "accessibility_notification_appears_after_days");

    /** The app as installed by the installer that BatariaMainActivity expects ("u"). */
    public static class StoreInstall extends BatariaApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so the installer is already in place for everything the
            // application's own onCreate does.
            getPackageManager().setInstallerPackageName(getPackageName(), "u");
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearRemoteValues() throws Exception {
        // Removes only the keys tests add, leaving any other entries in the shared static map as
        // they were.
        remoteValues().keySet().removeAll(REMOTE_KEYS);
    }

    @Test
    public void firstResumeShowsPolicyAndRatePopupAndTheReminderOpensTheTaskManager() throws Exception {
        // The reminder delay in days comes from remote config as a string.
        remoteValues().put("accessibility_notification_appears_after_days", "3");
        long now = System.currentTimeMillis();
        // First install equal to last update, both at now, makes this a fresh install.
        installed(now, now);
        BatariaMainActivity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        assertEquals("Privacy policy", shadowOf(policy).getTitle().toString());
        assertTrue(ConsentFlow.isShowing(main));
        // started() drains the application's queue, so this finds no tutorial launch among
        // anything started so far.
        assertNull(started(TutorialActivity.class));

        // The what's-new popup is a DialogFragment found by its tag, and its shown event is
        // already logged once resume has run.
        DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RatePopupFragment");
        assertTrue(logged("event WhatsNew, Was_Shown"));
        // Got it logs the clear-browser GotIt event and then, last, a WhatsNew Rate_Clicked event,
        // removes the fragment and opens the rating dialog.
        rate.getDialog().findViewById(R.id.buttonGotIt).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("event ClearBrowserPopup, GotIt_Clicked"));
        assertTrue(lastEvent().startsWith("event WhatsNew, Rate_Clicked"));
        assertFalse(rate.isAdded());
        assertEquals(main.getString(R.string.rating_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        // The reminder fires at install time plus the configured days: now + 3 × 86 400 000 ms.
        assertEquals(now + 3 * DAY, reminder.triggerAtTime);
        // Firing the alarm posts a single notification whose tap intent targets
        // TasksManagerMainActivity.
        alarms.fireAlarm(reminder);
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(TasksManagerMainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void closingTheWhatsNewPopupIsLogged() {
        BatariaMainActivity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RatePopupFragment");
        // Close logs ClearBrowserPopup Closed and then WhatsNew Closed as the newest event, and
        // removes the fragment.
        rate.getDialog().findViewById(R.id.buttonClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("event ClearBrowserPopup, Closed"));
        assertTrue(lastEvent().startsWith("event WhatsNew, Closed"));
        assertFalse(rate.isAdded());
    }

    @Test
    public void updatedPolicyFlagShowsTheConfigTextsAndReportsItsButtons() throws Exception {
        // With the flag on, the message text becomes the dialog's view and the accepted-button
        // text becomes its positive button's label.
        remoteValues().put("updated_policy_show_popup", "true");
        remoteValues().put("updated_policy_message_text", "We changed how we keep your data.");
        remoteValues().put("updated_policy_user_accepted_button_text", "Fine");
        BatariaMainActivity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        AlertDialog updated = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We changed how we keep your data.", ((TextView) shadowOf(updated).getView()).getText().toString());
        assertEquals("Fine", updated.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(lastEvent().startsWith("event UpdatedPolicy, Dialog_Was_Shown"));
        // Each button reports its own event; after the positive one the dialog is no longer
        // showing.
        updated.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(lastEvent().startsWith("event UpdatedPolicy, Privacy_Policy_Followed"));
        updated.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lastEvent().startsWith("event UpdatedPolicy, Got_It_Clicked"));
        assertFalse(updated.isShowing());
        // With the updated-policy dialog shown, the what's-new popup is never added on this
        // resume.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RatePopupFragment"));
    }

    @Test
    public void reminderIsSetOnlyOnAFreshInstallAndPostedOnce() {
        long now = System.currentTimeMillis();
        // Updated a day after install counts as not fresh, so resume schedules no reminder.
        installed(now - DAY, now);
        ActivityController<BatariaMainActivity> main = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Both times now equal and a day old, which counts as fresh again, so the next resume
        // schedules the reminder that is then fired.
        installed(now - DAY, now - DAY);
        main.pause().resume();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();

        // A further resume and a boot broadcast to the reminder receiver schedule nothing new, and
        // the notification count stays at one.
        main.pause().resume();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, AccessibilityReminderReceiver.class));
        ShadowLooper.idleMainLooper();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void surveyOpensOnceThirtyDaysAfterInstall() {
        long now = System.currentTimeMillis();
        // 29 days since install is below the threshold, so setup starts no survey.
        installed(now - 29 * DAY, now - 29 * DAY);
        ActivityController<BatariaMainActivity> main = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        assertNull(started(SurveyActivity.class));

        // At 31 days the next resume opens the survey; the resume after that opens none, so it is
        // shown only once.
        installed(now - 31 * DAY, now - 31 * DAY);
        main.pause().resume();
        assertNotNull(started(SurveyActivity.class));
        main.pause().resume();
        assertNull(started(SurveyActivity.class));
    }

    @Test
    public void surveyPagesAdvanceAndReportToTheRatingListener() {
        // The listener records screens and answers in the order the survey reports them, checked
        // in full at the end.
        List<String> heard = listenToTheSurvey();
        try {
            SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class,
                    new Intent(app, SurveyActivity.class)).setup().get();
            ShadowLooper.idleMainLooper();
            survey.findViewById(R.id.buttonSurveyIntroNext).performClick();
            ShadowLooper.idleMainLooper();
            int[] features = {R.id.viewAppFeature1, R.id.viewAppFeature2, R.id.viewAppFeature3};
            // Feature i gets the star at child index i + 2, so indexes 2, 3 and 4 are reported as
            // ratings 3, 4 and 5: a rating is its star index + 1.
            for (int i = 0; i < 3; i++) {
                ViewGroup stars = survey.findViewById(features[i]).findViewById(R.id.viewRating);
                stars.getChildAt(i + 2).performClick();
            }
            survey.findViewById(R.id.buttonSurveyRatingNext).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) survey.findViewById(R.id.editFeedback)).setText("More widgets");
            survey.findViewById(R.id.buttonSubmitFeedback).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(survey.findViewById(R.id.textSurveyThanksTitle).isShown());
            // Advancing the main looper by 1.5 s lets the thanks screen's delayed close run, after
            // which the activity is finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

            assertEquals(Arrays.asList("Intro", "start", "Rating", "[3, 4, 5]", "Feedback", "More widgets", "Thanks"), heard);
            assertTrue(survey.isFinishing());
        } finally {
            // The rating manager is a singleton, so its listener must be cleared even when an
            // assertion fails.
            RatingDialogManager.getInstance().setRatingListener(null);
        }
    }

    @Test
    public void recreatedSurveyKeepsItsScreenAndAListenerRestylesTheFeatureTexts() {
        final List<String> heard = listenToTheSurvey();
        // The view listener records the first feature's title as it is shown and then replaces it
        // with Saver.
        RatingDialogManager.getInstance().setRatingViewListener(new RatingViewListener() {
            public void onButtonDisplayed(Button button, SurveyTextType type) { }
            public void onTextDisplayed(TextView text, SurveyTextType type) {
                if (type == SurveyTextType.RATING_TITLE_FEATURE_1) {
                    heard.add("shown " + text.getText());
                    text.setText("Saver");
                }
            }
        });
        try {
            ActivityController<SurveyActivity> controller = Robolectric.buildActivity(SurveyActivity.class,
                    new Intent(app, SurveyActivity.class)).setup();
            controller.get().findViewById(R.id.buttonSurveyIntroNext).performClick();
            ShadowLooper.idleMainLooper();
            TextView title = controller.get().findViewById(R.id.viewAppFeature1).findViewById(R.id.textTitle);
            assertEquals("Saver", title.getText().toString());

            // Recreating the activity keeps exactly one fragment, the Rating screen, instead of
            // going back to the intro.
            SurveyActivity survey = controller.recreate().get();
            ShadowLooper.idleMainLooper();
            assertEquals(1, survey.getSupportFragmentManager().getFragments().size());
            assertNotNull(survey.getSupportFragmentManager().findFragmentByTag("Rating"));
            survey.findViewById(R.id.buttonSurveyRatingNext).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(survey.findViewById(R.id.editFeedback));
            // The feature title is reported twice, once for each creation of the rating screen,
            // and the ratings are all 0 because no star was clicked.
            assertEquals(Arrays.asList("Intro", "start", "Rating", "shown Power saving mode", "shown Power saving mode",
                    "[0, 0, 0]", "Feedback"), heard);
        } finally {
            RatingDialogManager.getInstance().setRatingListener(null);
            RatingDialogManager.getInstance().setRatingViewListener(null);
        }
    }

    /** Registers a rating listener that records what the survey tells it. */
    private static List<String> listenToTheSurvey() {
        // Each callback appends one string, with screen names as given and answers in readable
        // form, so a test can compare the whole sequence against one list.
        final List<String> heard = new ArrayList<>();
        RatingDialogManager.getInstance().setRatingListener(new RatingListener() {
            public void onScreenShown(String screen) { heard.add(screen); }
            public void onSurveyClosed(String screen) { heard.add("closed " + screen); }
            public void onSurveyBackPressed(String screen) { heard.add("back " + screen); }
            public void onStartClicked() { heard.add("start"); }
            public void onRatingSubmitted(int[] ratings) { heard.add(Arrays.toString(ratings)); }
            public void onFeedbackSkipped() { heard.add("skipped"); }
            public void onFeedbackSubmitted(String feedback) { heard.add(feedback); }
        });
        return heard;
    }

    private void installed(long firstInstall, long lastUpdate) {
        // Edits the package info the shadow package manager hands out, so the app's later reads of
        // install and update times see these values.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = firstInstall;
        info.lastUpdateTime = lastUpdate;
    }

    private Intent started(Class<?> screen) {
        // Drains the application's started-activity queue up to the first match; intents before it
        // are consumed, those after it stay for the next call, and intents without a component are
        // skipped.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Returns the newest message under the analytics tag; get throws IndexOutOfBoundsException
     * when the tag has no entries.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("GoogleAnalyticsImpl");
        return events.get(events.size() - 1).msg;
    }

    /**
     * Prefix match over every message under the tag, so an event is found whatever arguments
     * follow its name and wherever it sits in the log.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem logged : ShadowLog.getLogsForTag("GoogleAnalyticsImpl")) {
            if (logged.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> remoteValues() throws Exception {
        // Reflection reaches RemoteConfig's private static values field; get(null) works because
        // the field is static, and it returns the same map object the app reads, so puts and
        // removes here change what the app sees.
        Field values = RemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        return (Map<String, String>) values.get(null);
    }
}
