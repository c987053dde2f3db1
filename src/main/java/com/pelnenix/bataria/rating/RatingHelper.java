/*
 * Configures the rating-dialog library's singleton and shows its dialog for two kinds of user
 * action. initRating registers crash logging for library errors, a feedback address and
 * RatingPromptCondition as the rule for when to prompt. Each show method passes a fixed action
 * string, and RatingPromptCondition uses the same strings when it asks the library for action
 * counts.
 */
package com.pelnenix.bataria.rating;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.taltatix.internal_rating_sdk.RatingDialogManager;
import com.taltatix.internal_rating_sdk.callbacks.ErrorListener;

import com.dorneza.analytics.AnalyticsApplication;

/**
 * This class sets up and shows the app's rating dialogs.
 */
public class RatingHelper {
    /**
     * These constants are package-visible so RatingPromptCondition can query counts under exactly
     * the same keys.
     */
    static final String POWER_SAVING_ACTION = "com.pelnenix.bataria.ACTION_POWER_SAVING";
    static final String KILL_TASKS_ACTION = "com.pelnenix.bataria.ACTION_KILL_TASKS";

    /**
     * Both show methods depend on the singleton configured here, including the prompt condition
     * that decides whether a dialog appears.
     */
    public static void initRating(AnalyticsApplication application) {
        // Init managing object
        RatingDialogManager ratingUtil = RatingDialogManager.getInstance();

        // Init
        ratingUtil.init(application);

        // Set feedback error logging
        ratingUtil.setErrorListener(new ErrorListener() {
            @Override
            public void onError(Exception e) {
                // Library errors are only reported to Crashlytics and are not rethrown.
                Crashlytics.logException(e);
            }
        });
        // Set feedback destination
        ratingUtil.setFeedbackEmail("feedback@mail.example");

        // Set dialog prompting conditions
        ratingUtil.setPromptCondition(new RatingPromptCondition());
    }

    public static void showPowerSavingRating(Activity context, boolean showFeedback) {
        RatingDialogManager ratingUtil = RatingDialogManager.getInstance();
        ratingUtil.showRatingDialog(context, showFeedback, POWER_SAVING_ACTION);
    }

    public static void showKillTasksRating(Activity context, boolean showFeedback) {
        RatingDialogManager ratingUtil = RatingDialogManager.getInstance();
        ratingUtil.showRatingDialog(context, showFeedback, KILL_TASKS_ACTION);
    }
}
