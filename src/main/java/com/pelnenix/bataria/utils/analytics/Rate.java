package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification for analytics in rate popup
 */
@SuppressWarnings("all")
public class Rate extends AnalyticsEvent {
    /**
     * Extends AnalyticsEvent directly, without ScreenBaseEvent, and keeps the inherited screen
     * name.
     */
    public enum RateEvent {
        Star,
        NotNow,
        Rate,
        Device_Back
    }
}
