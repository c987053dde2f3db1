/*
 * Identifies the empty list popup by its simple class name; Popup_Show is its only listed action.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Identification for analytics
 */
@SuppressWarnings("all")
public class EmptyListPopup extends AnalyticsScreenBase {
    @Override
    public String getScreenName() {
        return EmptyListPopup.class.getSimpleName();
    }

    public enum EmptyListPopupEvent{
        Popup_Show,
    }
}
