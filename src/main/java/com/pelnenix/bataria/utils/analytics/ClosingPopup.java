/*
 * Identifies the closing popup by its simple class name and lists its actions, including show,
 * close, enable, back and Auto_Close.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Identification of Closing popup screen analytics
 */
public class ClosingPopup extends AnalyticsScreenBase {
    @Override
    public String getScreenName() {
        return ClosingPopup.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public enum ClosingPopupEvent {
        Popup_show,
        Popup_close,
        Popup_enable,
        Popup_back,
        Settings_enable,
        Auto_Close
    }

}
