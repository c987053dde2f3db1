package com.taltatix.internal_rating_sdk.callbacks;

/**
 * Decides whether RatingDialogManager.showRatingDialog may show the rating dialog.
 */
public interface PromptCondition {
    /**
     * @param rejectedFirstDialog the flag the caller passed to showRatingDialog
     */
    boolean shouldPromptRating(boolean rejectedFirstDialog);
}
