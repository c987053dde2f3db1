/*
 * Decides whether the rating library should show a prompt, based on how many prompts were already
 * shown, the user's last response, two action counters and the usage count. Each later prompt
 * needs higher counts.
 */
package com.pelnenix.bataria.rating;

import com.taltatix.internal_rating_sdk.RatingDialogManager;
import com.taltatix.internal_rating_sdk.callbacks.PromptCondition;

class RatingPromptCondition implements PromptCondition {

    @Override
    public boolean shouldPromptRating(boolean rejectedFirstDialog) {
        RatingDialogManager ratingUtil = RatingDialogManager.getInstance();

        boolean promptRatingResult = false;

        // Never prompts once more than 3 prompts have been shown or when prompting is disabled.
        if (ratingUtil.getPromptCount() <= 3 && !ratingUtil.isPromptingDisabled()) {
            if (ratingUtil.getPromptCount() == 0) {
                // The first prompt normally needs 7 power-saving actions and 7 uses. If the first
                // dialog was rejected, it needs 7 kill-task actions and 5 uses instead.
                if (!rejectedFirstDialog) {
                    if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 7 && ratingUtil.getUsageCount() >= 7) {
                        promptRatingResult = true;
                    }

                } else
                    if (ratingUtil.getActionCount(RatingHelper.KILL_TASKS_ACTION) >= 7 && ratingUtil.getUsageCount() >= 5) {
                    promptRatingResult = true;
                }

            } else if (ratingUtil.getPromptCount() == 1) {
                // The second prompt needs 15/15 after either "not now" response and 20 actions
                // with 25 uses after feedback was sent. Any other last action returns false.
                switch (ratingUtil.getLastAction()) {
                    case "ACTION_RATE_NOT_NOW":
                        if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 15 && ratingUtil.getUsageCount() >= 15) {
                            promptRatingResult = true;
                        }
                        break;
                    case "FEEDBACK_NOT_NOW":
                        if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 15 && ratingUtil.getUsageCount() >= 15) {
                            promptRatingResult = true;
                        }
                        break;
                    case "ACTION_FEEDBACK_SEND":
                        if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 20 && ratingUtil.getUsageCount() >= 25) {
                            promptRatingResult = true;
                        }
                        break;
                }

            } else if (ratingUtil.getPromptCount() == 2) {
                // The third prompt needs 30 power-saving actions and 18 uses. Only the two "not
                // now" responses qualify, so a sent feedback blocks it.
                switch (ratingUtil.getLastAction()) {
                    case "ACTION_RATE_NOT_NOW":
                        if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 30 && ratingUtil.getUsageCount() >= 18) {
                            promptRatingResult = true;
                        }
                        break;
                    case "FEEDBACK_NOT_NOW":
                        if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 30 && ratingUtil.getUsageCount() >= 18) {
                            promptRatingResult = true;
                        }
                        break;
                }

            } else if (ratingUtil.getPromptCount() == 3) {
                // The fourth and last prompt needs 45 power-saving actions and 25 uses after a
                // "not now" response.
                switch (ratingUtil.getLastAction()) {
                    case "ACTION_RATE_NOT_NOW":
                        if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 45 && ratingUtil.getUsageCount() >= 25) {
                            promptRatingResult = true;
                        }
                        break;
                    case "FEEDBACK_NOT_NOW":
                        if (ratingUtil.getActionCount(RatingHelper.POWER_SAVING_ACTION) >= 45 && ratingUtil.getUsageCount() >= 25) {
                            promptRatingResult = true;
                        }
                        break;
                }

            }
        }

        return promptRatingResult;
    }
}
