/*
 * Shows a floating quick-actions popup anchored where the activity was launched from, with buttons
 * that switch power settings through a PowerSaveManager. onCreate creates the manager, places an
 * invisible anchor view at the launch bounds and posts the popup's display. PopupHelper inflates
 * the popup layout and hands it to the manager so its indicators reflect the current states.
 * Button handlers named in the layout call the manager directly. Dismissing the popup finishes the
 * activity, and onResume/onPause register and unregister the manager.
 */
package com.pelnenix.bataria.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.SettingsIntents;
import com.pelnenix.bataria.battery2.PowerSaveManager;
import com.pelnenix.bataria.popup.QuickActionsPopup;

public class QuickActionsActivity extends Activity {

	/**
	 * Static so that the static nested PopupHelper can reach it; each onCreate replaces it with a
	 * manager for the new activity.
	 */
	private static PowerSaveManager profileToggles;
	private PopupHelper popupHelper;

	private static class PopupHelper extends QuickActionsPopup {

		public PopupHelper(View anchorView) {
			super(anchorView);
		}

		@Override
		protected void initContent() {
			// The inflater comes from the anchor's context, which is the activity that created the
			// anchor.
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup content = (ViewGroup) inflater.inflate(R.layout.quickactions_popup, null);
            
            // The manager must have the popup's view before updateAllIndicators can show the
            // toggle states in it.
            profileToggles.setView(content);
    		profileToggles.updateAllIndicators();
            
            setContentView(content);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_action_main);
		
		try {
			profileToggles = new PowerSaveManager(QuickActionsActivity.this);
			
			// Source bounds are the on-screen rectangle of whatever launched the intent. Without
			// them, the anchor becomes a zero-size point at the display centre, such as (540, 960)
			// on a 1080×1920 display.
			Rect rect = getIntent().getSourceBounds();
			if (rect == null) {
				rect = new Rect();
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Window w = getWindow();
				w.getDecorView().getWindowVisibleDisplayFrame(rect);
				int x = wm.getDefaultDisplay().getWidth() / 2;
				int y = wm.getDefaultDisplay().getHeight() / 2;
				
				rect.set(new Rect(x, y, x, y));
			}
			
			final View anchor = new View(this);
			final RelativeLayout actionContainer = (RelativeLayout) findViewById(R.id.quickActionContainer);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(108, 108);	
			// The anchor takes the launch rectangle's size and sits at its top-left corner through
			// the margins.
			lp.height = rect.height();
			lp.width = rect.width();
			// Only left and top place the anchor; right and bottom margins would squeeze it.
			lp.setMargins(rect.left, rect.top, 0, 0);
			actionContainer.addView(anchor, lp);
			
			// Posted so that the popup is shown only after the anchor has been added to the
			// container.
			anchor.post(new Runnable() {
				public void run() {
					// Reuses an existing helper rather than creating a second popup.
					if (popupHelper == null)
						popupHelper = new PopupHelper(anchor);

					popupHelper.showAdaptive();
					
					popupHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							// Closing the popup by any means ends the activity, which shows
							// nothing else.
							finish();
						}
					});
				}
			});

		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Errors from registering or unregistering are logged and not rethrown, so the
			// lifecycle call still completes.
			profileToggles.registerAll();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			profileToggles.unregisterAll();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	@Override
	protected void onDestroy() {
		try {
			// Dismissing here keeps the popup window from outliving its activity; clearing the
			// field lets a later post create a fresh one.
			if (popupHelper != null) {
				popupHelper.dismiss();
				popupHelper = null;
			}

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		super.onDestroy();
	}

	public void btnToggleScreenTimeoutClick(View v) {
		profileToggles.cycleScreenTimeout();
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void btnToggleRingModeClick(View v) {
		profileToggles.cycleRingerMode();
	}

	public void btnToggleScreenBrightnessClick(View v) {
		profileToggles.cycleBrightness(this, true);
	}

	public void btnMobileDataSettingsClick(View v) {
		// A null intent means there is no settings screen to open, so nothing is started.
		Intent dataRoaming = SettingsIntents.getDataRoamingIntent(getApplicationContext());
		if (dataRoaming != null)
			startActivity(dataRoaming);
	}

	public void btnGPSSettingsClick(View v) {
		Intent location = SettingsIntents.getLocationSettingsIntent(getApplicationContext());
		startActivity(location);
	}

	public void btnEnableWifiClick(View v) {
		profileToggles.enableWifi();
	}

	public void btnDisableWifiClick(View v) {
		profileToggles.disableWifi();
	}

	public void btnEnableAutoSyncClick(View v) {
		profileToggles.enableAutoSync();
	}

	public void btnDisableAutoSyncClick(View v) {
		profileToggles.disableAutoSync();
	}

	public void btnEnableAutoRotateClick(View v) {
		profileToggles.restoreAutoRotation(true);
	}

	public void btnDisableAutoRotateClick(View v) {
		profileToggles.setAutoRotation(true);
	}

	public void btnEnableHapticFeedbackClick(View v) {
		profileToggles.restoreHapticFeedback(true);
	}

	public void btnDisableHapticFeedbackClick(View v) {
		profileToggles.setHapticFeedback(true);
	}

	public void btnEnableBTClick(View v) {
		profileToggles.enableBluetooth();
	}

	public void btnDisableBTClick(View v) {
		profileToggles.disableBluetooth();
	}
}
