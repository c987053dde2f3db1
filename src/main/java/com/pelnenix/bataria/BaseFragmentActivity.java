/*
 * Subclasses supply an ad unit id and call these set-up helpers themselves. Each helper logs its
 * failure to Crashlytics instead of throwing, so set-up problems never stop a screen.
 */
package com.pelnenix.bataria;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dorneza.analytics.AnalyticsApplication;
import com.dorneza.analytics.BaseActivity;

/**
 * Base of the older screens (task manager, old settings screens): an AppCompatActivity, tracked by
 * the analytics BaseActivity, with the action bar set up for Up navigation and screen views sent to
 * the analytics tracker. The screens handle android.R.id.home themselves.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

	protected abstract String getAdUnitId();

	protected void initActionBar() {
		try {
			// A theme without an action bar skips the set-up, and any exception is caught below.
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeButtonEnabled(true);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	protected void trackScreenView(String screenName) {
		try {
			// Any exception from the tracker is caught, so a failed screen view never stops the
			// screen.
			AnalyticsApplication.getTracker().trackScreen(screenName);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Stand-in for the ad banner: there is no ad SDK, so it only records the ad unit it was given.
	 */
	protected void initAds() {
		Log.d("BaseFragmentActivity", "ads stand-in: " + getAdUnitId());
	}
}
