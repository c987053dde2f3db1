/*
 * Provides the shared behaviour of the survey screens: it wires the known next, skip, submit and
 * close controls to itself and turns their clicks into rating listener callbacks. After most
 * clicks it asks the hosting SurveyActivity to show the next screen. Close clicks end the survey
 * instead. Helpers let subclasses look up title and subtitle views and report displayed texts and
 * buttons to the view listener. The casts to SurveyActivity require the fragment to be attached to
 * that activity.
 */
package com.taltatix.internal_rating_sdk.survey

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.taltatix.internal_rating_sdk.R
import com.taltatix.internal_rating_sdk.RatingDialogManager
import com.taltatix.internal_rating_sdk.StarsSeekBar

open class SurveyBaseFragment : Fragment(), View.OnClickListener {
    /**
     * The default initialisation only wires click listeners, so it must run once the fragment's
     * view exists; before that, view is null and nothing is wired.
     */
    protected open fun initViews() = setupClickListeners()

    /**
     * Each lookup is null-safe, so a layout containing only some of these ids gets just those
     * controls wired.
     */
    protected open fun setupClickListeners() {
        view?.findViewById<MaterialButton>(R.id.buttonSurveyIntroNext)?.setOnClickListener(this)
        view?.findViewById<MaterialButton>(R.id.buttonSurveyRatingNext)?.setOnClickListener(this)
        view?.findViewById<MaterialButton>(R.id.buttonSkipFeedback)?.setOnClickListener(this)
        view?.findViewById<MaterialButton>(R.id.buttonSubmitFeedback)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageClose1)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageClose2)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageClose3)?.setOnClickListener(this)
    }

    protected fun findSubtitleView(view: View): TextView {
        return view.findViewById(R.id.textSubtitle)
    }

    protected fun findTitleView(view: View): TextView {
        return view.findViewById(R.id.textTitle)
    }

    /**
     * Returns null when no view listener is registered, otherwise the listener's result.
     */
    protected fun reportButtonDisplayed(button: Button, viewType: SurveyTextType): Unit? {
        val ratingViewListener = RatingDialogManager.getInstance().ratingViewListener
        return ratingViewListener?.onButtonDisplayed(button, viewType)
    }

    protected fun reportTextViewDisplayed(textView: TextView, viewType: SurveyTextType): Unit? {
        val ratingViewListener = RatingDialogManager.getInstance().ratingViewListener
        return ratingViewListener?.onTextDisplayed(textView, viewType)
    }

    /**
     * The cast fails if the fragment is not attached to a SurveyActivity.
     */
    private fun closeSurvey() {
        val context = activity as SurveyActivity
        context.trackSurveyAndExit()
    }

    protected fun goToNextScreen() {
        val context = activity as SurveyActivity
        context.goNext()
    }

    /**
     * Each feature container holds its own StarsSeekBar with id viewRating, so the lookup is
     * scoped to the given view.
     */
    private fun readRating(view: View): Int {
        val ratingSeekbar = view.findViewById<StarsSeekBar>(R.id.viewRating)
        return ratingSeekbar.rating
    }

    /**
     * Close ids return early and skip goToNextScreen; every other branch, including a null view or
     * an unmatched id, falls through to it.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imageClose1 -> {
                closeSurvey()
                return
            }
            R.id.imageClose2 -> {
                closeSurvey()
                return
            }
            R.id.imageClose3 -> {
                closeSurvey()
                return
            }
            R.id.buttonSurveyIntroNext -> {
                val listener = RatingDialogManager.getInstance().ratingListener

                listener?.onStartClicked()
            }
            // Ratings are read only when a listener exists, but the screen advances either way.
            R.id.buttonSurveyRatingNext -> {
                val listener = RatingDialogManager.getInstance().ratingListener

                if (listener != null) {
                    val viewAppFeature1 = requireView().findViewById<View>(R.id.viewAppFeature1)
                    val viewAppFeature2 = requireView().findViewById<View>(R.id.viewAppFeature2)
                    val viewAppFeature3 = requireView().findViewById<View>(R.id.viewAppFeature3)

                    // Slots follow feature order; for example, stars of 4, 2 and 5 on features 1
                    // to 3 give [4, 2, 5].
                    val ratings = IntArray(3)
                    ratings[0] = readRating(viewAppFeature1)
                    ratings[1] = readRating(viewAppFeature2)
                    ratings[2] = readRating(viewAppFeature3)

                    listener.onRatingSubmitted(ratings)
                }
            }
            R.id.buttonSkipFeedback -> {
                val listener = RatingDialogManager.getInstance().ratingListener

                listener?.onFeedbackSkipped()
            }
            R.id.buttonSubmitFeedback -> {
                val listener = RatingDialogManager.getInstance().ratingListener

                // An empty text box is sent as an empty string, not skipped.
                if (listener != null) {
                    val feedbackEditText = requireView().findViewById<AppCompatEditText>(R.id.editFeedback)
                    val feedback = feedbackEditText.text.toString()

                    listener.onFeedbackSubmitted(feedback)
                }
            }
        }

        goToNextScreen()
    }

}
