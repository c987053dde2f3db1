/*
 * Drives the main battery screen: a receiver registered in onResume and removed in onPause feeds
 * the level text, the charging animation and the battery details, while a PowerSaveManager bound
 * to the quick-action row runs the top toggles, their long-press shortcuts and their indicator
 * refreshes. Several main buttons count the tap toward an accessibility prompt, which
 * showAccessibilityPrompt can raise on the next onResume. A theme panel previews backgrounds
 * through onThemeItemClick and only persists a pick in onThemeSelectionClickOK, while cancel and
 * back restore the saved theme. onResume also fetches remote configuration and, through the paused
 * flag that onPause sets, decides whether policy, popup and survey dialogs may appear. Fields such
 * as settings, generalSettings, themeId and screen are not declared here and come from the
 * supertypes.
 */
package com.pelnenix.bataria.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorneza.analytics.AnalyticsApplication;
import app.core.config.RemoteConfig;
import app.core.consent.ConsentFlow;
import app.core.consent.PolicyPopup;
import app.core.listeners.CompletionListener;
import app.notify.AccessibilityNotificationHelper;
import app.notify.PopupController;
import app.popup.callback.StateListener;
import com.google.android.gms.tasks.Task;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.settings.GeneralSettingsActivity;
import com.pelnenix.bataria.activities.taskmanager.TasksManagerMainActivity;
import com.pelnenix.bataria.battery.AccessibilityHintConfig;
import com.pelnenix.bataria.battery.BatteryInfo;
import com.pelnenix.bataria.battery.ConfigKey;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.battery.PromotedApps;
import com.pelnenix.bataria.battery.RuntimePermissionHelper;
import com.pelnenix.bataria.battery.SettingsIntents;
import com.pelnenix.bataria.battery.ThemePalettes;
import com.pelnenix.bataria.battery.UpdatedPolicyDialogConfig;
import com.pelnenix.bataria.battery.UpdatedPolicyTracker;
import com.pelnenix.bataria.usage.UsageAccessFlow;
import com.pelnenix.bataria.usage.UsageAccessPermissionStyle;
import com.pelnenix.bataria.battery2.PowerSaveManager;
import com.pelnenix.bataria.rating.RatingHelper;
import com.pelnenix.bataria.popup.ShareDialog;
import com.pelnenix.bataria.services.AccessibilityReminderReceiver;
import com.pelnenix.bataria.services.broadcastreciever.BatteryBroadcastReceiver;
import com.pelnenix.bataria.utils.analytics.AccessibilityFallback;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.pelnenix.bataria.utils.analytics.Home;
import com.pelnenix.bataria.utils.analytics.SideMenu;
import com.pelnenix.bataria.utils.analytics.WhatsNew;
import com.pelnenix.bataria.widgets.Widget1x1CircleBatteryProvider;
import com.pelnenix.bataria.widgets.Widget2x2CircleBatteryProvider;
import com.peldaria.mhclauncher.library.Launcher;
import com.peldaria.mhclauncher.library.Theme;
import com.taltatix.internal_rating_sdk.RatingDialogManager;
import com.taltatix.internal_rating_sdk.survey.SurveyManager;
import com.taltatix.monitorsdk.MonitorSdk;
import com.taltatix.monitorsdk.callbacks.ExceptionHandler;
import com.taltatix.onboarding_sdk.activities.ActivityAbout;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.Map;

/**
 * The overrides onShow, onHide, onLoadingChanged and onCheckedChanged further down each log a
 * WhatsNew analytics event, and the last two can also open the rating or share dialog.
 */
public class BatariaMainActivity extends BaseActivity implements StateListener {
    /**
     * Static, so other code can set it without a reference to this activity; onResume checks it,
     * clears it before acting, and calls invalidateOptionsMenu so onPrepareOptionsMenu rebuilds
     * the menu titles, launcher visibility and icon.
     */
    public static boolean invalidateMenuPending;

    private static final String TAG = "BatariaMainActivity";
    /**
     * Compared case-insensitively with AnalyticsApplication.getInstallSource() in the
     * remote-config callback of onResume; only on a match are the popup and policy dialogs
     * considered.
     */
    private static final String EXPECTED_INSTALL_SOURCE = "u";

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which screen
     * returned. The location code refreshes indicators whatever the result; the power-save code is
     * only acted on with RESULT_OK; the schedule code has no branch there, so the schedule label
     * is refreshed through onWindowFocusChanged instead.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 10001;
    private static final int REQUEST_SCHEDULE_SETTINGS = 10002;
    private static final int REQUEST_POWER_SAVE_TOGGLE = 10003;

    /**
     * 0x3FF is 1023, the lowest ten bits set; nothing in this class reads it.
     */
    public static final int FLAG_ALL = 0x3FF;

    /**
     * Fallback for the remote value read in showAccessibilityPrompt when the key has no value.
     */
    private static final int DEFAULT_ACTIONS_COUNT_BEFORE_REQUEST = 1;

    /**
     * Created by initQuickActions, bound to the quickActionsButtons container. Many handlers call
     * initQuickActions again when this is still null, so a failure during initLayout is retried on
     * the next tap or resume. onResume registers its listeners on a worker thread and onPause
     * unregisters them.
     */
    private PowerSaveManager quickActions;
    private View mainPanel;
    private View contentPanel;
    private View batteryInfoPanel;
    private View themePanel;
    private View themeApplyPanel;
    private TextView powerSaveLabel;
    /**
     * Taken from the animation view's background the first time startChargingAnimation runs and
     * reused afterwards; showBatteryLevel stops it when the device is not charging.
     */
    private AnimationDrawable batteryAnimation;

    private SideMenu sideMenu;
    private Launcher launcher;
    /**
     * Written by the tap-target prompt callbacks and sent to the task manager screen as the
     * bundle_key_started_from_prompt extra.
     */
    private boolean startedFromPrompt;
    /**
     * Gate for popups: onResume clears it, releasePopup in onPause sets it, and the remote-config
     * callback sets it again after calling showNext. A callback that completes after the user
     * left, or a second completion in the same resume, therefore shows nothing.
     */
    private boolean paused;
    private boolean powerSaveToggleOpen;

    /**
     * -1 means nothing has been picked since the panel was last confirmed or cancelled;
     * onThemeSelectionClickOK saves only when this differs from -1.
     */
    private int selectedTheme = -1;
    /**
     * Created with the no-argument constructor while the activity is instantiated, so it posts to
     * the main thread; onPause removes every pending post with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * Becomes true the first time startChargingAnimation runs and is not reset anywhere in this
     * class.
     */
    private boolean batteryAnimationStarted = false;
    /**
     * Registered in onResume for ACTION_BATTERY_CHANGED only. That broadcast is sticky, so
     * registering delivers the latest battery state at once and the screen fills without waiting
     * for the next change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception here, including from building BatteryInfo from the extras, is
                // logged to Crashlytics instead of escaping onReceive.
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    BatteryInfo info = GeneralUtils.getBatteryInfoFromIntent(getApplicationContext(), intent);

                    // onBatteryChanged posts its view work to the handler, while the details panel
                    // is filled directly; a receiver registered without a handler already runs on
                    // the main thread.
                    onBatteryChanged(info);
                    updateBatteryInfoPanel(info);
                }
            }
            catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    };
    /**
     * The manager calls this when a watched setting changes; runOnUiThread makes the brightness
     * indicator refresh touch views on the main thread whatever thread the callback arrives on.
     */
    PowerSaveManager.OnSettingsChangeListener quickActionsListener = new PowerSaveManager.OnSettingsChangeListener() {
        @Override
        public void onSettingsChanged() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quickActions.updateBrightnessIndicators();
                }
            });
        }
    };
    /**
     * Both state ids of each toggle (on and off, or each ring and brightness level) open the same
     * system settings page, so the long-press target does not depend on the current state. Screen
     * timeout and brightness share the display page with auto-rotate. Ids not listed fall through
     * and open nothing.
     */
    View.OnLongClickListener quickActionsLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.quickActionsAutoRotateOff:
                    case R.id.quickActionsAutoRotateOn:
                        startActivity(SettingsIntents.getDisplaySettingsIntent(getApplicationContext()));
                        break;
                    case R.id.quickActionsAutoSyncOff:
                    case R.id.quickActionsAutoSyncOn:
                        startActivity(SettingsIntents.getSyncSettingsIntent(getApplicationContext()));
                        break;
                    case R.id.quickActionsBTEnabled:
                    case R.id.quickActionsBTOff:
                        startActivity(SettingsIntents.getBluetoothSettingsIntent(getApplicationContext()));
                        break;
                    case R.id.quickActionsHapticFeedbackOff:
                    case R.id.quickActionsHapticFeedbackOn:
                    case R.id.quickActionsRingModeNormal:
                    case R.id.quickActionsRingModeSilent:
                    case R.id.quickActionsRingModeVibrate:
                        startActivity(SettingsIntents.getSoundSettingsIntent(getApplicationContext()));
                        break;
                    case R.id.quickActionsScreenBrightnessAuto:
                    case R.id.quickActionsScreenBrightnessFull:
                    case R.id.quickActionsScreenBrightnessMid:
                    case R.id.quickActionsScreenBrightnessMin:
                    case R.id.quickActionsScreenTimeout:
                        startActivity(SettingsIntents.getDisplaySettingsIntent(getApplicationContext()));
                        break;
                    case R.id.quickActionsWifiEnabled:
                    case R.id.quickActionsWifiOff:
                        startActivity(SettingsIntents.getWifiSettingsIntent(getApplicationContext()));
                        break;
                }
            }
            catch (Exception e) {
                // A failure such as no activity being able to handle the settings intent is
                // logged; the long press is still reported as consumed.
                Crashlytics.logException(e);
            }

            // Consumed, so releasing the long press does not also toggle the setting.
            return true;
        }
    };

    /**
     * Called from onPause after super.onPause. Setting paused here stops a late remote-config
     * callback from calling PopupController.showNext while the screen is in the background.
     */
    private void releasePopup() {
        PopupController.release();
        paused = true;
    }

    /**
     * Runs once from onCreate after initLayout. Enables uninstall tracking with the sender id
     * string, initialises the library with the analytics key and a listener, then starts tracking
     * with the same key. Throwable is caught, so even an Error from the library cannot abort
     * onCreate.
     */
    private void initAppsFlyer() {
        try {
            AppsFlyerLib.getInstance().enableUninstallTracking(getString(R.string.id_sender_id));
            // All four callbacks ignore their data; this screen makes no use of install or
            // attribution results.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                }

                @Override
                public void onInstallConversionFailure(String error) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                }

                @Override
                public void onAttributionFailure(String error) {
                }
            };

            // init receives the key and listener before startTracking begins with the same key;
            // the two calls use one string resource so they cannot disagree.
            AppsFlyerLib.getInstance().init(getString(R.string.id_analytics_appsflyer), conversionListener, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(getApplication(), getString(R.string.id_analytics_appsflyer));
        }
        catch (Throwable e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Must run before anything calls findViewById, because it sets the content view. It configures
     * the action bar to show only the logo, starts the rail animation, caches the panels and the
     * power-save label, then sets up quick actions and the indicators.
     */
    private void initLayout() {
        setContentView(R.layout.act_main);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setLogo(R.drawable.logo_type);
            getSupportActionBar().setBackgroundDrawable(null);
            getSupportActionBar().addOnMenuVisibilityListener(new androidx.appcompat.app.ActionBar.OnMenuVisibilityListener() {
                @Override
                public void onMenuVisibilityChanged(boolean isVisible) {
                    if (isVisible) {
                        // Logged each time the overflow menu becomes visible; closing it logs
                        // nothing.
                        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Top_SideMenu.name()));
                    }
                }
            });
        }

        // The rail only animates when the default orientation is a portrait value; see
        // animateQuickActionsRail.
        animateQuickActionsRail(GeneralUtils.getDefaultOrientation(this));

        mainPanel = findViewById(R.id.pnlMain);
        batteryInfoPanel = findViewById(R.id.pnlMainBatteryInfo);
        contentPanel = findViewById(R.id.pnlMainContent);
        themePanel = findViewById(R.id.mainThemeSelectionPanel);
        themeApplyPanel = findViewById(R.id.pnlThemeSelectionApplyButtonEnabled);

        // Assigned before the try block so updatePowerSaveIndicator below can write to it.
        powerSaveLabel = (TextView) findViewById(R.id.txtMainAutoPowerSave);

        try {
            // One exception anywhere in these steps skips the rest of them; if initQuickActions
            // throws, quickActions stays null and onResume or the next toggle tap creates it
            // again.
            initQuickActions();
            updatePowerSaveButton();
            updatePowerSaveIndicator();

            // The service start happens on an AsyncTask worker, so this returns before the service
            // is asked to add its notification.
            startBatteryService();

            setPowerSaveToggleOpen(false);

            updateChargingIcon();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds the launcher only when isLauncherVisible() is true at creation. If it becomes visible
     * later, launcher stays null and onResume and the menu handler log a NullPointerException
     * instead of using it.
     */
    private void initLauncher() {
        if (!isLauncherVisible()) {
            return;
        }

        // The launcher lists PromotedApps.getPromotedApps(this) with the light theme.
        launcher = new Launcher.Builder(this).setApps(PromotedApps.getPromotedApps(this)).setTheme(Theme.LIGHT).build();
    }

    /**
     * Guarded by MonitorSdk.isInitialized(), so a second onCreate, for example after a
     * configuration change, does not reconfigure the SDK. onCreate runs before any click, so this
     * setup comes before openUsageStats calls MonitorSdk.open.
     */
    private void initMonitorSdk() {
        if (!MonitorSdk.isInitialized()) {
            MonitorSdk.setExceptionHandler(new ExceptionHandler() {
                @Override
                public void onException(Exception e) {
                    // Exceptions the SDK hands back are only logged to Crashlytics.
                    Crashlytics.logException(e);
                }
            });
            MonitorSdk.setPermissionConfig(new UsageAccessPermissionStyle(), new AccessibilityHintConfig());
            MonitorSdk.setPermissionFlow(new UsageAccessFlow());
        }
    }

    /**
     * Binds a new manager to the quick-action container, refreshes every indicator, then attaches
     * the long-press and settings-change listeners. Each call replaces the previous manager
     * without unregistering it.
     */
    private void initQuickActions() {
        quickActions = new PowerSaveManager(this, findViewById(R.id.quickActionsButtons));
        quickActions.updateAllIndicators();
        quickActions.setLongClickListener(quickActionsLongClickListener);
        quickActions.setSettingsListener(quickActionsListener);
    }

    private void openDeveloperPage() {
        GeneralUtils.openDeveloperPage(this);
    }

    private void showShareDialog() {
        // The dialog is shown with an empty fragment tag.
        new ShareDialog().show(getSupportFragmentManager(), "");
    }

    /**
     * Runs at the end of each onResume, and only while accessibility is off. Example with the
     * remote value 3: three counted button taps raise the count to 3, and the next resume shows
     * the prompt and clears the count. A count that is already above the value, for instance after
     * the remote value is lowered, does not match again until it is cleared.
     */
    private void showAccessibilityPrompt() {
        if (!GeneralUtils.isAccessibilityEnabled(this)) {
            // The prompt fires only when the count exactly equals the remote value, which defaults
            // to 1, not when the count is at least that value. The count is cleared right after
            // showing, so the next prompt needs that many more counted actions.
            if (PrefsHelper.getActionsCountWithoutAccessibility(this) == RemoteConfig.getInt(ConfigKey.ACCESSIBILITY_FALLBACK_ACTIONS_COUNT_BEFORE_REQUEST.toString(), DEFAULT_ACTIONS_COUNT_BEFORE_REQUEST)) {
                // getThemeColor returns a color resource id, resolved here once and reused for
                // both texts and the focal circle.
                int themeColor = getResources().getColor(GeneralUtils.getThemeColor(this));
                final AccessibilityFallback fallback = new AccessibilityFallback();

                // The prompt points at the task manager button; tapping that button while the
                // prompt is revealed sends startedFromPrompt as true.
                new MaterialTapTargetPrompt.Builder(this)
                        .setTarget(R.id.imageViewMainTaskManager)
                        .setBackgroundColour(getResources().getColor(R.color.task_manager_prompt))
                        .setPrimaryText(R.string.activity_main_button_task_manager_prompt_title)
                        .setSecondaryText(R.string.activity_main_button_task_manager_prompt_subtitle)
                        .setPrimaryTextColour(themeColor)
                        .setPrimaryTextSize(R.dimen.task_manager_prompt_primary_text_size)
                        .setSecondaryTextColour(themeColor)
                        .setSecondaryTextSize(R.dimen.task_manager_prompt_secondary_text_size)
                        .setIcon(R.drawable.task_manager)
                        .setFocalColour(themeColor)
                        .setIconDrawableTintMode(null)
                        .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                            @Override
                            public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                                // state codes reported by the prompt
                                switch (state) {
                                    // startedFromPrompt is true only between STATE_REVEALED and
                                    // STATE_FINISHED or STATE_DISMISSED. btnTaskManagerClick passes
                                    // the current value to the task manager screen.
                                    case MaterialTapTargetPrompt.STATE_REVEALED:
                                        startedFromPrompt = true;
                                        AnalyticsLogger.logEvent(fallback.createEvent(AccessibilityFallback.AccessibilityFallbackEvent.Popup_Appeared.name()));
                                        break;
                                    case MaterialTapTargetPrompt.STATE_FINISHED:
                                        startedFromPrompt = false;
                                        break;
                                    case MaterialTapTargetPrompt.STATE_FOCAL_PRESSED:
                                        AnalyticsLogger.logEvent(fallback.createEvent(AccessibilityFallback.AccessibilityFallbackEvent.Button_Pressed.name()));
                                        break;
                                    case MaterialTapTargetPrompt.STATE_DISMISSED:
                                        startedFromPrompt = false;
                                        AnalyticsLogger.logEvent(fallback.createEvent(AccessibilityFallback.AccessibilityFallbackEvent.Popup_Cancelled.name()));
                                        break;
                                }
                            }
                        })
                        .show();
                PrefsHelper.clearActionsCountWithoutAccessibility(this);
            }
        }
    }

    /**
     * Called first by the auto power saving, battery info, profile, schedule and power-save toggle
     * buttons, so each of those taps counts toward the accessibility prompt. While accessibility
     * is on the count is cleared instead, so switching it off later starts again from zero.
     */
    private void updateAccessibilityState() {
        if (GeneralUtils.isAccessibilityEnabled(this)) {
            PrefsHelper.clearActionsCountWithoutAccessibility(this);
        }
        else {
            PrefsHelper.incrementActionsCountWithoutAccessibility(this);
        }
    }

    /**
     * This restores the background of the saved themeId, discarding any preview chosen in
     * onThemeItemClick, so a later OK without a pick keeps the saved theme.
     */
    public void cancelThemeSelection() {
        selectedTheme = -1;
        setMainBackground(themeBackgroundRes(themeId));
        hideThemePanel();
    }

    /**
     * True only when at least one alert type, battery level or remaining time, is on and the
     * show-popup flag is on; that flag defaults to true. Example: battery-level alert on,
     * remain-time off, popup flag never stored gives (true or false) and true, which is true. A
     * value stored under one of these keys with another type makes getBoolean throw, and the
     * result is false.
     */
    public boolean isAlertsEnabled() {
        try {
            boolean batteryLevelOn = settings.getBoolean("GENERAL_SETTINGS_ALERTS_BATTERY_LEVEL_ON", false);
            boolean remainTimeOn = settings.getBoolean("GENERAL_SETTINGS_ALERTS_REMAIN_TIME_ON", false);
            boolean alertsOn = settings.getBoolean("GENERAL_SETTINGS_ALERTS_SHOW_POPUP_ON", true);

            return (batteryLevelOn || remainTimeOn) && alertsOn;
        }
        catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    /** Set while TogglePowerSaveModeActivity is open over this screen. */
    private void setPowerSaveToggleOpen(boolean open) {
        powerSaveToggleOpen = open;
    }

    /**
     * Tints the charging drawable with the first color of the palette for the current themeId;
     * saveTheme calls this again so the icon follows a newly saved theme.
     */
    public void updateChargingIcon() {
        int themeColor = ThemePalettes.getThemePalette(themeId)[0];
        ImageView imageView = (ImageView) findViewById(R.id.imgChargingIcon);
        // tintDrawable mutates the drawable first, so other users of the same resource keep their
        // own colors.
        Drawable charging = tintDrawable(this, R.drawable.charging, themeColor);

        imageView.setImageDrawable(charging);
    }

    /**
     * Slides the theme panels out. The panels stay VISIBLE while the animations play; the end
     * listener on animBottom does the real hiding and restores the action bar and the content
     * panel, undoing showThemePanel.
     */
    public void hideThemePanel() {
        try {
            themePanel.clearAnimation();
            themeApplyPanel.clearAnimation();

            // Only a missing animation resource is caught by this method; other exceptions reach
            // the caller, unlike showThemePanel, which catches all exceptions.
            Animation animTop = AnimationUtils.loadAnimation(this, R.anim.from_visible_to_top_hide);
            Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.from_visible_to_bottom_hide);

            animTop.setRepeatCount(0);
            animBottom.setRepeatCount(0);

            // animTop keeps its final frame so the apply bar does not jump back before it is
            // hidden; animBottom has no fill. Hiding is driven by the end of animBottom alone, so
            // a longer animTop would be cut short by clearAnimation.
            animTop.setFillAfter(true);
            animTop.setFillBefore(true);
            animTop.setFillEnabled(true);

            animBottom.setFillAfter(false);
            animBottom.setFillBefore(false);
            animBottom.setFillEnabled(false);

            themePanel.startAnimation(animBottom);
            themeApplyPanel.startAnimation(animTop);

            animBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    themePanel.clearAnimation();
                    themeApplyPanel.clearAnimation();

                    themePanel.setVisibility(View.GONE);
                    themeApplyPanel.setVisibility(View.GONE);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }

                    contentPanel.setVisibility(View.VISIBLE);
                }
            });
        }
        catch (Resources.NotFoundException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows the auto power-save threshold, 20 when none is stored, as a percent such as "20%",
     * colored by whether auto power save is on, then refreshes the schedule label. Called from
     * initLayout and each time the window regains focus, so returning from the settings screens
     * refreshes it.
     */
    public void updatePowerSaveIndicator() {
        try {
            boolean isOn = settings.getBoolean("GENERAL_SETTINGS_AUTO_POWER_SAVE_ON", false);
            int startBatteryLevel = settings.getInt("GENERAL_SETTINGS_AUTO_POWER_SAVE_BATTERY_LEVEL", 20);

            powerSaveLabel.setText(Integer.toString(startBatteryLevel) + "%");

            if (isOn) {
                powerSaveLabel.setTextColor(getResources().getColor(R.color.mainIndictorOn));
            }
            else {
                powerSaveLabel.setTextColor(getResources().getColor(R.color.mainIndictorOff));
            }

            updateScheduleLabel(settings);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Swaps the static level icon for the animation view. The view's background must be an
     * AnimationDrawable; any other type throws ClassCastException, which the catch logs.
     */
    public void startChargingAnimation() {
        try {
            ((ImageView) findViewById(R.id.imgMainBatteryLevel)).setVisibility(View.GONE);

            ImageView imageView = (ImageView) findViewById(R.id.imgMainBatteryLevelAnimation);
            imageView.setVisibility(View.VISIBLE);
            imageView.refreshDrawableState();

            if (batteryAnimation == null) {
                batteryAnimation = (AnimationDrawable) imageView.getBackground();
            }

            // A restart value of true rewinds the animation to its first frame, so every battery
            // update received while charging starts the sequence again.
            batteryAnimation.setVisible(true, true);
            // start() is posted to the view's queue so it runs after the view has been laid out,
            // instead of starting the drawable before the view is ready.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    batteryAnimation.start();
                }
            });

            if (!batteryAnimationStarted) {
                batteryAnimationStarted = true;
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Reads the power-save state from PrefsHelper and switches both the button background and the
     * ON/OFF text with its color; called from initLayout and every onResume.
     */
    public void updatePowerSaveButton() {
        boolean powerSaveEnabled = PrefsHelper.isPowerSaveModeOn(getApplicationContext());
        TextView txtMainPowerSaveModeONOFF = (TextView) findViewById(R.id.txtMainPowerSaveModeONOFF);
        RelativeLayout button = (RelativeLayout) findViewById(R.id.btnMainPowerSaveModeToggle);

        if (powerSaveEnabled) {
            button.setBackgroundResource(R.drawable.selector_main_buttons_white);
            txtMainPowerSaveModeONOFF.setText(getResources().getString(R.string.activity_main_button_toggle_power_save_on));
            txtMainPowerSaveModeONOFF.setTextColor(getResources().getColor(R.color.white));
        }
        else {
            button.setBackgroundResource(R.drawable.selector_main_screen_buttons);
            txtMainPowerSaveModeONOFF.setText(getResources().getString(R.string.activity_main_button_toggle_power_save_off));
            txtMainPowerSaveModeONOFF.setTextColor(getResources().getColor(R.color.mainIndictorOff));
        }
    }

    /**
     * Opens the SDK's usage screen with the current themeId, then applies the force-close
     * configuration. Unlike the main buttons it neither counts the action toward the accessibility
     * prompt nor logs a Home event.
     */
    public void openUsageStats() {
        MonitorSdk.open(this, 0, themeId);
        GeneralUtils.applyForceCloseConfig(getApplicationContext());
    }

    public void openGeneralSettings() {
        Intent settingsIntent = new Intent(this, GeneralSettingsActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * Started for a result, but onActivityResult has no branch for this code; the schedule label
     * is refreshed through onWindowFocusChanged when this screen regains focus.
     */
    public void openSchedulePowerSaveSettings() {
        Intent scheduleSettings = new Intent(this, SchedulePowerSaveSettingsActivity.class);
        startActivityForResult(scheduleSettings, REQUEST_SCHEDULE_SETTINGS);
    }

    /**
     * Brings the theme panels in, hides the action bar and removes the content panel from layout.
     * onBackPressed checks themePanel's visibility to route back presses to cancelThemeSelection
     * while this panel is open.
     */
    public void showThemePanel() {
        try {
            Animation animTop = AnimationUtils.loadAnimation(this, R.anim.from_top_to_visible);
            Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.from_bottom_to_visible);

            themePanel.setAnimation(animBottom);
            themeApplyPanel.setAnimation(animTop);

            animBottom.start();
            animTop.start();

            themePanel.setVisibility(View.VISIBLE);
            themeApplyPanel.setVisibility(View.VISIBLE);

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            contentPanel.setVisibility(View.GONE);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The flag is written before the tutorial opens, so the tutorial is offered once even if
     * starting it then fails. AsyncTask.execute runs tasks one at a time, and apply() updates the
     * in-memory preferences at once, so two quick resumes cannot both read false.
     */
    public void showTutorialIfFirstRun() {
        new AsyncTask<Void, Void, Void>() {
            // Carries the value read on the worker thread to onPostExecute, which runs on the main
            // thread.
            boolean tutorialDisplayed = false;

            @Override
            protected Void doInBackground(Void... params) {
                tutorialDisplayed = generalSettings.getBoolean("GENERAL_TUTORIAL_DISPLAYED", false);

                if (!tutorialDisplayed) {
                    generalSettings.edit().putBoolean("GENERAL_TUTORIAL_DISPLAYED", true).apply();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!tutorialDisplayed) {
                    Intent tutorial = new Intent(getApplicationContext(), TutorialActivity.class);
                    startActivity(tutorial);
                }
            }
        }.execute();
    }

    /**
     * Asks BatteryReceiverService to add its notification; the action string is the enum
     * constant's toString(). Called from initLayout, once per onCreate.
     */
    public void startBatteryService() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Intent intent = new Intent(getApplicationContext(), BatteryBroadcastReceiver.BatteryReceiverService.class);
                intent.setAction(BatteryBroadcastReceiver.BatteryReceiverService.NotificationAction.ACTION_ADD_NOTIFICATION.toString());

                startService(intent);

                return null;
            }
        }.execute();
    }

    /**
     * Starts the 2x2 and then the 1x1 circle widget services from a worker thread; saveTheme calls
     * this right after storing the new theme value.
     */
    public void updateWidgets() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // update circle widget
                Intent intent2 = new Intent(getApplicationContext(), Widget2x2CircleBatteryProvider.Widget2x2CircleBatteryService.class);
                startService(intent2);

                Intent intent1 = new Intent(getApplicationContext(), Widget1x1CircleBatteryProvider.Widget1x1CircleBatteryService.class);
                startService(intent1);

                return null;
            }
        }.execute();
    }

    /**
     * The main-button handlers share one order: count the action for the accessibility prompt, log
     * the Home event, then open the target screen.
     */
    public void btnAutoPowerSavingSettingsClick(View view) {
        updateAccessibilityState();
        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Main_AutoPowerSaving.name()));

        Intent autoPowerSavingSettings = new Intent(this, AutoPowerSavingSettingsActivity.class);
        startActivity(autoPowerSavingSettings);
    }

    public void btnBatteryInfoClick(View view) {
        updateAccessibilityState();
        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Main_BatteryInfo.name()));

        Intent batteryInfo = new Intent(this, BatteryInfoActivity.class);
        startActivity(batteryInfo);
    }

    /**
     * Only delegates to openUsageStats; no accessibility count and no analytics event are recorded
     * for this button.
     */
    public void btnBatteryStatsClick(View view) {
        openUsageStats();
    }

    /**
     * The toggle handlers share a pattern: log the requested state first, create quickActions if
     * it is still null, then ask the manager to change the setting. The event is logged even when
     * the change then fails.
     */
    public void btnDisableAutoRotateClick(View v) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Rotate.name()), "off");

        try {
            if (quickActions == null) {
                initQuickActions();
            }

            quickActions.setAutoRotation(true);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnDisableAutoSyncClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Sync.name()), "off");

        try {
            if (quickActions == null) {
                initQuickActions();
            }

            quickActions.disableAutoSync();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Bluetooth and Wi-Fi changes run on an AsyncTask worker. The inner catch covers the manager
     * call on that thread; the outer catch covers starting the task itself.
     */
    public void btnDisableBTClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Bluetooth.name()), "off");

        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        if (quickActions == null) {
                            initQuickActions();
                        }

                        quickActions.disableBluetooth();
                    }
                    catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    return null;
                }
            }.execute();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnDisableHapticFeedbackClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Haptic.name()), "off");

        try {
            if (quickActions == null) {
                initQuickActions();
            }

            quickActions.setHapticFeedback(true);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnDisableWifiClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Wifi.name()), "off");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (quickActions == null) {
                        initQuickActions();
                    }

                    quickActions.disableWifi();
                }
                catch (Exception e) {
                    Crashlytics.logException(e);
                }

                return null;
            }
        }.execute();
    }

    public void btnEnableAutoRotateClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Rotate.name()), "on");

        try {
            if (quickActions == null) {
                initQuickActions();
            }

            quickActions.restoreAutoRotation(true);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnEnableAutoSyncClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Sync.name()), "on");

        try {
            if (quickActions == null) {
                initQuickActions();
            }

            quickActions.enableAutoSync();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnEnableBTClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Bluetooth.name()), "on");

        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        if (quickActions == null) {
                            initQuickActions();
                        }

                        quickActions.enableBluetooth();
                    }
                    catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    return null;
                }
            }.execute();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnEnableHapticFeedbackClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Haptic.name()), "on");

        try {
            if (quickActions == null) {
                initQuickActions();
            }

            quickActions.restoreHapticFeedback(true);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnEnableWifiClick(View view) {
        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Wifi.name()), "on");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (quickActions == null) {
                        initQuickActions();
                    }

                    quickActions.enableWifi();
                }
                catch (Exception e) {
                    Crashlytics.logException(e);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Started for a result so that onActivityResult refreshes the location and mobile data
     * indicators when the user comes back, whatever result the settings screen returns.
     */
    public void btnGPSSettingsClick(View view) {
        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Top_Location.name()));

        try {
            startActivityForResult(SettingsIntents.getLocationSettingsIntent(getApplicationContext()), REQUEST_LOCATION_SETTINGS);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnMobileDataSettingsClick(View view) {
        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Top_Networks.name()));

        try {
            // SettingsIntents may hand back null; in that case the tap is logged but no screen
            // opens.
            Intent mobileDataIntent = SettingsIntents.getDataRoamingIntent(getApplicationContext());

            if (mobileDataIntent != null) {
                startActivity(mobileDataIntent);
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnPowerSavingProfileSettingsClick(View view) {
        updateAccessibilityState();
        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Main_ProfileSettings.name()));
        Intent psProfileSettings = new Intent(this, PowerSavingProfileSettingsActivity.class);
        startActivity(psProfileSettings);
    }

    public void btnSchedulePowerSavingSettingsClick(View view) {
        updateAccessibilityState();
        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Main_SchedulePowerSaving.name()));
        openSchedulePowerSaveSettings();
    }

    /**
     * SINGLE_TOP reuses the task manager if it is already on top of the stack instead of stacking
     * a copy. The prompt extra carries startedFromPrompt as it is at the moment of the tap.
     * overridePendingTransition must follow startActivity to replace the default transition.
     */
    public void btnTaskManagerClick(View view) {
        AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Bottom_TaskManager.name()));

        Intent taskManagerIntent = new Intent(this, TasksManagerMainActivity.class);
        taskManagerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        taskManagerIntent.putExtra("bundle_key_started_from_prompt", startedFromPrompt);
        startActivity(taskManagerIntent);
        overridePendingTransition(R.anim.slide_to_top_transition, R.anim.fadeout);
    }

    /**
     * Started for a result so onActivityResult can log the chosen state and offer the rating
     * dialog. The toggle-open flag is set here and is only reset to false by initLayout.
     */
    public void btnTogglePowerSaveModeClick(View view) {
        updateAccessibilityState();
        setPowerSaveToggleOpen(true);

        Intent psmActivity = new Intent(this, TogglePowerSaveModeActivity.class);
        startActivityForResult(psmActivity, REQUEST_POWER_SAVE_TOGGLE);
    }

    public void btnToggleRingModeClick(View view) {
        try {
            if (quickActions == null) {
                initQuickActions();
            }

            // The manager returns the ring mode it switched to, and that string becomes the logged
            // event value.
            String mode = quickActions.cycleRingerMode();

            AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Sound.name()), mode);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnToggleScreenBrightnessClick(View view) {
        try {
            if (quickActions == null) {
                initQuickActions();
            }

            // The returned level is turned into a string with "" + value for logging.
            int value = quickActions.cycleBrightness(this, true);

            AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_Brightness.name()), "" + value);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void btnToggleScreenTimeoutClick(View view) {
        try {
            if (quickActions == null) {
                initQuickActions();
            }

            // Logged with a leading plus, so a returned 30 is logged as "+30".
            int timeout = quickActions.cycleScreenTimeout();

            AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Top_ScreenTimout.name()), "+" + timeout);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs only for the portrait and sensor-portrait orientation values; any other value leaves
     * the rail still.
     */
    public void animateQuickActionsRail(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            try {
                ViewGroup quickActionButtons = (ViewGroup) findViewById(R.id.quickActionsButtons);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rail);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // An inverted parabola peaking where input * 1.55 = 1.1, about 0.71. Input
                        // 0 gives 1.2 - 1.21 = -0.01, input 0.5 gives 1.2 - 0.105625 = 1.094, the
                        // peak gives 1.2, and input 1 gives 1.2 - 0.2025 = 0.9975. The rail
                        // overshoots its end position by 20 percent and settles just short of it.
                        float shifted = input * 1.55F - 1.1F;
                        return 1.2F - shifted * shifted;
                    }
                });
                quickActionButtons.startAnimation(animation);

            }
            catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onShow() {
        AnalyticsLogger.logEvent(new WhatsNew().createEvent(WhatsNew.WhatsNewEvent.Was_Shown.name()));
    }

    /**
     * Shows the static icon for the given level and hides the animation view; a running charging
     * animation is stopped and hidden, one that never started is left alone.
     */
    public void showBatteryLevel(int level) {
        try {
            ImageView img = (ImageView) findViewById(R.id.imgMainBatteryLevel);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(batteryIconRes(level));

            img = (ImageView) findViewById(R.id.imgMainBatteryLevelAnimation);
            img.setVisibility(View.GONE);

            if (batteryAnimation != null && batteryAnimation.isRunning()) {
                batteryAnimation.stop();
                batteryAnimation.setVisible(false, true);
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Stores the pick in themeId and in settings, then refreshes the widgets and the charging
     * icon. The background already shows the pick from the preview in onThemeItemClick, so it is
     * not set again here.
     */
    public void saveTheme(int theme) {
        themeId = theme;

        settings.edit().putInt("GENERAL_SETTINGS_SELECTED_THEME", theme).apply();
        updateWidgets();
        updateChargingIcon();
    }

    /**
     * Delegates with forSchedule false; the two-argument version sets the same background for
     * either flag.
     */
    public void setMainBackground(int resId) {
        setMainBackground(resId, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes both indicators on any return from location settings, including a cancelled
        // one, as long as quick actions exist.
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            if (quickActions != null) {
                quickActions.refreshLocationIndicator();
                quickActions.refreshMobileData();
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_POWER_SAVE_TOGGLE) {
                // The rating dialog is offered whenever the extra is present, whether power save
                // was turned on or off. Example: an extra of true is logged as "+on", then
                // RatingHelper gets the current accessibility state.
                if (data.hasExtra("power_save_result_extra")) {
                    if (screen != null) {
                        String value = data.getBooleanExtra("power_save_result_extra", false) ? "on" : "off";

                        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Main_PowerSavingOn.name()), "+" + value);
                    }

                    RatingHelper.showPowerSavingRating(this, GeneralUtils.isAccessibilityEnabled(getApplicationContext()));
                }
            }
        }
    }

    /**
     * While the theme panel is visible, back cancels the preview and closes the panel instead of
     * leaving the screen. If that check throws, for instance because the layout never loaded, back
     * falls through to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            if (themePanel.getVisibility() == View.VISIBLE) {
                cancelThemeSelection();
            }
            else {
                super.onBackPressed();
            }
        }
        catch (Exception e) {
            try {
                super.onBackPressed();
            }
            catch (Exception ex) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * initLayout must come first because it sets the content view that the later steps and every
     * findViewById depend on; sideMenu is created before it so the menu handlers always have it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sideMenu = new SideMenu();

        initLayout();
        initAppsFlyer();
        initLauncher();
        initMonitorSdk();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.main_menu, menu);

            return true;
        }
        catch (Exception e) {
            Crashlytics.logException(e);

            return false;
        }
    }

    /**
     * Each handled case logs its event before navigating. The method then returns super's result
     * for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.menu_about:
                AnalyticsLogger.sendEvent("Side_menu", "about", "");

                intent = new Intent(this, ActivityAbout.class);
                startActivity(intent);
                break;
            case R.id.menu_open_mobile_health_club_page:
                AnalyticsLogger.logEvent(screen.createEvent(Home.HomeEvent.Top_MHC.name()));

                openDeveloperPage();
                break;
            case R.id.menu_tutorial:
                intent = new Intent(this, TutorialActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_tips:
                AnalyticsLogger.logEvent(sideMenu.createEvent(SideMenu.SideMenuEvent.Navigate_Tips.name()));

                intent = new Intent(this, BatterySavingTipsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_general_settings:
                AnalyticsLogger.logEvent(sideMenu.createEvent(SideMenu.SideMenuEvent.Navigate_GeneralSettings.name()));
                openGeneralSettings();
                break;
            case R.id.action_share:
                AnalyticsLogger.logEvent(sideMenu.createEvent(SideMenu.SideMenuEvent.Navigate_Share.name()));
                showShareDialog();
                break;
            case R.id.action_rate:
                AnalyticsLogger.logEvent(sideMenu.createEvent(SideMenu.SideMenuEvent.Navigate_Rate.name()));
                RatingDialogManager.getInstance().show(this);
                break;
            case R.id.menu_mhc_launcher:
                // Does nothing when the launcher is hidden; when it is visible but was never
                // built, the missing instance is only logged.
                if (isLauncherVisible()) {
                    if (launcher != null) {
                        AnalyticsLogger.logEventValue(screen.createEvent(Home.HomeEvent.Launcher.name()), launcher.getLabel());
                        launcher.open();
                    }
                    else {
                        Crashlytics.logException(new NullPointerException("onSupportNavigateUp MHCLauncher needs to be initialized"));
                    }
                }
                break;
            case R.id.action_theme_selection:
                AnalyticsLogger.logEvent(sideMenu.createEvent(SideMenu.SideMenuEvent.Navigate_Theme.name()));
                showThemePanel();
                break;
            case R.id.action_usage:
                openUsageStats();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pending battery updates posted by onBatteryChanged are dropped here so they do not touch
        // views while the screen is paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
        releasePopup();

        try {
            // Exceptions are swallowed because the receiver may never have been registered, for
            // instance when onResume failed before registerReceiver.
            unregisterReceiver(batteryReceiver);
        }
        catch (Exception e) {
        }

        try {
            // Also swallowed when quickActions is still null.
            quickActions.unregisterAll();
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, rewrapping every title in a white
        // ForegroundColorSpan; the spans replace the plain titles from the menu resource.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            String title = item.getTitle().toString();
            SpannableString s = new SpannableString(title);
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            item.setTitle(s);
        }

        // Visibility follows isLauncherVisible() on every preparation; the icon is only set once
        // the launcher has been built.
        menu.findItem(R.id.menu_mhc_launcher).setVisible(isLauncherVisible());

        if (launcher != null) {
            menu.findItem(R.id.menu_mhc_launcher).setIcon(launcher.getIcon());
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the fetch starts so its callback may show popups while this resume lasts.
        paused = false;

        RemoteConfig.fetch(new CompletionListener() {
            @Override
            public void onComplete(Task<Void> task) {
                // Starts true and is turned off by a popup shown by showIfNeeded or by the updated
                // policy dialog; a failed fetch or another install source leaves it true.
                boolean shouldShowSurvey = true;

                if (task.isSuccessful()) {
                    if (EXPECTED_INSTALL_SOURCE.equalsIgnoreCase(AnalyticsApplication.getInstallSource())) {
                        // A true result from showIfNeeded counts as a popup shown and suppresses
                        // showNext below.
                        shouldShowSurvey = !PopupController.showIfNeeded(BatariaMainActivity.this, null);

                        // When the remote flag is on, the updated policy dialog replaces the plain
                        // one and suppresses showNext; if showing it throws, the survey flag keeps
                        // its earlier value.
                        if (RemoteConfig.getBoolean(ConfigKey.UPDATED_POLICY_SHOW_POPUP.toString(), false)) {
                            try {
                                PolicyPopup.showUpdated(BatariaMainActivity.this, new UpdatedPolicyDialogConfig(), new UpdatedPolicyTracker());
                                shouldShowSurvey = false;
                            }
                            catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        else {
                            // The plain policy popup leaves shouldShowSurvey unchanged, so
                            // showNext can still follow it.
                            PolicyPopup.show(BatariaMainActivity.this);
                        }
                    }
                }

                // Runs whether or not the fetch succeeded; the reminder alarm is scheduled only
                // while accessibility is off and no alarm is already scheduled.
                if (!AccessibilityNotificationHelper.isAlarmScheduled(getApplicationContext()) && !GeneralUtils.isAccessibilityEnabled(getApplicationContext())) {
                    AccessibilityNotificationHelper.scheduleAlarm(getApplicationContext(), AccessibilityReminderReceiver.class, "BATARIA_ACCESSIBILITY_REMINDER_ALARM");
                }

                // Example: the fetch fails, so shouldShowSurvey stays true; if the user is still
                // on this screen, paused is false and showNext runs, then paused is set so a
                // second completion in the same resume shows nothing more.
                if (shouldShowSurvey && !paused) {
                    paused = true;
                    PopupController.showNext(BatariaMainActivity.this);
                }
            }
        });

        if (isLauncherVisible()) {
            if (launcher != null) {
                launcher.refresh();
            }
            else {
                Crashlytics.logException(new NullPointerException("onResume MHCLauncher needs to be initialized"));
            }
        }

        // The first-run tutorial is held back while the consent flow is on screen and tried again
        // on a later resume.
        if (!ConsentFlow.isShowing(this)) {
            showTutorialIfFirstRun();
        }

        if (invalidateMenuPending) {
            invalidateMenuPending = false;

            try {
                invalidateOptionsMenu();
            }
            catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }

        // If initQuickActions or any later step throws, the rest of this block is skipped: the
        // power-save button, the battery receiver and the listener registration.
        try {
            if (quickActions == null) {
                initQuickActions();
            }
            else {
                quickActions.updateAllIndicators();
            }

            updatePowerSaveButton();

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);

            // Registered on every resume and unregistered in onPause, so battery updates arrive
            // only while the screen is in the foreground.
            registerReceiver(batteryReceiver, filter);

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Runs on an AsyncTask worker and uses the quickActions created or refreshed
                    // just above in this block.
                    quickActions.registerAll();

                    return null;
                }
            }.execute();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Comes after the receiver and quick actions are set up, and is independent of the
        // remote-config callback above.
        showAccessibilityPrompt();

        // Read when onResume reaches this line, which may be before the fetch started above has
        // completed; 30 days is the fallback.
        int daysAfterInstall = RemoteConfig.getInt(ConfigKey.DAYS_AFTER_INSTALL_TO_SHOW_SURVEY.toString(), 30);

        SurveyManager.Companion.showSurveyIfNeeded(this, daysAfterInstall);
    }

    @Override
    public void onStop() {
        // Zero for both animations turns off the transition for whatever happens next.
        overridePendingTransition(0, 0);

        super.onStop();

        // With alerts enabled, leaving the screen finishes it, so the next visit goes through
        // onCreate again. Example: battery-level alert on and popup flag unset gives true, and the
        // activity finishes.
        if (isAlertsEnabled()) {
            finish();
        }
    }

    /**
     * Previews a theme: records the style in selectedTheme and shows the matching background
     * immediately without saving. The pairs match themeBackgroundRes, so cancel and a later
     * restore show the same image for a saved style. An id not listed leaves both unchanged.
     */
    public void onThemeItemClick(View view) {
        switch (view.getId()) {
            case R.id.mainButtonTheme0:
                selectedTheme = R.style.Theme_0;
                setMainBackground(R.drawable.main_background_0);
                break;
            case R.id.mainButtonTheme1:
                selectedTheme = R.style.Theme_1;
                setMainBackground(R.drawable.main_background_1);
                break;
            case R.id.mainButtonTheme10:
                selectedTheme = R.style.Theme_10;
                setMainBackground(R.drawable.main_background_10);
                break;
            case R.id.mainButtonTheme2:
                selectedTheme = R.style.Theme_2;
                setMainBackground(R.drawable.main_background_2);
                break;
            case R.id.mainButtonTheme3:
                selectedTheme = R.style.Theme_3;
                setMainBackground(R.drawable.main_background_3);
                break;
            case R.id.mainButtonTheme4:
                selectedTheme = R.style.Theme_4;
                setMainBackground(R.drawable.main_background_4);
                break;
            case R.id.mainButtonTheme5:
                selectedTheme = R.style.Theme_5;
                setMainBackground(R.drawable.main_background_5);
                break;
            case R.id.mainButtonTheme6:
                selectedTheme = R.style.Theme_6;
                setMainBackground(R.drawable.main_background_6);
                break;
            case R.id.mainButtonTheme7:
                selectedTheme = R.style.Theme_7;
                setMainBackground(R.drawable.main_background_7);
                break;
            case R.id.mainButtonTheme8:
                selectedTheme = R.style.Theme_8;
                setMainBackground(R.drawable.main_background_8);
                break;
            case R.id.mainButtonTheme9:
                selectedTheme = R.style.Theme_9;
                setMainBackground(R.drawable.main_background_9);
                break;
        }
    }

    public void onThemeSelectionClickCancel(View view) {
        cancelThemeSelection();
    }

    /**
     * Without a pick, only the panel closes; the background then still shows the saved theme,
     * because onThemeItemClick is the only thing that changes it.
     */
    public void onThemeSelectionClickOK(View view) {
        if (selectedTheme != -1) {
            saveTheme(selectedTheme);
        }

        hideThemePanel();
    }

    /**
     * Fires when returning from another activity or when a dialog closes, so the auto power-save
     * and schedule labels reflect settings changed elsewhere.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            updatePowerSaveIndicator();
        }
    }

    /**
     * Gives the base class a new Home screen object for analytics.
     */
    @Override
    protected AnalyticsScreenBase createAnalyticsScreen() {
        return new Home();
    }

    /**
     * Rate_Clicked is logged on every change, including when loading starts; the rating dialog
     * opens only when loading ends.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        AnalyticsLogger.logEvent(new WhatsNew().createEvent(WhatsNew.WhatsNewEvent.Rate_Clicked.name()));

        if (!loading) {
            RatingDialogManager.getInstance().show(this);
        }
    }

    /**
     * Writes the level as text, for example 57 becomes "57%", and makes the remaining-time view
     * visible with text built by GeneralUtils.buildRemainTimeText.
     */
    public void showBatteryInfoText(BatteryInfo info) {
        TextView txtBatteryLevel = (TextView) findViewById(R.id.txtMainBatteryLevel);
        txtBatteryLevel.setText(Integer.toString(info.level) + "%");

        TextView timeRemaining = (TextView) findViewById(R.id.txtMainTimeLeft);

        String remainTimeText = GeneralUtils.buildRemainTimeText(this, info);

        timeRemaining.setVisibility(View.VISIBLE);
        timeRemaining.setText(remainTimeText);
    }

    /**
     * Writes the integer to Settings.System only when RuntimePermissionHelper reports the
     * write-settings permission; otherwise nothing is written. reset is passed through unchanged.
     */
    public static void setSystemSetting(Activity activity, ContentResolver contentResolver, String setting, int value, final boolean reset) {
        if (RuntimePermissionHelper.ensureWriteSettingsPermission(activity, reset)) {
            Settings.System.putInt(contentResolver, setting, value);
        }
    }

    /**
     * The null check covers a layout without the details panel; fillBatteryInfo looks up its own
     * text views and does not use the panel reference.
     */
    public void updateBatteryInfoPanel(BatteryInfo info) {
        if (batteryInfoPanel != null) {
            fillBatteryInfo(info);
        }
    }

    /**
     * Copies the already formatted technology, health, temperature and voltage strings from
     * BatteryInfo; no formatting happens here.
     */
    public void fillBatteryInfo(BatteryInfo info) {
        TextView txtBatteryInfoTechnology = (TextView) findViewById(R.id.txtBatteryInfoTechnology);
        TextView txtBatteryInfoHealth = (TextView) findViewById(R.id.txtBatteryInfoHealth);
        TextView txtBatteryInfoTemperature = (TextView) findViewById(R.id.txtBatteryInfoTemperature);
        TextView txtBatteryInfoVoltage = (TextView) findViewById(R.id.txtBatteryInfoVoltage);

        txtBatteryInfoTechnology.setText(info.technology);
        txtBatteryInfoHealth.setText(info.healthText);
        txtBatteryInfoTemperature.setText(info.temperatureText);
        txtBatteryInfoVoltage.setText(info.voltageText);
    }

    /**
     * Reads from the preferences passed in, with defaults of 9, 0, 18 and 0 for the start and end
     * hour and minute. Each part goes through GeneralUtils.padTwoDigits and is joined as start
     * hour:minute, a dash, end hour:minute. The clock image and the text color follow the enabled
     * flag.
     */
    public void updateScheduleLabel(SharedPreferences settings) {
        boolean enabled = settings.getBoolean("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_ON", false);
        int startHour = settings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_HOUR", 9);
        int startMinute = settings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_START_MINUTE", 0);
        int endHour = settings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_HOUR", 18);
        int endMinute = settings.getInt("GENERAL_SETTINGS_SCHEDULE_POWER_SAVE_END_MINUTE", 0);

        TextView txtMainScheduleValues = (TextView) findViewById(R.id.txtMainScheduleValues);
        txtMainScheduleValues.setText(GeneralUtils.padTwoDigits(startHour) + ":" + GeneralUtils.padTwoDigits(startMinute) + "-" + GeneralUtils.padTwoDigits(endHour) + ":" + GeneralUtils.padTwoDigits(endMinute));

        ImageView imgMainScheduleClock = (ImageView) findViewById(R.id.imgMainScheduleClock);

        if (enabled) {
            imgMainScheduleClock.setImageResource(R.drawable.clock_on);
            txtMainScheduleValues.setTextColor(getResources().getColor(R.color.mainIndictorOn));
        }
        else {
            imgMainScheduleClock.setImageResource(R.drawable.clock_off);
            txtMainScheduleValues.setTextColor(getResources().getColor(R.color.mainIndictorOff));
        }
    }

    @Override
    public void onHide() {
        AnalyticsLogger.logEvent(new WhatsNew().createEvent(WhatsNew.WhatsNewEvent.Closed.name()));
    }

    /**
     * Posted to the handler rather than run directly, so onPause can drop it; Throwable is caught
     * so a missing view cannot crash the queued run.
     */
    public void onBatteryChanged(final BatteryInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showBatteryInfoText(info);
                    View chargingIcon = findViewById(R.id.llmainChargingIcon);

                    // When info.isCharging is true, the charging animation and charging icon are
                    // shown. Otherwise the static level icon is shown and the charging icon is
                    // hidden.
                    if (info.isCharging) {
                        startChargingAnimation();
                        chargingIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        showBatteryLevel(info.level);
                        chargingIcon.setVisibility(View.GONE);
                    }
                }
                catch (Throwable e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Share_Clicked is logged on every call; the share dialog opens only when the new state is
     * unchecked.
     */
    @Override
    public void onCheckedChanged(boolean isChecked) {
        AnalyticsLogger.logEvent(new WhatsNew().createEvent(WhatsNew.WhatsNewEvent.Share_Clicked.name()));

        if (!isChecked) {
            showShareDialog();
        }
    }

    /**
     * forSchedule does not change anything; both overloads set mainPanel's background.
     */
    public void setMainBackground(int resId, boolean forSchedule) {
        mainPanel.setBackgroundResource(resId);
    }

    /**
     * LightingColorFilter(color, 0) multiplies each RGB channel by the matching channel of color
     * divided by 255 and adds nothing. White pixels become exactly color and black stays black; a
     * grey of 128 under pure red becomes (128, 0, 0). mutate() gives this drawable its own state
     * so the shared resource is not tinted.
     */
    public static Drawable tintDrawable(Context c, int drawableResId, int color) {
        Drawable drawable = c.getResources().getDrawable(drawableResId);
        ColorFilter filter = new LightingColorFilter(color, 0);

        drawable.mutate().setColorFilter(filter);

        return drawable;
    }

    public void noop() {
    }

    /**
     * Maps a saved theme style to its background. Theme_0, -1 and any other unknown id all fall to
     * the default background_0.
     */
    public int themeBackgroundRes(int id) {
        switch (id) {
            case R.style.Theme_1:
                return  R.drawable.main_background_1;
            case R.style.Theme_2:
                return  R.drawable.main_background_2;
            case R.style.Theme_3:
                return R.drawable.main_background_3;
            case R.style.Theme_4:
                return R.drawable.main_background_4;
            case R.style.Theme_5:
                return R.drawable.main_background_5;
            case R.style.Theme_6:
                return R.drawable.main_background_6;
            case R.style.Theme_7:
                return R.drawable.main_background_7;
            case R.style.Theme_8:
                return R.drawable.main_background_8;
            case R.style.Theme_9:
                return R.drawable.main_background_9;
            case R.style.Theme_10:
                return R.drawable.main_background_10;
            default:
                return R.drawable.main_background_0;
        }
    }

    /**
     * Seven ranges of unequal width: 1-5, 6-30, 31-45, 46-60, 61-75, 76-90 and 91-100 map to icons
     * 0 to 6. Examples: 5 gives icon 0, 6 gives icon 1, 31 gives icon 2, 100 gives icon 6.
     */
    public int batteryIconRes(int level) {
        if (level > 0 && level <= 5) {
            return R.drawable.battery_power_0;
        }
        else if (level > 5 && level <= 30) {
            return R.drawable.battery_power_1;
        }
        else if (level > 30 && level <= 45) {
            return R.drawable.battery_power_2;
        }
        else if (level > 45 && level <= 60) {
            return R.drawable.battery_power_3;
        }
        else if (level > 60 && level <= 75) {
            return R.drawable.battery_power_4;
        }
        else if (level > 75 && level <= 90) {
            return R.drawable.battery_power_5;
        }
        else if (level > 90 && level <= 100) {
            return R.drawable.battery_power_6;
        }

        // Levels of 0 or below and above 100 reach this line and also show the lowest icon.
        return R.drawable.battery_power_0;
    }
}
