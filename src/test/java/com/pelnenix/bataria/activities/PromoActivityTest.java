/*
 * Checks when the promotion screen for the pro app is shown again and what each of its exits
 * records in the general preferences. One test walks through back, Download and Close. The other
 * pins the waiting period between prompts, measured in PromoActivity.DAY_IN_MILLIS. The button
 * helper finds the Download and Close buttons by their text.
 */
package com.pelnenix.bataria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnenix.bataria.battery.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    /**
     * Preference keys that the promotion logic reads: the time of the last prompt and the
     * never-again flag.
     */
    private static final String LAST = "GENERAL_BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE";
    private static final String NEVER = "GENERAL_BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN";

    @Test
    public void closeDownloadAndBack() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PrefsHelper.getGeneralPrefs(context);

        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
        promo.onBackPressed();
        assertTrue(promo.isFinishing());
        // The back press records the current time, so a check right afterwards is still inside the
        // waiting period.
        assertFalse(PromoActivity.shouldShowPromo(context));
        assertTrue(prefs.getLong(LAST, 0) > 0);

        promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
        button(promo.getWindow().getDecorView(), "Download").performClick();
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals("market://details?id=com.pelnenix.batariapro", store.getDataString());

        promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
        button(promo.getWindow().getDecorView(), "Close").performClick();
        assertTrue(prefs.getBoolean(NEVER, false));
        // Fifteen days back would pass the 14-day wait, but the never-again flag set by Close
        // still suppresses the prompt.
        prefs.edit().putLong(LAST, System.currentTimeMillis() - 15 * PromoActivity.DAY_IN_MILLIS).apply();
        assertFalse(PromoActivity.shouldShowPromo(context));
    }

    /**
     * Depth-first search for a Button whose text equals the given string. contentEquals compares
     * the CharSequence contents, so styled text still matches. Returns null if nothing matches.
     */
    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void timerWaitsFourteenDaysFromTheFirstAsk() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PrefsHelper.getGeneralPrefs(context);

        // With no stored date, the first check records the current time and answers false.
        assertFalse(PromoActivity.shouldShowPromo(context));
        long first = prefs.getLong(LAST, 0);
        assertTrue(first > 0);

        // One minute short of 14 days is still too early.
        prefs.edit().putLong(LAST, System.currentTimeMillis() - 14 * PromoActivity.DAY_IN_MILLIS + 60000).apply();
        assertFalse(PromoActivity.shouldShowPromo(context));
        // At least 14 full days have passed by the time of the check, so the prompt is due.
        prefs.edit().putLong(LAST, System.currentTimeMillis() - 14 * PromoActivity.DAY_IN_MILLIS).apply();
        assertTrue(PromoActivity.shouldShowPromo(context));
    }
}
