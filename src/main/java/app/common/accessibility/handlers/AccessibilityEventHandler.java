/*
 * Handlers receive the popup settings through applySettings and events through
 * onAccessibilityEvent, and let go of what they hold in onDestroy; a handler that writes settings
 * from events needs applySettings first.
 */
package app.common.accessibility.handlers;

import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityEvent;

/**
 * Gets the accessibility events of the app's service while it is active.
 */
public interface AccessibilityEventHandler {
    void onAccessibilityEvent(AccessibilityEvent event);

    void onDestroy();

    /**
     * @param settings the popup settings (app.notify.PopupController.getSettings)
     */
    void applySettings(SharedPreferences settings);
}
