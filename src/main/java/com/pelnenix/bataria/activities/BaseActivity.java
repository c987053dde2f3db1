/*
 * Shared base for the app's screens. onCreate loads the two preference stores, applies the saved
 * theme and orientation, reads a remote flag and asks each subclass for its analytics screen. The
 * device back key and the action-bar up button both go through handleBackPress, which logs a back
 * event and then performs the normal back action. Subclasses call setupActionBar to show the up
 * arrow that feeds that path.
 */
package com.pelnenix.bataria.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import app.core.config.RemoteConfig;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.ConfigKey;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.services.AccessibilityWrapper;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.pelnenix.bataria.utils.analytics.Home;
import com.taltatix.internal_rating_sdk.RatingDialogManager;

public abstract class BaseActivity extends com.dorneza.analytics.BaseActivity {

	protected BaseActivity activity;
	protected AnalyticsScreenBase screen;
	
	protected int themeId;
	protected SharedPreferences settings;
	protected SharedPreferences generalSettings;
	private boolean launcherVisible;

	private void initScreen() {
		screen = createAnalyticsScreen();
	}
	
	protected boolean isLauncherVisible() {
		return launcherVisible;
	}
	
	public void refreshActionBar() {
	    if (getSupportActionBar() != null) {
	        supportInvalidateOptionsMenu();
	    }
	}
	
	
	
	/**
	 * Opens the store listing through the market scheme first. When that start throws, as it does
	 * when no app handles the scheme, it retries with the web address. A second failure is only
	 * logged.
	 */
	public void onMarketClick(View v) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=com.pelnenix.batariapro"));
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(marketIntent);
			} catch (Exception e) {
				Crashlytics.logException(e);
				try {
					Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelnenix.batariapro"));
					webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(webIntent);
				} catch (Exception e1) {
					Crashlytics.logException(e1);
				}
			}
	}

	/**
	 * Builds the event name from the screen and the source of the back action. For example, a
	 * device back on a Home screen logs "Bottom_Device_Back", and a top-bar back logs "Top_Back".
	 * Returning false lets handleBackPress go on to the default back action; a subclass override
	 * that returned true would stop it.
	 */
	protected boolean trackBackNavigation(boolean isTopBarClick)  {
		AnalyticsScreenBase current = screen;
		if (screen != null) {
			String data = "";
			if (!isTopBarClick && current instanceof Home) {
				data += "Bottom_";
			}
			
			AnalyticsScreenBase.ScreenBaseEvent event = isTopBarClick ? AnalyticsScreenBase.ScreenBaseEvent.Top_Back : AnalyticsScreenBase.ScreenBaseEvent.Device_Back;
			AnalyticsLogger.logEvent(screen.createEvent(data + event.name()));
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		handleBackPress(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This runs inside the subclass's super.onCreate call, so createAnalyticsScreen must not
		// rely on fields the subclass sets later in its own onCreate.
		initScreen();
		
		activity = this;
		settings = PrefsHelper.getSettingsPrefs(getApplicationContext());
		generalSettings = PrefsHelper.getGeneralPrefs(getApplicationContext());
        themeId = settings.getInt(
                "GENERAL_SETTINGS_SELECTED_THEME", R.style.Theme_Styled);
        // The theme is applied here, before a subclass calls setContentView, so the inflated views
        // pick it up.
        setTheme(themeId);
        setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));
        
        launcherVisible = RemoteConfig.getBoolean(ConfigKey.MHC_LAUNCHER_VISIBILITY.toString(), false);
	}
	
	
	protected abstract AnalyticsScreenBase createAnalyticsScreen();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void handleBackPress(boolean isTopBarClick) {
		// A top-bar up press on the main activity is ignored entirely: no event is logged and the
		// activity stays open.
		if (isTopBarClick && this instanceof BatariaMainActivity) return;
		boolean handled = trackBackNavigation(isTopBarClick);
        if (!handled) {
            super.onBackPressed();
        }
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// There is no break, so the home case falls through to the superclass call and the
		// superclass still sees every item.
		switch (menuItem.getItemId()) {
			case android.R.id.home :
				try {
					handleBackPress(true);
				} catch( Exception e) {
					// If handling the up press throws, the activity is closed directly.
					this.finish();
				}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AccessibilityWrapper.pendingActivityClass = null;
		RatingDialogManager.getInstance().onActivityResumed();
	}

	@Override
	public void setContentView(int id) {
		super.setContentView(id);
	}

	public void setupActionBar() {
		try {
		    if (getSupportActionBar() != null) {
		    	getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		        getSupportActionBar().setHomeButtonEnabled(true);
		    }
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
