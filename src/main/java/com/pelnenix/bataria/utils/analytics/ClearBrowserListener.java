package com.pelnenix.bataria.utils.analytics;

import app.popup.callback.ClearBrowserPopupCallback;
import support.annotation.ParamAnnotation;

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
        AnalyticsLogger.logEvent(popup.withAction(ClearBrowserPopup.ClearBrowserPopupEvent.GotIt_Clicked.name()));
    }

    @Override
    public void onCloseClicked() {
        AnalyticsLogger.logEvent(popup.withAction(ClearBrowserPopup.ClearBrowserPopupEvent.Closed.name()));

    }

    /**
     * onReset is reported as Was_Shown, not as a separate reset action.
     */
    @Override
    public void onReset() {
        AnalyticsLogger.logEvent(popup.withAction(ClearBrowserPopup.ClearBrowserPopupEvent.Was_Shown.name()));
    }

    /**
     * Forwards the caller's category, action and label unchanged, without the ClearBrowserPopup
     * screen event.
     */
    @Override
    public void showPopup(@ParamAnnotation String category, @ParamAnnotation String action, @ParamAnnotation String label) {
        AnalyticsLogger.sendEvent(category, action, label);
    }


    @Override
    public void onPageSelected(int position) {
        // The value is "+" followed by the position, so position 2 is logged as "+2".
        AnalyticsLogger.logEventValue(popup.withAction(ClearBrowserPopup.ClearBrowserPopupEvent.Browser_History_Server_Request.name()), "+" + position);
    }
}
