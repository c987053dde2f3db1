/*
 * Identifies the onboarding welcome screen by its simple class name and lists its actions:
 * Click_Next, PP_And_TOU_Pressed and Device_Back.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification of Onboarding welcome screen
 */
public class OnboardingWelcome extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return OnboardingWelcome.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public enum OnboardingWelcomeEvent {
        Click_Next,
        PP_And_TOU_Pressed,
        Device_Back
    }
}
