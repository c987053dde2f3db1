/*
 * Wraps a PopupWindow that displays a caller-supplied content view next to an anchor view.
 * setContentView() or setContentLayout() must run before any show method, because prepareWindow()
 * throws otherwise. showBelow() drops the content under the anchor. showAdaptive() centres the
 * content horizontally and puts it above the anchor when there is room, otherwise below, and
 * points an arrow at the anchor's centre. A touch outside the window dismisses it.
 */
package com.pelnenix.bataria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelnenix.bataria.R;

public class QuickActionsPopup
{

	protected final View anchor;
	private final PopupWindow popup;
	private View contentView;
	private Drawable background = null;
	private final WindowManager windowManager;
	private ImageView arrowDown;
	private ImageView arrowUp;
	private View spare;

	public QuickActionsPopup(View anchor)
	{
		this.anchor = anchor;
		this.popup = new PopupWindow(anchor.getContext());

		// ACTION_OUTSIDE events are consumed here to close the popup, and every other touch goes
		// on to the content.
		popup.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					QuickActionsPopup.this.popup.dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		// The hook runs inside the constructor, so a subclass override runs before that subclass's
		// own field initialisers.
		initContent();
	}

	/**
	 * Empty hook for subclasses, called once from the constructor.
	 */
	protected void initContent()
	{

	}

	private void showDropDownAt(int x, int y)
	{
		prepareWindow();

		popup.setAnimationStyle(R.style.Animations_PopDownMenu);
		popup.showAsDropDown(anchor, x, y);
	}

	/**
	 * Shared setup for both show paths; it applies size, focus and touch flags each time, so a
	 * later setBackground() call takes effect on the next show.
	 */
	private void prepareWindow()
	{
		if (contentView == null)
		{
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}

		onBeforeShow();
		// When no background has been set, an empty BitmapDrawable is used in its place.
		if (background == null) popup.setBackgroundDrawable(new BitmapDrawable());
		else
			popup.setBackgroundDrawable(background);

		popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(contentView);
	}

	public void showBelow()
	{
		showDropDownAt(0, 0);
	}

	public void showAdaptive()
	{
		showAdaptiveAt(0, 0);
	}

	private void showAdaptiveAt(int x, int y)
	{
		prepareWindow();

		Rect displayFrame = new Rect();
		// The cast requires the anchor to have been created from an Activity context; any other
		// context throws ClassCastException.
		Activity parentActivity = (Activity) this.anchor.getContext();
		parentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);

		int statusBarHeight = displayFrame.top;
		popup.setAnimationStyle(R.style.Animations_GrowFromBottom);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The anchor's screen rectangle is moved up by the status bar height so it matches the
		// coordinates passed to showAtLocation.
		Rect anchorRect = new Rect(location[0], location[1] - statusBarHeight, location[0] + anchor.getWidth(), location[1] + anchor.getHeight() - statusBarHeight);
		contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		int contentViewWidth = contentView.getMeasuredWidth();
		int contentViewHeight = contentView.getMeasuredHeight();
		Display d = windowManager.getDefaultDisplay();
		int screenWidth = d.getWidth();
		// Centres the content horizontally; the display width already follows the orientation.
		// For example, width 1080 and content 600 give leftOffset 240.
		int leftOffset = (screenWidth - contentViewWidth) / 2 + x;
		// Starts by placing the content so its bottom edge meets the anchor's top edge.
		int topOffset = anchorRect.top - contentViewHeight + y;
		boolean onTop = true;
		// Falls back to below the anchor when the content is taller than the space measured above
		// it. For example, with a status bar of 60, an anchorRect.top of 800 and content 300 tall,
		// 300 is not greater than 740, so it stays above at topOffset 500.
		if (contentViewHeight > anchorRect.top - statusBarHeight)
		{
			onTop = false;
			topOffset = anchorRect.bottom + y;
			popup.setAnimationStyle(R.style.Animations_GrowFromTop);
		}

		if (onTop)
		{
			// The arrow position is the anchor's centre measured from the content's left edge;
			// with the popup above, updateArrow shows the down arrow.
			updateArrow(R.id.imgQuickActionsPopupArrowUp, anchorRect.centerX() - leftOffset);
		}
		else
		{
			updateArrow(R.id.imgQuickActionsPopupArrowDown, anchorRect.centerX() - leftOffset);
		}
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, leftOffset, topOffset);
	}

	public void setBackground(Drawable background)
	{
		this.background = background;
	}

	/**
	 * Both arrow ids must exist in the content, because updateArrow() uses the two views and reads
	 * its width from arrowUp.
	 */
	public void setContentView(View contentView)
	{
		this.contentView = contentView;
		popup.setContentView(contentView);
		arrowDown = (ImageView) contentView.findViewById(R.id.imgQuickActionsPopupArrowDown);
		arrowUp = (ImageView) contentView.findViewById(R.id.imgQuickActionsPopupArrowUp);
	}

	/**
	 * Inflates with no parent, so any layout parameters on the layout's root are not applied.
	 */
	public void setContentLayout(int layout)
	{
		LayoutInflater inflater = (LayoutInflater) this.anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflater.inflate(layout, null));
	}

	private void onBeforeShow()
	{

	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		popup.setOnDismissListener(listener);
	}

	// the given id names the arrow that gets hidden; the other one is shown and aligned to center
	private void updateArrow(int type, int center)
	{
		View arrow = ((type == R.id.imgQuickActionsPopupArrowUp) ? this.arrowDown : this.arrowUp);
		View hidden = ((type == R.id.imgQuickActionsPopupArrowUp) ? this.arrowUp : this.arrowDown);
		int arrowWidth = arrowUp.getMeasuredWidth();

		arrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		// Centres the arrow on the anchor; center is relative to the content's left edge. For
		// example, center 540 with a 40 px arrow gives leftMargin 520.
		param.leftMargin = center - arrowWidth / 2;

		hidden.setVisibility(View.INVISIBLE);
	}

	public void dismiss()
	{
		popup.dismiss();
	}

}
