/*
 * Implements the onboarding library's callback: it supplies strings, images and flags to the
 * intro, accessibility, draw-over-apps and about screens, and turns user actions on them into
 * analytics events. The constructor creates one analytics screen object per screen, and each
 * handler logs through the object for the screen it belongs to. Texts come from remote config with
 * local string resources as fallback, and activity lifecycle calls start and stop tracking and
 * restyle the intro and accessibility screens. Tapping enable on the accessibility screen sets a
 * flag, and the next resume of that screen jumps to the main activity. Opt in and opt out set an
 * analytics user property and start or stop AppsManager.
 */
package com.pelnenix.bataria.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelnenix.bataria.AppsManager;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.services.AccessibilityWrapper;
import com.pelnenix.bataria.utils.analytics.About;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.AnalyticsScreenBase;
import com.pelnenix.bataria.utils.analytics.OnboardingAccess;
import com.pelnenix.bataria.utils.analytics.OnboardingDrawOverOtherApps;
import com.pelnenix.bataria.utils.analytics.OnboardingWelcome;
import com.taltatix.internal_rating_sdk.RatingDialogManager;
import com.taltatix.onboarding_sdk.activities.ActivityAbout;
import com.taltatix.onboarding_sdk.activities.ActivityIntro;
import com.taltatix.onboarding_sdk.activities.ActivityRequestAccessibility;
import com.taltatix.onboarding_sdk.activities.ActivityRequestDrawOverOtherApps;

import common.kit.callbacks.OnboardingCallback;
import app.notify.PopupController;
import app.core.config.RemoteConfig;
import common.kit.remote.ViewStyler;
import com.dorneza.analytics.AnalyticsApplication;

public class OnboardingScreenListener implements OnboardingCallback {

    /**
     * User property name, set to "true" on opt in and "false" on opt out.
     */
    private static final String OPT_IN_PROPERTY_KEY = "IS_USER_OPT_IN";
    /**
     * Used for string resources, remote config fallbacks, analytics and AppsManager. If it is
     * null, the accessibility flow is skipped.
     */
    private Context context;
    /**
     * Set to true only in onEnableAccessibilityClicked and never reset here. onActivityResumed
     * reads it to leave the accessibility screen once the user returns from the popup.
     */
    private boolean accessibilityRequested;
    /**
     * Each of these four objects builds analytics events for one onboarding screen. They are
     * created once in the constructor and reused for every event.
     */
    private OnboardingAccess accessScreen;
    private OnboardingWelcome welcomeScreen;
    private OnboardingDrawOverOtherApps drawOverAppsScreen;
    private About aboutScreen;

    public OnboardingScreenListener(Context context) {
        this.context = context;
        accessScreen = new OnboardingAccess();
        welcomeScreen = new OnboardingWelcome();
        drawOverAppsScreen = new OnboardingDrawOverOtherApps();
        aboutScreen = new About();
    }

    @Override
    public String getAboutAppName() {
        return context.getString(R.string.onboarding_about_app_name);
    }

    @Override
    public String getVersionTitle() {
        return context.getString(R.string.title_version);
    }

    @Override
    public boolean shouldShowSkip() {
        return false;
    }

    @Override
    public String getWelcomeAgreeText() {
        // The default is null, so a missing remote key hands null to the onboarding screen.
        return RemoteConfig.getString(ConfigKey.ONBOARDING_WELCOME_AGREE_TEXT_HTML.toString(), null);
    }

    @Override
    public void onNextClicked() {
        AnalyticsLogger.logEvent(welcomeScreen.createEvent("aOnboarding_Click_Next"));
    }

    @Override
    public boolean shouldShowRationale(Activity context, int requestCode) {
        return false;
    }

    @Override
    public boolean isSkipAllowed() {
        return true;
    }

    @Override
    public String getAboutTitle() {
        return context.getString(R.string.label_activity_about);
    }

    @Override
    public int getIntroImageResId() {
        return R.drawable.onboarding_intro;
    }

    @Override
    public int getAccessibilityImageResId() {
        return R.drawable.accessibility_request;
    }

    @Override
    public int getExtraPaddingResId() {
        // 0 is never a valid Android resource ID, so no extra padding resource is supplied.
        return 0;
    }

    @Override
    public void onSkipAccessibilityClicked() {
        AnalyticsLogger.logEvent(accessScreen.createEvent("aOnboarding_Acc_Click_Skip"));
    }

    @Override
    public Class getMainActivityClass() {
        return BatariaMainActivity.class;
    }

    @Override
    public void onRateClicked(Activity context) {
        // The click is logged before the rating dialog is shown, so it is recorded even if showing
        // the dialog fails.
        AnalyticsLogger.logEvent(aboutScreen.createEvent(About.AboutEvent.RateBtn.name()));
        RatingDialogManager.getInstance().show(context);
    }

    @Override
    public void onDeviceBack(Activity activity) {
        // The activity type decides which screen object creates the Device_Back event. Activities
        // of any other type log nothing.
        if (activity instanceof ActivityIntro) {
            AnalyticsLogger.logEvent(welcomeScreen.createEvent(OnboardingWelcome.OnboardingWelcomeEvent.Device_Back.name()));
        } else if (activity instanceof ActivityRequestAccessibility) {
            AnalyticsLogger.logEvent(accessScreen.createEvent(OnboardingAccess.OnboardingAccessEvent.Device_Back.name()));
        } else if (activity instanceof ActivityRequestDrawOverOtherApps) {
            AnalyticsLogger.logEvent(drawOverAppsScreen.createEvent(OnboardingDrawOverOtherApps.OnboardingDrawOverOtherAppsEvent.Device_Back.name()));
        } else if (activity instanceof ActivityAbout) {
            AnalyticsLogger.logEvent(aboutScreen.createEvent(OnboardingDrawOverOtherApps.OnboardingDrawOverOtherAppsEvent.Device_Back.name()));
        }
    }

    @Override
    public void onTopBack(Activity activity) {
        // Only the about screen reports the top back button.
        if (activity instanceof ActivityAbout) {
            AnalyticsLogger.logEvent(aboutScreen.createEvent(AnalyticsScreenBase.ScreenBaseEvent.Top_Back.name()));
        }
    }

    @Override
    public String getCopyrightText() {
        return context.getString(R.string.tit_copyright) + "\n" + context.getString(R.string.tit_all_rights_reserved);
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon;
    }

    @Override
    public void onEnableAccessibilityClicked() {
        AnalyticsLogger.logEvent(accessScreen.createEvent("aOnboarding_Acc_Click_Enable"));
        // With no context, only the analytics event above is logged. No popup is shown and the
        // flag stays unchanged.
        if (context != null) {
            // Stores the accessibility request screen class in a static field of
            // AccessibilityWrapper before the popup opens.
            AccessibilityWrapper.pendingActivityClass = ActivityRequestAccessibility.class;
            PopupController.show(context, new AccessibilityHintResources(), new AccessibilityGotItHandler());
            // Read on the next resume of ActivityRequestAccessibility.
            accessibilityRequested = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The tracker is initialised for the activity before tracking starts. applyScreenStyling
        // then runs after both calls.
        AnalyticsApplication.getTracker().init(activity);
        AnalyticsApplication.getTracker().startTracking(activity);
        applyScreenStyling(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // After the user has tapped enable and comes back to the accessibility screen, the main
        // activity is started. finish() removes the request screen so back does not return to it.
        if (accessibilityRequested && context != null && activity instanceof ActivityRequestAccessibility) {
            activity.startActivity(new Intent(activity, BatariaMainActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onOptOutChecked(boolean checked) {
        // logToggle records the checkbox state along with the event.
        AnalyticsLogger.logToggle(aboutScreen.createEvent(About.AboutEvent.OptOut_Checked.name()), checked);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Ends the tracking that onActivityCreated started for the same activity.
        AnalyticsApplication.getTracker().stopTracking(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public boolean isAccessibilityEnabled() {
        return GeneralUtils.isAccessibilityEnabled(context);
    }

    @Override
    public int getDrawOverImageResId() {
        return R.drawable.draw_over_other_apps_permission_request_img;
    }

    @Override
    public void onPpTouPressed() {
        AnalyticsLogger.logEvent(welcomeScreen.createEvent(OnboardingWelcome.OnboardingWelcomeEvent.PP_And_TOU_Pressed.name()));
    }

    @Override
    public void onTermsClicked() {
        AnalyticsLogger.logEvent(aboutScreen.createEvent(About.AboutEvent.Terms.name()));
    }

    @Override
    public void onDrawOverEnableClicked() {
        AnalyticsLogger.logEvent(drawOverAppsScreen.createEvent(OnboardingDrawOverOtherApps.OnboardingDrawOverOtherAppsEvent.Click_Enable.name()));
    }

    @Override
    public void onPrivacyPolicyClicked() {
        AnalyticsLogger.logEvent(aboutScreen.createEvent(About.AboutEvent.PrivacyPolicy.name()));
    }

    @Override
    public String getOptOutTitle() {
        // The local opt_out_title string is used when the remote key is missing. The description
        // below works the same way.
        return RemoteConfig.getString(ConfigKey.ABOUT_OPT_OUT_TITLE_TEXT.toString(),
                context.getString(R.string.opt_out_title));
    }

    @Override
    public String getOptOutDescription() {
        return RemoteConfig.getString(ConfigKey.ABOUT_OPT_OUT_DESCRIPTION_TEXT.toString(),
                context.getString(R.string.opt_out_description));
    }

    @Override
    public void onOptOutConfirmed() {
        // The opt-out property is written before AppsManager stops. onOptInConfirmed mirrors this
        // with true and start().
        FirebaseAnalytics.getInstance(context).setUserProperty(OPT_IN_PROPERTY_KEY, String.valueOf(false));
        AppsManager.getInstance(context).stop();
    }

    @Override
    public void onOptInConfirmed() {
        FirebaseAnalytics.getInstance(context).setUserProperty(OPT_IN_PROPERTY_KEY, String.valueOf(true));
        AppsManager.getInstance(context).start();
    }

    /**
     * Only the intro and accessibility screens are styled; any other activity is left unchanged.
     * Each view is styled from its own remote config key. Text lookups also take the language
     * stored in preferences.
     */
    private void applyScreenStyling(Activity activity) {
        if (activity instanceof ActivityIntro) {
            ViewStyler.applyBackgroundColor(activity.findViewById(R.id.relativeLayoutIntroRootView),
                    ConfigKey.ONBOARDING_WELCOME_SCREEN_COLOR.toString());
            ViewStyler.applyButtonColor(activity.findViewById(R.id.buttonNext),
                    ConfigKey.ONBOARDING_WELCOME_BUTTON_COLOR.toString());

            String language = PrefsHelper.getLanguage(activity);

            ViewStyler.applyText(activity.findViewById(R.id.textViewIntroTitle),
                    ConfigKey.ONBOARDING_WELCOME_HEADER_TEXT.toString(), language);
            ViewStyler.applyText(activity.findViewById(R.id.textViewIntroDescription),
                    ConfigKey.ONBOARDING_WELCOME_DESCRIPTION_TEXT.toString(), language);
            ViewStyler.applyButtonText(activity.findViewById(R.id.buttonNext),
                    ConfigKey.ONBOARDING_WELCOME_BUTTON_TEXT.toString(), language);

            ViewStyler.applyTextSize(activity.findViewById(R.id.textViewIntroTitle),
                    ConfigKey.ONBOARDING_WELCOME_HEADER_TEXT_SIZE.toString());
            ViewStyler.applyTextSize(activity.findViewById(R.id.textViewIntroDescription),
                    ConfigKey.ONBOARDING_WELCOME_DESCRIPTION_TEXT_SIZE.toString());
        } else if (activity instanceof ActivityRequestAccessibility) {
            ViewStyler.applyBackgroundColor(activity.findViewById(R.id.lolinAccessibilityRequestRootView),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_SCREEN_COLOR.toString());
            ViewStyler.applyButtonColor(activity.findViewById(R.id.buttonEnable),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_BUTTON_ENABLED_COLOR.toString());
            ViewStyler.applyOutlineColor(activity.findViewById(R.id.buttonSkip),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_BUTTON_SKIP_COLOR.toString());

            String language = PrefsHelper.getLanguage(activity);

            ViewStyler.applyText(activity.findViewById(R.id.textViewAccessibilityRequestTitle),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_HEADER_TEXT.toString(), language);
            ViewStyler.applyText(activity.findViewById(R.id.textViewAccessibilityRequestDescription),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_DESCRIPTION_TEXT.toString(), language);
            ViewStyler.applyButtonText(activity.findViewById(R.id.buttonEnable),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_BUTTON_ENABLE_TEXT.toString(), language);
            ViewStyler.applyButtonText(activity.findViewById(R.id.buttonSkip),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_BUTTON_SKIP_TEXT.toString(), language);

            ViewStyler.applyTextSize(activity.findViewById(R.id.textViewAccessibilityRequestTitle),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_HEADER_TEXT_SIZE.toString());
            ViewStyler.applyTextSize(activity.findViewById(R.id.textViewAccessibilityRequestDescription),
                    ConfigKey.ONBOARDING_ACCESSIBILITY_DESCRIPTION_TEXT_SIZE.toString());
        }
    }
}
