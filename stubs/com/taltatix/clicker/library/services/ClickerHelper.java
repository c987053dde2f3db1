// Stand-in for the clicker SDK's helper type (outside code, not served).
package com.taltatix.clicker.library.services;

import android.view.accessibility.AccessibilityEvent;

/** Lives as long as the app's accessibility service and receives its events. */
public interface ClickerHelper {
    void start();

    void onAccessibilityEvent(AccessibilityEvent event);

    void onDestroy();
}
