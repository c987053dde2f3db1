/*
 * Turns clear-browser popup callbacks into analytics events, using one ClearBrowserPopup instance
 * per listener. Every callback except showPopup builds an event from a ClearBrowserPopupEvent
 * constant's name and logs it through AnalyticsLogger. showPopup instead forwards its category,
 * action and label straight to sendEvent.
 */
package com.pelnenix.bataria.utils.analytics;

import app.popup.callback.ClearBrowserPopupCallback;
import androidx.annotation.NonNull;

/**
 * Listener for Clear browser history popup
 */
public class ClearBrowserListener implements ClearBrowserPopupCallback {

    /**
     * Event identification
     */
    private ClearBrowserPopup popup = new ClearBrowserPopup();


    @Override
    public void onGotItClicked() {
        AnalyticsLogger.logEvent(popup.createEvent(ClearBrowserPopup.ClearBrowserPopupEvent.GotIt_Clicked.name()));
    }

    @Override
    public void onCloseClicked() {
        AnalyticsLogger.logEvent(popup.createEvent(ClearBrowserPopup.ClearBrowserPopupEvent.Closed.name()));

    }

    @Override
    public void onReset() {
        // A reset is reported as the Was_Shown action.
        AnalyticsLogger.logEvent(popup.createEvent(ClearBrowserPopup.ClearBrowserPopupEvent.Was_Shown.name()));
    }

    @Override
    public void showPopup(@NonNull String category, @NonNull String action, @NonNull String label) {
        AnalyticsLogger.sendEvent(category, action, label);
    }


    @Override
    public void onPageSelected(int position) {
        // The page position becomes the value with a plus sign, so 3 gives "+3".
        AnalyticsLogger.logEventValue(popup.createEvent(ClearBrowserPopup.ClearBrowserPopupEvent.Browser_History_Server_Request.name()), "+" + position);
    }
}
