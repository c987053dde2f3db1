/*
 * Identifies the accessibility popup by its simple class name and lists its actions, from showing
 * and closing the popup to the service connecting or being interrupted and Got_It_Pressed.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Identification for analytics (on Accessibility popup screen)
 */

public class AccessibilityPopup extends AnalyticsScreenBase {
    @Override
    public String getScreenName() {
        return AccessibilityPopup.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public enum AccessibilityPopupEvent {
        Popup_Show,
        Popup_Close,
        Popup_Enable,
        Popup_Back,
        Settings_Enable,
        Service_Connected,
        Service_Interrupted,
        Got_It_Pressed
    }
}
