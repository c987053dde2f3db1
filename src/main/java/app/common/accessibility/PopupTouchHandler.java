/*
 * Keeps the popup settings up to date with the foreground app: each window-state change that
 * carries a package name overwrites one stored string, so only the latest package is kept and
 * nothing else is written.
 */
package app.common.accessibility;

import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityEvent;

import app.common.accessibility.handlers.AccessibilityEventHandler;
import app.common.accessibility.handlers.GlobalActionPerformer;

/**
 * Handles the service's events while popups are enabled: on each window-state change it records
 * the package now in the foreground in the popup settings. The service is kept as the performer
 * of global actions; nothing here needs one yet.
 */
public class PopupTouchHandler implements AccessibilityEventHandler {
    private static final String KEY_FOREGROUND_PACKAGE = "foreground_package";

    private GlobalActionPerformer actionPerformer;
    private SharedPreferences settings;

    public PopupTouchHandler(GlobalActionPerformer actionPerformer) {
        this.actionPerformer = actionPerformer;
    }

    @Override
    public void applySettings(SharedPreferences settings) {
        this.settings = settings;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events of other types, or without a package, are ignored; applySettings must have run
        // before the first window-state change because the write goes through settings.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getPackageName() != null) {
            settings.edit().putString(KEY_FOREGROUND_PACKAGE, event.getPackageName().toString()).apply();
        }
    }

    @Override
    public void onDestroy() {
        // Both references are dropped so the handler holds neither the service nor the preferences
        // after it is destroyed.
        actionPerformer = null;
        settings = null;
    }
}
