package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.taltatix.internal_rating_sdk.R

/**
 * Thanks screen of the survey.
 * Moves on to the next screen after [ANIMATION_DELAY_MS].
 */
class SurveyThanksFragment : SurveyBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_survey_thanks,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Also starts the animation and the auto-advance
        initViews()

        // Report that title text was displayed
        val titleTextView = requireView().findViewById<TextView>(R.id.textSurveyThanksTitle)
        reportTextViewDisplayed(titleTextView, SurveyTextType.THANKS_TITLE)
    }

    /**
     * super.initViews runs first, so the base setup is done before the delay is posted.
     */
    override fun initViews() {
        super.initViews()

        // Set up auto-advance after the animation delay
        val lottieView = view?.findViewById<LottieAnimationView>(R.id.animationSurveyThanks)
        // goToNextScreen runs 1500 ms after this is posted. If the animation view is not found, no
        // advance is scheduled and the screen stays put.
        lottieView?.postOnAnimationDelayed({
            goToNextScreen()
        }, ANIMATION_DELAY_MS)
        lottieView?.playAnimation()
    }

    private companion object {
        // Delay before auto-advancing to next screen (in milliseconds)
        const val ANIMATION_DELAY_MS = 1500L
    }
}
