/*
 * Tests the settings hub. Choosing a language stores its code, applies it to the app's resources
 * and restarts the main screen. The rows open the sub-screens in a fixed order, and the
 * promoted-apps list offers Install or Open depending on which packages are present.
 * installWithLauncher fakes an installed app with a launcher entry, and the default Locale is
 * restored after each test because language changes reach it.
 */
package com.pelnenix.bataria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.activities.settings.ChargingActivity;
import com.pelnenix.bataria.activities.settings.GeneralSettingsActivity;
import com.pelnenix.bataria.activities.settings.NotificationsActivity;
import com.pelnenix.bataria.activities.settings.StatusBarActivity;
import com.pelnenix.bataria.activities.settings.WidgetThemeActivity;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.peldaria.mhclauncher.library.MHCAppsListView;
import com.taltatix.onboarding_sdk.activities.ActivityAbout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The settings hub: language, the rows to the sub-screens and the promoted apps. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before anything changes the language.
     */
    private final Locale original = app.getResources().getConfiguration().locale;

    @After
    public void tearDown() {
        // Puts the JVM default Locale back to the one read at construction, so a language chosen
        // here does not carry into later tests.
        Locale.setDefault(original);
    }

    @Test
    public void hubChangesLanguageOpensRowsAndShowsPromotedApps() {
        // The cleaner app is installed before the hub is built, so the list is already built with
        // it counted as installed.
        installWithLauncher(app.getString(R.string.mhc_cleandroid_package));
        // visible() attaches the window, so the ListView lays out its rows and has children to
        // count.
        GeneralSettingsActivity hub = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().visible().get();
        // Walks three first-child levels below the content root to the row container: child 0 is
        // the language row and children 1 to 5 are the sub-screen rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) hub.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0)).getChildAt(0);

        chooseLanguage(rows.getChildAt(0), 2);  // Español
        assertEquals("es", PrefsHelper.getSettingsPrefs(app).getString("pref_lang", ""));
        assertEquals(new Locale("es"), app.getResources().getConfiguration().locale);
        // The language change itself starts the main screen again.
        Intent restart = shadowOf(hub).getNextStartedActivity();
        assertEquals(BatariaMainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the restart close any screens stacked above the main
        // screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Building the main screen from the restart intent shows that freshly inflated texts use
        // the new locale.
        assertTrue(mainScreenTexts(restart).containsAll(Arrays.asList(
                "Ahorro de energía DESACTIVADO", "Perfil", "Info. de batería", "Uso de batería", "Tareas")));
        // Index 0 goes back to the locale read at construction.
        chooseLanguage(rows.getChildAt(0), 0);  // Default
        assertEquals(original, app.getResources().getConfiguration().locale);
        assertTrue(mainScreenTexts(shadowOf(hub).getNextStartedActivity()).containsAll(Arrays.asList(
                "Power saving OFF", "Profile", "Battery info", "Battery usage", "Tasks")));

        Class<?>[] screens = {NotificationsActivity.class, StatusBarActivity.class, WidgetThemeActivity.class,
                ChargingActivity.class, ActivityAbout.class};
        // i + 1 skips the language row at index 0.
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i + 1).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }

        ListView apps = ((MHCAppsListView) hub.findViewById(R.id.settings_mhc_apps_list)).getListView();
        // There are two entries: the speed booster, which is not installed, and the cleaner, which
        // is.
        assertEquals(2, apps.getChildCount());
        assertEquals("Install", button(apps, 0).getText().toString());
        assertEquals("Open", button(apps, 1).getText().toString());
        // An app that is not installed opens its store details page by package name.
        button(apps, 0).performClick();
        assertEquals("market://details?id=" + app.getString(R.string.mhc_speedbooster_package),
                shadowOf(hub).getNextStartedActivity().getDataString());
        button(apps, 1).performClick();
        // An installed app is opened by an intent aimed at its package.
        assertEquals(app.getString(R.string.mhc_cleandroid_package), shadowOf(hub).getNextStartedActivity().getPackage());
    }

    @Test
    public void storedLanguageCodeForms() {
        // The app applies the stored code again when the system hands it a configuration;
        // "default" goes back to that configuration's locale.
        Configuration handed = new Configuration(app.getResources().getConfiguration());
        // Each pair is a stored code and the expected Locale.toString(): "pt-rBR" is read as
        // pt_BR, "es_ES" keeps its country, and "default" gives the handed configuration's locale.
        String[][] forms = {{"es", "es"}, {"pt-rBR", "pt_BR"}, {"es_ES", "es_ES"}, {"default", original.toString()}};
        for (String[] form : forms) {
            PrefsHelper.getSettingsPrefs(app).edit().putString("pref_lang", form[0]).commit();
            app.onConfigurationChanged(handed);
            // The stored code is the failure message.
            assertEquals(form[0], form[1], app.getResources().getConfiguration().locale.toString());
        }
        // the settings screen finds a code stored as "ES" in its lowercase list and applies it
        PrefsHelper.getSettingsPrefs(app).edit().putString("pref_lang", "ES").commit();
        // Creating the screen alone is enough to apply the stored code.
        Robolectric.buildActivity(GeneralSettingsActivity.class).setup();
        assertEquals(new Locale("es"), app.getResources().getConfiguration().locale);
    }

    private static void chooseLanguage(View row, int index) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selects the list item by position, then the positive button confirms the choice.
        shadowOf(dialog.getListView()).performItemClick(index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> mainScreenTexts(Intent restart) {
        List<String> texts = new ArrayList<>();
        collectTexts(Robolectric.buildActivity(BatariaMainActivity.class, restart).setup().get()
                .findViewById(android.R.id.content), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static TextView button(ListView apps, int row) {
        return apps.getChildAt(row).findViewById(R.id.mhc_app_button);
    }

    /**
     * Registers both a PackageInfo and a launcher entry matched to a MAIN/LAUNCHER intent limited
     * to the package, so lookups by package or by launch intent both find it.
     */
    private void installWithLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }
}
