/*
 * Names the clear-browser popup for analytics by its simple class name, and ClearBrowserListener
 * builds its events from these constants' names.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Clear browser popup event identification
 */
public class ClearBrowserPopup extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return ClearBrowserPopup.class.getSimpleName();
    }


    public enum ClearBrowserPopupEvent {
        Was_Shown,
        Closed,
        GotIt_Clicked,

        Browser_History_Server_Request;


    }


}
