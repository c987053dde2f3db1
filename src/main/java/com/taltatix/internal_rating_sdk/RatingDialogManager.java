package com.taltatix.internal_rating_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.taltatix.internal_rating_sdk.callbacks.ErrorListener;
import com.taltatix.internal_rating_sdk.callbacks.PromptCondition;
import com.taltatix.internal_rating_sdk.callbacks.RatingListener;
import com.taltatix.internal_rating_sdk.callbacks.RatingViewListener;

/**
 * Counts uses and actions, asks its PromptCondition whether to prompt, and shows the rating dialog:
 * Rate (opens the store page), Not now, or Feedback, which leads to a second dialog: Send (opens a
 * mail to the feedback address) or Not now. The answer is stored as the last action; counts and
 * answers are kept in SharedPreferences.
 */
public class RatingDialogManager {
    private static final String PREFS_NAME = "internal_rating_sdk";
    private static final String KEY_PROMPT_COUNT = "prompt_count";
    private static final String KEY_USAGE_COUNT = "usage_count";
    private static final String KEY_LAST_ACTION = "last_action";
    private static final String KEY_PROMPTING_DISABLED = "prompting_disabled";
    private static final String KEY_ACTION_COUNT_PREFIX = "action_count_";

    private static final String ACTION_RATE = "ACTION_RATE";
    private static final String ACTION_RATE_NOT_NOW = "ACTION_RATE_NOT_NOW";
    private static final String ACTION_FEEDBACK_SEND = "ACTION_FEEDBACK_SEND";
    private static final String FEEDBACK_NOT_NOW = "FEEDBACK_NOT_NOW";

    private static final String MARKET_URL = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private static RatingDialogManager instance;

    private SharedPreferences prefs;
    private ErrorListener errorListener;
    private String feedbackEmail;
    private PromptCondition promptCondition;
    private RatingListener ratingListener;
    private RatingViewListener ratingViewListener;

    private RatingDialogManager() {
    }

    public static synchronized RatingDialogManager getInstance() {
        if (instance == null) {
            instance = new RatingDialogManager();
        }
        return instance;
    }

    public void init(Application application) {
        prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
    }

    public void setPromptCondition(PromptCondition promptCondition) {
        this.promptCondition = promptCondition;
    }

    public RatingListener getRatingListener() {
        return ratingListener;
    }

    public void setRatingListener(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    public RatingViewListener getRatingViewListener() {
        return ratingViewListener;
    }

    public void setRatingViewListener(RatingViewListener ratingViewListener) {
        this.ratingViewListener = ratingViewListener;
    }

    /**
     * Counts one use of the app (a screen resume).
     */
    public void onActivityResumed() {
        prefs.edit().putInt(KEY_USAGE_COUNT, getUsageCount() + 1).apply();
    }

    /**
     * Counts one occurrence of action, then shows the rating dialog if the prompt condition allows
     * it. The flag goes to the condition as it is.
     */
    public void showRatingDialog(Activity activity, boolean rejectedFirstDialog, String action) {
        prefs.edit().putInt(KEY_ACTION_COUNT_PREFIX + action, getActionCount(action) + 1).apply();

        if (promptCondition != null && promptCondition.shouldPromptRating(rejectedFirstDialog)) {
            show(activity);
        }
    }

    /**
     * Shows the rating dialog now and counts it as a prompt.
     */
    public void show(final Activity activity) {
        prefs.edit().putInt(KEY_PROMPT_COUNT, getPromptCount() + 1).apply();

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_dialog_title)
                .setMessage(R.string.rating_dialog_message)
                .setPositiveButton(R.string.rating_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordAction(ACTION_RATE);
                        // Once the user went to rate, no further prompt is made.
                        prefs.edit().putBoolean(KEY_PROMPTING_DISABLED, true).apply();
                        openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.rating_dialog_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordAction(ACTION_RATE_NOT_NOW);
                    }
                })
                .setNeutralButton(R.string.rating_dialog_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFeedbackDialog(activity);
                    }
                })
                .show();
    }

    private void showFeedbackDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_dialog_feedback_title)
                .setMessage(R.string.rating_dialog_feedback_message)
                .setPositiveButton(R.string.rating_dialog_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordAction(ACTION_FEEDBACK_SEND);
                        sendFeedbackMail(activity);
                    }
                })
                .setNegativeButton(R.string.rating_dialog_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recordAction(FEEDBACK_NOT_NOW);
                    }
                })
                .show();
    }

    private void recordAction(String action) {
        prefs.edit().putString(KEY_LAST_ACTION, action).apply();
    }

    private void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName)));
            } catch (ActivityNotFoundException e2) {
                reportError(e2);
            }
        }
    }

    private void sendFeedbackMail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", feedbackEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportError(e);
        }
    }

    private void reportError(Exception e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    public int getPromptCount() {
        return prefs.getInt(KEY_PROMPT_COUNT, 0);
    }

    public boolean isPromptingDisabled() {
        return prefs.getBoolean(KEY_PROMPTING_DISABLED, false);
    }

    public int getActionCount(String action) {
        return prefs.getInt(KEY_ACTION_COUNT_PREFIX + action, 0);
    }

    public int getUsageCount() {
        return prefs.getInt(KEY_USAGE_COUNT, 0);
    }

    /**
     * The user's last answer in the rating dialog, or "" before any answer.
     */
    public String getLastAction() {
        return prefs.getString(KEY_LAST_ACTION, "");
    }
}
