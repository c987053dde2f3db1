/*
 * A short-lived activity that applies a brightness level from the launching intent to its own
 * window, then finishes itself about 200 ms later.
 */
package com.pelnenix.bataria.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery2.DisplayConfig;

public class RefreshBrightnessHelperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		GeneralUtils.lockActivityOrientation(this);
		
		// A missing extra falls back to -1, which skips the brightness change.
		int intentBrightness = getIntent().getIntExtra("screen_brightness", -1);
		if(intentBrightness != -1){
			// never go below the minimum brightness level
			if(intentBrightness < DisplayConfig.DIM_LEVEL){
				intentBrightness = DisplayConfig.DIM_LEVEL;
			}
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Window brightness is a fraction from 0 to 1, so a level of 128 becomes about 0.502.
			lp.screenBrightness = intentBrightness / 255f;
			getWindow().setAttributes(lp);
		}
		
		final Activity activity = this;
		// A background thread waits 200 ms and then finishes the activity; if the sleep is
		// interrupted, that is logged and the finish still happens.
		new Thread(){
			public void run(){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Crashlytics.logException(e);
				}	
				activity.finish();
			}
		}.start();
		 
	}
}
