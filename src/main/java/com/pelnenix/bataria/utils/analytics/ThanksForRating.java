package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification for analytics on Thank for rating screen
 */
public class ThanksForRating extends AnalyticsEvent {
    /**
     * Extends AnalyticsEvent directly. The trailing comma after Device_Back is legal Java.
     */
    public enum ThanksForRatingEvent{
        EnterFeedback,
        Submit,
        NotNow,
        Device_Back,
    }
}
