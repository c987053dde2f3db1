/*
 * Identifies the onboarding draw-over-other-apps step by its simple class name; unlike the
 * accessibility step, it lists no skip action, only enable and device back.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification of Onboarding Draw over other apps screen
 */
public class OnboardingDrawOverOtherApps extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return OnboardingDrawOverOtherApps.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public enum OnboardingDrawOverOtherAppsEvent {
        Click_Enable,
        Device_Back
    }
}
