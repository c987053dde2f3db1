/*
 * Identifies the usage access popup by its simple class name and lists its actions, from showing
 * and closing the popup through enabling usage access to Access_Granted.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification for analytics on Usage Access popup screen
 */
public class UsageAccessPopup extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return UsageAccessPopup.class.getSimpleName();
    }

    public enum UsageAccessPopupEvent {
        Popup_Shown,
        Popup_Close_Click,
        Popup_Back_Click,
        Enable_Usage_Click,
        Access_Granted
    }
}
