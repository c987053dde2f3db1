package com.taltatix.internal_rating_sdk.callbacks;

/**
 * Told what the user does in the survey (survey/SurveyActivity and its fragments).
 */
public interface RatingListener {
    void onScreenShown(String screen);

    void onSurveyClosed(String screen);

    void onSurveyBackPressed(String screen);

    void onStartClicked();

    void onRatingSubmitted(int[] ratings);

    void onFeedbackSkipped();

    void onFeedbackSubmitted(String feedback);
}
