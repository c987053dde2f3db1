/*
 * Lets the user pick one of four widget themes. onCreate sets the layout, creates the preferences
 * editor and calls initScreen, which reads the stored theme (default "classic") and shows the mark
 * tagged with that theme plus "_selected". Clicking a theme item hides all marks, shows the one
 * for the clicked id, commits the item's tag as the new theme and starts BatariaWidgetService from
 * a background task.
 */
package com.pelnenix.bataria.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BaseActivity;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.pelnenix.bataria.widgets.BatariaWidget;

public class WidgetThemeActivity extends BaseActivity
{
	private View themeSelectionPanel;
	private View classicThemeButton;
	private View icsBlueThemeButton;
	private View icsColorsThemeButton;
	private View whiteThemeButton;
	private View selectedClassicMark;
	private View selectedIcsBlueMark;
	private View selectedIcsColorsMark;
	private View selectedWhiteMark;
	/**
	 * Created in onCreate from settings; each put method commits through it at once, so the theme
	 * written by applyTheme is stored before the widget service is started.
	 */
	private SharedPreferences.Editor editor;

	public void initScreen ()
	{
		themeSelectionPanel = findViewById (R.id.pnlWidgetThemeSelection);
		
		// get screen preferences
		String theme = settings.getString ("GENERAL_SETTINGS_WIDGET_THEME", "classic");

		classicThemeButton = findViewById (R.id.btnWidgetThemeItemClassic);
		icsBlueThemeButton = findViewById (R.id.btnWidgetThemeItemICSBlue);
		icsColorsThemeButton = findViewById (R.id.btnWidgetThemeItemICSColors);
		whiteThemeButton = findViewById (R.id.btnWidgetThemeItemWhite);

		selectedClassicMark = findViewById (R.id.btnWidgetThemeSelectedClassic);
        selectedIcsBlueMark = findViewById (R.id.btnWidgetThemeSelectedICSBlue);
        selectedIcsColorsMark = findViewById (R.id.btnWidgetThemeSelectedICSColors);
        selectedWhiteMark = findViewById (R.id.btnWidgetThemeSelectedWhite);

        // For example, the default "classic" looks up the tag "classic_selected"; if no view
        // carries that tag, no mark is shown.
        View selectedThemeView = themeSelectionPanel.findViewWithTag (theme + "_selected");
        if (selectedThemeView != null) {
        	selectedThemeView.setVisibility (View.VISIBLE);
        }
	}

	public void putBooleanPref (String prefName, boolean value)
	{
		editor.putBoolean (prefName, value);
		editor.commit ();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setupActionBar ();
		setContentView (R.layout.general_settings_widget_theme);
		setRequestedOrientation (GeneralUtils.getDefaultOrientation (this));

		editor = settings.edit ();
		initScreen ();
	}

	public void onWidgetThemeItemClick (View v)
	{
		// hide all selected marks
		int id = v.getId ();
		// All marks are hidden first so only the clicked item's mark is visible; an id outside the
		// four cases leaves none shown but still applies the item's tag as the theme.
		selectedClassicMark.setVisibility (View.GONE);
		selectedIcsBlueMark.setVisibility (View.GONE);
		selectedIcsColorsMark.setVisibility (View.GONE);
		selectedWhiteMark.setVisibility (View.GONE);

		// show selected mark
		switch (id)
		{
			case R.id.btnWidgetThemeItemICSBlue:
			{
				selectedIcsBlueMark.setVisibility (View.VISIBLE);
			}
			break;
			
			case R.id.btnWidgetThemeItemClassic:
			{
				selectedClassicMark.setVisibility (View.VISIBLE);
			}
			break;
			
			case R.id.btnWidgetThemeItemICSColors:
			{
				selectedIcsColorsMark.setVisibility (View.VISIBLE);
			}
			break;
			
			case R.id.btnWidgetThemeItemWhite:
			{
				selectedWhiteMark.setVisibility (View.VISIBLE);
			}
			break;
		}
		
		// apply theme
		applyTheme (v.getTag ().toString ());		
	}
	
	public void putStringPref(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void putIntPref(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * The intent carries no action or extras, so the committed preference is the only record of
	 * the new theme.
	 */
	public void applyTheme (String theme)
	{
		putStringPref ("GENERAL_SETTINGS_WIDGET_THEME", theme);

		new AsyncTask<Void, Void, Void> ()
		{
			@Override
			protected Void doInBackground (Void... params)
			{
				Intent intent = new Intent (
					getApplicationContext (), 
					BatariaWidget.BatariaWidgetService.class
				);
				
				startService (intent);
				
				return null;
			}
			
		}.execute ();
	}
	
	@Override
	protected AnalyticsScreenBase createAnalyticsScreen ()
	{
		// No analytics screen is created for this activity.
		return null;
	}

	public void onRowClick (View view)
	{
	}

}
