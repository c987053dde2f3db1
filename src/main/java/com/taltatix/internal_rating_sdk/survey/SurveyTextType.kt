/*
 * Tells the view listener which survey title, subtitle or button a displayed view is.
 */
package com.taltatix.internal_rating_sdk.survey

enum class SurveyTextType {
    INTRO_TITLE,
    INTRO_SUBTITLE,
    INTRO_BUTTON,
    RATING_TITLE_FEATURE_1,
    RATING_SUBTITLE_FEATURE_1,
    RATING_TITLE_FEATURE_2,
    RATING_SUBTITLE_FEATURE_2,
    RATING_TITLE_FEATURE_3,
    RATING_SUBTITLE_FEATURE_3,
    RATING_BUTTON,
    FEEDBACK_TITLE,
    THANKS_TITLE
}
