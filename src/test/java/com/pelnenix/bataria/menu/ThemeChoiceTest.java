/*
 * Opens the theme panel through the main activity's menu, optionally clicks a theme tile, presses
 * one of the panel's two buttons, and then checks the theme saved in the settings preferences and
 * the drawable behind the main panel. A second activity created after OK must already show the
 * saved theme's background, which shows the choice persists to the next start. The same second
 * activity then checks that Cancel, and OK with no new pick, keep the saved theme.
 */
package com.pelnenix.bataria.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.battery.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour theme panel from the menu: OK keeps the chosen theme for the next start, Cancel keeps the old one. */
@RunWith(RobolectricTestRunner.class)
public class ThemeChoiceTest {

    @Test
    public void okSavesTheThemeForTheNextStartAndCancelKeepsIt() {
        BatariaMainActivity main = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        choose(main, R.id.mainButtonTheme3, 1);  // OK
        assertEquals(R.style.Theme_3, savedTheme());

        BatariaMainActivity next = Robolectric.buildActivity(BatariaMainActivity.class).setup().get();
        // The new activity reads the saved Theme_3 when created and shows its matching background.
        assertEquals(R.drawable.main_background_3, background(next));
        choose(next, R.id.mainButtonTheme5, 0);  // Cancel
        assertEquals(R.style.Theme_3, savedTheme());
        // After Cancel, the displayed background also stays on theme 3 rather than the theme 5
        // tile that was clicked.
        assertEquals(R.drawable.main_background_3, background(next));
        choose(next, View.NO_ID, 1);  // OK without a pick: the cancelled preview is not saved
        assertEquals(R.style.Theme_3, savedTheme());
    }

    /**
     * Builds a fresh menu on each call and reopens the panel; the button is chosen by child index
     * in the apply panel, and View.NO_ID skips the tile click.
     */
    private static void choose(BatariaMainActivity main, int tile, int button) {
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.action_theme_selection));
        if (tile != View.NO_ID) {
            main.findViewById(tile).performClick();
        }
        ((ViewGroup) main.findViewById(R.id.pnlThemeSelectionApplyButtonEnabled)).getChildAt(button).performClick();
    }

    private static int savedTheme() {
        // 0 is returned when nothing is saved, and no style resource id is 0, so it never matches
        // a real theme.
        return PrefsHelper.getSettingsPrefs(RuntimeEnvironment.getApplication()).getInt("GENERAL_SETTINGS_SELECTED_THEME", 0);
    }

    private static int background(BatariaMainActivity main) {
        // Reads which drawable resource the panel's background was created from, through the
        // Robolectric drawable shadow.
        return shadowOf(main.findViewById(R.id.pnlMain).getBackground()).getCreatedFromResId();
    }
}
