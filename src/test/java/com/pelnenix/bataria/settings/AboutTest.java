/*
 * Checks the About screen of the onboarding library as the app configures it. Views are found by
 * their visible text, the rate, privacy and opt-out entries are tapped, and the effects are read
 * from dialogs and from Robolectric's captured log. Opt-out is a toggle confirmed through a
 * dialog, so two taps must log stop and then start.
 */
package com.pelnenix.bataria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.taltatix.onboarding_sdk.activities.ActivityAbout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** About: texts and actions from battery/OnboardingScreenListener, and the opt-out switch. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsListenerTextsAndRunsItsActions() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // The content root, searched for texts anywhere in the screen's layout.
        View root = about.findViewById(android.R.id.content);
        assertNotNull(find(root, about.getString(R.string.onboarding_about_app_name)));
        assertNotNull(find(root, about.getString(R.string.title_version)));
        assertNotNull(find(root, about.getString(R.string.tit_copyright) + "\n" + about.getString(R.string.tit_all_rights_reserved)));

        // "Rate us" and "Privacy policy" are literal English texts, so this test relies on the
        // default resources.
        find(root, "Rate us").performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        assertEquals(about.getString(R.string.rating_dialog_title), shadowOf(rating).getTitle().toString());
        // Dismissed so that later getLatestAlertDialog calls return the opt-out confirmation.
        rating.dismiss();

        find(root, "Privacy policy").performClick();
        // The privacy tap is checked only through its analytics log line.
        assertTrue(lastLog("FirebaseAnalyticsImpl").contains("About, PrivacyPolicy"));

        View optOut = find(root, about.getString(R.string.opt_out_title));
        optOut.performClick();
        confirm();
        assertEquals("stop", lastLog("AppsManager"));
        optOut.performClick();
        confirm();
        assertEquals("start", lastLog("AppsManager"));
    }

    /**
     * Idles so the confirmation dialog appears, presses its positive button, then idles again so
     * the work the button posts runs before the log is read.
     */
    private static void confirm() {
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the newest message for the tag; it throws when nothing was logged under that tag,
     * because the index becomes -1.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * A depth-first search returning the first TextView, subclasses such as Button included, whose
     * whole text matches exactly; it returns null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
