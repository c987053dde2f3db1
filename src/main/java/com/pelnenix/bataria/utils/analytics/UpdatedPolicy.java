/*
 * Identifies the updated policy dialog by its simple class name and lists three actions: shown,
 * policy followed and got it clicked.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification for analytics on Updated Policy screen
 */
public class UpdatedPolicy extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return UpdatedPolicy.class.getSimpleName();
    }

    public enum UpdatedPolicyEvent {
        Dialog_Was_Shown,
        Privacy_Policy_Followed,
        Got_It_Clicked
    }
}
