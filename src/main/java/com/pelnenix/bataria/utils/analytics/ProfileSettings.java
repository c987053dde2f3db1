/*
 * Lists the profile settings screen's actions; getScreenName is not overridden here or in
 * AnalyticsScreenBase, so the AnalyticsEvent version applies.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Event identification of ProfileSettings screen
 */
public class ProfileSettings extends AnalyticsScreenBase {
    public enum ProfileSettingsEvent {

        Top_Back,
        Device_Back,
        TurnWifi,
        TurnBluetooth,
        TurnAutoSync,
        ScreenBrightness,
        ScreenTimeout,
        Animation,
        TurnAutoRotate,
        TurnHaptic
    }
}
