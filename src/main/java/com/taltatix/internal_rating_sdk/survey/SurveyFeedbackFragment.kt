/*
 * Inflates the feedback layout, runs the shared initViews setup from SurveyBaseFragment, then
 * passes the title TextView to reportTextViewDisplayed tagged FEEDBACK_TITLE, so the base class
 * learns which text this screen showed.
 */
package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.taltatix.internal_rating_sdk.R

/**
 * Survey screen asking the user for feedback.
 */
class SurveyFeedbackFragment : SurveyBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_survey_feedback,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // Report that the title text was displayed
        val titleTextView = requireView().findViewById<TextView>(R.id.textSurveyFeedbackTitle)
        reportTextViewDisplayed(titleTextView, SurveyTextType.FEEDBACK_TITLE)
    }
}
