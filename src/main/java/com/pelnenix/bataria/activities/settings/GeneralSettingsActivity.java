/*
 * Acts as the settings hub: row handlers log an analytics event and open the about, charging,
 * notifications, status bar and widget theme screens, while the language row opens a single-choice
 * dialog. onCreate creates the shared editor, reapplies a stored language that matches an entry in
 * the language values array, and hides the promoted apps list when the launcher is not visible;
 * onResume fills that list only when it is visible. The language dialog reads and writes
 * pref_lang, applies the choice through CustomLanguage and then starts the main activity.
 */
package com.pelnenix.bataria.activities.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BaseActivity;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.utils.CustomLanguage;
import com.pelnenix.bataria.battery.PromotedApps;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.peldaria.mhclauncher.library.MHCAppsListView;
import com.peldaria.mhclauncher.library.Theme;
import com.taltatix.onboarding_sdk.activities.ActivityAbout;

public class GeneralSettingsActivity extends BaseActivity {

    private MHCAppsListView appsList;

    /**
     * Index into the language values array for the choice that OK will save. It is reset from the
     * stored preference each time the dialog is built and moved by every radio tap.
     */
    private int selectedLanguageIndex = 0;

    /**
     * Kept in a field so the OK handler can dismiss the dialog it belongs to.
     */
    private AlertDialog languageDialog;
    private SharedPreferences.Editor editor;

    /**
     * Builds and shows a new language dialog on every call. lngValues and lngEntries are read as
     * parallel arrays, so entry i must label value i.
     */
    private void showLanguageDialog() {

        final String[] lngValues = getResources().getStringArray(R.array.pref_language_values);
        String[] lngEntries = getResources().getStringArray(R.array.pref_language_entries);

        // The field is assigned again at create below, before show, so it is not null by the time
        // OK can be clicked.
        languageDialog = null;

        // An empty or unknown stored value matches no entry, so selected stays 0 and the first
        // entry is preselected.
        String selectedLanguage = settings.getString("pref_lang", "");
        int selected = 0;

        for (int i = 0; i < lngValues.length; i++) {

            // Only the stored string is lowercased before the exact comparison, so an array value
            // can match only if it is lowercase itself.
            if (selectedLanguage.toLowerCase().equals(lngValues[i])) {
                selected = i;
                break;
            }
        }

        selectedLanguageIndex = selected;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeneralSettingsActivity.this);
        alertDialogBuilder.setTitle(R.string.activity_general_settings_title_language)
                .setSingleChoiceItems(lngEntries, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only records the tap. Nothing is saved until OK, and the Cancel button
                        // has a null listener, so it closes the dialog and leaves pref_lang
                        // unchanged.
                        selectedLanguageIndex = i;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Commits synchronously, so the new value is stored before the language is applied
                // and the main activity is started.
                editor.putString("pref_lang", lngValues[selectedLanguageIndex]).commit();
                CustomLanguage.setLanguage(GeneralSettingsActivity.this, lngValues[selectedLanguageIndex], true);

                // Restart the main screen so the new language takes effect
                Intent intent = new Intent(GeneralSettingsActivity.this, BatariaMainActivity.class);
                // If the main activity is already in the task, CLEAR_TOP finishes the activities
                // above it, this screen included, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                languageDialog.dismiss();
            }
        }).setNegativeButton(android.R.string.cancel, null);

        languageDialog = alertDialogBuilder.create();
        languageDialog.show();

    }

    public void onAboutRowClick(View view) {
        // Every navigation row logs under the App_settings category with its own action name
        // before starting its screen.
        AnalyticsLogger.sendEvent("App_settings", "about", "");
        Intent intent = new Intent(this, ActivityAbout.class);
        startActivity(intent);
    }

    public void onChargingRowClick(View view) {
        AnalyticsLogger.sendEvent("App_settings", "charging", "");
        Intent intent = new Intent(this, ChargingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.general_settings);

        final String[] lngValues = getResources().getStringArray(R.array.pref_language_values);
        // Editor shared by the language dialog; it is created here, before the dialog can be
        // opened.
        editor = settings.edit();

        // When pref_lang is unset, this check fails and no language is applied at creation.
        if (!settings.getString("pref_lang", "").equals("")) {
            String selectedLanguage = settings.getString("pref_lang", "");
            for (String lngValue : lngValues) {
                // Uses the same lowercase comparison as the dialog; a stored value that matches no
                // entry is ignored.
                if (selectedLanguage.toLowerCase().equals(lngValue)) {
                    CustomLanguage.setLanguage(this, lngValue, true);
                    break;
                }
            }
        }

        appsList = (MHCAppsListView) findViewById(R.id.settings_mhc_apps_list);
        // When the launcher is not visible, the list is removed from the layout, and onResume
        // checks the same condition before filling it.
        if(!isLauncherVisible()){
            appsList.setVisibility(View.GONE);
        }
    }

    public void onLanguageClick(View view) {
        AnalyticsLogger.sendEvent("App_settings", "language", "");
        showLanguageDialog();
    }

    public void onNotificationRowClick(View view) {
        AnalyticsLogger.sendEvent("App_settings", "alerts", "");
        Intent intent = new Intent(this, NotificationsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        if (isLauncherVisible()){
            // Refills on every resume with the current PromotedApps result. appsList is already
            // assigned, because onCreate runs before onResume.
            appsList.setApps(PromotedApps.getPromotedApps(this), Theme.LIGHT);
        }
        super.onResume();
    }

    public void onStatusBarBatteryRowClick(View view) {
        AnalyticsLogger.sendEvent("App_settings", "status_bar_battery", "");
        Intent intent = new Intent(this, StatusBarActivity.class);
        startActivity(intent);
    }

    public void onWidgetThemeRowClick(View view) {
        AnalyticsLogger.sendEvent("App_settings", "widget_theme", "");
        Intent intent = new Intent(this, WidgetThemeActivity.class);
        startActivity(intent);
    }

    @Override
    protected AnalyticsScreenBase createAnalyticsScreen() {
        // Returns null, so this screen supplies no analytics screen object.
        return null;
    }
}
