package com.taltatix.internal_rating_sdk.callbacks;

import android.widget.Button;
import android.widget.TextView;

import com.taltatix.internal_rating_sdk.survey.SurveyTextType;

/**
 * Told of each survey text and button as it is displayed, so it can set or restyle it.
 */
public interface RatingViewListener {
    void onButtonDisplayed(Button button, SurveyTextType type);

    void onTextDisplayed(TextView textView, SurveyTextType type);
}
