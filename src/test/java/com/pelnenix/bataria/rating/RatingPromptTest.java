/*
 * Checks when the rating dialog appears, once end to end through the main screen's power-save
 * round trip and once directly against RatingPromptCondition. The first test drives fifteen
 * power-save rounds and records the rounds on which the dialog was showing. The second rewrites
 * the stored counters for each table row and compares shouldPromptRating's answer with the row's
 * last column.
 */
package com.pelnenix.bataria.rating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rating prompt after power save, and RatingPromptCondition's thresholds. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Test
    public void ratingDialogAfterSeventhPowerSaveAndAgainAfterNotNow() {
        // setup() takes the activity through create, start and resume, so its toggle button can be
        // clicked at once.
        ActivityController<BatariaMainActivity> controller = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        BatariaMainActivity main = controller.get();
        // Holds the round numbers on which the dialog showed, so the assertion checks both when
        // and how often it appeared.
        List<Integer> prompts = new ArrayList<>();
        for (int round = 1; round <= 15; round++) {
            // each round: the power-save screen opens over the main screen and returns its result
            main.findViewById(R.id.btnMainPowerSaveModeToggle).performClick();
            // The click starts the power-save screen for a result, and its intent is needed so
            // receiveResult can deliver the reply to that request.
            Intent toggle = shadowOf(main).getNextStartedActivityForResult().intent;
            // Pausing before the result and resuming at the end of the round gives every round the
            // same lifecycle as a screen that really opened on top.
            controller.pause();
            // RESULT_OK with power_save_result_extra set to true is the completed-toggle reply
            // that the prompt count depends on.
            shadowOf(main).receiveResult(toggle, Activity.RESULT_OK, new Intent().putExtra("power_save_result_extra", true));
            // The dialog may be posted to the main looper, so the queue is drained before looking
            // for it.
            ShadowLooper.idleMainLooper();
            // The latest dialog can still be one from an earlier round or an unrelated dialog, so
            // isShowing and the title check keep those from counting.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()
                    && main.getString(R.string.rating_dialog_title).equals(shadowOf(dialog).getTitle().toString())) {
                prompts.add(round);
                // Answering "not now" is what moves the next prompt out to round 15.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();  // not now
            }
            controller.resume();
        }
        // 7 power-save actions and 7 uses, then after "not now" 15 and 15
        assertEquals(Arrays.asList(7, 15), prompts);
    }

    @Test
    public void promptConditionTable() {
        // The condition reads its inputs only from the preference store seeded below, so one
        // instance serves every row.
        RatingPromptCondition condition = new RatingPromptCondition();
        // prompts, last answer, power-save actions, kill-tasks actions, uses, rejected first dialog -> prompt
        Object[][] table = {
                {0, null, 7, 0, 7, false, true}, {0, null, 6, 0, 7, false, false}, {0, null, 7, 0, 6, false, false},
                {0, null, 0, 7, 5, true, true}, {0, null, 7, 6, 7, true, false}, {0, null, 0, 7, 4, true, false},
                {1, "ACTION_RATE_NOT_NOW", 15, 0, 15, false, true}, {1, "ACTION_RATE_NOT_NOW", 14, 0, 15, false, false},
                {1, "FEEDBACK_NOT_NOW", 15, 0, 15, false, true}, {1, "FEEDBACK_NOT_NOW", 15, 0, 14, false, false},
                {1, "ACTION_FEEDBACK_SEND", 20, 0, 25, false, true}, {1, "ACTION_FEEDBACK_SEND", 19, 0, 25, false, false},
                {1, null, 99, 99, 99, false, false},
                {2, "ACTION_RATE_NOT_NOW", 30, 0, 18, false, true}, {2, "FEEDBACK_NOT_NOW", 30, 0, 17, false, false},
                {2, "ACTION_FEEDBACK_SEND", 99, 0, 99, false, false},
                {3, "FEEDBACK_NOT_NOW", 45, 0, 25, false, true}, {3, "ACTION_RATE_NOT_NOW", 44, 0, 25, false, false},
                {4, "ACTION_RATE_NOT_NOW", 99, 0, 99, false, false},
        };
        // Opens the store named internal_rating_sdk with mode 0, which is MODE_PRIVATE.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("internal_rating_sdk", 0);
        for (Object[] row : table) {
            // clear() runs first so that no key from the previous row leaks into this one; a null
            // last_action removes that key, because putString with null acts as remove.
            prefs.edit().clear().putInt("prompt_count", (Integer) row[0]).putString("last_action", (String) row[1])
                    .putInt("action_count_" + RatingHelper.POWER_SAVING_ACTION, (Integer) row[2])
                    .putInt("action_count_" + RatingHelper.KILL_TASKS_ACTION, (Integer) row[3])
                    .putInt("usage_count", (Integer) row[4]).commit();
            // The row itself is the failure message. For example, {1, "ACTION_RATE_NOT_NOW", 14,
            // 0, 15, false, false} fails if 14 power-save actions already meet the threshold after
            // "not now".
            assertEquals(Arrays.toString(row), row[6], condition.shouldPromptRating((Boolean) row[5]));
        }
        // once the user went to rate, prompting is disabled
        prefs.edit().putInt("prompt_count", 0).putInt("action_count_" + RatingHelper.POWER_SAVING_ACTION, 7)
                .putInt("usage_count", 7).putBoolean("prompting_disabled", true).commit();
        assertEquals(false, condition.shouldPromptRating(false));
    }
}
