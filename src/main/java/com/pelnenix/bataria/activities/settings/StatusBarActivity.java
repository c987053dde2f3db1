/*
 * Lets the user configure the battery status-bar notification: whether it is shown, what its two
 * text lines display, whether it is expandable, and its theme. onCreate sets the layout, creates
 * the shared preferences editor and then calls initScreen. initScreen reads the stored values,
 * fills the two preview lines from a one-time battery snapshot and installs the listeners. Each
 * listener or click handler writes its value through the editor with an immediate commit, then
 * starts the battery receiver service from a background task with an add, remove or update action.
 * Preview text comes from buildPreviewText, where the spinner position selects which battery value
 * is shown.
 */
package com.pelnenix.bataria.activities.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BaseActivity;
import com.pelnenix.bataria.battery.BatteryInfo;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;

/**
 * The view fields stay null until initScreen runs, so the click handlers and listeners rely on
 * onCreate having finished.
 */
public class StatusBarActivity extends BaseActivity
{
	private TextView primaryPreviewText;
	private TextView secondaryPreviewText;
	private View themeSelectionPanel;
	private View classicThemeButton;
	private View blueThemeButton;
	private View whiteThemeButton;
	private View oldThemeButton;
	private View selectedClassicMark;
	private View selectedBlueMark;
	private View selectedWhiteMark;
	private View selectedOldMark;
	private ImageView previewImage;
	private CheckBox expandableCheckBox;
	private Spinner primarySpinner;
	private Spinner secondarySpinner;
	private View unusedView;
	/**
	 * Created once in onCreate from settings and shared by every write on this screen; it must
	 * exist before initScreen because the spinner and checkbox listeners installed there write
	 * through it.
	 */
	private SharedPreferences.Editor editor;
	private ToggleButton batteryToggle;
	/**
	 * Read only in initScreen; the previews are rebuilt from this same snapshot on every spinner
	 * change, so they do not follow battery changes while the screen is open.
	 */
	private BatteryInfo batteryInfo;
	
	/**
	 * Wording placed before the time text by buildRemainTimeText.
	 */
	private String getRemainTimeAboutLabel ()
	{
		return getString (R.string.battery_remain_time_about);
	}
	
	/**
	 * Wording placed after the time text when the battery is not charging.
	 */
	private String getRemainTimeLeftLabel ()
	{
		return getString (R.string.battery_remain_time_left);
	}
	
	public void initScreen ()
	{
		batteryInfo = GeneralUtils.getBatteryInfo (this);
		previewImage = (ImageView) findViewById (R.id.imgStatusBarPreview);
		primaryPreviewText = (TextView) findViewById (R.id.txtStatusBarPreviewPrimery);
		secondaryPreviewText = (TextView) findViewById (R.id.txtStatusBarPreviewSecondary);
		boolean batteryOn = settings.getBoolean ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", true);
		int batteryInfoPrimary = settings.getInt ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY", 0);
		int batteryInfoSecondary = settings.getInt ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY", 1);

		primaryPreviewText.setText (buildPreviewText (batteryInfoPrimary, batteryInfo));
		secondaryPreviewText.setText (buildPreviewText (batteryInfoSecondary, batteryInfo));

		// The default "ic" is looked up below as the tag "ic_selected".
		String theme = settings.getString ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME", "ic");

		View expandableContainer = findViewById (R.id.containerGeneralSettingsJSExpandable);
		expandableCheckBox = (CheckBox) findViewById (R.id.chkGeneralSettingsJSExpandable);
		batteryToggle = (ToggleButton) findViewById (R.id.toggleGeneralSettingsStatusBarBattery);

		// set initial states
		batteryToggle.setChecked (batteryOn);

		primarySpinner = (Spinner) findViewById (R.id.spinnerStatusbarLine1);
		secondarySpinner = (Spinner) findViewById (R.id.spinnerStatusbarLine2);

		// Stored ids double as spinner positions, so the spinner entries must keep the same order
		// as the cases of buildPreviewText.
		primarySpinner.setSelection (batteryInfoPrimary);
		secondarySpinner.setSelection (batteryInfoSecondary);
		
		// Spinner can report the initial selection to these listeners once laid out, which commits
		// the same position again and sends an update request.
		primarySpinner.setOnItemSelectedListener (primaryInfoListener);
		secondarySpinner.setOnItemSelectedListener (secondaryInfoListener);
		
		expandableContainer.setVisibility (View.VISIBLE);

		boolean isExpandable = settings.getBoolean ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE", false);
		// The saved state is set before the listener is attached, so restoring it writes nothing
		// and sends no service update.
		expandableCheckBox.setChecked (isExpandable);
		expandableCheckBox.setOnCheckedChangeListener (expandableListener);       
		
		// theme selection section
		themeSelectionPanel = findViewById (R.id.pnlStatusBarThemeSelection);

		classicThemeButton = findViewById (R.id.btnStatusBarThemeItemClassic);
		blueThemeButton = findViewById (R.id.btnStatusBarThemeItemBlue);
		whiteThemeButton = findViewById (R.id.btnStatusBarThemeItemWhite);
		oldThemeButton = findViewById (R.id.btnStatusBarThemeItemOld);

		selectedClassicMark = findViewById (R.id.btnStatusBarThemeSelectedClassic);
        selectedBlueMark = findViewById (R.id.btnStatusBarThemeSelectedBlue);
        selectedWhiteMark = findViewById (R.id.btnStatusBarThemeSelectedWhite);
        selectedOldMark = findViewById (R.id.btnStatusBarThemeSelectedOld);

        // Each theme item has a mark tagged "<theme>_selected"; for a stored theme with no
        // matching tag nothing is found and no mark is made visible here.
        View selectedThemeView = themeSelectionPanel.findViewWithTag (theme + "_selected");
        if (selectedThemeView != null)
        {
        	selectedThemeView.setVisibility (View.VISIBLE);
        }
	}
	
	/**
	 * Every caller commits its preference before calling this, so the value is already written
	 * when the update request is sent.
	 */
	public void notifyBatteryService ()
	{
		new AsyncTask<Void, Void, Void> ()
		{
			@Override
			protected Void doInBackground (Void... params)
			{
				Intent intent = new Intent (
					getApplicationContext (), 
					BatteryBroadcastReceiver.BatteryReceiverService.class
				);
				
				intent.setAction (BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_UPDATE_NOTIFICATION.toString ());
				startService (intent);
				
				return null;
			}
		
		}.execute ();
	}
	
	/**
	 * Turns the notification on or off: true removes it and false adds it.
	 */
	public void addOrRemoveNotification (final boolean batteryOff)
	{
		new AsyncTask<Void, Void, Void> ()
		{
			@Override
			protected Void doInBackground (Void... params)
			{
				Intent intent = new Intent (
					getApplicationContext (), 
					BatteryBroadcastReceiver.BatteryReceiverService.class
				);
				
				if (batteryOff)
				{
					intent.setAction (BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_REMOVE_NOTIFICATION.toString ());
				}
				else
				{
					intent.setAction (BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_ADD_NOTIFICATION.toString ());
				}
				
				startService (intent);
				
				return null;
			}
		
		}.execute ();
	}
	
	/**
	 * Also fires for programmatic toggles, including the one in onJSExpandableRowClick, so both
	 * paths end in a stored value and a service update.
	 */
	CompoundButton.OnCheckedChangeListener expandableListener = new CompoundButton.OnCheckedChangeListener ()
	{
		@Override
		public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
		{
			putBooleanPref ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE", isChecked);
			notifyBatteryService ();
		}
	};
	
    /**
     * The checked id must belong to a RadioButton in the group that carries a tag, since the tag's
     * text becomes the stored theme.
     */
    RadioGroup.OnCheckedChangeListener themeListener = new RadioGroup.OnCheckedChangeListener ()
	{
		@Override
		public void onCheckedChanged (RadioGroup group, int checkedId)
		{	
			RadioButton rb = (RadioButton) group.findViewById (checkedId);
			
			String value = rb.getTag ().toString ();
			putStringPref ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME", value);
			
			notifyBatteryService ();
		}
	};
	
	AdapterView.OnItemSelectedListener primaryInfoListener = new AdapterView.OnItemSelectedListener ()
	{
		@Override
		public void onItemSelected (AdapterView<?> parent, View view, int position, long id)
		{
		    // The position is stored as-is and becomes the id for buildPreviewText; for example,
		    // picking the third entry stores 2 and shows the temperature line.
		    editor.putInt ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY", position);
		    editor.commit ();
			
			notifyBatteryService ();
			refreshPrimaryPreview (position);
		}

		@Override
		public void onNothingSelected (AdapterView<?> parent)
		{
		}
	};
	
	AdapterView.OnItemSelectedListener secondaryInfoListener = new AdapterView.OnItemSelectedListener ()
	{
		@Override
		public void onItemSelected (AdapterView<?> parent, View view, int position, long id)
		{
		    // Same flow as the primary listener, but for the second preview line and its own key.
		    editor.putInt ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY", position);
		    editor.commit ();

			notifyBatteryService ();
			refreshSecondaryPreview (position);	 
		}

		@Override
		public void onNothingSelected (AdapterView<?> parent)
		{		
		}
	};
	
	public void refreshSecondaryPreview (int position)
	{
		secondaryPreviewText.setText (buildPreviewText (position, batteryInfo));
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setupActionBar ();
		setContentView (R.layout.general_settings_statusbar);
		setRequestedOrientation (GeneralUtils.getDefaultOrientation (this));

		editor = settings.edit ();
		initScreen ();
	}
	
	public void onJSExpandableRowClick (View v)
	{
		// toggle fires expandableListener, which already stores the value and notifies the
		// service; the write that follows repeats the same value.
		expandableCheckBox.toggle ();
		putBooleanPref ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE", expandableCheckBox.isChecked ());
	}
    
	public void onStatusBarBatteryRowClick (View v)
	{
		// Reads the toggle's state as the click leaves it: checked stores true and adds the
		// notification, unchecked stores false and removes it.
		putBooleanPref ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", batteryToggle.isChecked ());
		addOrRemoveNotification (!batteryToggle.isChecked ());
	}
	
	public void onStatusBarThemeItemClick (View v)
	{
		// hide all selected marks
		int id = v.getId ();
		// All four marks are hidden first so only the clicked item's mark ends up visible; an id
		// outside the four cases leaves none shown but still applies the theme.
		selectedClassicMark.setVisibility (View.GONE);
		selectedBlueMark.setVisibility (View.GONE);
		selectedWhiteMark.setVisibility (View.GONE);
		selectedOldMark.setVisibility (View.GONE);
		
		// show selected mark
		switch (id)
		{
			case R.id.btnStatusBarThemeItemBlue:
			{
				selectedBlueMark.setVisibility (View.VISIBLE);
			}
			break;
			
			case R.id.btnStatusBarThemeItemClassic:
			{
				selectedClassicMark.setVisibility (View.VISIBLE);
			}
			break;
			
			case R.id.btnStatusBarThemeItemOld:
			{
				selectedOldMark.setVisibility (View.VISIBLE);
			}
			break;
			
			case R.id.btnStatusBarThemeItemWhite:
			{
				selectedWhiteMark.setVisibility (View.VISIBLE);
			}
			break;
		}
		
		// apply theme
		applyTheme (v.getTag ().toString ());		
	}
	
	public void putBooleanPref (String prefName, boolean value)
	{
		editor.putBoolean (prefName, value);
		// commit writes synchronously and its boolean result is ignored.
		editor.commit ();
	}
	
	public void refreshPrimaryPreview (int position)
	{
		primaryPreviewText.setText (buildPreviewText (position, batteryInfo));
	}

	@Override
	protected AnalyticsScreenBase createAnalyticsScreen ()
	{
		// No analytics screen is created for this activity.
		return null;
	}

	public void onRowClick (View view) {}

	public void putStringPref(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void putIntPref(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Maps a line id (0 to 4) to its preview text. Any other id falls back to the same text as 0.
	 * For example, id 2 gives the temperature label, then ": ", then info.temperatureText.
	 */
	public String buildPreviewText (int id, BatteryInfo info)
	{
		String result = "";
	
		// id 1 hands off to buildRemainTimeText, while the other cases pair a label resource with
		// one text field of info.
		switch (id)
		{
			case 0:
				result = info.levelText + " " + getResources ().getString (R.string.notification_battery_level_remaining);
				break;
	
			case 1:
				result = buildRemainTimeText (info);
				break;
	
			case 2:
				result = getResources ().getString (R.string.battery_info_temperature) + ": " + info.temperatureText;
				break;
	
			case 3:
				result = getResources ().getString (R.string.battery_info_voltage) + ": " + info.voltageText;
				break;
	
			case 4:
				result = getResources ().getString (R.string.battery_info_health) + ": " + info.healthText;
				break;
	
			default:
				result = info.levelText + " " + getResources ().getString (R.string.notification_battery_level_remaining);
				break;
		}
	
		return result;
	}

	/**
	 * Picks info.remainTimeText when isCharging is false, or info.chargingRemainTimeText when it
	 * is true. The chosen field must not be null, since equals is called on it. If the chosen
	 * field is empty, the result is info.levelText + " Remaining". For example, remainTimeText
	 * "2h" gives "<about> 2h <left>".
	 */
	public String buildRemainTimeText (BatteryInfo info)
	{
		String result = "";
	
		if (!info.isCharging)
		{
			if (!info.remainTimeText.equals (""))
			{
				result = getRemainTimeAboutLabel () + " " + info.remainTimeText + " " + getRemainTimeLeftLabel ();
			}
		}
		else
		{
			if (!info.chargingRemainTimeText.equals (""))
			{
				// While charging, the charging label follows the time instead of the left label.
				result = getRemainTimeAboutLabel () + " " + info.chargingRemainTimeText + " " + getString (R.string.battery_remain_time_charging_to_charge);
			}
		}
	
		if (result.equals (""))
		{
			// The " Remaining" suffix here is a literal, not the string resource used for id 0.
			result = info.levelText + " Remaining";
		}
	
		return result;
	}

	/**
	 * The tag of the clicked item must be non-null because onStatusBarThemeItemClick calls
	 * toString on it before passing it here.
	 */
	public void applyTheme (String theme)
	{
		putStringPref ("GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME", theme);
		notifyBatteryService ();
	}
}
