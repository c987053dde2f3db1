/*
 * Inflates the intro layout and, once the view exists, runs the shared initViews setup, then
 * reports three displayed elements to the base class: title, subtitle and the next button, each
 * tagged with its own SurveyTextType.
 */
package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.taltatix.internal_rating_sdk.R

/**
 * Intro screen of the survey.
 */
class SurveyIntroFragment : SurveyBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_survey_intro,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setIntroTexts()
    }

    /**
     * Called only from onViewCreated, where requireView returns the inflated layout; before that
     * it would throw. The button goes through reportButtonDisplayed rather than the TextView
     * variant.
     */
    private fun setIntroTexts() {
        val title = requireView().findViewById<TextView>(R.id.textSurveyIntroTitle)
        val subtitle = requireView().findViewById<TextView>(R.id.textSurveyIntroSubtitle)
        val button = requireView().findViewById<MaterialButton>(R.id.buttonSurveyIntroNext)

        reportTextViewDisplayed(title, SurveyTextType.INTRO_TITLE)
        reportTextViewDisplayed(subtitle, SurveyTextType.INTRO_SUBTITLE)
        reportButtonDisplayed(button, SurveyTextType.INTRO_BUTTON)
    }
}
