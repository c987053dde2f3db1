/*
 * Launches SurveyActivity once its conditions hold: it reads the app's first install time from
 * PackageInfo and requires that more than daysAfterInstall days have passed and that a flag in a
 * private SharedPreferences file is unset. It then starts the activity and sets the flag, so later
 * calls do nothing. All members sit in the companion object and keep no state beyond that file.
 */
package com.taltatix.internal_rating_sdk.survey

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo

import java.util.concurrent.TimeUnit

/**
 * Opens the survey once, after the given number of days since the app was installed.
 */
class SurveyManager {

    companion object {
        private const val FIRST_INSTALL_TIME_FIELD = "firstInstallTime"
        private const val SURVEY_SHARED_PREFERENCES = "survey_shared_preferences"
        private const val WAS_SURVEY_SHOWN_KEY = "was_survey_shown"

        private fun wasSurveyShown(context: Context): Boolean {
            return context.getSharedPreferences(SURVEY_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(WAS_SURVEY_SHOWN_KEY, false)
        }

        fun showSurveyIfNeeded(context: Context, daysAfterInstall: Long) {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The install time is read from PackageInfo by reflection
            val firstInstallTime = PackageInfo::class.java.getField(FIRST_INSTALL_TIME_FIELD).getLong(packageInfo)
            // With daysAfterInstall 2 the delay is 172800000 ms, so the survey opens only once now
            // is strictly past firstInstallTime + 172800000; until then the preference is not
            // read.
            if (TimeUnit.DAYS.toMillis(daysAfterInstall) + firstInstallTime < System.currentTimeMillis() &&
                !wasSurveyShown(context)
            ) {
                context.startActivity(Intent(context, SurveyActivity::class.java))
                setSurveyShown(context)
            }
        }

        private fun setSurveyShown(context: Context) {
            context.getSharedPreferences(SURVEY_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(WAS_SURVEY_SHOWN_KEY, true)
                .apply()
        }
    }
}
