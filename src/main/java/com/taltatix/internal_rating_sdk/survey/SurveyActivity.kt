/*
 * Runs the survey as a fixed sequence of four fragment screens shown one at a time in
 * android.R.id.content. An index into two parallel arrays picks the fragment and its tag, and
 * goNext moves the index forward until the activity finishes. Each time a screen is shown, closed
 * or left with Back, the current tag is reported to the rating listener held by
 * RatingDialogManager. The index is saved across recreation so reports still name the restored
 * screen.
 */
package com.taltatix.internal_rating_sdk.survey

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.taltatix.internal_rating_sdk.RatingDialogManager

class SurveyActivity : AppCompatActivity() {
    /**
     * Fragments are created once per activity instance, and their order defines the survey flow;
     * fragmentTags must stay aligned with this array position by position.
     */
    private val fragments = arrayOf(
        SurveyIntroFragment(),
        SurveyRatingFragment(),
        SurveyFeedbackFragment(),
        SurveyThanksFragment()
    )
    /**
     * Each tag serves both as the fragment transaction tag and as the screen name sent to the
     * listener.
     */
    private val fragmentTags = arrayOf("Intro", "Rating", "Feedback", "Thanks")

    /**
     * Index into fragments and fragmentTags; 0 is the intro screen.
     */
    private var currentSurveyScreen: Int = 0
    private val surveyScreensCount: Int = fragments.size

    /**
     * The reported name comes from currentSurveyScreen rather than fragmentTag, so the index must
     * already point at the screen being added.
     */
    private fun addFragment(@IdRes containerViewId: Int, fragment: Fragment, fragmentTag: String) {
        val ratingListener = RatingDialogManager.getInstance().ratingListener
        ratingListener?.onScreenShown(fragmentTags[currentSurveyScreen])
        supportFragmentManager.beginTransaction()
            .add(containerViewId, fragment, fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    /**
     * No back stack entry is added, so Back does not bring an earlier survey screen back.
     */
    private fun replaceFragment(@IdRes containerViewId: Int, fragment: Fragment, fragmentTag: String) {
        val ratingListener = RatingDialogManager.getInstance().ratingListener
        ratingListener?.onScreenShown(fragmentTags[currentSurveyScreen])
        supportFragmentManager.beginTransaction()
            .replace(containerViewId, fragment, fragmentTag)
            .commit()
    }

    /**
     * Reports the screen the user was on when closing the survey, then ends the activity.
     */
    fun trackSurveyAndExit() {
        val ratingListener = RatingDialogManager.getInstance().ratingListener
        ratingListener?.onSurveyClosed(fragmentTags[currentSurveyScreen])
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val ratingListener = RatingDialogManager.getInstance().ratingListener
        // The listener runs after super, so the screen reported is the one active when Back was
        // pressed.
        ratingListener?.onSurveyBackPressed(fragmentTags[currentSurveyScreen])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // A recreated activity keeps the restored screen and its index.
        if (savedInstanceState == null) {
            addFragment(android.R.id.content, fragments[currentSurveyScreen], fragmentTags[currentSurveyScreen])
        } else {
            // The fragment manager restores the visible fragment itself, so only the index is read
            // back here.
            currentSurveyScreen = savedInstanceState.getInt(KEY_SCREEN)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SCREEN, currentSurveyScreen)
    }

    /**
     * For example, from index 2 (Feedback) the index becomes 3 and Thanks replaces it; from 3 it
     * becomes 4, which equals the count, so the activity finishes without a screen-shown report.
     */
    fun goNext() {
        currentSurveyScreen += 1

        if (currentSurveyScreen < surveyScreensCount) {
            replaceFragment(
                android.R.id.content, fragments[currentSurveyScreen], fragmentTags[currentSurveyScreen]
            )
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 for both animations removes the transition animation when the activity is
        // paused.
        overridePendingTransition(0, 0)
    }

    private companion object {
        const val KEY_SCREEN = "currentSurveyScreen"
    }
}
