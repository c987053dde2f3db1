/*
 * Shows a bottom-anchored card asking the user to turn on an accessibility permission, and records
 * what they chose. show() inflates the layout, wires its buttons, adds it to the caller's
 * FrameLayout and slides it in. dismiss() slides it out and only then removes the view; the enable
 * path then hands off to PopupController. Two static flags are shared by every instance:
 * isVisible() reports whether a card is on screen, and consumeEnableRequest() lets a caller learn
 * once that the user pressed enable.
 */
package com.pelnenix.bataria.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.notify.PopupController;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.AccessibilityGotItHandler;
import com.pelnenix.bataria.battery.AccessibilityHintResources;
import com.pelnenix.bataria.services.AccessibilityWrapper;
import com.pelnenix.bataria.utils.analytics.AccessibilityPopup;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;

public class AccessibilityPermissionPopup
{
	private Activity activity;
	/**
	 * Static, so it reflects the most recent instance; it is set when the view is added and
	 * cleared once the slide-out animation ends.
	 */
	private static boolean visible;
	/**
	 * Set only after the enable path has launched the permission hint, and cleared by
	 * consumeEnableRequest() or by building a new instance.
	 */
	private static boolean enableRequested;
	private View popupView;
	private FrameLayout container;
	private AccessibilityPopup tracker;

	public AccessibilityPermissionPopup(Activity activity)
	{
		this.activity = activity;
		// Creating an instance resets both static flags, which discards any earlier request that
		// was not consumed.
		visible = false;
		enableRequested = false;
		tracker = new AccessibilityPopup();
	}

	private void animateIn()
	{
		AnalyticsLogger.logEvent(tracker.createEvent(AccessibilityPopup.AccessibilityPopupEvent.Popup_Show.name()));
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.slide_to_top_transition);
		popupView.startAnimation(a);
	}

	/**
	 * Read-and-clear: the first call after an enable returns true and any later call returns
	 * false, so a caller reacts to each request only once.
	 */
	public static boolean consumeEnableRequest()
	{
		boolean enableRequested = AccessibilityPermissionPopup.enableRequested;
		AccessibilityPermissionPopup.enableRequested = false;
		return enableRequested;
	}

	public static boolean isVisible()
	{
		return visible;
	}

	/**
	 * Shows the permission hint through PopupController, which receives the activity along with
	 * fresh resources and "got it" handler objects.
	 */
	private void requestAccessibilityPermission()
	{
		AccessibilityHintResources hintResources = new AccessibilityHintResources();
		AccessibilityGotItHandler gotItHandler = new AccessibilityGotItHandler();

		PopupController.show(activity, hintResources, gotItHandler);
	}

	private void bindViews()
	{
		TextView popupTitle = (TextView) popupView.findViewById(R.id.txtPopupPermissionHintTitle);
		ImageView popupImage = (ImageView) popupView.findViewById(R.id.imgPopupPermissionHintImage);
		ImageView popupExit = (ImageView) popupView.findViewById(R.id.ivExit);
		Button popupEnable = (Button) popupView.findViewById(R.id.bEnable);

		// Both buttons go through dismiss() with back=false, so a tap is logged as Popup_Close or
		// Popup_Enable but never as Popup_Back.
		popupExit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss(false, false);
			}
		});

		popupEnable.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss(true, false);
			}
		});

		popupTitle.setText(R.string.accessibility_request_enable_accessibility_txt);
		popupImage.setImageResource(R.drawable.popup_accessibility_image);
	}

	/**
	 * Call show() before dismiss(); dismiss() uses popupView and container, and both are set only
	 * here.
	 */
	public void show(FrameLayout container)
	{
		this.container = container;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_permission_hint, null);

		bindViews();
		addToContainer();
		animateIn();
	}

	private void addToContainer()
	{
		// Full width with wrapped height, pinned to the bottom of the FrameLayout so the
		// slide-to-top animation brings it up from the lower edge.
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		listParams.gravity = Gravity.BOTTOM;
		container.addView(popupView, listParams);
		visible = true;
	}

	/**
	 * enable selects the permission path; back only picks Popup_Back over Popup_Close for the
	 * analytics event when enable is false.
	 */
	public void dismiss(final boolean enable, final boolean back)
	{
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.slide_to_bottom_transition);
		a.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Removing the view in onAnimationEnd rather than straight away lets the slide-out
				// finish playing before the card disappears.
				container.removeView(popupView);
				visible = false;

				if(enable)
				{
					AnalyticsLogger.logEvent(tracker.createEvent(AccessibilityPopup.AccessibilityPopupEvent.Popup_Enable.name()));
					// The activity class is stored in AccessibilityWrapper before the hint opens,
					// so it is already in place when that code reads it.
					AccessibilityWrapper.pendingActivityClass = activity.getClass();
					requestAccessibilityPermission();
					enableRequested = true;
				}
				else
				{
					AccessibilityPopup.AccessibilityPopupEvent event = back ? AccessibilityPopup.AccessibilityPopupEvent.Popup_Back : AccessibilityPopup.AccessibilityPopupEvent.Popup_Close;
					AnalyticsLogger.logEvent(tracker.createEvent(event.name()));
				}
			}
		});
		popupView.startAnimation(a);
	}
}
