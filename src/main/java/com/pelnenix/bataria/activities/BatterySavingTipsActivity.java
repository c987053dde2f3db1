/*
 * Presents seven battery-saving tips as swipeable pages, with a row of seven dots showing the
 * current page. TipsPagerAdapter inflates one fixed layout for each position through the activity
 * reference stored in onCreate, and destroys pages by removing them from the pager. A page-change
 * listener calls updatePositionDots, which reads the pager's current item and marks exactly one
 * dot as selected. The screen orientation is fixed at creation from GeneralUtils.
 */
package com.pelnenix.bataria.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;

public class BatterySavingTipsActivity extends BaseActivity {

	/**
	 * The page count must match the seven layouts chosen in instantiateItem and the seven dot
	 * views. A position with no layout becomes a blank page.
	 */
	private static int PAGE_COUNT = 7;
	private ViewPager pager;
	private TipsPagerAdapter pagerAdapter;
	private ImageView positionDot0;
	private ImageView positionDot1;
	private ImageView positionDot2;
	private ImageView positionDot3;
	private ImageView positionDot4;
	private ImageView positionDot5;
	private ImageView positionDot6;
	
	private Activity tipsActivity;
	
	/**
	 * Reads pager.getCurrentItem() rather than the position passed to the listener. Each case
	 * selects one dot and resets the other six. Any position outside 0..6 falls to default and
	 * leaves the dots unchanged.
	 */
	public void updatePositionDots() {
		
		try {
			
			switch (pager.getCurrentItem()) {
			
			case 0:
				
				positionDot0.setImageResource(R.drawable.circle_selected);
				positionDot1.setImageResource(R.drawable.circle_default);
				positionDot2.setImageResource(R.drawable.circle_default);
				positionDot3.setImageResource(R.drawable.circle_default);
				positionDot4.setImageResource(R.drawable.circle_default);
				positionDot5.setImageResource(R.drawable.circle_default);
				positionDot6.setImageResource(R.drawable.circle_default);
				
				break;
				
			case 1:
				
				positionDot0.setImageResource(R.drawable.circle_default);
				positionDot1.setImageResource(R.drawable.circle_selected);
				positionDot2.setImageResource(R.drawable.circle_default);
				positionDot3.setImageResource(R.drawable.circle_default);
				positionDot4.setImageResource(R.drawable.circle_default);
				positionDot5.setImageResource(R.drawable.circle_default);
				positionDot6.setImageResource(R.drawable.circle_default);
				
				break;
				
			case 2:
				
				positionDot0.setImageResource(R.drawable.circle_default);
				positionDot1.setImageResource(R.drawable.circle_default);
				positionDot2.setImageResource(R.drawable.circle_selected);
				positionDot3.setImageResource(R.drawable.circle_default);
				positionDot4.setImageResource(R.drawable.circle_default);
				positionDot5.setImageResource(R.drawable.circle_default);
				positionDot6.setImageResource(R.drawable.circle_default);
				
				break;
			
			case 3:
				
				positionDot0.setImageResource(R.drawable.circle_default);
				positionDot1.setImageResource(R.drawable.circle_default);
				positionDot2.setImageResource(R.drawable.circle_default);
				positionDot3.setImageResource(R.drawable.circle_selected);
				positionDot4.setImageResource(R.drawable.circle_default);
				positionDot5.setImageResource(R.drawable.circle_default);
				positionDot6.setImageResource(R.drawable.circle_default);
				
				break;
			
			case 4:
				
				positionDot0.setImageResource(R.drawable.circle_default);
				positionDot1.setImageResource(R.drawable.circle_default);
				positionDot2.setImageResource(R.drawable.circle_default);
				positionDot3.setImageResource(R.drawable.circle_default);
				positionDot4.setImageResource(R.drawable.circle_selected);
				positionDot5.setImageResource(R.drawable.circle_default);
				positionDot6.setImageResource(R.drawable.circle_default);
				
				break;
			
			case 5:
				
				positionDot0.setImageResource(R.drawable.circle_default);
				positionDot1.setImageResource(R.drawable.circle_default);
				positionDot2.setImageResource(R.drawable.circle_default);
				positionDot3.setImageResource(R.drawable.circle_default);
				positionDot4.setImageResource(R.drawable.circle_default);
				positionDot5.setImageResource(R.drawable.circle_selected);
				positionDot6.setImageResource(R.drawable.circle_default);
				
				break;
			
			case 6:
				
				positionDot0.setImageResource(R.drawable.circle_default);
				positionDot1.setImageResource(R.drawable.circle_default);
				positionDot2.setImageResource(R.drawable.circle_default);
				positionDot3.setImageResource(R.drawable.circle_default);
				positionDot4.setImageResource(R.drawable.circle_default);
				positionDot5.setImageResource(R.drawable.circle_default);
				positionDot6.setImageResource(R.drawable.circle_selected);
				
				break;
			
			default:
				
				break;
			}
		}
		catch(Exception e) {
			Crashlytics.logException(e);
		}
		
	}

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battery_saving_tips);

		// The orientation is locked before any layout measuring, so pages are not recreated by a
		// rotation.
		setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));
		
		setupActionBar();
		
		// The adapter inflates its pages through tipsActivity.
		this.tipsActivity = this;
		
		pager = (ViewPager) findViewById(R.id.pagerBatterySavingTips);
		pagerAdapter = new TipsPagerAdapter();
		pager.setAdapter(pagerAdapter);
		
		positionDot0 = (ImageView) findViewById(R.id.imgPosition0);
		positionDot1 = (ImageView) findViewById(R.id.imgPosition1);
		positionDot2 = (ImageView) findViewById(R.id.imgPosition2);
		positionDot3 = (ImageView) findViewById(R.id.imgPosition3);
		positionDot4 = (ImageView) findViewById(R.id.imgPosition4);
		positionDot5 = (ImageView) findViewById(R.id.imgPosition5);
		positionDot6 = (ImageView) findViewById(R.id.imgPosition6);
		
		// Only onPageSelected refreshes the dots. The other callbacks do nothing.
		ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The dots are only refreshed here, so until the first page change the first
				// screen shows whatever dot images the layout defines.
				updatePositionDots();
				
			}
	
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
	
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};
		pager.addOnPageChangeListener(pageListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class TipsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			
			LayoutInflater inflater = tipsActivity.getLayoutInflater();
		
			// Stays a blank view when inflation throws or the position has no layout, so the pager
			// always receives a view to add.
			View view = new View(tipsActivity);
			
			try {
				if (position == 0) {
					// Inflated without a parent, because the view is attached to the pager with
					// addView after this block.
					view = inflater.inflate(R.layout.battery_saving_tips_welcome, null, false);	
				}
				
				if (position == 1) {
					view = inflater.inflate(R.layout.battery_saving_tips_radios, null, false);
				}
				
				if (position == 2) {
					view = inflater.inflate(R.layout.battery_saving_tips_screen, null, false);
				}
				
				if (position == 3) {
					view = inflater.inflate(R.layout.battery_saving_tips_autosync, null, false);
				}
				
				if (position == 4) {
					view = inflater.inflate(R.layout.battery_saving_tips_battery_level, null, false);
				}
				
				if (position == 5) {
					view = inflater.inflate(R.layout.battery_saving_tips_battery_usage, null, false);
				}
				
				if (position == 6) {
					view = inflater.inflate(R.layout.battery_saving_tips_quick_settings, null, false);
				}
			}
			catch (Exception e) {
				Crashlytics.logException(e);
			}
			((ViewPager) collection).addView(view, 0);
			
			// The returned view is also the page's key. isViewFromObject matches it by identity,
			// and destroyItem removes it from the pager.
			return view;
		}

		@Override
		public void startUpdate(View container) {

		}

		/**
		 * Removes the exact view returned by instantiateItem for this position, so each inflated
		 * page is detached once it leaves the pager's kept range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Parcelable saveState() {
			// No page state is saved. After recreation, pages are inflated afresh from their
			// positions.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

	}

	@Override
	protected AnalyticsScreenBase createAnalyticsScreen() {
		// No analytics screen is provided for this activity.
		return null;
	}
	
}
