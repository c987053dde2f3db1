/*
 * Names the remote configuration keys the app reads, each constant carrying the exact key string
 * used for the lookup. Callers pass toString(), which returns that string rather than the constant
 * name, as UpdatedPolicyDialogConfig does with the two policy-text keys. Constants are grouped by
 * screen: welcome onboarding, accessibility onboarding, about and opt-out texts, the
 * updated-policy popup and the survey.
 */
package com.pelnenix.bataria.battery;

public enum ConfigKey {
    ONBOARDING_WELCOME_AGREE_TEXT_HTML("onboarding_welcome_agree_text_html"),
    ONBOARDING_WELCOME_BUTTON_COLOR("onboarding_welcome_button_color"),
    ONBOARDING_WELCOME_SCREEN_COLOR("onboarding_welcome_screen_color"),
    /**
     * This key string and the other onboarding text keys end in an underscore exactly as written;
     * toString returns it unchanged, so any text joined after it comes from the caller, not from
     * this enum.
     */
    ONBOARDING_WELCOME_BUTTON_TEXT("onboarding_welcome_button_text_"),
    ONBOARDING_WELCOME_HEADER_TEXT_SIZE("onboarding_welcome_header_text_size"),
    ONBOARDING_WELCOME_HEADER_TEXT("onboarding_welcome_header_text_"),
    ONBOARDING_WELCOME_DESCRIPTION_TEXT_SIZE("onboarding_welcome_description_text_size"),
    ONBOARDING_WELCOME_DESCRIPTION_TEXT("onboarding_welcome_description_text_"),
    MHC_LAUNCHER_VISIBILITY("mhc_launcher_visibility"),
    /**
     * The constant says ENABLED but the key string says enable; only the string matters for
     * lookups, so renaming the constant is harmless while editing the string changes which remote
     * value is read.
     */
    ONBOARDING_ACCESSIBILITY_BUTTON_ENABLED_COLOR("onboarding_accessibility_button_enable_color"),
    ONBOARDING_ACCESSIBILITY_BUTTON_SKIP_COLOR("onboarding_accessibility_button_skip_color"),
    ONBOARDING_ACCESSIBILITY_SCREEN_COLOR("onboarding_accessibility_screen_color"),
    ONBOARDING_ACCESSIBILITY_BUTTON_ENABLE_TEXT("onboarding_accessibility_button_enable_text_"),
    ONBOARDING_ACCESSIBILITY_BUTTON_SKIP_TEXT("onboarding_accessibility_button_skip_text_"),
    ONBOARDING_ACCESSIBILITY_HEADER_TEXT_SIZE("onboarding_accessibility_header_text_size"),
    ONBOARDING_ACCESSIBILITY_HEADER_TEXT("onboarding_accessibility_header_text_"),
    ONBOARDING_ACCESSIBILITY_DESCRIPTION_TEXT_SIZE("onboarding_accessibility_description_text_size"),
    ONBOARDING_ACCESSIBILITY_DESCRIPTION_TEXT("onboarding_accessibility_description_text_"),
    FORCE_STOP_HANDLING_TIME_IN_MILLIS("force_stop_handling_time_in_millis"),
    ACCESSIBILITY_CHECK_MAX_FAIL_COUNT("accessibility_check_max_fail_count"),
    ABOUT_OPT_OUT_TITLE_TEXT("about_opt_out_title_text"),
    ABOUT_OPT_OUT_DESCRIPTION_TEXT("about_opt_out_description_text"),
    BATTERY_MONITOR_ACTIVITY_TITLE("battery_monitor_activity_title"),
    /**
     * Constant name and key differ (COUNT versus quantity); the key string is what the lookup
     * uses.
     */
    ACCESSIBILITY_FALLBACK_ACTIONS_COUNT_BEFORE_REQUEST("accessibility_fallback_actions_quantity_before_request"),
    UPDATED_POLICY_SHOW_POPUP("updated_policy_show_popup"),
    UPDATED_POLICY_MESSAGE_TEXT("updated_policy_message_text"),
    UPDATED_POLICY_USER_ACCEPTED_BUTTON_TEXT("updated_policy_user_accepted_button_text"),
    DAYS_AFTER_INSTALL_TO_SHOW_SURVEY("days_after_install_to_show_survey"),
    SURVEY_INTRO_TITLE_TEXT("survey_intro_title_text"),
    SURVEY_INTRO_SUBTITLE("survey_intro_subtitle"),

    SURVEY_RATING_TITLE_FEATURE_1("survey_rating_title_feature_1"),
    SURVEY_RATING_SUBTITLE_FEATURE_1("survey_rating_subtitle_feature_1"),
    SURVEY_RATING_TITLE_FEATURE_2("survey_rating_title_feature_2"),
    SURVEY_RATING_SUBTITLE_FEATURE_2("survey_rating_subtitle_feature_2"),
    SURVEY_RATING_TITLE_FEATURE_3("survey_rating_title_feature_3"),
    SURVEY_RATING_SUBTITLE_FEATURE_3("survey_rating_subtitle_feature_3"),

    SURVEY_FEEDBACK_TITLE("survey_feedback_title"),
    SURVEY_THANKS_TITLE("survey_thanks_title"),
    SURVEY_INTRO_BUTTON_TEXT("survey_intro_button_text"),
    SURVEY_RATING_BUTTON_TEXT("survey_rating_button_text");
    /**
     * Raw key text, fixed per constant at construction; the enum holds no other state.
     */
    private final String key;

    ConfigKey(String key) {
        this.key = key;
    }

    /**
     * Returns the key, so concatenation or String.valueOf on a constant yields e.g.
     * updated_policy_message_text rather than UPDATED_POLICY_MESSAGE_TEXT; use name() to get the
     * constant name.
     */
    @Override
    public String toString() {
        return key;
    }
}
