/*
 * Lets the user set up the battery entry shown in the status bar: whether it is on, which battery
 * detail each of its two lines shows, its theme and, on Jelly Bean and later, whether it is
 * expandable. onCreate loads the general settings, and populateSettings copies them into the
 * widgets. Each listener or click handler then writes one key through the shared editor and
 * commits it at once. Most of them then send BatteryBroadcastReceiver.BatteryReceiverService an
 * intent to add, remove or update its notification. The line previews are built from a battery
 * snapshot taken once, using the index-to-text mapping in getInfoByPosition.
 */
package com.pelnenix.bataria;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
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

import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;
import com.pelnenix.bataria.utils.BatteryInfoDetails;
import com.pelnenix.bataria.utils.GeneralUtils;
import com.pelnenix.bataria.utils.SharedPreferencesHelper;

/**
 * Overrides getAdUnitId and onOptionsItemSelected from BaseFragmentActivity and uses its inherited
 * initActionBar and trackScreenView.
 */
public class GeneralSettingsStatusBar extends BaseFragmentActivity {

    SharedPreferences generalSettings;
    /**
     * Created once in onCreate and reused by every write; each write calls commit, which stores
     * the change synchronously before returning.
     */
    SharedPreferences.Editor generalSettingsEditor;

    CheckBox chkGeneralSettingsJSExpandable;
    Spinner spinnerStatusbarLine1, spinnerStatusbarLine2;
    ToggleButton toggleStatusBarBattery;
    ImageView imgStatusBarPreview;
    View containerStatusBarBatterySettings;
    TextView txtStatusBarPreviewPrimery, txtStatusBarPreviewSecondary;
    View btnStatusBarThemeItemClassic, btnStatusBarThemeItemBlue, btnStatusBarThemeItemWhite, btnStatusBarThemeItemOld;
    View btnStatusBarThemeSelectedClassic, btnStatusBarThemeSelectedBlue, btnStatusBarThemeSelectedWhite, btnStatusBarThemeSelectedOld;
    View pnlStatusBarThemeSelection;

    /**
     * Battery snapshot read once in populateSettings; both previews are built from it, and nothing
     * here reads it again while the screen is open.
     */
    BatteryInfoDetails batteryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.general_settings_statusbar);
        setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));

        generalSettings = SharedPreferencesHelper.getGeneralSettings(getApplicationContext());
        generalSettingsEditor = generalSettings.edit();

        // Must follow setContentView, or the findViewById calls inside return null, and must
        // follow the generalSettings assignment, which it reads from.
        populateSettings();

        //TRACKING
        trackScreenView("GeneralSettingsStatusBar");
    }

    @Override
    protected String getAdUnitId() {
        return "YOUR_STATUS_BAR_AD_UNIT_ID";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item acts as Back; the event is still passed to super and its result
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attached only in populateSettings on Jelly Bean and later; stores the expandable flag, then
     * asks the service to update its notification.
     */
    CheckBox.OnCheckedChangeListener chkGeneralSettingsJSExpandableListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateSettings("GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE", isChecked);
            startService();
        }
    };

    /**
     * Status bar battery theme changed
     */
    RadioGroup.OnCheckedChangeListener statusBarBatteryThemeChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            String statusBarTheme = radioButton.getTag().toString();
            updateSettings("GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME", statusBarTheme);
            startService();
        }
    };

    /**
     * Stores the spinner's index itself, not its text, so the order of the spinner's entries must
     * match the cases of getInfoByPosition. After the index is saved, the service is asked to
     * update and the primary preview is redrawn from the same index.
     */
    AdapterView.OnItemSelectedListener statusBarBatteryLine1InfoSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Writes through the editor directly rather than updateSettings(String, int), with the
            // same effect.
            generalSettingsEditor.putInt("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY", pos);
            generalSettingsEditor.commit();
            startService();
            setStatusBarPreviewPrimary(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same flow as the primary listener, but for the second line's key, whose default when unset
     * is index 1.
     */
    AdapterView.OnItemSelectedListener statusBarBatteryLine2InfoSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            generalSettingsEditor.putInt("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY", pos);
            generalSettingsEditor.commit();
            startService();
            setStatusBarPreviewSecondary(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public void onRowClick(View view) {

    }

    /**
     * Reads the toggle's current state, saves it, then removes the notification when the toggle is
     * off and adds it when on. Example: off stores false and calls startService(true).
     */
    public void onStatusBarBatteryRowClick(View view) {
        updateSettings("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", toggleStatusBarBattery.isChecked());
        startService(!toggleStatusBarBattery.isChecked());
    }

    /**
     * Each overload stores one typed value under settingsKey and commits at once, so the value is
     * saved before the caller starts the service.
     */
    public void updateSettings(String settingsKey, boolean value) {
        generalSettingsEditor.putBoolean(settingsKey, value);
        generalSettingsEditor.commit();
    }

    public void updateSettings(String settingsKey, String value) {
        generalSettingsEditor.putString(settingsKey, value);
        generalSettingsEditor.commit();
    }

    public void updateSettings(String settingsKey, int value) {
        generalSettingsEditor.putInt(settingsKey, value);
        generalSettingsEditor.commit();
    }

    /**
     * removeNotification true selects ACTION_REMOVE_NOTIFICATION and false selects
     * ACTION_ADD_NOTIFICATION. The intent is sent from an AsyncTask worker thread, where
     * startService(serviceIntent) resolves to the inherited Context.startService(Intent), not to
     * this class's overloads.
     */
    public void startService(final boolean removeNotification) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Intent serviceIntent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);
                if (removeNotification) {
                    serviceIntent.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_REMOVE_NOTIFICATION.toString());
                } else {
                    serviceIntent.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_ADD_NOTIFICATION.toString());
                }
                startService(serviceIntent);
                return null;
            }
        }.execute();
    }

    public void populateSettings() {

        batteryInfo = GeneralUtils.getBatteryInfo(this);

        imgStatusBarPreview = (ImageView) findViewById(R.id.imgStatusBarPreview);

        txtStatusBarPreviewPrimery = (TextView) findViewById(R.id.txtStatusBarPreviewPrimery);
        txtStatusBarPreviewSecondary = (TextView) findViewById(R.id.txtStatusBarPreviewSecondary);

        final boolean isStatusBarBattery = generalSettings.getBoolean("GENERAL_SETTINGS_STATUS_BAR_BATTERY_ON", true);
        int statusbarBatteryInfoLine1ItemPosition = generalSettings.getInt("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_PRIMARY", 0);
        int statusbarBatteryInfoLine2ItemPosition = generalSettings.getInt("GENERAL_SETTINGS_STATUS_BAR_BATTERY_INFO_SECONDARY", 1);
        // Previews are filled from the stored indexes through getInfoByPosition, so an
        // out-of-range stored index shows the battery-level text.
        txtStatusBarPreviewPrimery.setText(getInfoByPosition(statusbarBatteryInfoLine1ItemPosition, batteryInfo));
        txtStatusBarPreviewSecondary.setText(getInfoByPosition(statusbarBatteryInfoLine2ItemPosition, batteryInfo));
        String statusBarTheme = generalSettings.getString("GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME", "ic");

        View containerGeneralSettingsJSExpandable = findViewById(R.id.containerGeneralSettingsJSExpandable);
        chkGeneralSettingsJSExpandable = (CheckBox) findViewById(R.id.chkGeneralSettingsJSExpandable);
        toggleStatusBarBattery = (ToggleButton) findViewById(R.id.toggleGeneralSettingsStatusBarBattery);
        toggleStatusBarBattery.setChecked(isStatusBarBattery);
        spinnerStatusbarLine1 = (Spinner) findViewById(R.id.spinnerStatusbarLine1);
        spinnerStatusbarLine2 = (Spinner) findViewById(R.id.spinnerStatusbarLine2);
        spinnerStatusbarLine1.setSelection(statusbarBatteryInfoLine1ItemPosition);
        spinnerStatusbarLine2.setSelection(statusbarBatteryInfoLine2ItemPosition);
        spinnerStatusbarLine1.setOnItemSelectedListener(statusBarBatteryLine1InfoSelectedListener);
        spinnerStatusbarLine2.setOnItemSelectedListener(statusBarBatteryLine2InfoSelectedListener);

        // The expandable option is shown only on API 16 and later. Below that the row is hidden
        // and the checkbox gets no stored state and no listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            containerGeneralSettingsJSExpandable.setVisibility(View.VISIBLE);
            boolean statusbarBatteryExpandable = generalSettings.getBoolean("GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE", false);
            chkGeneralSettingsJSExpandable.setChecked(statusbarBatteryExpandable);
            chkGeneralSettingsJSExpandable.setOnCheckedChangeListener(chkGeneralSettingsJSExpandableListener);
        } else {
            containerGeneralSettingsJSExpandable.setVisibility(View.GONE);
        }

        pnlStatusBarThemeSelection = findViewById(R.id.pnlStatusBarThemeSelection);
        btnStatusBarThemeItemClassic = findViewById(R.id.btnStatusBarThemeItemClassic);
        btnStatusBarThemeItemBlue = findViewById(R.id.btnStatusBarThemeItemBlue);
        btnStatusBarThemeItemWhite = findViewById(R.id.btnStatusBarThemeItemWhite);
        btnStatusBarThemeItemOld = findViewById(R.id.btnStatusBarThemeItemOld);
        btnStatusBarThemeSelectedClassic = findViewById(R.id.btnStatusBarThemeSelectedClassic);
        btnStatusBarThemeSelectedBlue = findViewById(R.id.btnStatusBarThemeSelectedBlue);
        btnStatusBarThemeSelectedWhite = findViewById(R.id.btnStatusBarThemeSelectedWhite);
        btnStatusBarThemeSelectedOld = findViewById(R.id.btnStatusBarThemeSelectedOld);

        // The saved theme is marked by tag: theme "ic" shows the view tagged "ic_selected".
        // Because onStatusBarThemeItemClick saves the clicked item's tag, each item's tag plus
        // "_selected" must equal its marker's tag. If no view carries the tag, no marker is shown.
        View selected = pnlStatusBarThemeSelection.findViewWithTag(statusBarTheme+"_selected");
        if (selected != null)
            selected.setVisibility(View.VISIBLE);
    }

    public void setStatusBarPreviewPrimary(int position) {
        txtStatusBarPreviewPrimery.setText(getInfoByPosition(position, batteryInfo));
    }

    public void setStatusBarPreviewSecondary(int position) {
        txtStatusBarPreviewSecondary.setText(getInfoByPosition(position, batteryInfo));
    }

    /**
     * Maps a line index to text: 0 is the level with the remaining label, 1 is getRemainText, 2 is
     * temperature, 3 is voltage and 4 is health. Any other index falls back to case 0. Example:
     * index 3 gives the voltage label, ": " and VOLTAGE_TEXT.
     */
    public String getInfoByPosition(int statusBarInfoPosition, BatteryInfoDetails batteryInfo) {

        String title;
        switch (statusBarInfoPosition) {
            case 0 :
                title = batteryInfo.BATTERY_LEVEL_TEXT + " " + getResources().getString(R.string.notification_battery_level_remaining);
                break;
            case 1 :
                title = getRemainText(batteryInfo);
                break;
            case 2 :
                title = getResources().getString(R.string.battery_info_temperature) + ": " + batteryInfo.TEMPERATURE_TEXT;
                break;
            case 3 :
                title = getResources().getString(R.string.battery_info_voltage) + ": " + batteryInfo.VOLTAGE_TEXT;
                break;
            case 4 :
                title = getResources().getString(R.string.battery_info_health) + ": " + batteryInfo.HEALTH_TEXT;
                break;
            default :
                title = batteryInfo.BATTERY_LEVEL_TEXT + " " + getResources().getString(R.string.notification_battery_level_remaining);
                break;
        }
        return title;
    }

    /**
     * IS_CHARGING selects the discharge or the charge estimate, which is wrapped in the about/left
     * or about/to-charge strings. An empty estimate falls back to BATTERY_LEVEL_TEXT followed by "
     * Remaining". Both estimate fields must be non-null, since equals is called on them.
     */
    public String getRemainText(BatteryInfoDetails batteryInfo) {
        String title;

        if (!batteryInfo.IS_CHARGING) {
            title = batteryInfo.REMAIN_TIME.equals("") ? "" :
                    getStringAbout() + " " + batteryInfo.REMAIN_TIME + " " + getStringLeft();
        } else {
            title = batteryInfo.REMAIN_TIME_CHARGING.equals("") ? "" :
                    getStringAbout() + " " + batteryInfo.REMAIN_TIME_CHARGING + " " + getString(R.string.battery_remain_time_charging_to_charge);
        }

        if (title.equals("")) {
            title = batteryInfo.BATTERY_LEVEL_TEXT + " Remaining";
        }

        return title;
    }

    private String getStringAbout() {
        return getString(R.string.battery_remain_time_about);
    }

    private String getStringLeft() {
        return getString(R.string.battery_remain_time_left);
    }


    /**
     * Sends ACTION_UPDATE_NOTIFICATION after a setting change that keeps the entry on or off as it
     * was. As in startService(boolean), it runs on an AsyncTask thread, and startService(Intent)
     * resolves to the Context method.
     */
    public void startService() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Intent serviceIntent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);
                serviceIntent.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_UPDATE_NOTIFICATION.toString());
                startService(serviceIntent);
                return null;
            }
        }.execute();
    }

    /**
     * Hides all four markers, then shows only the one matching the clicked item's id and saves
     * that item's tag as the theme. An id outside the four cases leaves every marker hidden but
     * still saves the tag.
     */
    public void onStatusBarThemeItemClick(View view) {
        int itemID = view.getId();

        btnStatusBarThemeSelectedClassic.setVisibility(View.GONE);
        btnStatusBarThemeSelectedBlue.setVisibility(View.GONE);
        btnStatusBarThemeSelectedWhite.setVisibility(View.GONE);
        btnStatusBarThemeSelectedOld.setVisibility(View.GONE);

        switch (itemID) {
            case R.id.btnStatusBarThemeItemClassic:
                btnStatusBarThemeSelectedClassic.setVisibility(View.VISIBLE);
                break;
            case R.id.btnStatusBarThemeItemBlue:
                btnStatusBarThemeSelectedBlue.setVisibility(View.VISIBLE);
                break;
            case R.id.btnStatusBarThemeItemWhite:
                btnStatusBarThemeSelectedWhite.setVisibility(View.VISIBLE);
                break;
            case R.id.btnStatusBarThemeItemOld:
                btnStatusBarThemeSelectedOld.setVisibility(View.VISIBLE);
                break;
        }

        updateStatusBarTheme(view.getTag().toString());
    }

    public void updateStatusBarTheme(String statusBarTheme) {
        updateSettings("GENERAL_SETTINGS_STATUS_BAR_BATTERY_THEME", statusBarTheme);
        startService();
    }

    /**
     * toggle goes through setChecked, so on Jelly Bean and later the attached listener also saves
     * the value and updates the service. This handler then saves the same value again.
     */
    public void onJSExpandableRowClick(View view) {
        chkGeneralSettingsJSExpandable.toggle();
        updateSettings("GENERAL_SETTINGS_STATUS_BAR_BATTERY_EXPANDABLE", chkGeneralSettingsJSExpandable.isChecked());
    }
}
