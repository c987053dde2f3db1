/*
 * Shows three feature blocks and a next button: after the shared initViews setup it writes each
 * block's title and subtitle from string resources, then reports every title, subtitle and the
 * button to the base class with a matching SurveyTextType. Each block is found by its own id and
 * its two TextViews through findTitleView and findSubtitleView, so the two helper methods look the
 * blocks up again rather than sharing references. Both helpers use requireView, so they may run
 * only while the view exists, as in onViewCreated.
 */
package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.button.MaterialButton
import com.taltatix.internal_rating_sdk.R

/**
 * Survey screen listing the app features.
 */
class SurveyRatingFragment : SurveyBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_survey_rating,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // Set the feature texts, then report that they are displayed, so a listener sees and keeps
        // its changes to them
        setFeatureTexts()
        reportRatingTexts()
    }

    /**
     * Pairs each block with the SurveyTextType of the same number, e.g. viewAppFeature2 with
     * RATING_TITLE_FEATURE_2 and RATING_SUBTITLE_FEATURE_2; a mismatch would report a text under
     * the wrong type.
     */
    private fun reportRatingTexts() {
        // Feature 1
        val feature_1 = requireView().findViewById<View>(R.id.viewAppFeature1)
        reportTextViewDisplayed(findTitleView(feature_1), SurveyTextType.RATING_TITLE_FEATURE_1)
        reportTextViewDisplayed(findSubtitleView(feature_1), SurveyTextType.RATING_SUBTITLE_FEATURE_1)

        // Feature 2
        val feature_2 = requireView().findViewById<View>(R.id.viewAppFeature2)
        reportTextViewDisplayed(findTitleView(feature_2), SurveyTextType.RATING_TITLE_FEATURE_2)
        reportTextViewDisplayed(findSubtitleView(feature_2), SurveyTextType.RATING_SUBTITLE_FEATURE_2)

        // Feature 3
        val feature_3 = requireView().findViewById<View>(R.id.viewAppFeature3)
        reportTextViewDisplayed(findTitleView(feature_3), SurveyTextType.RATING_TITLE_FEATURE_3)
        reportTextViewDisplayed(findSubtitleView(feature_3), SurveyTextType.RATING_SUBTITLE_FEATURE_3)

        // Button
        val button = requireView().findViewById<MaterialButton>(R.id.buttonSurveyRatingNext)
        reportButtonDisplayed(button, SurveyTextType.RATING_BUTTON)
    }

    /**
     * Whatever text the layout holds is overwritten here, so a feature's wording comes from the
     * survey_rating_feature_N strings.
     */
    private fun setFeatureTexts() {
        // Feature 1
        val feature_1 = requireView().findViewById<View>(R.id.viewAppFeature1)
        findTitleView(feature_1).setText(R.string.survey_rating_feature_1_title)
        findSubtitleView(feature_1).setText(R.string.survey_rating_feature_1_subtitle)

        // Feature 2
        val feature_2 = requireView().findViewById<View>(R.id.viewAppFeature2)
        findTitleView(feature_2).setText(R.string.survey_rating_feature_2_title)
        findSubtitleView(feature_2).setText(R.string.survey_rating_feature_2_subtitle)

        // Feature 3
        val feature_3 = requireView().findViewById<View>(R.id.viewAppFeature3)
        findTitleView(feature_3).setText(R.string.survey_rating_feature_3_title)
        findSubtitleView(feature_3).setText(R.string.survey_rating_feature_3_subtitle)
    }
}
