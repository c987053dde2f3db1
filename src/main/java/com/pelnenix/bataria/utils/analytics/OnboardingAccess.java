/*
 * Identifies the onboarding accessibility step by its simple class name and lists its actions:
 * Click_Skip, Click_Enable and Device_Back.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification of Onboarding access screen
 */
public class OnboardingAccess extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return OnboardingAccess.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public enum OnboardingAccessEvent {
        Click_Skip,
        Click_Enable,
        Device_Back
    }
}
