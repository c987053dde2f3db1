/*
 * Shows an upgrade promotion screen and uses timestamps in the general preferences to decide when
 * it should appear again. shouldShowPromo is static, so it can be checked without creating the
 * screen. The close button stops the promo for good, while Back or the Exit action only restart
 * the waiting period. Download opens the store listing and falls back to the web page.
 */
package com.pelnenix.bataria.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;

public class PromoActivity extends AppCompatActivity {

	public static final int PROMO_INTERVAL_DAYS = 14;
	/**
	 * Equals 86,400,000 ms, which still fits in int arithmetic. Because the field is long,
	 * multiplying by PROMO_INTERVAL_DAYS is done in long: 1,209,600,000 ms for 14 days.
	 */
	public static long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);      
	    setContentView(R.layout.bataria_pro_promotion);
	    setRequestedOrientation(GeneralUtils.getDefaultOrientation(getApplicationContext()));
	    
	    getSupportActionBar().setIcon(R.drawable.promo_action_bar_icon);
	}

	/**
	 * The first call with no stored date records the current time, so the promo is first due
	 * PROMO_INTERVAL_DAYS after that call, not at once.
	 */
	public static boolean shouldShowPromo(Context context) {
		SharedPreferences prefs = PrefsHelper.getGeneralPrefs(context);
		if (prefs.getBoolean("GENERAL_BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN", false))
			return false;

		SharedPreferences.Editor prefsEditor = prefs.edit();
		Long lastLaunch = prefs.getLong("GENERAL_BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE", 0);
		if (lastLaunch == 0) {
			lastLaunch = System.currentTimeMillis();
			prefsEditor.putLong("GENERAL_BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE", lastLaunch);
			prefsEditor.apply();
		}

		// True once at least the interval has passed since the stored time; for a stamp at T, it
		// is true from T + 1,209,600,000 onward.
		if (System.currentTimeMillis() >= lastLaunch + DAY_IN_MILLIS * PROMO_INTERVAL_DAYS)
			return true;
		else
			return false;
	}

	public void resetPromo() {
	}

	public void onCloseClick(View v) {
		saveDontShowAgain();
		finish();
	}

	public void downloadClick(View v) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri
				.parse("market://details?id=com.pelnenix.batariapro"));
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// If the market URI can't be opened, the failure is logged and the browser link is tried
		// instead; the activity finishes either way.
		try {
			startActivity(marketIntent);
		} catch (Exception e) {
			Crashlytics.logException(e);
			try {
				Intent webIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.pelnenix.batariapro"));
				webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(webIntent);
			} catch (Exception e1) {
				Crashlytics.logException(e1);
			}
		}

		finish();

	}

	@Override
	public void finish() {
		// Every exit path goes through finish, so each one gets the slide-to-bottom exit
		// animation.
		super.finish();

		overridePendingTransition(0, R.anim.slide_to_bottom_transition);
	}

	@Override
	public void onBackPressed() {
		// Backing out restarts the waiting period instead of suppressing the promo.
		saveLastLaunchDate();
		super.onBackPressed();
	}

	// add option to action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem exit = menu.add(Menu.NONE, EXIT_MENU_ID, EXIT_MENU_ID, "Exit");
		exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		exit.setIcon(R.drawable.action_bar_exit);
		return super.onCreateOptionsMenu(menu);
	}

	public static final int EXIT_MENU_ID = 1;

	// exit via action bar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// With no break or return, handling continues into the superclass call after finishing.
		case EXIT_MENU_ID:
			saveLastLaunchDate();
			finish();

		}
		return super.onOptionsItemSelected(item);
	}

	public void saveLastLaunchDate() {
		SharedPreferences prefs = PrefsHelper.getGeneralPrefs(getApplicationContext());
		SharedPreferences.Editor prefsEditor = prefs.edit();
		
		prefsEditor.putLong("GENERAL_BATARIA_PRO_PROMOTION_LAST_LAUNCH_DATE", System.currentTimeMillis());
		prefsEditor.apply();
	}

	public void saveDontShowAgain() {
		SharedPreferences prefs = PrefsHelper.getGeneralPrefs(getApplicationContext());
		SharedPreferences.Editor prefsEditor = prefs.edit();
		
		prefsEditor.putBoolean("GENERAL_BATARIA_PRO_PROMOTION_DONT_SHOW_AGAIN", true);
		prefsEditor.apply();
		
	}
}
