/*
 * Base for screen event identifiers; it adds the shared back-navigation actions to AnalyticsEvent
 * and overrides nothing.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Analytics base for some screens
 */
public class AnalyticsScreenBase extends AnalyticsEvent {
    @SuppressWarnings("unused")
    public enum ScreenBaseEvent {
        Top_Back,
        Device_Back
    }
}
