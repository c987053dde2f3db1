/*
 * Identifies the WhatsNew dialog by its simple class name and lists its actions: shown, closed,
 * share and rate.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification for analytics on WhatsNew dialog
 */
public class WhatsNew extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return WhatsNew.class.getSimpleName();
    }

    public enum WhatsNewEvent{
        Was_Shown,
        Closed,
        Share_Clicked,
        Rate_Clicked,
    }
}
