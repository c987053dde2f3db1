/*
 * Lets the user pick the widget theme from four items. populateSettings marks the saved choice,
 * "classic" by default, by finding the view tagged with the theme plus "_selected". A click on an
 * item moves that marker and commits the item's tag under GENERAL_SETTINGS_WIDGET_THEME. It then
 * starts BatariaWidget.BatariaWidgetService from a background thread.
 */
package com.pelnenix.bataria;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.pelnenix.bataria.utils.GeneralUtils;
import com.pelnenix.bataria.widgets.BatariaWidget;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;

public class GeneralSettingsWidgetTheme extends BaseFragmentActivity {

    SharedPreferences generalSettings;
    /**
     * One editor made in onCreate and reused by every write; each write commits synchronously.
     */
    SharedPreferences.Editor generalSettingsEditor;

    View pnlWidgetThemeSelection;
    View btnWidgetThemeItemClassic, btnWidgetThemeItemICSBlue, btnWidgetThemeItemICSColors, btnWidgetThemeItemWhite;
    View btnWidgetThemeSelectedClassic, btnWidgetThemeSelectedICSBlue, btnWidgetThemeSelectedICSColors, btnWidgetThemeSelectedWhite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.general_settings_widget_theme);
        setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));

        generalSettings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());
        generalSettingsEditor = generalSettings.edit();

        // Needs setContentView and generalSettings to be set first, since it finds views and reads
        // the saved theme.
        populateSettings();

        //TRACKING
        trackScreenView("GeneralSettingsWidgetTheme");
    }

    @Override
    protected String getAdUnitId() {
        return "YOUR_WIDGET_THEME_AD_UNIT_ID";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item acts as Back; the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRowClick(View view) {

    }

    /**
     * Each overload stores one typed value and commits before returning, so the value is saved
     * before any following service start.
     */
    public void updateSettings(String settingsKey, boolean value) {
        generalSettingsEditor.putBoolean(settingsKey, value);
        generalSettingsEditor.commit();
    }

    public void updateSettings(String settingsKey, String value) {
        generalSettingsEditor.putString(settingsKey, value);
        generalSettingsEditor.commit();
    }

    public void updateSettings(String settingsKey, int value) {
        generalSettingsEditor.putInt(settingsKey, value);
        generalSettingsEditor.commit();
    }

    public void populateSettings() {

        pnlWidgetThemeSelection = findViewById(R.id.pnlWidgetThemeSelection);

        String widgetTheme = generalSettings.getString("GENERAL_SETTINGS_WIDGET_THEME", "classic");

        btnWidgetThemeItemClassic = findViewById(R.id.btnWidgetThemeItemClassic);
        btnWidgetThemeItemICSBlue = findViewById(R.id.btnWidgetThemeItemICSBlue);
        btnWidgetThemeItemICSColors = findViewById(R.id.btnWidgetThemeItemICSColors);
        btnWidgetThemeItemWhite = findViewById(R.id.btnWidgetThemeItemWhite);
        btnWidgetThemeSelectedClassic = findViewById(R.id.btnWidgetThemeSelectedClassic);
        btnWidgetThemeSelectedICSBlue = findViewById(R.id.btnWidgetThemeSelectedICSBlue);
        btnWidgetThemeSelectedICSColors = findViewById(R.id.btnWidgetThemeSelectedICSColors);
        btnWidgetThemeSelectedWhite = findViewById(R.id.btnWidgetThemeSelectedWhite);

        // Example: theme "classic" shows the view tagged "classic_selected". An item's tag is what
        // onWidgetThemeItemClick saves, so it must equal its marker's tag minus "_selected". If no
        // view matches, no marker is shown.
        View selected = pnlWidgetThemeSelection.findViewWithTag(widgetTheme+"_selected");
        if (selected != null)
            selected.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the theme first, then starts the widget service on an AsyncTask worker thread with an
     * intent that has no action set.
     */
    public void updateWidgetTheme(String themePrefix) {
        updateSettings("GENERAL_SETTINGS_WIDGET_THEME", themePrefix);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Intent serviceIntent = new Intent(getApplicationContext(), BatariaWidget.BatariaWidgetService.class);
                startService(serviceIntent);
                return null;
            }
        }.execute();
    }

    /**
     * Hides all four markers and shows only the one for the clicked item's id. The item's tag is
     * then passed on as the theme, even when the id matches none of the four cases.
     */
    public void onWidgetThemeItemClick(View view) {
        int itemID = view.getId();

        btnWidgetThemeSelectedClassic.setVisibility(View.GONE);
        btnWidgetThemeSelectedICSBlue.setVisibility(View.GONE);
        btnWidgetThemeSelectedICSColors.setVisibility(View.GONE);
        btnWidgetThemeSelectedWhite.setVisibility(View.GONE);

        switch (itemID) {
            case R.id.btnWidgetThemeItemClassic:
                btnWidgetThemeSelectedClassic.setVisibility(View.VISIBLE);
                break;
            case R.id.btnWidgetThemeItemICSBlue:
                btnWidgetThemeSelectedICSBlue.setVisibility(View.VISIBLE);
                break;
            case R.id.btnWidgetThemeItemICSColors:
                btnWidgetThemeSelectedICSColors.setVisibility(View.VISIBLE);
                break;
            case R.id.btnWidgetThemeItemWhite:
                btnWidgetThemeSelectedWhite.setVisibility(View.VISIBLE);
                break;
        }

        updateWidgetTheme(view.getTag().toString());
    }

}
