package com.pelnenix.bataria.utils.analytics;

/**
 * Identification for analytics on Congrats popup
 */
@SuppressWarnings("all")
public class CongratsPopup extends AnalyticsScreenBase {
    /**
     * Unlike most siblings, there is no getScreenName override, so the superclass supplies the
     * screen name.
     */
    public enum CongratsPopupEvent{
        Popup_Show,
        Popup_Close,
        Device_Back,
        Auto_Close,
    }
}
