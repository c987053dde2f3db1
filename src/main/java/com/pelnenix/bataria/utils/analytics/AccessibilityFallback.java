/*
 * Names the accessibility fallback popup for analytics: getScreenName returns the simple class
 * name, and the enum lists the popup's actions.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Fallback event logging for accessibility popup
 */
public class AccessibilityFallback extends AnalyticsScreenBase {
    @Override
    public String getScreenName() {
        return AccessibilityFallback.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public enum AccessibilityFallbackEvent {
        Popup_Appeared,
        Button_Pressed,
        Accessibility_Enabled,
        Popup_Cancelled
    }
}
