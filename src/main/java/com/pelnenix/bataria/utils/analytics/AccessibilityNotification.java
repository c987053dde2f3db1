package com.pelnenix.bataria.utils.analytics;

/**
 * Event identification for notification that should appear when accessibility tool is disabled
 */

public class AccessibilityNotification extends AnalyticsScreenBase {
    /**
     * The screen name follows the class name through getSimpleName, so a class rename alters the
     * reported screen.
     */
    @Override
    public String getScreenName() {
        return AccessibilityNotification.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public enum AccessibilityNotificationEvent {
        Notification_Appeared,
        Action_Clicked,
        Accessibility_Enabled
    }
}
