/*
 * Records an analytics event when a popup is dismissed: each onDismiss call builds an
 * AccessibilityPopup event named Got_It_Pressed and passes it to AnalyticsLogger.
 */
package com.pelnenix.bataria.battery;

import app.popup.callback.DismissListener;
import com.pelnenix.bataria.utils.analytics.AccessibilityPopup;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;

public class AccessibilityGotItHandler implements DismissListener {
    @Override
    public void onDismiss() {
        AnalyticsLogger.logEvent(
                new AccessibilityPopup()
                        .createEvent(AccessibilityPopup.AccessibilityPopupEvent.Got_It_Pressed.name()));
    }
}
